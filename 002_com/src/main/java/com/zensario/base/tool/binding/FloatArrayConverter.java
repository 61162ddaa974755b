/*
 * Turns one string or a string array into float[] or Float[], and returns null for other input.
 * Each element goes through the Float constructor, so a blank or non-numeric element throws
 * NumberFormatException.
 */
package com.zensario.base.tool.binding;

public final class FloatArrayConverter implements Converter {

    public FloatArrayConverter() {
    }

    @Override
    public final String[] getTypeNames() {
        return new String[]{float[].class.getName(), Float[].class.getName()};
    }

    @Override
    public final Object convert(Object obj, Class type) {
        String source[];
        if ((source = StringArrayConverter.toStringArray(obj)) == null) {
            return null;
        }
        // Any target type other than float[] gets the boxed Float[] form.
        if (type == float[].class) {
            float array[] = new float[source.length];
            for (int i = 0; i < array.length; i++) {
                array[i] = (new Float(source[i])).floatValue();
            }
            return array;
        }
        Float array[] = new Float[source.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = new Float(source[i]);
        }
        return array;
    }
}
