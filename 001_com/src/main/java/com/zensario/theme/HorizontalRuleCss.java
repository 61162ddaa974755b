package com.zensario.theme;

import org.apache.commons.lang3.StringUtils;

/**
 * Build CSS rules for rendering horizontal rules.
 */
public final class HorizontalRuleCss {

    /**
     * Builds CSS for a horizontal rule.
     */
    public final String buildRuleCss(Style ruleStyle) {
        StringBuilder result = new StringBuilder();
        if (ruleStyle.hasProperty(PropertyType.MARGIN_TOP)) {
            appendDeclaration(result, ruleStyle.getProperty(PropertyType.MARGIN_TOP).toCss());
        }
        if (ruleStyle.hasProperty(PropertyType.MARGIN_BOTTOM)) {
            appendDeclaration(result, ruleStyle.getProperty(PropertyType.MARGIN_BOTTOM).toCss());
        }
        // A bare number is treated as a percentage, so "60" becomes "60%".
        String width = ruleStyle.getRawValue(PropertyType.WIDTH);
        if (StringUtils.isNotBlank(width)) {
            if (StringUtils.isNumeric(width)) {
                width += "%";
            }
            appendProperty(result, "width", width);

            String textAlign = ruleStyle.getRawValue(PropertyType.TEXT_ALIGN);
            // Any fractional part and non-digits are stripped to get the remaining space. A width of 60% leaves 40, which
            // goes entirely to one side, or 20% to each side when centered. Integer division
            // halves 35 into 17% each.
            String digits = width.replaceAll("\\..*", "").replaceAll("\\D", "");
            int complement = digits.isEmpty() ? 0 : 100 - new Integer(digits);
            if (digits.isEmpty()) {
                // A width with no whole-number digits leaves the margins unset.
            } else if ("left".equals(textAlign)) {
                appendProperty(result, "margin-right", complement + "%");
            } else if ("right".equals(textAlign)) {
                appendProperty(result, "margin-left", complement + "%");
            } else {
                appendProperty(result, "margin-left", complement / 2 + "%");
                appendProperty(result, "margin-right", complement / 2 + "%");
            }
        }
        String color = ruleStyle.getRawValue(PropertyType.COLOR);
        String thickness = ruleStyle.getRawValue(PropertyType.THICKNESS);
        // Missing values default to a 1px black line.
        if (StringUtils.isBlank(color)) {
            color = "rgb(0, 0, 0)";
        }
        if (StringUtils.isBlank(thickness)) {
            thickness = "1px";
        }
        // All borders are cleared first, so only the top border draws the line.
        appendProperty(result, "border", "none");
        appendProperty(result, "border-top",
                       thickness + " solid " + color);
        return result.toString();
    }

    private void appendProperty(StringBuilder target, String property, String value) {
        appendDeclaration(target, property + ": " + value);
    }

    /**
     * Declarations are separated by a space and each ends with ";".
     */
    private static void appendDeclaration(StringBuilder target, String declaration) {
        if (target.length() > 0) target.append(" ");
        target.append(declaration + ";");
    }
}
