/*
 * Parses JSON text for game items. It reads a top-level ts timestamp, an array of item objects
 * that become GameItem instances, and a single desc string. Every field uses the throwing getters,
 * so a missing or wrongly typed key raises JSONException instead of giving a default.
 */
package com.xk.android.sdk.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.xk.android.sdk.moregame.model.GameItem;

public class ItemJsonParser {

	public long parseTimestamp(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		return jsonObject.getLong("ts");
	}
	
	public ArrayList<GameItem> parseItems(String json) throws JSONException  {
		JSONArray jsonArray = new JSONArray(json);
		ArrayList<GameItem> items = null;
		if (jsonArray != null) {
			items = new ArrayList<GameItem>();
			// Items keep array order, and an empty array yields an empty list.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				int id = jsonItem.getInt("id");
				int order = jsonItem.getInt("order");
				String name = jsonItem.getString("name");
				String packageName = jsonItem.getString("package");
				int versionCode = jsonItem.getInt("version_code");
				String versionName = jsonItem.getString("version_name");
				String icon = jsonItem.getString("icon");
				int type = jsonItem.getInt("type");
				String marketUrl = jsonItem.getString("market_url");
				String mdUrl = jsonItem.getString("md_url");
				
				// No description is read here; parseDesc reads desc from its own JSON object.
				items.add(new GameItem(id, order, name, packageName, versionCode, versionName, icon, type, marketUrl, mdUrl));
			}
		}
		return items;
	}
	
	public String parseDesc(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		return jsonObject.getString("desc");
	}
}
