/*
 * Parses one request value to Boolean. Null or blank input gives null, and parseBoolean yields
 * true only for the exact lower-case strings true, on, yes and 1, so "TRUE" or "Yes" give false.
 */
package com.zensario.base.tool.binding;

public final class BooleanConverter implements Converter {

    public BooleanConverter() {
    }

    @Override
    public final String[] getTypeNames() {
        return new String[]{java.lang.Boolean.class.getName(), "boolean"};
    }

    @Override
    public final Object convert(Object obj, Class type) {
        String source;
        if ((source = StringConverter.toStringValue(obj)) == null) {
            return null;
        } else {
            return parseBoolean(source);
        }
    }

    public static Boolean parseBoolean(String source) {
        return Boolean.valueOf("true".equals(source) || "on".equals(source) || "yes".equals(source) || "1".equals(source));
    }
}
