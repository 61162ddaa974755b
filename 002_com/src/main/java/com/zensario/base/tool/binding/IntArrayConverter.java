/*
 * Turns one string or a string array into int[] or Integer[], and returns null for other input.
 * Elements are not trimmed, so " 5" or a blank element throws NumberFormatException, unlike in
 * IntConverter.
 */
package com.zensario.base.tool.binding;

public final class IntArrayConverter implements Converter {

    public IntArrayConverter() {
    }

    @Override
    public final String[] getTypeNames() {
        return new String[]{int[].class.getName(), java.lang.Integer[].class.getName()};
    }

    @Override
    public final Object convert(Object obj, Class type) {
        String source[];
        if ((source = StringArrayConverter.toStringArray(obj)) == null) {
            return null;
        }
        // Any target type other than int[] gets the boxed Integer[] form.
        if (type == int[].class) {
            int array[] = new int[source.length];
            for (int i = 0; i < array.length; i++) {
                array[i] = (new Integer(source[i])).intValue();
            }

            return array;
        }
        Integer array[] = new Integer[source.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = new Integer(source[i]);
        }

        return array;
    }
}
