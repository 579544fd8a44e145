/*
 * Holds one income record as four Strings, plus an isShow flag that starts false.
 */
package com.quaviro.heihei.ui.userinfo.bean;

import java.io.Serializable;

public class IncomeBean implements Serializable{

	private String Title;
	private String Number;
	private String Named;
	private String Datetime;
	private boolean isShow=false;
	
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public String getNamed() {
		return Named;
	}
	public void setNamed(String named) {
		Named = named;
	}
	public String getDatetime() {
		return Datetime;
	}
	public void setDatetime(String datetime) {
		Datetime = datetime;
	}
	public boolean isShow() {
		return isShow;
	}
	/**
	 * this. is needed because the parameter shadows the field of the same name.
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	
	
}
