/*
 * An ordered array of named frames, each with its own duration.
 */
package com.elvivio.boluobelle.entity;

public class AnimFrameConfig extends AnimConfig {

	private AnimFrameConfig.AnimFrame[] frames;

	public AnimFrameConfig.AnimFrame[] getFrames() {
		return frames;
	}

	/**
	 * One frame, with its name and its duration.
	 */
	public static class AnimFrame extends Entity {

		private String name;
		private int duration;

		public String getName() {
			return name;
		}
		public int getDuration() {
			return duration;
		}
	}
}
