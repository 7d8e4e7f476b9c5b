/*
 * One banner item: its picture address and its link address.
 */
package com.telvolio.yysfccustomer.model;

public class MainImageModel {
	private String image;
	private String link_url;

	public String getImage() {
		return image;
	}

	public String getLink_url() {
		return link_url;
	}
}
