/*
 * Holds one leaderboard row as Strings: rank, user id, nickname, icon, age, sex, auth and VIP
 * flags, and a score. It also holds a tag, which the second constructor or setTag sets.
 * RankInfoAdapter parses Sortid as an int, compares Isvip to "1" and shows Kpi as text.
 */
package com.quaviro.heihei.ui.userinfo.bean;

import java.io.Serializable;

public class RankingBean implements Serializable {
	/**
	 * A fixed version id keeps serialized rows readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1324234234323L;
	/**
	 * Sortid must be numeric text for RankInfoAdapter, which calls Integer.parseInt on it; "1"
	 * alone can produce the first-place card.
	 */
	private String Sortid;
	private String Userid;
	private String Nickname;
	private String Icon;
	private String Age;
	private String Sex;
	private String Isauth;
	private String Isvip;
	private String Kpi;
	private String tag;

	/**
	 * The no-argument constructor leaves every field null, tag included.
	 */
	public RankingBean() {
	}

	public RankingBean(String tag) {
		this.tag = tag;
	}

	public String getSortid() {
		return Sortid;
	}

	public void setSortid(String sortid) {
		Sortid = sortid;
	}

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

	public String getKpi() {
		return Kpi;
	}

	public void setKpi(String kpi) {
		Kpi = kpi;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		// Prints all ten fields with each String quoted, for example Sortid='1'.
		return "RankingBean{" +
				"Sortid='" + Sortid + '\'' +
				", Userid='" + Userid + '\'' +
				", Nickname='" + Nickname + '\'' +
				", Icon='" + Icon + '\'' +
				", Age='" + Age + '\'' +
				", Sex='" + Sex + '\'' +
				", Isauth='" + Isauth + '\'' +
				", Isvip='" + Isvip + '\'' +
				", Kpi='" + Kpi + '\'' +
				", tag='" + tag + '\'' +
				'}';
	}
}
