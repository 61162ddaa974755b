package com.zensario.base.controller;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation for controller methods, readable at runtime.
 *
 */
@Target(ElementType.METHOD) @Retention(RetentionPolicy.RUNTIME) public @interface Tagged {

}
