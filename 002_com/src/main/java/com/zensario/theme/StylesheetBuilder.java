/*
 * Produces the complete stylesheet for one theme as a single CSS string. build runs the rule
 * groups in a fixed order: heading resets and the general style, font families, titles with their
 * numbering, block elements and lists, images, tables, and footnotes and floats; then inline
 * elements, then the user-registered paragraph, table and character styles; and last the theme's
 * own CSS through includeCss. Everything goes through one CssWriter with the prefix "#content ",
 * and because later CSS rules win ties of equal specificity, the theme's raw CSS can override what
 * precedes it. The writer is never reset, so each further build call appends another full copy.
 */
package com.zensario.theme;


public final class StylesheetBuilder {

    private Theme theme;
    private boolean omitNumbering;
    private CssWriter css;

    public StylesheetBuilder(Theme theme, boolean omitNumbering) {
        this.theme = theme;
        this.omitNumbering = omitNumbering;
        this.css = new CssWriter("#content ", theme);
    }

    public final String build() {
        addBaseRules();
        addElementRules();
        addParagraphStyles();
        addTableStyles();
        addSpanStyles();
        this.css.includeCss(theme.getCss());
        return this.css.toString();
    }

    private void addBaseRules() {
        addHeadingRules();
        // An empty selector leaves only the writer's prefix, so the general style applies to the
        // #content element itself.
        addElementRule(StyleType.GENERAL, "");
        addHeadingFontFamily();
        addMonospaceFontFamily();
        addTitleRules();
        addListRules();
        addImageRules();
        addTableRules();
        addFootnoteRules();
    }

    private void addHeadingRules() {
        // One combined rule makes headings, strong and em take their weight and slant from their
        // surroundings; the title and inline rules written later can then set them explicitly.
        css.addSelector("h1");
        css.addSelector("h2");
        css.addSelector("h3");
        css.addSelector("h4");
        css.addSelector("h5");
        css.addSelector("strong");
        css.addSelector("em");
        css.addDeclaration("font-style", "inherit");
        css.addDeclaration("font-weight", "inherit");
        css.flush();
    }

    private void addHeadingFontFamily() {
        // Written only when the theme's general style names a heading family; otherwise no
        // font-family rule for headings comes from here.
        if (!theme.addJoined(StyleType.GENERAL).hasProperty(PropertyType.FONT_HEADING_FAMILY)) {
            return;
        }
        css.addRule("font-family: " + theme.addJoined(StyleType.GENERAL).getProperty(PropertyType.FONT_HEADING_FAMILY).getValue() + ";", new String[] { "h1", "h2", "h3", "h4", "h5", ".headline" });
    }

    private void addMonospaceFontFamily() {
        String font = theme.addJoined(StyleType.GENERAL).getPropertyValue(PropertyType.FONT_MONOSPACE_FAMILY);
        if (font == null) {
            font = "Consolas, \"Courier New\", monospace";
        }
        css.addRule("font-family: " + font + ";", new String[] { "div.code pre", "pre.command", "code", "kbd" });
    }

    private void addTitleRules() {
        addElementRule(StyleType.PART_TITLE, "h1.part_title");
        addElementRule(StyleType.CHAPTER_TITLE, "h1.chapter_title");
        addElementRule(StyleType.APPENDIX_TITLE, "h1.appendix_title");
        addElementRule(StyleType.HEADING1, "h1.heading1");
        addElementRule(StyleType.HEADING2, "h2");
        addElementRule(StyleType.HEADING3, "h3");
        addElementRule(StyleType.HEADING4, "h4");
        addElementRule(StyleType.HEADING5, "h5");

        addNumberingRule(StyleType.PART_TITLE, "part_title");
        addNumberingRule(StyleType.CHAPTER_TITLE, "chapter_title");
        addNumberingRule(StyleType.APPENDIX_TITLE, "appendix_title");
        addNumberingRule(StyleType.HEADING1, "heading1");
        addNumberingRule(StyleType.HEADING2, "heading2");
        addNumberingRule(StyleType.HEADING3, "heading3");
        addNumberingRule(StyleType.HEADING4, "heading4");
        addNumberingRule(StyleType.HEADING5, "heading5");

        // Resets the first-line indent of the first normal paragraph after each h1 to h5, also
        // when a left or right floated block sits between them, and of a normal paragraph that is
        // the first child or directly follows a floated first child. Three selectors per level
        // plus three more put eighteen selectors into one rule.
        if (!omitNumbering) {
            for (int i = 1; i < 6; i++) {
                css.addSelector("h" + i + " + .normal");
                css.addSelector("h" + i + " + .to_left + .normal");
                css.addSelector("h" + i + " + .to_right + .normal");
            }
            css.addSelector(".to_left:first-child + .normal");
            css.addSelector(".to_right:first-child + .normal");
            css.addSelector(".normal:first-child");
            css.addDeclaration("text-indent", "0");
            css.flush();
        }
    }

    private void addListRules() {
        addElementRule(StyleType.NORMAL, "p.normal");
        addElementRule(StyleType.HEADLINE, "p.headline");
        addElementRule(StyleType.CODE, "div.code pre");
        addElementRule(StyleType.CODE_CAPTION, "div.code .caption");

        addNumberingRule(StyleType.CODE_CAPTION, "code_caption");

        css.addRule("margin-top: 0;", new String[] { "div.code p.caption + pre" });

        addElementRule(StyleType.COMMAND, "pre.command");
        addElementRule(StyleType.PRE, "pre");
        addElementRule(StyleType.BLOCKQUOTE, "blockquote.blockquote");
        addElementRule(StyleType.EPIGRAPH, "blockquote.epigraph");
        addElementRule(StyleType.ORDERED_LIST, "ol.ordered_list");
        // The number of li in a selector gives the nesting depth, so ol li li picks the second
        // ordered level.
        addElementRule(StyleType.ORDERED_LIST1, "ol li");
        addElementRule(StyleType.ORDERED_LIST2, "ol li li");
        addElementRule(StyleType.ORDERED_LIST3, "ol li li li");
        addElementRule(StyleType.UNORDERED_LIST, "ul.unordered_list");
        addElementRule(StyleType.UNORDERED_LIST1, "ul li");
        addElementRule(StyleType.UNORDERED_LIST2, "ul li li");
        addElementRule(StyleType.UNORDERED_LIST3, "ul li li li");
        // Mixed nesting is styled by the innermost list's kind and the total depth: an ordered
        // list inside a bulleted item, ul li ol li, takes ORDERED_LIST2.
        addElementRule(StyleType.ORDERED_LIST2, "ul li ol li");
        addElementRule(StyleType.ORDERED_LIST3, "ul li ol li ol li");
        addElementRule(StyleType.ORDERED_LIST3, "ul li ul li ol li");
        addElementRule(StyleType.ORDERED_LIST3, "ol li ul li ol li");

        addElementRule(StyleType.UNORDERED_LIST2, "ol li ul li");
        addElementRule(StyleType.UNORDERED_LIST3, "ol li ul li ul li");
        addElementRule(StyleType.UNORDERED_LIST3, "ol li ol li ul li");
        addElementRule(StyleType.UNORDERED_LIST3, "ul li ol li ul li");

        // Definition lists get the three-rule dl, dt and dd set from CssWriter.addDefinitionList,
        // keyed by the lower-cased type name.
        css.addDefinitionList(StyleType.DEFINITION_LIST.toString().toLowerCase());

        addElementRule(StyleType.CALLOUT_LIST, "div.callout_list");
        addElementRule(StyleType.CALLOUT_LIST1, "div.callout_list p");
        // The paragraph becomes the positioning box, so its bullet can be placed 26px into the
        // left margin.
        css.addRule("position: relative;", new String[] { "div.callout_list p" });
        css.addRule("left: -26px; position: absolute; top: 2px;", new String[] { "div.callout_list p span.callout.bullet" });
        addElementRule(StyleType.STEP1, "div.step1");
        addElementRule(StyleType.NOTE, "div.note");
        addElementRule(StyleType.TIP, "div.tip");
        addElementRule(StyleType.CAUTION, "div.caution");
    }

    private void addCodeCaptionRules() {
        addElementRule(StyleType.CODE, "div.code pre");
        addElementRule(StyleType.CODE_CAPTION, "div.code .caption");
        addNumberingRule(StyleType.CODE_CAPTION, "code_caption");
        css.addRule("margin-top: 0;", new String[] { "div.code p.caption + pre" });
    }

    private void addCalloutRules() {
        addElementRule(StyleType.CALLOUT_LIST, "div.callout_list");
        addElementRule(StyleType.CALLOUT_LIST1, "div.callout_list p");
        css.addRule("position: relative;", new String[] { "div.callout_list p" });
        css.addRule("left: -26px; position: absolute; top: 2px;", new String[] { "div.callout_list p span.callout.bullet" });
    }

    private void addImageRules() {
        addElementRule(StyleType.IMAGE, "div.image");
        addElementRule(StyleType.IMAGE_CAPTION, "div.image .caption");
        addNumberingRule(StyleType.IMAGE_CAPTION, "image_caption");
        // Images inside text sit centered on the line; images in an image block keep the baseline
        // alignment, and inside step1-indented blocks they never grow wider than their container.
        css.addRule("vertical-align: middle;", new String[] { ".element img" });
        css.addRule("vertical-align: initial;", new String[] { ".image .content img" });
        css.addRule("max-width: 100%;", new String[] { ".image.step1_indent .content img" });
    }

    private void addTableRules() {
        css.addTable("table");
        addElementRule(StyleType.TABLE_CAPTION, "table caption");
        addNumberingRule(StyleType.TABLE_CAPTION, "table_caption");
        css.addRule("max-width: 100%; height: auto;", new String[] { "table.element img" });
    }

    private void addFootnoteRules() {
        // BorderCssWriter turns the footnote style into the declarations for hr.footnote; if it
        // yields an empty string, addRule writes nothing.
        css.addRule(new BorderCssWriter().toCss(theme.addJoined(StyleType.FOOTNOTE)), new String[] { "hr.footnote" });
        addElementRule(StyleType.FOOTNOTE_ITEM, "ol li.footnote_item");
        css.addRule("list-style-type: lower-alpha;", new String[] { "ol.table_footnotes li" });
        css.addRule(new BorderCssWriter().toCss(theme.addJoined(StyleType.HORIZONTAL_LINE)), new String[] { "hr.horizontal_line" });
        addElementRule(StyleType.SPACE, "p.space");
        // Floated images get margin only on the side facing the text: 30px to the right of a left
        // float and 20px to the left of a right float.
        css.addRule("float: left; margin: 0 30px 0 0;", new String[] { "div.image.to_left" });
        css.addRule("float: right; margin: 0 0 0 20px;", new String[] { "div.image.to_right" });
        // Floats, spacer paragraphs and horizontal rules clear earlier floats, so consecutive
        // floated blocks stack vertically instead of side by side.
        css.addRule("clear: both;", ".to_left", ".to_right", "p.space", "hr.horizontal_line", "hr.footnote");
        css.addRule("clear: both;", new String[] { ".clear_float" });
    }

    private void addElementRules() {
        // Each inline type is bound to its HTML tag under .element. CALLOUT is left out here;
        // callout spans are styled with CALLOUT_ICON through .element span.callout below.
        for (StyleType type : StyleType.inlineTypes()) {
            if (type != StyleType.CALLOUT) {
                addElementRule(type, ".element " + type.getHtmlTag());
            }
        }
        addElementRule(StyleType.LINK, ".element a");
        addElementRule(StyleType.CALLOUT_ICON, ".element span.callout");
        css.addRule("margin-left: 46px;", new String[] { "div.step1 p" });
        css.addRule("margin-left: 45px !important;", new String[] { ".step1_indent" });
        addElementRule(StyleType.STEP1_CALLOUT_ICON, ".element p.step1_n");
        css.addRule("display: none;", new String[] { ".element ins" });
    }

    private void addParagraphStyles() {
        // Only block styles that the theme defines are written. Definition-list styles get the dl,
        // dt and dd set; all others get a plain class selector built from the key.
        for (UserStyleType type : UserStyleRegistry.getBlockStyles()) {
            Style style = theme.findStyle(type.getKey());
            if (style == null) {
                continue;
            }
            if (type.isDefinitionList()) {
                css.addDefinitionList(type.getKey());
            } else {
                css.addStyleRule(style, "." + type.getKey());
            }
        }
    }

    private void addTableStyles() {
        // A table style is written only when the theme defines its base style; addTable then looks
        // up the _header and other sub-styles and skips each one it cannot find.
        for (UserStyleType type : UserStyleRegistry.getTableStyles()) {
            String style = type.getKey();
            if (theme.findStyle(style) == null) {
                continue;
            }
            css.addTable(style);
        }
    }

    private void addSpanStyles() {
        for (UserStyleType type : UserStyleRegistry.getCharacterStyles()) {
            Style style = theme.findStyle(type.getKey());
            if (style == null) {
                continue;
            }
            // addStyleRule looks the style up again; the first lookup only decides whether the
            // span rule is written.
            String selector = "span." + type.getKey();
            String key = type.getKey();
            addStyleRule(key, selector);
        }
    }

    private void addElementRule(StyleType type, String selector) {
        // Built-in types use the style from theme.addJoined, and named user styles use the one
        // from theme.findStyle; either way a null style writes nothing.
        css.addStyleRule(theme.addJoined(type), selector);
    }

    private void addStyleRule(String name, String selector) {
        css.addStyleRule(theme.findStyle(name), selector);
    }

    private void addNumberingRule(StyleType type, String selector) {
        // The style is dereferenced without a null check, so addJoined must return a style for
        // every type passed here. Each numbering value that is null or empty adds no declaration,
        // and if none is set, flush writes nothing.
        Style style = theme.addJoined(type);
        css.addSelector("span." + selector + "_n");
        css.addDeclaration("font-family", style.getPropertyValue(PropertyType.NUMBERING_FONT_FAMILY));
        css.addDeclaration("font-size", style.getPropertyValue(PropertyType.NUMBERING_FONT_SIZE));
        if (style.hasProperty(PropertyType.NUMBERING_FONT_STYLE)) {
            String fontStyle = style.getPropertyValue(PropertyType.NUMBERING_FONT_STYLE);
            // Substring tests let bold_italic add both declarations: for heading2 with only
            // bold_italic and color #333 set, the output is "#content span.heading2_n
            // {font-weight: bold;font-style: italic;color: #333;}".
            if (fontStyle.indexOf("bold") != -1) {
                css.addDeclaration("font-weight", "bold");
            }
            if (fontStyle.indexOf("italic") != -1) {
                css.addDeclaration("font-style", "italic");
            }
        }
        css.addDeclaration("color", style.getPropertyValue(PropertyType.NUMBERING_COLOR));
        css.addDeclaration("padding-right", style.getPropertyValue(PropertyType.NUMBERING_TEXT_INDENT));
        css.flush();
    }
}
