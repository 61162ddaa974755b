/*
 * Type-level annotation kept at runtime, so reflection can read its single required Class element,
 * targetType.
 */
package com.zensario.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeBinding {
    Class targetType();
}
