// Stand-in for the Umeng update SDK (com.umeng.update.UpdateResponse): the members the app reads, and the APK's address.
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;
	public String version;
	public String updateLog;
	public String path; // the APK's address
}
