/*
 * Accumulates a stylesheet as text in one buffer. Rules arrive in three ways: addRule writes a
 * rule directly and prefixes each selector with the writer's prefix; addSelector and
 * addDeclaration collect a pending rule that flush writes and then discards; and includeCss parses
 * extra CSS, rescopes its selectors with toSelector and appends it. addStyleRule,
 * addDefinitionList and addTable look styles up in the theme and write one rule for each style
 * they get back.
 */
package com.zensario.theme;

import com.zensario.markup.Block;
import com.zensario.markup.Document;
import com.zensario.markup.Element;
import com.zensario.markup.MarkupParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class CssWriter {

    private StringBuilder buffer = new StringBuilder();
    private String prefix;
    private Theme theme;
    /**
     * Pending state shared by addSelector, addDeclaration and flush; every flush empties both
     * lists, whether or not it wrote a rule.
     */
    private List selectors = new ArrayList();
    private List declarations = new ArrayList();

    public CssWriter() {
        // Leaves the theme null, so addDefinitionList and addTable need the two-argument
        // constructor.
        this("", null);
    }

    public CssWriter(String prefix, Theme theme) {
        this.prefix = prefix;
        this.theme = theme;
    }

    private void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public final void addSelector(String selector) {
        selectors.add(selector);
    }

    public final void addDeclaration(String property, String value) {
        // Null and empty values are dropped, so callers can pass optional theme values straight
        // through and an unset property produces no declaration.
        if (StringUtils.isNotEmpty(value)) {
            declarations.add(property + ": " + value);
        }
    }

    public final void includeCss(String css) {
        if (css != null) {
            Document document = new MarkupParser().parse(css);
            Iterator children = document.getChildren().iterator();
            do {
                if (!children.hasNext()) {
                    break;
                }
                Element el = (Element) children.next();
                // For a Block, each child element's selector is rescoped before the whole block is
                // appended; any other element is rescoped and appended on its own.
                if (el instanceof Block) {
                    Iterator sub = ((Block) el).getChildren().iterator();
                    do {
                        if (!sub.hasNext()) {
                            break;
                        }
                        Element sel = (Element) sub.next();
                        sel.setName(CssWriter.toSelector(sel));
                    } while (true);
                    el.appendTo(buffer);
                } else {
                    el.setName(CssWriter.toSelector(el));
                    el.appendTo(buffer);
                }
            } while (true);
        }
    }

    // A leading "$" keeps the selector unscoped; everything else is scoped under #content.
    private static String toSelector(Element element) {
        // Each name part is converted and joined with ", ". For parts $body, p.note and em the
        // result is "body, #content p.note, #content .element em"; an element with no parts yields
        // null.
        String selector = null;
        String[] parts;
        int count = (parts = element.getNameParts()).length;
        for (int j = 0; j < count; j++) {
            String part = parts[j];
            String head;
            if (selector == null) {
                head = "";
            } else {
                head = selector + ", ";
            }
            if (part.startsWith("$")) {
                selector = head + part.substring(1);
            } else if ((part.contains(".")) && (!(part.equals("span.callout")))) {
                selector = head + "#content " + part;
            } else {
                selector = head + "#content .element " + part;
            }
        }
        return selector;
    }

    public final void flush() {
        if ((!selectors.isEmpty()) || (!declarations.isEmpty())) {
            String rule = "";
            String declaration;
            // Each declaration gets a trailing semicolon, e.g. "color: red;padding-right: 4px;".
            // With selectors but no declarations the rule is empty and addRule writes nothing.
            for (Iterator it = declarations.iterator(); it.hasNext(); rule = rule + declaration + ";") {
                declaration = (String) it.next();
            }
            String[] selectorArray = (String[]) selectors.toArray(new String[selectors.size()]);
            addRule(rule, selectorArray);
        }
        selectors.clear();
        declarations.clear();
    }

    public final void addStyleRule(Style style, String... ruleSelectors) {
        if (style == null) {
            return;
        }
        addRule(style.toCssDeclarations(), ruleSelectors);
    }

    public final void addRule(String rule, String... ruleSelectors) {
        // With prefix "#content ", selectors h2 and h3 and rule "color: red;", this writes
        // "#content h2, #content h3 {color: red;}", preceded by a space when the buffer already
        // holds text.
        if (StringUtils.isEmpty(rule)) {
            return;
        }
        if (buffer.length() > 0) {
            buffer.append(" ");
        }
        for (int i = 0; i < ruleSelectors.length; i++) {
            if (i != 0) {
                buffer.append(", ");
            }
            buffer.append(prefix + ruleSelectors[i]);
        }
        buffer.append(" {");
        buffer.append(rule);
        buffer.append("}");
    }

    public final void addElementRule(Style type) {
        addDefinitionList(type.toString().toLowerCase());
    }

    public final void addDefinitionList(String name) {
        // For name glossary this looks up glossary, glossary_term and glossary_description for
        // dl.glossary, its dt and its dd p; any lookup that returns null is skipped by
        // addStyleRule.
        String str = "dl." + name;
        addStyleRule(theme.findStyle(name), str);
        addStyleRule(theme.findStyle(name + "_term"), str + " dt");
        addStyleRule(theme.findStyle(name + "_description"), str + " dd p");
    }

    public final void addTable(String name) {
        String str = "table." + name;
        addStyleRule(theme.findStyle(name), str);
        addStyleRule(theme.findStyle(name + "_header"), str + " thead, " + str + " tfoot");
        addStyleRule(theme.findStyle(name + "_header_row"), str + " thead tr, " + str + " tfoot tr");
        addStyleRule(theme.findStyle(name + "_header_cell"), str + " th");
        addStyleRule(theme.findStyle(name + "_row"), str + " tbody tr");
        addStyleRule(theme.findStyle(name + "_cell"), str + " tbody td");
    }

    @Override
    public final String toString() {
        return buffer.toString();
    }
}
