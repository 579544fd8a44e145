package com.quaviro.heihei.net;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list answer, with the Lastmodified stamp the next request sends back.
 */
public class PageResult<T> implements Serializable {

	private List<T> List;
	private String Lastmodified;

	public List<T> getList() {
		return List;
	}

	public String getLastmodified() {
		return Lastmodified;
	}
}
