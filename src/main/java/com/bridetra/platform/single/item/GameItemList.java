/*
 * Builds one GameItem per array element, in array order; one bad element throws JSONException and
 * no list is made. getItems returns the internal list itself.
 */
package com.bridetra.platform.single.item;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The games of one page of the hot-games list. */
public class GameItemList {

	private final List<GameItem> items = new ArrayList<GameItem>();

	public GameItemList(JSONArray list) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			items.add(new GameItem(list.getJSONObject(i)));
		}
	}

	public List<GameItem> getItems() {
		return items;
	}
}
