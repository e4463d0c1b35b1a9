/*
 * Extends BaseSelfModule with a single VideoInfo, which stays null until setInfo is called.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.VideoInfo;

public class VideoAddModule extends BaseSelfModule {
	
	private VideoInfo info;

	public VideoInfo getInfo() {
		return info;
	}

	public void setInfo(VideoInfo info) {
		this.info = info;
	}
	
}
