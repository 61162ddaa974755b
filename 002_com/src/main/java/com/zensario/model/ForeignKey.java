/*
 * Runtime field annotation naming a join target; ownerFirst decides which entity name leads the
 * join table name.
 */
package com.zensario.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ForeignKey {
    public Class target();
    public boolean ownerFirst() default true;
}
