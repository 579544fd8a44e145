/*
 * Carries two lists of strings, Charm and Rich, each stored and returned by reference.
 */
package com.quaviro.heihei.ui.userinfo.bean;

import java.io.Serializable;
import java.util.List;

public class MainRankBean implements Serializable{

	private List<String> Charm;
	private List<String> Rich;
	public List<String> getCharm() {
		return Charm;
	}
	public void setCharm(List<String> charm) {
		Charm = charm;
	}
	public List<String> getRich() {
		return Rich;
	}
	public void setRich(List<String> rich) {
		Rich = rich;
	}
	
}
