/*
 * Base network callback that leaves netFinish empty, keeps netSuccess abstract for subclasses, and
 * handles failures by logging the error and showing the request_error message on the application's
 * current activity.
 */
package com.garsalia.frame.net;

import android.text.TextUtils;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.yyc.R;

public abstract class JYNetListener implements INetListener{

	@Override
	public void netFinish() {
	}

	@Override
	public void netException(Throwable error, String content) {
		// Each branch shows request_error exactly once: an empty message returns early after
		// showing it, while a non-empty message or a null error falls through to the shared call
		// below.
		if(error != null){
			String err = error.getMessage();
			if(TextUtils.isEmpty(err)){
				System.out.println("NetListener message isEmpty");
				JYTools.showAppMsg(JYApplication.getInstance().currActivity,
						R.string.request_error);
				return;
			}else {
				System.out.println("NetListener " + err);
			}
		}else{
			System.out.println("NetListener error \u03aanull ");
		}
		JYTools.showAppMsg(JYApplication.getInstance().currActivity,
				R.string.request_error);
	}

	@Override
	public abstract void netSuccess(JYNetEntity entity);

}
