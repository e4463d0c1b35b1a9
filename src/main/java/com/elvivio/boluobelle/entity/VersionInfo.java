/*
 * A read-only version record holding a ver string, a text, a link, and a must flag that is read
 * through getMust rather than isMust.
 */
package com.elvivio.boluobelle.entity;

public class VersionInfo extends Entity {

	private String ver;
	private String text;
	private String link;
	private boolean must;

	public String getVer() {
		return ver;
	}
	public String getText() {
		return text;
	}
	public String getLink() {
		return link;
	}
	public boolean getMust() {
		return must;
	}
}
