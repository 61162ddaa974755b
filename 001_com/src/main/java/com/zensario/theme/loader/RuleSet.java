/*
 * Collects rules in insertion order and replays them onto a Theme, writing each value into the
 * named style or into one of its substyles.
 */
package com.zensario.theme.loader;

import com.zensario.theme.Style;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of formatting rules that can be applied to a theme.
 */
public final class RuleSet {
    /**
     * Order matters because apply runs the rules first to last, so a later rule for the same
     * property wins.
     */
    private List<Rule> rules = new ArrayList<Rule>();

    public final void addRule(String style, String substyle, String themeType, String property, String value) {
        rules.add(new Rule(style, substyle, themeType, property, value));
    }

    public final void apply(Theme theme) {
        for (Rule rule : rules) {
            // A rule with no theme type applies to every theme; any other rule applies only to a
            // theme of the matching type.
            if (rule.themeType != null && rule.themeType != theme.getType()) {
                continue;
            }

            Style parentStyle = theme.getStyleByType(rule.style);
            StyleProperty property;

            if (rule.substyle == null) {
                // On the style itself a missing property is created through setValue, but on a
                // substyle the property must already exist.
                if ((property = parentStyle.getProperty(rule.property)) == null) {
                    parentStyle.setValue(rule.property, rule.value);
                } else {
                    property.setValue(rule.value);
                }
            } else {
                Style substyle = parentStyle.getSubstyle(rule.substyle);
                substyle.getProperty(rule.property).setValue(rule.value);
            }

            // The parent style is added back with its children after every rule that runs.
            theme.addStyleWithChildren(parentStyle);
        }
    }
}
