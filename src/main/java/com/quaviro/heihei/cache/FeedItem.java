package com.quaviro.heihei.cache;

/**
 * An entry of an ItemGroup.
 */
public class FeedItem {
}
