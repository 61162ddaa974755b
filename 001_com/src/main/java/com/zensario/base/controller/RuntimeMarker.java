/*
 * Marker annotation with no members, kept for runtime reflection.
 */
package com.zensario.base.controller;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.RUNTIME) public @interface RuntimeMarker {
}
