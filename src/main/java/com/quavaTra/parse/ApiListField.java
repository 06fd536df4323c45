/*
 * Same runtime field marker as ApiField but for list-valued properties, and value also defaults to
 * an empty string.
 */
package com.quavaTra.parse;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 终端API对象列表属性元数据
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiListField {

	public String value() default "";

}
