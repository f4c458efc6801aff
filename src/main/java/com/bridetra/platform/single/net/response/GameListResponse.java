package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.item.GameItemList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reply to code 46: one page of the hot-games list in "list". */
public class GameListResponse extends HttpResponse {

	private GameItemList itemList;

	public GameListResponse(JSONObject json) throws JSONException {
		super(json);
		JSONArray list = json.optJSONArray("list");
		if (list != null) {
			itemList = new GameItemList(list);
		}
	}

	/** null when the reply holds no list */
	public GameItemList getItemList() {
		return itemList;
	}
}
