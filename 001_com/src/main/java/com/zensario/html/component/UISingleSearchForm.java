/*
 * Renders a one-line search form: a document type dropdown, a keyword text field named q_keyword,
 * and clear and search icon links, all inside a div of a UIForm with class single_form.
 */
package com.zensario.html.component;

import com.zensario.BuildInfo;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.DropDownMenuTarget;
import com.zensario.html.DropDownOptions;

public class UISingleSearchForm extends UIComponent<UISingleSearchForm>
{
    private String formId;

    private DropDownOptions menuTarget;
    private String documentType;
    private String keyword;

    public UISingleSearchForm(String formId, DropDownOptions menuTarget, String documentType, String keyword)
    {
        this.formId = formId;
        this.menuTarget = menuTarget;
        this.documentType = documentType;
        this.keyword = keyword;
    }

    @Override
    public final void render(HtmlBuilder tb)
    {
        // A fresh UIForm is built on each render and rendered at once; it is not kept as a child.
        new UIForm(formId).configure((form) -> {
            form.setAttribute("class", "single_form");
            form.addContent((tb_) -> {
                tb_.openTag("div");
                new DropDownMenuTarget("document_type_filter", documentType, menuTarget).render(tb_);
                tb_.emptyTag("input", "name", "q_keyword", "value", keyword, "type", "text", "class", "text medium");
                renderIconLink(tb_, "clear");
                renderIconLink(tb_, "search");
                tb_.openTag("/div");
            });
        }).render(tb);
    }

    /**
     * Builds an icon link from the name, so "search" gives class search, the image
     * /resource/image/app/search.png with the BuildInfo year build as query, and title
     * label.search.
     */
    private static void renderIconLink(HtmlBuilder tb, String name)
    {
        tb.openTag("a", "class", name, "href", "#");
        tb.emptyTag("img", "src", "/resource/image/app/" + name + ".png?" + BuildInfo.getYearBuild(), "title", I18n.translateCurrent("label." + name));
        tb.openTag("/a");
    }
}
