/*
 * Groups feed items under a title with a separate count field.
 */
package com.quaviro.heihei.cache;

import java.util.List;

public class ItemGroup {

	public String title;

	public int count = 0;

	public List<FeedItem> items;

}
