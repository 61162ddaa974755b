/*
 * Parses one request value to Long after trimming it, so " 7 " gives 7; null or blank input gives
 * null, and non-numeric text throws NumberFormatException.
 */
package com.zensario.base.tool.binding;

public final class LongConverter implements Converter {

    public LongConverter() {
    }

    @Override
    public final String[] getTypeNames() {
        return new String[]{java.lang.Long.class.getName(), "long"};
    }

    @Override
    public final Object convert(Object obj, Class type) {
        String source;
        if ((source = StringConverter.toStringValue(obj)) == null) {
            return null;
        } else {
            return new Long(source.trim());
        }
    }
}
