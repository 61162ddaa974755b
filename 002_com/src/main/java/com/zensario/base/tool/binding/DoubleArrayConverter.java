/*
 * Turns one string or a string array into double[] or Double[], and returns null for other input.
 * Each element goes through the Double constructor, so a blank or non-numeric element throws
 * NumberFormatException.
 */
package com.zensario.base.tool.binding;

public final class DoubleArrayConverter implements Converter {

    public DoubleArrayConverter() {
    }

    @Override
    public final String[] getTypeNames() {
        return new String[]{double[].class.getName(), Double[].class.getName()};
    }

    @Override
    public final Object convert(Object obj, Class type) {
        String source[];
        if ((source = StringArrayConverter.toStringArray(obj)) == null) {
            return null;
        }
        // Any target type other than double[] gets the boxed Double[] form.
        if (type == double[].class) {
            double array[] = new double[source.length];
            for (int i = 0; i < array.length; i++) {
                array[i] = (new Double(source[i])).doubleValue();
            }
            return array;
        }
        Double array[] = new Double[source.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = new Double(source[i]);
        }
        return array;
    }
}
