/*
 * Reduces a request value to one string. Of an array only the first element is kept, and null,
 * empty or whitespace-only values become null. The single-value converters call toStringValue
 * first, so they never receive blank input.
 */
package com.zensario.base.tool.binding;

public final class StringConverter implements Converter {

    public StringConverter() {
    }

    @Override
    public final String[] getTypeNames() {
        return new String[]{java.lang.String.class.getName()};
    }

    @Override
    public final Object convert(Object obj, Class type) {
        return toStringValue(obj);
    }

    public static String toStringValue(Object obj) {
        if (obj == null) {
            return null;
        }
        String value;
        if (obj instanceof String[]) {
            value = ((String[])obj)[0];
        } else {
            value = (String)obj;
        }
        if (value.trim().length() == 0) {
            return null;
        }
        return value;
    }
}
