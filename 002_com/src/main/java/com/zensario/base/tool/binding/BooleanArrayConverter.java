/*
 * Turns a request value into a boolean[] or Boolean[] with one element per string, using
 * BooleanConverter's parsing, so any string other than true, on, yes or 1 becomes false.
 */
package com.zensario.base.tool.binding;

public final class BooleanArrayConverter implements Converter {

    public BooleanArrayConverter() {
    }

    @Override
    public final String[] getTypeNames() {
        return new String[]{java.lang.Boolean[].class.getName(), boolean[].class.getName()};
    }

    @Override
    public final Object convert(Object obj, Class type) {
        if (obj == null) {
            return null;
        }
        String source[];
        if (obj instanceof String[]) {
            source = (String[]) obj;
        } else {
            // A single value that is not an array is wrapped as a one-element array through
            // toString.
            source = new String[]{obj.toString()};
        }
        // Any target type other than boolean[] gets the boxed Boolean[] form.
        if (type == boolean[].class) {
            boolean array[] = new boolean[source.length];
            for (int i = 0; i < source.length; i++) {
                array[i] = BooleanConverter.parseBoolean(source[i]).booleanValue();
            }
            return array;
        }
        Boolean array[] = new Boolean[source.length];
        for (int i = 0; i < source.length; i++) {
            array[i] = BooleanConverter.parseBoolean(source[i]);
        }
        return array;
    }
}
