/*
 * Holds one theme rule parsed from strings: a target style, an optional substyle and theme type,
 * the property to set and its raw value.
 */
package com.zensario.theme.loader;

import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleType;
import com.zensario.theme.ThemeType;

import org.apache.commons.lang3.StringUtils;

final class Rule {
    StyleType style;
    StyleType substyle;
    ThemeType themeType;
    PropertyType property;
    String value;

    Rule(String style, String substyle, String themeType, String property, String value) {
        super();
        // Names are upper-cased and resolved with enum valueOf, so an unknown style, type or
        // property name throws IllegalArgumentException.
        this.style = StyleType.valueOf(style.toUpperCase());

        // A blank substyle or theme type leaves the field null, which RuleSet.apply reads as "the
        // style itself" and "any theme type".
        if (StringUtils.isNotBlank(substyle)) {
            this.substyle = StyleType.valueOf(substyle.toUpperCase());
        }

        if (StringUtils.isNotBlank(themeType)) {
            this.themeType = ThemeType.valueOf(themeType.toUpperCase());
        }

        this.property = PropertyType.valueOf(property.toUpperCase());
        this.value = value;
    }
}
