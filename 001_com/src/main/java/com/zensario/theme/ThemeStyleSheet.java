/*
 * Generates a theme's stylesheet by feeding rules into one CssBuilder whose "#content " prefix
 * scopes every rule to the content area. buildStylesheet calls the private helpers in a fixed
 * order, and rules are written in that order, so a later rule wins over an earlier one of equal
 * specificity. Missing styles or blank values yield no rule. CSS from the theme's CSS page is
 * appended last, with its own selector rewriting.
 */
package com.zensario.theme;

import com.zensario.book.page.WebPage;

/**
 * Builds CSS stylesheet for a theme based on supported style types available
 * in the theme. Processing is broken up into several methods defining the
 * order in which rules appear within the stylesheet.
 */
public final class ThemeStyleSheet {
    private Theme theme;
    private CssBuilder builder;
    /**
     * When true, the text-indent reset after headings and floats is not emitted.
     */
    private boolean skipDefaults;

    /**
     * Constructs a ThemeStyleSheet instance for building new CSS rules for
     * the given Theme.
     */
    public ThemeStyleSheet(Theme theme, boolean skipDefaults) {
        this.theme = theme;
        this.skipDefaults = skipDefaults;
        // The trailing space turns "h1" into the descendant selector "#content h1"; the theme lets
        // the builder look up named styles.
        builder = new CssBuilder("#content ", theme);
    }

    /**
     * Builds the collection of CSS rules for a theme by examining all of
     * the styles assigned to the theme.
     *
     * @return a String of valid CSS text for all supported theme styles
     */
    public final String buildStylesheet() {
        // base fonts
        builder.addSelector("h1");
        // Selectors and declarations accumulate until flushRule writes them as one rule, so these
        // elements inherit font style and weight unless a later rule sets them.
        builder.addSelector("h2");
        builder.addSelector("h3");
        builder.addSelector("h4");
        builder.addSelector("h5");
        builder.addSelector("strong");
        builder.addSelector("em");
        builder.addDeclaration("font-style", "inherit");
        builder.addDeclaration("font-weight", "inherit");
        builder.flushRule();

        // general rules
        addRule(StyleType.GENERAL, "");
        if (theme.getStyleByType(StyleType.GENERAL).hasProperty(PropertyType.FONT_HEADING_FAMILY)) {
            builder.addRawRule("font-family: " + theme.getStyleByType(StyleType.GENERAL)
                                                      .getResolvedValue(PropertyType.FONT_HEADING_FAMILY) + ";",
                               "h1", "h2", "h3", "h4", "h5", ".headline");
        }
        // Only a null resolved value falls back to the built-in monospace list.
        String fontFamily = theme.getStyleByType(StyleType.GENERAL)
                                 .getResolvedValue(PropertyType.FONT_MONOSPACE_FAMILY);
            // fall back to default font family
        if (fontFamily == null) {
            fontFamily = "Consolas, \"Courier New\", monospace";
        }
        builder.addRawRule("font-family: " + fontFamily + ";",
                           "div.code pre", "pre.command", "code", "kbd", ".code_cell pre");

        // headings
        addHeadingRules();

        // paragraphs
        addRule(StyleType.NORMAL, "p.normal");
        addRule(StyleType.HEADLINE, "p.headline");

        // code sample paragraphs
        addRule(StyleType.CODE, "div.code pre");
        addRule(StyleType.CODE_CAPTION, "div.code .caption");
        addNumberingRule(StyleType.CODE_CAPTION, "code_caption");
        // A pre directly after a code caption loses its top margin, which keeps the caption and
        // the code together.
        builder.addRawRule("margin-top: 0;", "div.code p.caption + pre");

        addRule(StyleType.COMMAND, "pre.command");
        addRule(StyleType.PRE, "pre.pre");

        // quotes
        addRule(StyleType.BLOCKQUOTE, "blockquote.blockquote");
        addRule(StyleType.EPIGRAPH, "blockquote.epigraph");

        // rules for ordered lists
        addRule(StyleType.ORDERED_LIST, "ol.ordered_list");
        // Each extra li adds specificity, so a third-level item matches all three rules but takes
        // the ORDERED_LIST3 values where they differ.
        addRule(StyleType.ORDERED_LIST1, "ol li");
        addRule(StyleType.ORDERED_LIST2, "ol li li");
        addRule(StyleType.ORDERED_LIST3, "ol li li li");

        // rules for unordered lists
        addRule(StyleType.UNORDERED_LIST, "ul.unordered_list");
        addRule(StyleType.UNORDERED_LIST1, "ul li");
        addRule(StyleType.UNORDERED_LIST2, "ul li li");
        addRule(StyleType.UNORDERED_LIST3, "ul li li li");

        // mix of unordered and ordered lists
        addRule(StyleType.ORDERED_LIST2, "ul li ol li");
        addRule(StyleType.ORDERED_LIST3, "ul li ol li ol li");
        addRule(StyleType.ORDERED_LIST3, "ul li ul li ol li");
        addRule(StyleType.ORDERED_LIST3, "ol li ul li ol li");
        addRule(StyleType.UNORDERED_LIST2, "ol li ul li");
        addRule(StyleType.UNORDERED_LIST3, "ol li ul li ul li");
        addRule(StyleType.UNORDERED_LIST3, "ol li ol li ul li");
        addRule(StyleType.UNORDERED_LIST3, "ul li ol li ul li");

        // definition lists
        builder.addDefinitionListRules(StyleType.DEFINITION_LIST.toString().toLowerCase());

        // callout lists
        addRule(StyleType.CALLOUT_LIST, "div.callout_list");
        addRule(StyleType.CALLOUT_LIST1, "div.callout_list p");
        // Makes each callout paragraph the containing block, so its bullet is placed 26px to the
        // left of the paragraph and 2px down.
        builder.addRawRule("position: relative;", "div.callout_list p");
        builder.addRawRule("left: -26px; position: absolute; top: 2px;", "div.callout_list p span.callout.bullet");
        builder.addRawRule("border-radius: 50%; display: inline-block; font-family: Consolas, 'Courier New', monospace; font-size: 12px; height: 18px; line-height: 18px; text-align: center; width: 18px;", "span.callout");

        // step 1 section or step list section
        addRule(StyleType.STEP1, "div.step1");

        // text display
        addRule(StyleType.NOTE, "div.note");
        addRule(StyleType.TIP, "div.tip");
        addRule(StyleType.CAUTION, "div.caution");

        // left-indent indented paragraphs (build after other list styles)
        ListIndentation listIndent = new ListIndentation(theme, builder);
        // Each call restarts the running indent at its list's top-level margin and then adds each
        // level's margin; e.g. with the default 13px base, a 2em list margin gives 26px, and a
        // 20px level-one margin makes that level's indent class 46px.
        listIndent.applyListIndents(StyleType.ORDERED_LIST);
        listIndent.applyListIndents(StyleType.UNORDERED_LIST);
        builder.addRawRule("margin-bottom: 0 !important;", ".next_indented");
        builder.addRawRule("margin-top: 0.5em !important;", ".indent");
        // hide generated list numbers for connected lists
        builder.addRawRule("list-style: none !important;", ".connected_list");
        builder.addRawRule("display: none !important;", ".connected_list > p");
        builder.addRawRule("margin-top: 0.5em !important;", ".indent pre");

        // illustrations
        addRule(StyleType.IMAGE, "div.image");
        addRule(StyleType.IMAGE_CAPTION, "div.image .caption");
        addNumberingRule(StyleType.IMAGE_CAPTION, "image_caption");
        builder.addRawRule("vertical-align: middle;", ".element img");
        builder.addRawRule("vertical-align: initial;", ".image .content img");
        builder.addRawRule("max-width: 100%;", ".image.step1_indent .content img");

        // tables
        builder.addTableRules("table");
        addRule(StyleType.TABLE_CAPTION, "table caption");
        addNumberingRule(StyleType.TABLE_CAPTION, "table_caption");
        builder.addRawRule("max-width: 100%; height: auto", "table.element img");
        builder.addRawRule("margin-top: 0.5em", "div.indent table.table");

        // horizontal rules
        builder.addRawRule(new HorizontalRuleCss().buildRuleCss(theme.getStyleByType(StyleType.FOOTNOTE)),
                           "hr.footnote");
        addRule(StyleType.FOOTNOTE_ITEM, "ol li.footnote_item");
        builder.addRawRule("list-style-type: lower-alpha;", "ol.table_footnotes li");
        builder.addRawRule(new HorizontalRuleCss().buildRuleCss(theme.getStyleByType(StyleType.HORIZONTAL_LINE)),
                           "hr.horizontal_line");

        // left / right floating objects
        addRule(StyleType.SPACE, "p.space");
        builder.addRawRule("float: left; margin: 0 30px 0 0;", "div.image.to_left");
        builder.addRawRule("float: right; margin: 0 0 0 20px;", "div.image.to_right");
        builder.addRawRule("clear: both;", ".to_left", ".to_right", "p.space", "hr.horizontal_line", "hr.footnote");
        builder.addRawRule("clear: both;", ".clear_float");

        // character styles
        addElementRules();
        // User styles follow every built-in rule, so they win on equal specificity.
        addUserStyleRules();
        addUserTableRules();
        addUserCharacterRules();

        // append CSS for advanced user styling
        WebPage cssPage = theme.getCssPage();
        // appendCss ignores this builder's prefix: a "$"-led selector is kept bare without the
        // "$", one containing a dot other than span.callout gets "#content ", and any other gets
        // "#content .element ".
        if (cssPage != null) {
            builder.appendCss(cssPage.getCss());
        }

        return builder.toString();
    }

    /**
     * Part, chapter, appendix and first-level headings all target h1 and differ only by class,
     * while lower levels use bare tags.
     */
    private void addHeadingRules() {
        // headings
        addRule(StyleType.PART_TITLE, "h1.part_title");
        addRule(StyleType.CHAPTER_TITLE, "h1.chapter_title");
        addRule(StyleType.APPENDIX_TITLE, "h1.appendix_title");
        addRule(StyleType.HEADING1, "h1.heading1");
        addRule(StyleType.HEADING2, "h2");
        addRule(StyleType.HEADING3, "h3");
        addRule(StyleType.HEADING4, "h4");
        addRule(StyleType.HEADING5, "h5");
        addNumberingRule(StyleType.PART_TITLE, "part_title");
        addNumberingRule(StyleType.CHAPTER_TITLE, "chapter_title");
        addNumberingRule(StyleType.APPENDIX_TITLE, "appendix_title");
        addNumberingRule(StyleType.HEADING1, "heading1");
        addNumberingRule(StyleType.HEADING2, "heading2");
        addNumberingRule(StyleType.HEADING3, "heading3");
        addNumberingRule(StyleType.HEADING4, "heading4");
        addNumberingRule(StyleType.HEADING5, "heading5");

        // clear text indent after headings, float objects
        if (!skipDefaults) {
            // Five levels times three patterns, plus three standalone selectors, give one
            // 18-selector rule, e.g. "#content h2 + .to_left + .normal", which clears the
            // first-line indent there.
            for (int i = 1; i < 6; i++) {
                builder.addSelector("h" + i + " + .normal");
                builder.addSelector("h" + i + " + .to_left + .normal");
                builder.addSelector("h" + i + " + .to_right + .normal");
            }
            builder.addSelector(".to_left:first-child + .normal");
            builder.addSelector(".to_right:first-child + .normal");
            builder.addSelector(".normal:first-child");
            builder.addDeclaration("text-indent", "0 !important");
            builder.flushRule();
        }
    }

    /**
     * Constructs HTML element rules based on style properties defined for
     * the theme.
     */
    private void addElementRules() {
        // default styles for character elements
        StyleType[] supportedStyles = StyleType.getSupportedCharacters();
        for (StyleType styleType : supportedStyles) {
            // CALLOUT is skipped here because it gets the narrower span.callout selector below.
            if (styleType == StyleType.CALLOUT) continue;
            addRule(styleType, ".element " + styleType.getHtmlTag());
        }
        addRule(StyleType.LINK, ".element a");
        addRule(StyleType.CALLOUT, ".element span.callout");
        addRule(StyleType.FOOTNOTE_NUM, ".element sup.footnote");

        // indent nested step content
        builder.addRawRule("margin-left: 46px;", "div.step1 p");
        builder.addRawRule("border-left: 1px solid rgb(224, 224, 224); margin-left: 11px; padding-left: 34px;", ".r_step_section");
        addRule(StyleType.STEP1_CALLOUT_ICON, ".element p.step1_n");

        // hide ins elements
        builder.addRawRule("display: none;", ".element ins");
    }

    /**
     * Keys without a theme style are skipped; definition-list keys expand into dl rules, and
     * others become a class rule.
     */
    private void addUserStyleRules() {
        // apply user style rules
        for (UserStyleType userStyleType : UserStyleRegistry.getBlockStyles()) {
            Style style = theme.getStyle(userStyleType.getKey());
            if (style == null) continue;

            if (userStyleType.isDefinitionList()) {
                builder.addDefinitionListRules(userStyleType.getKey());
            } else {
                builder.addStyleRule(style, "." + userStyleType.getKey());
            }
        }
    }

    private void addUserTableRules() {
        for (UserStyleType userStyleType : UserStyleRegistry.getTableStyles()) {
            String tableStyleName = userStyleType.getKey();
            // Only the base style gates expansion; missing part styles are then dropped one by one
            // by addStyleRule.
            if (theme.getStyle(tableStyleName) != null) {
                builder.addTableRules(tableStyleName);
            }
        }
    }

    private void addUserCharacterRules() {
        // apply user character style rules
        for (UserStyleType userStyleType : UserStyleRegistry.getCharacterStyles()) {
            Style style = theme.getStyle(userStyleType.getKey());
            if (style == null) continue;

            String rawName = userStyleType.getKey();
            String cssName = "span." + userStyleType.getKey();
            builder.addStyleRule(theme.getStyle(rawName), cssName);
        }
    }

    /**
     * A null style is ignored by addStyleRule, so unset types produce nothing.
     */
    private void addRule(StyleType styleType, String selector) {
        builder.addStyleRule(theme.getStyleByType(styleType), selector);
    }

    /**
     * Emits a rule for the "span.<class>_n" number span; blank values are dropped, and if none
     * remain flushRule writes nothing but still clears the selector. The style is read directly,
     * so it must not be null.
     */
    private void addNumberingRule(StyleType styleType, String numberingClass) {
        Style style = theme.getStyleByType(styleType);
        builder.addSelector("span." + numberingClass + "_n");
        builder.addDeclaration("font-family", style.getResolvedValue(PropertyType.NUMBERING_FONT_FAMILY));
        builder.addDeclaration("font-size", style.getValue(PropertyType.NUMBERING_FONT_SIZE));

        // handle font style
        if (style.hasProperty(PropertyType.NUMBERING_FONT_STYLE)) {
            String styleValue = style.getValue(PropertyType.NUMBERING_FONT_STYLE);
            // Bold and italic are checked separately, so "bold italic" yields both declarations.
            if (styleValue.indexOf("bold") != -1) builder.addDeclaration("font-weight", "bold");
            if (styleValue.indexOf("italic") != -1) builder.addDeclaration("font-style", "italic");
        }
        builder.addDeclaration("color", style.getValue(PropertyType.NUMBERING_COLOR));
        // The numbering indent becomes right padding, which spaces the number from the text.
        builder.addDeclaration("padding-right", style.getValue(PropertyType.NUMBERING_TEXT_INDENT));
        builder.flushRule();
    }
}
