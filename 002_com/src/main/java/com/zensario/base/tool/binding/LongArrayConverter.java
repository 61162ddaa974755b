/*
 * Turns one string or a string array into long[] or Long[], and returns null for other input.
 * Elements are not trimmed, so a padded, blank or non-numeric element throws
 * NumberFormatException.
 */
package com.zensario.base.tool.binding;

public final class LongArrayConverter implements Converter {

    public LongArrayConverter() {
    }

    @Override
    public final String[] getTypeNames() {
        return new String[]{long[].class.getName(), Long[].class.getName()};
    }

    @Override
    public final Object convert(Object obj, Class type) {
        String source[];
        if ((source = StringArrayConverter.toStringArray(obj)) == null) {
            return null;
        }
        // Any target type other than long[] gets the boxed Long[] form.
        if (type == long[].class) {
            long array[] = new long[source.length];
            for (int i = 0; i < array.length; i++) {
                array[i] = (new Long(source[i])).longValue();
            }
            return array;
        }
        Long array[] = new Long[source.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = new Long(source[i]);
        }
        return array;
    }
}
