/*
 * Renders a GET search form with one text field named q, prefilled from value and hinted by a
 * placeholder. When the "action" setting is blank, the form submits to the library search route
 * for this page's id. Otherwise it submits to the configured action and carries an extra class.
 * Both forms pass the "target" setting through.
 */
package com.zensario.book.page;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

import org.apache.commons.lang3.StringUtils;

final class SearchFormPage extends BasePage2
{
    /**
     * Set through setValue before render so that the field shows the current query.
     */
    private String value;

    final void setValue (final String value)
    {
        this.value = value;
    }

    @Override
    final String render ()
    {
        final var action = getSetting("action");
        final var html = new HtmlBuilder();
        // isBlank treats null, empty and whitespace-only actions alike. For a page id of abc, the
        // built action is /r/library_search/abc.
        if (StringUtils.isBlank(action))
        {
            html.openTag("form", "class", "rabbitz_search_form",
                "action", String.format("/r/library_search/%s", getPage().getId()), "method", "GET",
                "target", getSetting("target"));
            html.openTag("div");
            html.openTag("input", "name", "q", "value", value, "type", "text",
                "placeholder", updatePaths());
            html.openTag("button", "type", "submit").openTag("/button");
            html.openTag("/div");
            html.openTag("/form");
        }
        else
        {
            html.openTag("form", "class", "rabbitz_search_form rabbitz_search_action_form",
                "action", action, "method", "GET",
                "target", getSetting("target"));
            html.openTag("div");
            html.openTag("input", "name", "q", "value", value, "type", "text",
                "placeholder", updatePaths());
            html.openTag("button", "type", "submit").openTag("/button");
            html.openTag("/div");
            html.openTag("/form");
        }
        return html.toString();
    }

    /**
     * Returns the "placeholder" setting, or the localized search label when the setting is null.
     * An empty setting is kept as it is.
     */
    private String updatePaths ()
    {
        var hint = getSetting("placeholder");
        if (hint == null)
            hint = I18n.translateCurrent("label.search");
        return hint;
    }
}
