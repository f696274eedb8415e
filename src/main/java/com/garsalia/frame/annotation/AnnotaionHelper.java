/*
 * Binds views by reflection: it scans the fields declared on an activity or fragment, sets each
 * annotated one from a root view, and attaches event listeners whose handler names come from
 * InjectView. The single shared instance holds no state, so injectAll can run for any number of
 * targets. Only fields declared on the target's own class are scanned, not inherited ones. Each
 * field is handled in its own try block, so one failure is logged and the remaining fields are
 * still bound.
 */
package com.garsalia.frame.annotation;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.garsalia.frame.log.JYLog;

import java.lang.reflect.Field;

/**
 * Fills the fields marked with {@link InjectView}, {@link InjectMultiViews} and
 * {@link InjectInstance} on an activity or fragment, and wires the named event methods through
 * {@link EventListener}. A field that cannot be injected is logged and left as it is.
 */
public class AnnotaionHelper {
	private static final String TAG = "AnnotaionHelper";

	private static AnnotaionHelper instance;

	private AnnotaionHelper() {
	}

	public static synchronized AnnotaionHelper getInstance() {
		if (instance == null) {
			instance = new AnnotaionHelper();
		}
		return instance;
	}

	/**
	 * Injects from the activity's content view.
	 */
	public View injectAll(Activity activity) {
		// The decor view is the root, so setContentView must already have run; otherwise
		// findViewById finds nothing and InjectView fields are set to null.
		View root = activity.getWindow().getDecorView();
		inject(activity, root);
		return root;
	}

	/**
	 * Inflates the layout with the host activity's inflater, injects the fragment's fields from it
	 * and returns the root for onCreateView.
	 */
	public View injectAll(Fragment fragment, int layoutResID) {
		// Inflated with a null parent, so the layout root's layout_ parameters are not applied
		// here; getActivity() must be non-null, that is, the fragment attached.
		View root = LayoutInflater.from(fragment.getActivity()).inflate(layoutResID, null);
		inject(fragment, root);
		return root;
	}

	private void inject(Object target, View root) {
		Field[] fields = target.getClass().getDeclaredFields();
		for (Field field : fields) {
			try {
				if (field.isAnnotationPresent(InjectView.class)) {
					InjectView inject = field.getAnnotation(InjectView.class);
					View view = root.findViewById(inject.id());
					field.setAccessible(true);
					// The field is set even when view is null, so a missing id overwrites an
					// earlier value with null; listeners go only on a found view.
					field.set(target, view);
					if (view != null) {
						setListeners(target, view, inject);
					}
				} else if (field.isAnnotationPresent(InjectMultiViews.class)) {
					InjectMultiViews inject = field.getAnnotation(InjectMultiViews.class);
					String[] names = inject.fields();
					int[] ids = inject.ids();
					// Walks the two parallel arrays up to the shorter length and matches by field
					// name; e.g. fields {"title","icon"} with ids {A,B} gives the field icon
					// findViewById(B), and with ids {A} alone icon is never set.
					for (int i = 0; i < names.length && i < ids.length; i++) {
						if (field.getName().equals(names[i])) {
							field.setAccessible(true);
							field.set(target, root.findViewById(ids[i]));
							break;
						}
					}
				} else if (field.isAnnotationPresent(InjectInstance.class)) {
					field.setAccessible(true);
					// Only a null field is filled, so a value from an initializer is kept; the
					// type needs an accessible no-arg constructor, or the exception is logged.
					if (field.get(target) == null) {
						field.set(target, field.getType().newInstance());
					}
				}
			} catch (Exception e) {
				JYLog.e(TAG, "inject " + field.getName() + " failed: " + e);
			}
		}
	}

	/**
	 * Each named handler gets its own EventListener bound to target; an empty name, the default,
	 * means no listener of that kind.
	 */
	private void setListeners(Object target, View view, InjectView inject) {
		if (!TextUtils.isEmpty(inject.click())) {
			view.setOnClickListener(new EventListener(target).click(inject.click()));
		}
		if (!TextUtils.isEmpty(inject.longClick())) {
			view.setOnLongClickListener(new EventListener(target).longClick(inject.longClick()));
		}
		if (!TextUtils.isEmpty(inject.touch())) {
			view.setOnTouchListener(new EventListener(target).touch(inject.touch()));
		}
		if (!TextUtils.isEmpty(inject.focusChange())) {
			view.setOnFocusChangeListener(new EventListener(target).focusChange(inject.focusChange()));
		}
		if (!TextUtils.isEmpty(inject.key())) {
			view.setOnKeyListener(new EventListener(target).key(inject.key()));
		}
		if (view instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) view;
			if (!TextUtils.isEmpty(inject.itemClick())) {
				adapterView.setOnItemClickListener(new EventListener(target).itemClick(inject.itemClick()));
			}
			if (!TextUtils.isEmpty(inject.itemLongClick())) {
				adapterView.setOnItemLongClickListener(new EventListener(target).itemLongClick(inject.itemLongClick()));
			}
			// Selection and no-selection share one OnItemSelectedListener, so it is set when
			// either is named; the other name is passed on even when empty.
			if (!TextUtils.isEmpty(inject.select()) || !TextUtils.isEmpty(inject.noSelect())) {
				adapterView.setOnItemSelectedListener(new EventListener(target).select(inject.select())
						.noSelect(inject.noSelect()));
			}
		}
	}
}
