package com.zensario.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation used to describe the many-to-one
 * relationship between two model types.
 *
 * @see {@link Model}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BelongsTo {

  /**
   * The class of the related model
   */
  Class<? extends Model> relatedModel();

  /**
   * Whether this relationship is a required one or not.
   * Required by default.
   */
  boolean required() default true;

}
