/*
 * Removes rule markup from text. It keeps the content of a rule element whose data-rule name
 * RuleRegistry allows, and drops the whole element otherwise.
 */
package com.zensario.book.domain.render;

import com.zensario.rule.RuleRegistry;

public final class RuleFilter {

    public final String stripRules(final String text) {
        final StringBuilder builder = new StringBuilder();
        final int length = text.length();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // The bound check keeps substring(i + 1, i + 5) inside the text. For example, with x
            // allowed, "a<rule data-rule=\"x\">b</rule>c" gives "abc"; with x not allowed it gives
            // "ac".
            if (ch == '<' && i < length - 5 && "rule".equals(text.substring(i + 1, i + 5))) {
                final int ruleAttr = text.indexOf("data-rule=\"", i);
                final int ruleStart = ruleAttr == -1 ? -1 : ruleAttr + 11;
                final int ruleEnd = text.indexOf("\"", ruleStart);
                final int closeTag = text.indexOf("</rule>", ruleEnd);
                // With no closing tag after it, the "<" is copied as ordinary text.
                if (closeTag < i) {
                    builder.append(ch);
                    continue;
                }
                if (ruleStart != -1 && ruleEnd != -1) {
                    final String ruleName = text.substring(ruleStart, ruleEnd);
                    if (RuleRegistry.getInstance().isAllowed(ruleName)) { // rule enabled
                        int content = text.indexOf('>', ruleEnd) + 1;
                        builder.append(text.substring(content, closeTag));
                    }
                }
                // Adding 6 here and 1 from the loop's i++ skips the 7 characters of "</rule>".
                i = closeTag + 6;
                continue;
            }
            builder.append(ch);
        }
        return builder.toString();
    }
}
