/*
 * Builds a raw HashMap preset with "key" and "value" entries, the shape the adapters read.
 */
package com.galnovex.elx.beans;

import java.util.HashMap;

public class DefinaMap extends HashMap {
	public DefinaMap(String key, String value) {
		super();
		put("key", key);
		put("value", value);

	}
}
