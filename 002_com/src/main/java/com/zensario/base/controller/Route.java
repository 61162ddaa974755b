/*
 * Runtime-visible annotation mapping a controller to a URL path; both elements default empty.
 */
package com.zensario.base.controller;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Route
{
	String value() default "";

	String path() default "";
}
