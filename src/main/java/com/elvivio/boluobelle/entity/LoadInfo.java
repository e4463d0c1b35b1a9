/*
 * Tracks one upload tied to a message id and a local image path, with separate percentage and load
 * ints. Neither setter clamps its value or updates the other field.
 */
package com.elvivio.boluobelle.entity;

public class LoadInfo extends BasicInfo {

	private String messageId;
	private String localImage;
	private int percentage;
	/**
	 * This has no initializer, so it reads 0 until set, which falls outside every state listed in
	 * the comment.
	 */
	private int load;		// >0：正在上传，>=100：上传完成，-1：上传错误
	
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getLocalImage() {
		return localImage;
	}
	public void setLocalImage(String localImage) {
		this.localImage = localImage;
	}
	public int getPercentage() {
		return percentage;
	}
	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}
	public int getLoad() {
		return load;
	}
	public void setLoad(int load) {
		this.load = load;
	}
	
	
	
	
	
}
