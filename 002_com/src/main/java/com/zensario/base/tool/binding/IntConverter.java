/*
 * Parses one request value to Integer after trimming it, so " 42 " gives 42; null or blank input
 * gives null, and non-numeric text throws NumberFormatException.
 */
package com.zensario.base.tool.binding;

public final class IntConverter implements Converter {

    public IntConverter() {
    }

    @Override
    public final String[] getTypeNames() {
        return new String[]{java.lang.Integer.class.getName(), java.lang.Integer.TYPE.getName()};
    }

    @Override
    public final Object convert(Object obj, Class type) {
        String source;
        if ((source = StringConverter.toStringValue(obj)) == null) {
            return null;
        } else {
            return new Integer(source.trim());
        }
    }
}
