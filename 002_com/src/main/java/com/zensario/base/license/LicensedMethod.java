/*
 * Method annotation with a required string value, kept at runtime so reflection can read it.
 */
package com.zensario.base.license;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LicensedMethod {

    String value();

}
