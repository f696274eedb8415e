/*
 * Receives the search box text each time it changes.
 */
package com.galnovex.elx.imp;

public interface SearchCallback {
	/**
	 * 输入框实时事件回调
	 */
	public void onSearch(String searchtxt);
}
