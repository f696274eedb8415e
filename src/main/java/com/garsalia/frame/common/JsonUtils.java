/*
 * Wraps a JSONObject so that reading an absent key returns a default instead of throwing. The
 * one-argument getters delegate with "", 0, false, or null for objects and arrays. A key that
 * exists but holds a value of the wrong type still makes the underlying getter throw
 * JSONException.
 */
package com.garsalia.frame.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	private JSONObject json;

	public JsonUtils(JSONObject json) {
		this.json = json;
	}

	public String getString(String key) throws JSONException {
		return this.getString(key, "");
	}

	public String getString(String key, String defaultValue) throws JSONException {

		// Presence is checked with has, so only a missing key yields defaultValue.
		return (json.has(key)) ? json.getString(key) : defaultValue;
	}

	public int getInt(String key) throws JSONException {
		return this.getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) throws JSONException {

		return (json.has(key)) ? json.getInt(key) : defaultValue;
	}

	public boolean getBoolean(String key) throws JSONException {
		return this.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultValue) throws JSONException {

		return (json.has(key)) ? json.getBoolean(key) : defaultValue;
	}

	public double getDouble(String key) throws JSONException {
		return this.getDouble(key, 0);
	}

	public double getDouble(String key, double defaultValue) throws JSONException {

		return (json.has(key)) ? json.getDouble(key) : defaultValue;
	}

	public long getLong(String key) throws JSONException {
		return this.getLong(key, 0);
	}

	public long getLong(String key, long defaultValue) throws JSONException {
		return json.has(key) ? json.getLong(key) : defaultValue;
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		return this.getJSONObject(key, null);
	}

	public JSONObject getJSONObject(String key, JSONObject defaultValue)
			throws JSONException {

		// With the one-argument form, callers must handle a null result for a missing key.
		return json.has(key) ? json.getJSONObject(key) : defaultValue;
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		return this.getJSONArray(key, null);
	}

	public JSONArray getJSONArray(String key, JSONArray defaultValue)
			throws JSONException {

		return json.has(key) ? json.getJSONArray(key) : defaultValue;
	}

}
