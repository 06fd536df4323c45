/*
 * Marks a field with runtime-visible metadata for terminal API objects, and value defaults to an
 * empty string.
 */
package com.quavaTra.parse;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 终端API对象属性元数据
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiField {

	public String value() default "";

}
