package com.zensario.base.controller;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Can be attached to a controller method to restrict access through a handler.
 * 
 *
 */
@Target(ElementType.METHOD) @Retention(RetentionPolicy.RUNTIME) public @interface AccessControl3 {

  String description() default "";

  String name() default "";

  Class<? extends AccessChecker> handler() default BaseAccessHandler.class;
}
