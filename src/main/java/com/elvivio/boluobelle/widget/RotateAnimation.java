/*
 * Custom view Animation that turns its target one full circle about the X, Y or Z axis chosen by
 * Mode, using a Camera to build each frame's matrix and pivoting on the centre point given to the
 * constructor.
 */
package com.elvivio.boluobelle.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateAnimation extends Animation {

	public enum Mode {
		X, Y, Z
	}

	// tools
	private Camera camera;
	private Mode mode;

	// params
	private float centerX;
	private float centerY;

	public RotateAnimation(float centerX, float centerY, Mode mode) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.mode = mode;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here, so applyTransformation depends on initialize having been
		// called first.
		camera = new Camera();
	}

	// this function holds almost all logic.
	// animation algorithm here.
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float destDegrees;
		float startDegrees;

		startDegrees = 0;
		destDegrees = 360;
		
		// Maps progress to angle: 0 gives 0 degrees, 0.25 gives 90, and 1 gives 360.
		float degrees = (destDegrees - startDegrees) * interpolatedTime + startDegrees;
		Matrix matrix = t.getMatrix();
		// save and restore bracket the rotation so the reused Camera starts each frame unrotated
		// instead of adding up angles.
		camera.save();
		if (mode == Mode.X)
			camera.rotateX(degrees);
		if (mode == Mode.Y)
			camera.rotateY(degrees);
		if (mode == Mode.Z)
			camera.rotateZ(degrees);
		
		float x = centerX;
		float y = centerY;

		camera.getMatrix(matrix);
		camera.restore();
		// Shifting by minus the centre before the camera matrix and back after it makes the turn
		// pivot on (centerX, centerY) instead of the view's top-left corner.
		matrix.preTranslate(-x, -y);
		matrix.postTranslate(x, y);
	}
}
