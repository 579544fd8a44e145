/*
 * Holds one user entry as eight String fields: user id, nickname, icon, age, sex, two flags and a
 * date. Each field has a plain getter and setter, and the class is Serializable with a fixed
 * version id.
 */
package com.quaviro.heihei.ui.userinfo.bean;

import java.io.Serializable;

public class FeetBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = -6107372610789875682L;
	private String Userid;
	private String Nickname;
	private String Icon;
	private String Age;
	private String Sex;
	/**
	 * Isauth and Isvip are flags held as strings; the code that reads them decides which value
	 * means true.
	 */
	private String Isauth;
	private String Isvip;
	/**
	 * Date is plain text, with no parsing or format check.
	 */
	private String Date;

	public String getUserid() {
		return Userid;
	}

	public void setUserid(String userid) {
		Userid = userid;
	}

	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getIsauth() {
		return Isauth;
	}

	public void setIsauth(String isauth) {
		Isauth = isauth;
	}

	public String getIsvip() {
		return Isvip;
	}

	public void setIsvip(String isvip) {
		Isvip = isvip;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

}
