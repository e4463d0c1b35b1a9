package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.StickerInfo;

import java.util.ArrayList;

/**
 * Carries StickerInfo entries under the field name paster.
 */
public class VideoRecordModule extends BaseModule {
	private ArrayList<StickerInfo> paster;

	public ArrayList<StickerInfo> getPaster() {
		return paster;
	}

	public void setPaster(ArrayList<StickerInfo> paster) {
		this.paster = paster;
	}
}
