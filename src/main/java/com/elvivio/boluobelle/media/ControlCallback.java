/*
 * Declares three callbacks for when controls are shown, hidden or toggled.
 */
package com.elvivio.boluobelle.media;

public interface ControlCallback {
	void onShow();
	void onHide();
	void onToggle();
}
