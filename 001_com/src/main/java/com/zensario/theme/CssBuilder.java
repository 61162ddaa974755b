package com.zensario.theme;

import com.zensario.css.CssBlock;
import com.zensario.css.CssParser;
import com.zensario.css.CssRule;
import com.zensario.css.StyleSheet;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Accumulates segments of CSS text in which each segment consists of a list
 * of CSS selectors and a CSS declaration block.
 */
public final class CssBuilder {
    /**
     * Finished rules collect here. selectors and declarations hold only the pending rule for
     * addSelector, addDeclaration and flushRule.
     */
    private StringBuilder css = new StringBuilder();
    private List<String> selectors = new ArrayList<>();
    private List<String> declarations = new ArrayList<>();
    private String selectorPrefix;
    private Theme theme;

    /**
     * Constructs a CssBuilder instance with no <tt>selectorPrefix</tt> and
     * no <tt>theme</tt> reference.
     */
    public CssBuilder() {
        // Without a theme, addDefinitionListRules and addTableRules cannot be used because they
        // read styles from it.
        this("", null);
    }

    /**
     * Constructs a CssBuilder instance with the given <tt>selectorPrefix</tt> and
     * reference to the given Theme instance.
     */
    public CssBuilder(String selectorPrefix, Theme theme) {
        this.selectorPrefix = selectorPrefix;
        this.theme = theme;
    }

    /**
     * Adds a selector name to the list of selectors to be used to add a block
     * of CSS declaration to the current CSS rule.
     *
     * @param selector a selector that the currently accumulated declaration
     * block will apply to
     */
    public final void addSelector(String selector) {
        selectors.add(selector);
    }

    /**
     * Adds a CSS declaration to the collection of declarations that will be
     * appended to the current CSS rule.
     */
    public final void addDeclaration(String property, String value) {
        // Blank values are dropped, so an unset theme value never produces a declaration like
        // "font-size: ".
        if (StringUtils.isNotBlank(value)) {
            declarations.add(property + ": " + value);
        }
    }

    /**
     * Appends raw CSS text to the current stylesheet.
     */
    public final void appendCss(String css) {
        if (css == null) return;

        // parse rules and rebuild with CSS selector prefixes,
        // for instance div.element a becomes #content div.element a
        StyleSheet styleSheet = new CssParser().parse(css);
        for (CssRule rule : styleSheet.getRules()) {
            // Only the nested rules are rescoped. The block's own header is rendered as parsed.
            if (rule instanceof CssBlock) {
                CssBlock block = (CssBlock) rule;
                for (CssRule nestedRule : block.getRules()) {
                    nestedRule.setSelector(buildSelectors(nestedRule));
                }
                // This renders straight into the output. The selectorPrefix is not applied here,
                // because buildSelectors supplies the scoping.
                block.render(this.css);
            } else {
                rule.setSelector(buildSelectors(rule));
                rule.render(this.css);
            }
        }
    }

    /**
     * A "$" prefix opts out of scoping, so "$body" becomes "body". Selectors with a dot become
     * "#content div.note". Others become "#content .element a". "span.callout" is treated like a
     * bare tag. The parts are joined with ", ". An empty selector list returns null.
     */
    private static String buildSelectors(CssRule rule) {
        String result = null;
        for (String selector : rule.getSelectorList()) {
            String longerSelector = (result == null) ? "" : result + ", ";
            if (selector.startsWith("$")) {
                result = longerSelector + selector.substring(1);
            } else if (selector.contains(".") && !selector.equals("span.callout")) {
                result = longerSelector + "#content " + selector;
            } else {
                result = longerSelector + "#content .element " + selector;
            }
        }
        return result;
    }

    /**
     * Flushes the current selector and declaration into the stylesheet,
     * thereby creating a new CSS rule.
     */
    public final void flushRule() {
        // build declaration block
        if (!selectors.isEmpty() || !declarations.isEmpty()) {
            String declarationText = "";
            for (String declaration : declarations) {
                declarationText += declaration + ";";
            }
            String[] selectorNames = new String[selectors.size()];
            addRawRule(declarationText, selectors.toArray(selectorNames));
        }
        // clear out collections that may have already been loaded
        selectors.clear();
        declarations.clear();
    }

    public final void addStyleRule(Style style, String... selectorNames) {
        if (style == null) return;
        addRawRule(style.toCssDeclarations(), selectorNames);
    }

    /**
     * Adds a new CSS rule to the current document consisting of one or more
     * CSS selectors for a given declaration block of text.
     */
    public final void addRawRule(String declarationText, String... selectorNames) {
        // A blank declaration block writes nothing, so a style with no CSS output leaves no empty
        // rule.
        if (StringUtils.isBlank(declarationText)) {
            return;
        }
        if (css.length() > 0) css.append(" ");
        for (int i = 0; i < selectorNames.length; i++) {
            if (i != 0) css.append(", ");
            // The prefix is added to each selector in the array.
            css.append(selectorPrefix + selectorNames[i]);
        }
        css.append(" {");
        css.append(declarationText);
        css.append("}");
    }

    /**
     * Append rules for a definition list.
     */
    public final void addDefinitionListRules(String styleName) {
        // The naming convention is <name>, <name>_term and <name>_description. Any of these the
        // theme lacks is skipped.
        String cssName = "dl." + styleName;
        addStyleRule(theme.getStyle(styleName), cssName);
        addStyleRule(theme.getStyle(styleName + "_term"), cssName + " dt");
        addStyleRule(theme.getStyle(styleName + "_description"), cssName + " dd p");
    }

    /**
     * Sub-styles follow the <name>_header, _header_row, _header_cell, _row and _cell naming
     * convention.
     */
    public final void addTableRules(String styleName) {
        String selector = "table." + styleName;
        addStyleRule(theme.getStyle(styleName), selector);
        addStyleRule(theme.getStyle(styleName + "_header"), selector + " thead", selector + " tfoot");
        addStyleRule(theme.getStyle(styleName + "_header_row"), selector + " thead tr", selector + " tfoot tr");
        addStyleRule(theme.getStyle(styleName + "_header_cell"), selector + " th");
        addStyleRule(theme.getStyle(styleName + "_row"), selector + " tbody tr");
        addStyleRule(theme.getStyle(styleName + "_cell"), selector + " tbody td");
    }

    /**
     * Returns the text of all accumulated CSS rules that have been
     * flushed from the builder.
     *
     * @return a String of valid CSS text
     */
    @Override
    public final String toString() {
        return css.toString();
    }
}
