/*
 * Evaluates a Bezier curve of any degree for a value animator: each call copies the control points
 * into scratch arrays and folds them down by de Casteljau's method to the point at fraction. The
 * list is held by reference, so changes to it show in later frames.
 */
package com.elvivio.boluobelle.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * Bezier curve through the given points: the first and last are the ends, the ones between pull
 * the curve towards them. The animator's own start and end values are not used. Each call returns
 * a new point, so listeners may keep the previous one.
 */
public class PathEvaluator implements TypeEvaluator<PointF> {

    private ArrayList<PointF> points;

    public PathEvaluator(ArrayList<PointF> points) {
        this.points = points;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // With a single point that point is returned at every fraction.
        int size = points.size();
        float[] x = new float[size];
        float[] y = new float[size];
        for (int i = 0; i < size; i++) {
            x[i] = points.get(i).x;
            y[i] = points.get(i).y;
        }
        // de Casteljau: each round replaces point i by the point at fraction between i and i + 1.
        for (int n = size - 1; n > 0; n--) {
            for (int i = 0; i < n; i++) {
                // E.g. points (0,0), (100,0), (100,100) at fraction 0.5: the first round gives
                // (50,0) and (100,50), the second gives (75,25).
                x[i] += (x[i + 1] - x[i]) * fraction;
                y[i] += (y[i + 1] - y[i]) * fraction;
            }
        }
        return new PointF(x[0], y[0]);
    }
}
