/*
 * Routes Android view and adapter-view callbacks to methods, chosen by name, on a target object.
 * The chained setters record one method name per event type. Each callback looks that name up with
 * getDeclaredMethod, using the event's parameter types, and invokes it with the callback's own
 * arguments; for events that return boolean, the result is converted through its string form.
 * Errors in lookup or invocation are printed, and the callback then does nothing or returns false.
 * The item long-click path is the exception: it throws ViewException when the target is null.
 */
package com.garsalia.frame.annotation;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Method;

public class EventListener implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, View.OnKeyListener, View.OnFocusChangeListener, 
	AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener {
	/**
	 * Target whose methods are invoked; any object works, such as a fragment.
	 */
	private Object activity;
	private String clickMethod;
    private String touchMethod;
    private String focusChangeMethod;
    private String keyMethod;
    private String longClickMethod;
    private String itemLongClickMehtod;
    private String itemClickMethod;
    private String  itemSelectMethod;
    private String  nothingSelectedMethod;
	
	public EventListener(Object activity) {
		this.activity = activity;
	}
	
	/**
	 * Each setter returns this so calls can be chained. An unset name stays null,
	 * getDeclaredMethod then throws NullPointerException, and the catch prints it.
	 */
	public EventListener click(String methodName) {
		clickMethod = methodName;
		return this;
	}
	
	public EventListener touch(String methodName){
		touchMethod = methodName;
		return this;
	}
	
	public EventListener focusChange(String methodName){
		focusChangeMethod = methodName;
		return this;
	}
	
	public EventListener key(String methodName){
		keyMethod = methodName;
		return this;
	}
	
	public EventListener longClick(String methodName){
		longClickMethod = methodName;
		return this;
	}
	public EventListener itemLongClick(String methodName){
		itemLongClickMehtod = methodName;
		return this;
	}
	public EventListener itemClick(String methodName){
		itemClickMethod = methodName;
		return this;
	}
	public EventListener select(String methodName){
		itemSelectMethod = methodName;
		return this;
	}
	public EventListener noSelect(String methodName){
		nothingSelectedMethod = methodName;
		return this;
	}

	@Override
	public boolean onLongClick(View v) {
		// Returns false when the handler cannot be called, which Android treats as not handled.
		return invokeLongClickMethod(activity, longClickMethod, v);
	}
	
	@Override
	public void onClick(View v) {
		invokeClickMethod(activity, clickMethod, v);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event){
		return invokeTouchMethod(activity, touchMethod, v, event);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus){
		invokeFocusChangeMethod(activity, focusChangeMethod, v, hasFocus);
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event){
		return invokeKeyMethod(activity, keyMethod, v, keyCode, event);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return invokeItemLongClickMethod(activity, itemLongClickMehtod, parent,view,position,id);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		invokeItemSelectMethod(activity, itemSelectMethod, parent,view,position,id);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		invokeNoSelectMethod(activity, nothingSelectedMethod, parent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		invokeItemClickMethod(activity, itemClickMethod, parent,view,position,id);
	}
	
	private static Object invokeClickMethod(Object handler, String methodName, Object... args) {
		Object res = null;
		if (handler != null) {
			try {
				// getDeclaredMethod finds only methods declared directly on the target's class,
				// not inherited ones, and the parameter list must be exactly (View).
				Method method = handler.getClass().getDeclaredMethod(methodName, View.class);
				if (null == method) {
					throw new ViewException("no such method:" + methodName);
				}
				res = method.invoke(handler, args);
			} catch (Exception t) {
				t.printStackTrace();
			}
		}
		return res;
	}
	
	private static boolean invokeLongClickMethod(Object handler, String methodName, Object... args) {
		boolean res = false;
		if (handler != null) {
			try {
				Method method = handler.getClass().getDeclaredMethod(methodName, View.class);
				if (null == method) {
					throw new ViewException("no such method:" + methodName);
				}
				Object resobj = method.invoke(handler, args);
				if (null != resobj) {
					// Boolean.valueOf(String) gives true only for "true", ignoring case, so a
					// returned Boolean true yields true and any other value yields false.
					res = Boolean.valueOf(resobj.toString());
				}
			} catch (Exception t) {
				t.printStackTrace();
			}
		}
		return res;
	}
	
	private static Object invokeItemClickMethod(Object handler, String methodName, Object... args) {
		Object res = null;
		if (handler != null) {
			try {
				// The handler must declare (AdapterView, View, int, long), with primitive int and
				// long rather than boxed types.
				Method method = handler.getClass().getDeclaredMethod(methodName, new Class[] {AdapterView.class,View.class,int.class,long.class});
				if (null == method) {
					throw new ViewException("no such method:" + methodName);
				}
				res = method.invoke(handler, args);
			} catch (Exception t) {
				t.printStackTrace();
			}
		}
		return res;
	}
	
	private static boolean invokeItemLongClickMethod(Object handler, String methodName, Object... args) {
		boolean res = false;
	    // Unlike the other helpers, a null target throws here, outside the try, so the exception
	    // reaches the caller of onItemLongClick.
	    if (handler == null) throw new ViewException("invokeItemLongClickMethod: handler is null :");
		try {
			Method method;
			method = handler.getClass().getDeclaredMethod(methodName, new Class[] {AdapterView.class,View.class,int.class,long.class});
			if (null == method) {
				throw new ViewException("no such method:" + methodName);
			}
			Object resobj = method.invoke(handler, args);
			// A null result, as from a void method, maps to false.
			res = (boolean) ((resobj == null) ? false : Boolean.valueOf(resobj.toString()));
		} catch (Exception t) {
			t.printStackTrace();
		}
		return res;
	}
	
	private static Object invokeItemSelectMethod(Object handler, String methodName, Object... args) {
		Object res = null;
		if (handler != null) {
			try {
				Method method = handler.getClass().getDeclaredMethod(methodName, new Class[] {AdapterView.class,View.class,int.class,long.class});
				if (null == method) {
					throw new ViewException("no such method:" + methodName);
				}
				res = method.invoke(handler, args);
			} catch (Exception t) {
				t.printStackTrace();
			}
		}
		return res;
	}
	
	private static Object invokeNoSelectMethod(Object handler, String methodName, Object... args) {
		Object res = null;
		if (handler != null) {
			try {
				// The handler takes only the AdapterView parameter.
				Method method = handler.getClass().getDeclaredMethod(methodName, new Class[] {AdapterView.class});
				if (null == method) {
					throw new ViewException("no such method:" + methodName);
				}
				res = method.invoke(handler, args);
			} catch (Exception t) {
				t.printStackTrace();
			}
		}
		return res;
	}
	
	private static boolean invokeTouchMethod(Object handler, String methodName, Object... args) {
		boolean res = false;
		if (handler != null) {
			try {
				// The handler must take (View, MotionEvent); its Boolean result decides whether
				// the touch is consumed.
				Method method = handler.getClass().getDeclaredMethod(methodName, View.class, MotionEvent.class);
				if (null == method) {
					throw new ViewException("no such method:" + methodName);
				}
				Object resobj = method.invoke(handler, args);
				if (null != resobj) {
					res = Boolean.valueOf(resobj.toString());
				}
			} catch (Exception t) {
				t.printStackTrace();
			} 
		}
		return res;
	}
	
	private static Object invokeFocusChangeMethod(Object handler, String methodName, Object...args){
		Object res = null;
		if (handler != null) {
			try {
				// The second parameter must be the primitive boolean, not Boolean.
				Method method = handler.getClass().getDeclaredMethod(methodName, View.class, boolean.class);
				if (null == method) {
					throw new ViewException("no such method:" + methodName);
				}
				res = method.invoke(handler, args);
			} catch (Exception t) {
				t.printStackTrace();
			}
		}
		return res;
	}
	
	private static boolean invokeKeyMethod(Object handler, String methodName, Object...args){
		boolean res = false;
		if (handler != null) {
			try {
				// The handler must take (View, int, KeyEvent), with the key code as a primitive
				// int.
				Method method = handler.getClass().getDeclaredMethod(methodName, View.class, int.class, KeyEvent.class);
				if (null == method) {
					throw new ViewException("no such method:" + methodName);
				}
				Object resobj = method.invoke(handler, args);
				if (null != resobj) {
					res = Boolean.valueOf(resobj.toString());
				}
			} catch (Exception t) {
				t.printStackTrace();
			} 
		}
		return res;
	}
}
