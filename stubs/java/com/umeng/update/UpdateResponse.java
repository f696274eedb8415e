// Stand-in for the Umeng update SDK (com.umeng.update.UpdateResponse): only the members the app reads.
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;
	public String version;
	public String updateLog;
}
