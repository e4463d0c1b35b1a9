/*
 * Response holder for the video play screen, on top of BaseSelfModule. It bundles the video's
 * VideoInfo, a LiveInfo, whether it is followed, and three lists: GiftInfo, TagGiftInfo and
 * RechargeInfo. Each value is read and written only through its own getter and setter pair, and
 * nothing ties one field to another. The object references stay null and follow stays false until
 * they are set.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.GiftInfo;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.entity.RechargeInfo;
import com.elvivio.boluobelle.entity.TagGiftInfo;
import com.elvivio.boluobelle.entity.VideoInfo;

import java.util.ArrayList;

public class VideoPlayModule extends BaseSelfModule {

	private VideoInfo info;

	private LiveInfo live;

	/**
	 * A primitive, so an unset value reads as false rather than null.
	 */
	private boolean follow;

	private ArrayList<GiftInfo> gift;

	private ArrayList<TagGiftInfo> tag_gift;

	public VideoInfo getInfo() {
		return info;
	}

	public void setInfo(VideoInfo info) {
		this.info = info;
	}

	public LiveInfo getLive() {
		return live;
	}

	public void setLive(LiveInfo live) {
		this.live = live;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public ArrayList<GiftInfo> getGift() {
		return gift;
	}

	public ArrayList<TagGiftInfo> getTag_gift() {
		return tag_gift;
	}

	public void setTag_gift(ArrayList<TagGiftInfo> tag_gift) {
		this.tag_gift = tag_gift;
	}

	public void setGift(ArrayList<GiftInfo> gift) {
		this.gift = gift;
	}
	


	/**
	 * Declared after the accessors above, but it is an ordinary instance field like the others and
	 * starts out null.
	 */
	private ArrayList<RechargeInfo> recharge;

	public ArrayList<RechargeInfo> getRecharge() {
		return recharge;
	}

	public void setRecharge(ArrayList<RechargeInfo> recharge) {
		this.recharge = recharge;
	}
}
