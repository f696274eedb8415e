// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent): only the members the app calls.
// There is no Umeng feedback service: sync() has no replies to fetch, and startFeedbackActivity()
// opens the app's own feedback screen (UserFeedbackActivity) in place of the SDK's.
package com.umeng.fb;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
		// no developer replies without the Umeng service
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent();
		intent.setClassName(context, "com.garsalia.yyc.UserFeedbackActivity");
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("FeedbackAgent", "no feedback screen", e);
		}
	}
}
