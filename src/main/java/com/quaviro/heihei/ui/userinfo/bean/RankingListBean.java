/*
 * Groups six separate lists of RankingBean, one per field. Each list is stored and returned by
 * reference, without copying.
 */
package com.quaviro.heihei.ui.userinfo.bean;

import java.io.Serializable;
import java.util.List;

public class RankingListBean implements Serializable {
	private static final long serialVersionUID = 1324234L;
	private List<RankingBean> Charmlist;

	private List<RankingBean> Moneylist;

	private List<RankingBean> Girllist;

	private List<RankingBean> Boylist;

	private List<RankingBean> Talentlist;

	/**
	 * A field named List does not clash with the java.util.List type, because Java resolves type
	 * names and variable names separately. The getter's return type therefore still means
	 * java.util.List.
	 */
	private List<RankingBean> List;

	public List<RankingBean> getCharmlist() {
		return Charmlist;
	}

	public void setCharmlist(List<RankingBean> charmlist) {
		Charmlist = charmlist;
	}

	public List<RankingBean> getMoneylist() {
		return Moneylist;
	}

	public void setMoneylist(List<RankingBean> moneylist) {
		Moneylist = moneylist;
	}

	public List<RankingBean> getGirllist() {
		return Girllist;
	}

	public void setGirllist(List<RankingBean> girllist) {
		Girllist = girllist;
	}

	public List<RankingBean> getBoylist() {
		return Boylist;
	}

	public void setBoylist(List<RankingBean> boylist) {
		Boylist = boylist;
	}

	public List<RankingBean> getTalentlist() {
		return Talentlist;
	}

	public void setTalentlist(List<RankingBean> talentlist) {
		Talentlist = talentlist;
	}

	public List<RankingBean> getList() {
		return List;
	}

	public void setList(List<RankingBean> list) {
		List = list;
	}

}
