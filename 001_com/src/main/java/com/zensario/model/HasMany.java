package com.zensario.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation used to describe the one-to-many
 * relationship between two model types.
 *
 * @see {@link Model}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface HasMany {

  /**
   * The class of the related model
   */
  Class<? extends Model> relatedModel();
  
  /**
   * The custom name of the reference field
   */
  String keyName() default "DEFAULT";
  
  /**
   * The cascade type
   */
  CascadeAction cascadeType() default CascadeAction.NONE;

}
