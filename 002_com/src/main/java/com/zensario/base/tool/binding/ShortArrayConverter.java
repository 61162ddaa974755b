/*
 * Turns one string or a string array into short[] or Short[], and returns null for other input.
 * Elements are not trimmed, so a padded, blank or out-of-range element throws
 * NumberFormatException.
 */
package com.zensario.base.tool.binding;

public final class ShortArrayConverter implements Converter {

    public ShortArrayConverter() {
    }

    @Override
    public final String[] getTypeNames() {
        return new String[]{short[].class.getName(), Short[].class.getName()};
    }

    @Override
    public final Object convert(Object obj, Class type) {
        String source[];
        if ((source = StringArrayConverter.toStringArray(obj)) == null) {
            return null;
        }
        // Any target type other than short[] gets the boxed Short[] form.
        if (type == short[].class) {
            short array[] = new short[source.length];
            for (int i = 0; i < array.length; i++) {
                array[i] = (new Short(source[i])).shortValue();
            }
            return array;
        }
        Short array[] = new Short[source.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = new Short(source[i]);
        }
        return array;
    }
}
