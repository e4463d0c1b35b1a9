/*
 * Holds an audit status with its failure reason, expiry date and apply limit text, all set once by
 * the constructor and read-only afterwards.
 */
package com.elvivio.boluobelle.entity;

public class RecommendInfo extends Entity {

	private int audit_status;
	/**
	 * Neither the constructor nor any setter assigns this flag, so it is false unless written from
	 * outside.
	 */
	private boolean is_show;
	private String fail_reason;
	private String expire_date;
	private String apply_limit_text;

	public RecommendInfo(int audit_status, String fail_reason, String expire_date, String apply_limit_text) {
		this.audit_status = audit_status;
		this.fail_reason = fail_reason;
		this.expire_date = expire_date;
		this.apply_limit_text = apply_limit_text;
	}
	public int getAudit_status() {
		return audit_status;
	}
	public boolean getIs_show() {
		return is_show;
	}
	public String getFail_reason() {
		return fail_reason;
	}
	public String getExpire_date() {
		return expire_date;
	}
	public String getApply_limit_text() {
		return apply_limit_text;
	}
}
