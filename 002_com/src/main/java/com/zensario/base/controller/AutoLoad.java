/*
 * Marker annotation with no elements, kept at run time for reflection.
 */
package com.zensario.base.controller;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AutoLoad {}
