package com.zensario.theme.loader;

import com.zensario.theme.StyleType;
import com.zensario.theme.OutputFormat;
import com.zensario.theme.StyleProperty;

import org.apache.commons.lang3.StringUtils;

/**
 * One parsed override. Names are upper-cased to enum constants, e.g. "blockquote" becomes
 * BLOCKQUOTE.
 */
final class OverrideRule {
    OverrideRule(String style, String substyle, String format, String property, String value) {
        // Style and property are required; an unknown name throws IllegalArgumentException.
        this.styleType = StyleType.valueOf(style.toUpperCase());

        // An empty or null substyle means a top-level property, and an empty format means every
        // format.
        if (StringUtils.isNotEmpty(substyle)) {
            this.substyleType = StyleType.valueOf(substyle.toUpperCase());
        }

        if (StringUtils.isNotEmpty(format)) {
            this.format = OutputFormat.valueOf(format.toUpperCase());
        }

        this.property = StyleProperty.valueOf(property.toUpperCase());
        this.value = value;
    }

    StyleType styleType;
    StyleType substyleType;
    OutputFormat format;
    StyleProperty property;
    String value;
}
