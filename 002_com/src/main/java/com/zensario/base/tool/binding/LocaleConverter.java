/*
 * Converts one non-blank request value to a Locale by handing it to AppHelper.convertToType; null
 * or blank input gives null without reaching that call.
 */
package com.zensario.base.tool.binding;

import com.zensario.base.AppHelper;

import java.util.Locale;

public final class LocaleConverter implements Converter {

    public LocaleConverter() {
    }

    @Override
    public final String[] getTypeNames() {
        return new String[]{Locale.class.getName()};
    }

    @Override
    public final Object convert(Object obj, Class type) {
        String source;
        if ((source = StringConverter.toStringValue(obj)) == null) {
            return null;
        } else {
            return AppHelper.convertToType(Locale.class, source);
        }
    }
}
