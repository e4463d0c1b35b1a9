/*
 * Holds three display strings: image, rechargeDes and favor. The three-argument constructor fills
 * them all, while the no-argument one leaves each null until its setter runs.
 */
package com.elvivio.boluobelle.entity;

public class VIPRechargeEntity extends Entity {

	private static final long serialVersionUID = 1L;
	private String image;
	private String rechargeDes;
	private String favor;
	
	public VIPRechargeEntity(String image, String rechargeDes,
			String favor) {
		super();
		this.image = image;
		this.rechargeDes = rechargeDes;
		this.favor = favor;
	}
	
	public VIPRechargeEntity() {
		super();
	}

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getRechargeDes() {
		return rechargeDes;
	}
	public void setRechargeDes(String rechargeDes) {
		this.rechargeDes = rechargeDes;
	}
	public String getFavor() {
		return favor;
	}
	public void setFavor(String favor) {
		this.favor = favor;
	}
}
