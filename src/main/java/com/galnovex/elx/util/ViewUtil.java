/*
 * Shorthand wrappers around findViewById that cast the found view to TextView or ImageView; a view
 * of another type fails with ClassCastException, and a missing id gives null.
 */
package com.galnovex.elx.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtil {
    public static TextView ftv(View v, int resId) {
    	
    	return (TextView) v.findViewById(resId);
    }
    public static View fv(View v, int resId) {
    	return v.findViewById(resId);
    }
    
    public static ImageView fiv(View v, int resId) {
    	return (ImageView) fv(v, resId);
    }
}
