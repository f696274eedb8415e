/*
 * Runtime field marker; FieldUtil.getFields drops any field carrying it, so that field gets no
 * column or mapping.
 */
package com.galnovex.elx.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ClassName: ISDB.java
 *         物理表注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ISDB {
	public boolean isDBColumn () default true;
}
