package com.garsalia.frame.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a group of fields at once: the annotated field's name is looked up in {@link #fields()}
 * and the view id at the same position in {@link #ids()} is used. {@link #index()} only tags the
 * group.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectMultiViews {
	String[] fields();

	int[] ids();

	int index() default 0;
}
