/*
 * Read-only reply that holds a member key and a member name.
 */
package com.telvolio.yysfccustomer.model;

public class ReturnRegisterMessageModel {
	private String key;
	private String member_name;

	public String getKey() {
		return key;
	}

	public String getMember_name() {
		return member_name;
	}
}
