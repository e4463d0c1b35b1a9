/*
 * Converts coordinates between the GCJ-02 and BD-09 systems named in the methods. Longitude and
 * latitude are treated as x and y, the polar radius and angle are nudged by small sine and cosine
 * terms, and a constant offset is applied. Both methods return a new two-element array with
 * latitude first, then longitude.
 */
package com.elvivio.boluobelle.utils;

public class GpsOffsetConverter {
	public static final double X_PI = 52.35987755982988;

	public static double[] gcj02ToBd09(double gcj02Lat, double gcj02Lng) {
		double[] ret = new double[2];

		double x = gcj02Lng;
		double y = gcj02Lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		double bd09Lng = z * Math.cos(theta) + 0.0065;
		double bd09Lat = z * Math.sin(theta) + 0.006;

		ret[0] = bd09Lat;
		ret[1] = bd09Lng;
		return ret;
	}

	/**
	 * Reverses gcj02ToBd09 only approximately, because the sine and cosine terms are evaluated on
	 * shifted coordinates.
	 */
	public static double[] bd09ToGcj02(double bd09Lat, double bd09Lng) {
		double[] ret = new double[2];

		// The constant offset is removed first because the forward conversion adds it last.
		double x = bd09Lng - 0.0065;
		double y = bd09Lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		double gcj02Lng = z * Math.cos(theta);
		double gcj02Lat = z * Math.sin(theta);

		ret[0] = gcj02Lat;
		ret[1] = gcj02Lng;
		return ret;
	}

}
