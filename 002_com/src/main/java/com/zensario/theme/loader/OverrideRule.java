/*
 * Holds one parsed override. Names are upper-cased and looked up as enum constants, so an unknown
 * name makes valueOf throw IllegalArgumentException.
 */
package com.zensario.theme.loader;

import com.zensario.theme.StyleType;
import com.zensario.theme.ThemeType;
import com.zensario.theme.PropertyType;

import org.apache.commons.lang3.StringUtils;

final class OverrideRule {
    OverrideRule(String style, String substyle, String format, String property, String value) {
        this.styleType = StyleType.valueOf(style.toUpperCase());

        // An empty or null substyle or format leaves the field null, which StyleOverrides reads as
        // "top-level style" and "any theme type".
        if (StringUtils.isNotEmpty(substyle)) {
            this.substyleType = StyleType.valueOf(substyle.toUpperCase());
        }

        if (StringUtils.isNotEmpty(format)) {
            this.format = ThemeType.valueOf(format.toUpperCase());
        }

        this.property = PropertyType.valueOf(property.toUpperCase());
        this.value = value;
    }

    StyleType styleType;
    StyleType substyleType;
    ThemeType format;
    PropertyType property;
    String value;
}
