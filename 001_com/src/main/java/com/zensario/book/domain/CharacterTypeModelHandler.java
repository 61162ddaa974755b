/*
 * Builds the option list for character styles. Depending on the filter, it starts with either a
 * menu of editing actions or a single placeholder prompt. It then adds the supported built-in
 * character styles, the user character styles and, when the rule filter setting is on, one entry
 * per rule.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.rule.Rule;
import com.zensario.rule.RuleRegistry;
import com.zensario.theme.StyleType;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.UserStyleType;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class CharacterTypeModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List<LocalizedText> getItems() {
        final List<LocalizedText> items = new ArrayList<LocalizedText>();
        String filter = this.getFilter();
        if ("menu".equals(filter)) {
            // Each action key serves as the option value and, prefixed with "label.", as its
            // translation key.
            String[] _items = {"remove_character_style", "add_link", "add_mark", "add_note", "add_inline_image", "add_special"};
            for (String item : _items) {
                LocalizedText option = new LabelValue(I18n.translateCurrent("label." + item), item);
                items.add(option);
            }
        } else {
            // Any filter other than "menu", including null, gets this single placeholder with an
            // empty value.
            items.add(new LabelValue(I18n.translateCurrent("label.select_character"), ""));
        }
        for (final StyleType styleType : StyleType.getSupportedCharacters()) {
            // INS is left out; built-in options use their HTML tag as the value.
            if (styleType != StyleType.INS) {
                items.add(new LabelValue(styleType.getName(), styleType.getHtmlTag()));
            }
        }
        final List<UserStyleType> styles = UserStyleRegistry.getCharacterStyles();
        for (UserStyleType ust : styles) {
            // User styles whose key begins with "r_h_" are not offered.
            if (!ust.getKey().startsWith("r_h_")) {
                items.add(new LabelValue(ust.getName(), ust.getKey()));
            }
        }
        if (SystemSettings.supportRuleFilter.isTrue()) {
            final RuleRegistry registry = RuleRegistry.getInstance();
            List<Rule> rules = registry.getRules();
            rules.forEach((Rule rule) -> {
                // The label is "[RULE] " plus the title and the value is "RULE_" plus the rule id,
                // e.g. id 7 gives "RULE_7".
                items.add(this.newOption("[RULE] " + rule.getTitle(), "RULE_" + rule.getId()));
            });
        }
        return items;
    }
}
