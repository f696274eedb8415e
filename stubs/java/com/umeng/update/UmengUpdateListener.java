// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateListener): only the callback the app implements.
package com.umeng.update;

public interface UmengUpdateListener {
	/**
	 * @param updateStatus 0 has update, 1 no update, 2 no wifi (only-wifi mode), 3 time out
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
