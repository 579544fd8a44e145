/*
 * Pairs a user id with an icon string, both plain Strings with a matching getter and setter each.
 */
package com.quaviro.heihei.ui.userinfo.bean;

import java.io.Serializable;

public class FootInfoBean implements Serializable {
	private String Userid;
	private String Icon;

	public String getUserid() {
		return Userid;
	}

	public void setUserid(String userid) {
		Userid = userid;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

}
