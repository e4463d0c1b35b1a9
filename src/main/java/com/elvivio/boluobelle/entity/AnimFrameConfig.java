package com.elvivio.boluobelle.entity;

public class AnimFrameConfig extends AnimConfig {

	private AnimFrameConfig.AnimFrame[] frames;

	public AnimFrameConfig.AnimFrame[] getFrames() {
		return frames;
	}

	public static class AnimFrame extends Entity {
	}
}
