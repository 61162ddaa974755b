/*
 * Parses one request value to Float, returning null for null or blank input; a non-numeric string
 * makes the Float constructor throw NumberFormatException.
 */
package com.zensario.base.tool.binding;

public final class FloatConverter implements Converter {

    public FloatConverter() {
    }

    @Override
    public final String[] getTypeNames() {
        return new String[]{java.lang.Float.class.getName(), "float"};
    }

    @Override
    public final Object convert(Object obj, Class type) {
        String source;
        if ((source = StringConverter.toStringValue(obj)) == null) {
            return null;
        } else {
            return new Float(source);
        }
    }
}
