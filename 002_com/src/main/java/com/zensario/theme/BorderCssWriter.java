package com.zensario.theme;

import org.apache.commons.lang3.StringUtils;

public final class BorderCssWriter
{
    /**
     * Builds one inline CSS string: margins, then width with side margins, then a top border.
     * Declarations are separated by one space and each ends in ';'.
     */
    public final String toCss(Style element)
    {
        StringBuilder result = new StringBuilder();
        StyleProperty margin = null;
        String marginText = StringUtils.EMPTY;
        if (element.hasProperty(PropertyType.MARGIN_TOP)) {
            margin = element.getProperty(PropertyType.MARGIN_TOP);

            marginText = margin.toCss();
            appendDeclaration(result, marginText);
        }
        if (element.hasProperty(PropertyType.MARGIN_BOTTOM)) {
            margin = element.getProperty(PropertyType.MARGIN_BOTTOM);
            String bottom = margin.toCss();

            appendDeclaration(result, bottom);
        }
        String width = null;
        // Side margins are written only when WIDTH is set. A bare number is read as a percent, so
        // "60" becomes "60%".
        if (StringUtils.isNotEmpty(width = element.getRawValue(PropertyType.WIDTH))) {
            if (StringUtils.isNumeric(width)) {
                width = width + "%";
            }
            appendProperty(result, "width", width);
            String textAlign = element.getRawValue(PropertyType.TEXT_ALIGN);
            // Only the digits before any decimal point are kept, so "60%" gives rest 40, and a width
            // without digits gets no side margins. Left alignment puts all 40 on the
            // right, right alignment puts it all on the left, and centering gives 20 per side.
            // Integer division means rest 35 gives 17% per side.
            String digits = StringUtils.substringBefore(width, ".").replaceAll("\\D", StringUtils.EMPTY);
            int rest = digits.isEmpty() ? 0 : 100 - new Integer(digits);
            if (digits.isEmpty()) {
                // A keyword width such as "auto" leaves the side margins unset.
            }
            else if ("left".equals(textAlign)) {
                appendProperty(result, "margin-right", rest + "%");
            }
            else if ("right".equals(textAlign)) {
                appendProperty(result, "margin-left", rest + "%");
            }
            else {
                appendProperty(result, "margin-left", (rest / 2) + "%");
                appendProperty(result, "margin-right", (rest / 2) + "%");
            }
        }
        String color     = element.getRawValue(PropertyType.COLOR);
        String thickness = element.getRawValue(PropertyType.THICKNESS);
        // With these fallbacks a border-top is always emitted, at least "1px solid rgb(0, 0, 0)".
        if (StringUtils.isEmpty(color)) {
            color = "rgb(0, 0, 0)";
        }
        if (StringUtils.isEmpty(thickness)) {
            thickness = "1px";
        }
        appendProperty(result, "border-top", thickness + " solid " + color);

        return result.toString();
    }

// Private Helper Methods

    private void appendProperty(StringBuilder css, String name, String value)
    {
        appendDeclaration(css, name + ": " + value);
    }

    private static void appendDeclaration(StringBuilder css, String declaration)
    {
        // The separator goes only between declarations, so the output never starts with a space.
        if (css.length() > 0) {
            css.append(" ");
        }
        css.append(declaration + ";");
    }
}
