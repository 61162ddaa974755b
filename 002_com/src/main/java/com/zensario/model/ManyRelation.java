/*
 * Runtime field annotation for a to-many relation; with column left as "DEFAULT", EntityDao uses
 * the target's entity name plus _ID.
 */
package com.zensario.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ManyRelation {
    Class target();
    String column() default "DEFAULT";
    FetchType fetch() default FetchType.LAZY;
}
