/*
 * Holds the buctetName and authorization strings, both read-only with no setters.
 */
package com.elvivio.boluobelle.entity;

public class QcloudSignInfo extends Entity {

	private String buctetName;
	private String authorization;

	public String getBuctetName() {
		return buctetName;
	}
	public String getAuthorization() {
		return authorization;
	}
}
