/*
 * Collects override rules in order and applies them to a theme, so a later rule for the same
 * property wins.
 */
package com.zensario.theme.loader;

import com.zensario.theme.Style;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StyleOverrides {
    private List rules = new ArrayList();

    public final void add(String style, String substyle, String format, String property, String value) {
        rules.add(new OverrideRule(style, substyle, format, property, value));
    }

    public final void applyTo(Theme theme) {
        for (Iterator i = rules.iterator(); i.hasNext(); ) {
            OverrideRule rule = (OverrideRule) i.next();

            // A rule with a format applies only to themes of that type; a rule without a format
            // applies to all.
            if (rule.format != null && rule.format != theme.getType()) {
                continue;
            }

            Style style = theme.addJoined(rule.styleType);

            // A top-level property is created if it is missing. For a substyle, the child and its
            // property must already exist, because both are used without a check.
            if (rule.substyleType == null) {
                StyleProperty value = style.getProperty(rule.property);

                if (value == null) {
                    style.setProperty(rule.property, rule.value);
                }
                else {
                    value.setValue(rule.value);
                }
            } else {
                style.getChildByType(rule.substyleType).getProperty(rule.property).setValue(rule.value);
            }

            theme.addStyleTree(style);
        }
    }
}
