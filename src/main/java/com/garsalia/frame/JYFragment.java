/*
 * Fragment base that builds its view through AnnotaionHelper injection and reaches the application
 * through its host activity, which must be a JYActivity.
 */
package com.garsalia.frame;

import android.support.v4.app.Fragment;
import android.view.View;

import com.garsalia.frame.annotation.AnnotaionHelper;

public class JYFragment extends Fragment {
    public View setContentView(int layoutResID) {
        return AnnotaionHelper.getInstance().injectAll(this, layoutResID);
    }

    public JYApplication getJYApplication() {
        JYActivity activity = (JYActivity) getActivity();
        return activity.getJYApplication();
    }
}
