/*
 * A runtime annotation for classes that names a LinkedModel subclass for lookup by reflection.
 */
package com.zensario.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LinkedModelRef {
	Class<? extends LinkedModel> linkedModel();
}
