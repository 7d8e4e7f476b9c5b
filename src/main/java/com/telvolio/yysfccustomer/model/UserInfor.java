/*
 * Mutable profile of the current user, kept in ConfigValue.userModel. A fresh instance, like the
 * one BaseActivity.backLogin creates, has every field null. All fields are plain strings copied in
 * through setters.
 */
package com.telvolio.yysfccustomer.model;

public class UserInfor {
	private String member_name;
	private String avator;
	private String member_phone;
	private String member_sex;
	private String true_name;
	/**
	 * Written only through setKey, and no getter in this class reads it back.
	 */
	private String key;

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public void setMember_phone(String member_phone) {
		this.member_phone = member_phone;
	}

	public String getMember_sex() {
		return member_sex;
	}

	public void setMember_sex(String member_sex) {
		this.member_sex = member_sex;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
