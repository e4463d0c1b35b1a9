/*
 * Holds the points of a drawn gift together with the width and height they were drawn in. It is
 * built either from values directly or from a text map.
 */
package com.elvivio.boluobelle.entity;

import android.graphics.Point;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class DrawGiftInfo extends Entity {

	private List<Point> points;
	private int width;
	private int height;

	public DrawGiftInfo(List<Point> points, int width, int height) {
		this.points = points;
		this.width = width;
		this.height = height;
	}
	/**
	 * From a chat-room message's extension, which carries the same keys as text values.
	 */
	public DrawGiftInfo(Map<String, String> extension) {
		// The points arrive as JSON text and Gson reads them into a list of Point.
		this.points = new Gson().fromJson(extension.get("points"), new TypeToken<List<Point>>() {}.getType());
		// A missing or non-numeric width or height makes Integer.parseInt throw
		// NumberFormatException, so no object is built.
		this.width = Integer.parseInt(extension.get("width"));
		this.height = Integer.parseInt(extension.get("height"));
	}

	public List<Point> getPoints() {
		return points;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
}
