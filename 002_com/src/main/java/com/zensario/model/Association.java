/*
 * Runtime field annotation, read by reflection as GroupModel does, that names a referenced class,
 * with a table alias defaulting to "DEFAULT" and a CascadeAction defaulting to NONE.
 */
package com.zensario.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Association {

	Class referencedClass();

	/**
	 * テーブルのエイリアス
	 */
	String alias() default "DEFAULT";

	/**
	 * 参照されるエンティティの連携方法
	 */
	CascadeAction relation() default CascadeAction.NONE;

}
