/*
 * Renders a select with id and name "locale", preselecting the given language code. Its first
 * option has an empty value and a translated prompt, then one option follows per language code,
 * named by getLocaleDisplayName. The selection is rebuilt on every render and does not receive the
 * constructor's options.
 */
package com.zensario.html.component;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.util.AppUtils;

import java.util.Map;

public class UILanguageSelection extends UIComponent<UILanguageSelection> {

    private String language;

    public UILanguageSelection(String language, UI... options) {
        super(options);
        this.language = language;
    }

    @Override
    public final void render(HtmlBuilder html) {
        UISelection selection = new UISelection("locale", "locale", language);
        selection.addOption("", I18n.translateCurrent("label.choose_a_language"));
        for (Map.Entry<String, ?> entry : AppUtils.getLanguageNames().entrySet()) {
            String languageCode = entry.getKey();
            String languageName = AppUtils.getLocaleDisplayName(languageCode);
            selection.addOption(languageCode, languageName);
        }
        selection.render(html);
    }
}
