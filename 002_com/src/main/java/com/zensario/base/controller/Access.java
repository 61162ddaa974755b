/*
 * Runtime-readable method annotation holding a name, empty by default, and a handler class that
 * defaults to BaseAccessHandler.
 */
package com.zensario.base.controller;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Access
{
    String name() default "";
    Class  handler() default BaseAccessHandler.class;
}
