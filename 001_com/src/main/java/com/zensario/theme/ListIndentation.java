package com.zensario.theme;

/**
 * Generates and adds left margin style rules for the indented content of
 * each list level.
 */
final class ListIndentation {
    private Theme theme;
    private CssBuilder builder;
    private int indent = 0;
    /**
     * The default of 13 is used when the general font size is missing or not in px. Em margins are
     * multiplied by it.
     */
    private int baseFontSize = 13;

    ListIndentation(Theme theme, CssBuilder builder) {
        this.theme = theme;
        this.builder = builder;

        // get unit of margin measure for multiplication by em-values
        StyleProperty fontSize = theme.getStyleByType(StyleType.GENERAL).getProperty(PropertyType.FONT_SIZE);
        if (fontSize != null) {
            String fontSizeValue = fontSize.getValue();
            if (fontSizeValue.endsWith("px")) {
                baseFontSize = fontSize.getIntValue();
            }
        }
    }

    /**
     * Generate rules for styling indented list margins based on margin values
     * defined for ordered or unordered lists.
     */
    final void applyListIndents(StyleType listStyleType) {
        // Any type other than ORDERED_LIST is treated as an unordered list.
        if (listStyleType == StyleType.ORDERED_LIST) {
            // compute top-most ordered list indent
            indent = computeMarginLeft(StyleType.ORDERED_LIST);

            // apply indenting for each level of the list by adding additional
            // left margin to the level above
            addIndentRule(StyleType.ORDERED_LIST1);
            addIndentRule(StyleType.ORDERED_LIST2);
            addIndentRule(StyleType.ORDERED_LIST3);
        } else {
            // compute top-most unordered list indent
            indent = computeMarginLeft(StyleType.UNORDERED_LIST);

            // apply indenting for each level of the list by adding additional
            // left margin to the level above
            addIndentRule(StyleType.UNORDERED_LIST1);
            addIndentRule(StyleType.UNORDERED_LIST2);
            addIndentRule(StyleType.UNORDERED_LIST3);
        }
    }

    /**
     * Em margins are converted to px with the base font size and truncated. For example, 1.5em at
     * 13px gives 19. The numeric part of any other unit is taken as px. A missing margin gives 0.
     */
    private int computeMarginLeft(StyleType styleType) {
        StyleProperty marginLeft = theme.getStyleByType(styleType).getProperty(PropertyType.MARGIN_LEFT);
        if (marginLeft != null) {
            String marginLeftValue = marginLeft.getValue();
            if (marginLeftValue.endsWith("em")) {
                return (int) (baseFontSize * marginLeft.getFloatValue());
            } else {
                return marginLeft.getIntValue();
            }
        } else {
            return 0;
        }
    }

    /**
     * Indents accumulate. With a list margin of 20 and level margins of 10, the levels get 30px,
     * 40px and 50px on ".ordered_list1_indent" and so on.
     */
    private void addIndentRule(StyleType styleType) {
        indent = indent + computeMarginLeft(styleType);
        builder.addRawRule("margin-left: " + indent + "px !important;",
                           "." + styleType.toString().toLowerCase() + "_indent");
    }
}
