package com.elvivio.boluobelle.utils;

public class GpsOffsetConverter {
	/**
	 * Equals π × 3000 / 180.
	 */
	public static final double X_PI = 52.35987755982988;

	/**
	 * Results are [lat, lng]; longitude is used as x and latitude as y.
	 */
	public static double[] wgs84ToGcj02(double wgsLat, double wgsLng) {
		double[] ret = new double[2];

		double x = wgsLng;
		double y = wgsLat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		double gj02Lng = z * Math.cos(theta) + 0.0065;
		double gj02Lat = z * Math.sin(theta) + 0.006;

		ret[0] = gj02Lat;
		ret[1] = gj02Lng;
		return ret;
	}

	/**
	 * Reverses wgs84ToGcj02 only approximately, because the sine and cosine terms are evaluated on
	 * shifted coordinates.
	 */
	public static double[] gcj02ToWgs84(double gcj02Lat, double gcj02Lng) {
		double[] ret = new double[2];

		double x = gcj02Lng - 0.0065;
		double y = gcj02Lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		double wgsLng = z * Math.cos(theta);
		double wgsLat = z * Math.sin(theta);

		ret[0] = wgsLat;
		ret[1] = wgsLng;
		return ret;
	}

}
