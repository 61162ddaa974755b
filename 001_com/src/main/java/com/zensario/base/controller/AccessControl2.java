/*
 * Runtime-retained annotation for methods that declares which roles may call them and which
 * AccessChecker class decides (BaseAccessHandler unless set), plus tags, a message and a
 * description, all empty by default.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AccessControl2 {

    Role[] roles() default {};

    Class<? extends AccessChecker> handler() default BaseAccessHandler.class;

    String[] tags() default {};

    String message() default "";

    String description() default "";
}
