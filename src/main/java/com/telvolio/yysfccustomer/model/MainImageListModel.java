/*
 * Reply wrapper that holds the banner items in adv_list, with no setter.
 */
package com.telvolio.yysfccustomer.model;

import java.util.List;

public class MainImageListModel {
	private List<MainImageModel> adv_list;

	public List<MainImageModel> getAdv_list() {
		return adv_list;
	}
}
