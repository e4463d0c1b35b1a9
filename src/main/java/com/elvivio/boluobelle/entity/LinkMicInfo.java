/*
 * Pairs one LinkMicPeerInfo, held as live_info, with a list of further LinkMicPeerInfo entries,
 * held as user_list. Both are null until set, so callers must handle a missing list as well as an
 * empty one.
 */
package com.elvivio.boluobelle.entity;

import java.util.List;

public class LinkMicInfo extends Entity {

	private LinkMicPeerInfo live_info;
	private List<LinkMicPeerInfo> user_list;
	public LinkMicPeerInfo getLive_info() {
		return live_info;
	}
	public void setLive_info(LinkMicPeerInfo live_info) {
		this.live_info = live_info;
	}
	public List<LinkMicPeerInfo> getUser_list() {
		return user_list;
	}
	public void setUser_list(List<LinkMicPeerInfo> user_list) {
		this.user_list = user_list;
	}
	
	
	
	
	
}
