/*
 * Runtime method annotation declaring the roles, access handler class, tags and description that
 * guard a controller action; every element has a default.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Secured
{
	public Role[] roles() default {};
	public Class handler() default BaseAccessHandler.class;
	public String[] tags() default {};
	public String description() default "";
}
