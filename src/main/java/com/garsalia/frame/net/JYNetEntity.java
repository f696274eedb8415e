package com.garsalia.frame.net;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A response body: the plain text, or the parsed JSON object or array.
 */
public class JYNetEntity {
	public String content;
	public JSONObject jsonObject;
	public JSONArray jsonArray;

	public JYNetEntity() {
	}
}
