/*
 * Single-method callback that hands any number of untyped values to its implementer.
 */
package com.galnovex.elx.util;

public interface AppCallback {
	public void callback(Object... cb);
}
