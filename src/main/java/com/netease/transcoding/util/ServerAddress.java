/*
 * Holds the verification endpoint address as a mutable static field.
 */
package com.netease.transcoding.util;

public class ServerAddress {
	public static String VERIFY_URL = "http://auth.example/sdkauth/shortvideo/dynamicauth";
}
