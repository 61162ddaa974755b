/*
 * Parses one request value to Double, returning null for null or blank input; a non-numeric string
 * makes the Double constructor throw NumberFormatException.
 */
package com.zensario.base.tool.binding;

public final class DoubleConverter implements Converter {

    public DoubleConverter() {
    }

    @Override
    public final String[] getTypeNames() {
        return new String[]{java.lang.Double.class.getName(), "double"};
    }

    @Override
    public final Object convert(Object obj, Class type) {
        String source;
        if ((source = StringConverter.toStringValue(obj)) == null) {
            return null;
        } else {
            return new Double(source);
        }
    }
}
