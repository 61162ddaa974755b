/*
 * Wraps a single string in a one-element array and passes string arrays through unchanged; any
 * other input, including null, gives null. The array converters call toStringArray to get their
 * elements.
 */
package com.zensario.base.tool.binding;

public final class StringArrayConverter implements Converter {

    public StringArrayConverter() {
    }

    @Override
    public final String[] getTypeNames() {
        return new String[]{java.lang.String[].class.getName()};
    }

    @Override
    public final Object convert(Object obj, Class type) {
        return toStringArray(obj);
    }

    public static String[] toStringArray(Object obj) {
        String s[] = null;
        if (obj instanceof String[]) {
            s = (String[]) obj;
        } else
        if (obj instanceof String) {
            s = new String[1];
            s[0] = obj.toString();
        }
        return s;
    }
}
