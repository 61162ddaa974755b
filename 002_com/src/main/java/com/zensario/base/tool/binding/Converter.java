/*
 * The contract for turning request values into one type; getTypeNames lists the class names a
 * converter is registered under.
 */
package com.zensario.base.tool.binding;

public interface Converter {
    String[] getTypeNames();
    Object convert(Object obj, Class clazz);
}
