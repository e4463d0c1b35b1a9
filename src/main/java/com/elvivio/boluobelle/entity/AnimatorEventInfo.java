/*
 * Two public flags for the end of the reward animation and the gift animation.
 */
package com.elvivio.boluobelle.entity;

public class AnimatorEventInfo extends Entity {

	public boolean rewardAnimOver;
	public boolean giftAnimOver;
}
