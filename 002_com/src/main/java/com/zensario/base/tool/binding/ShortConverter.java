/*
 * Parses one request value to Short after trimming it; null or blank input gives null, and text
 * outside the short range, such as "40000", throws NumberFormatException.
 */
package com.zensario.base.tool.binding;

public final class ShortConverter implements Converter {

    public ShortConverter() {
    }

    @Override
    public final String[] getTypeNames() {
        return new String[]{java.lang.Short.class.getName(), "short"};
    }

    @Override
    public final Object convert(Object obj, Class type) {
        String source;
        if ((source = StringConverter.toStringValue(obj)) == null) {
            return null;
        } else {
            return new Short(source.trim());
        }
    }
}
