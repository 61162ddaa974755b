/*
 * A tab whose id is its name and whose label is translated at construction; rendering writes only
 * its children.
 */
package com.zensario.html.component;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

public class UITab extends UIComponent<UITab>
{
    private String label;

    public UITab()
    {
    }

    /**
     * Name "general" gives id general and the text of label.general.
     */
    public UITab(String name, UI... options)
    {
        this(name, I18n.translateCurrent("label." + name), options);
    }

    private UITab(String name, String label, UI... options)
    {
        super(name, options);

        this.label = label;
    }

    public String getName()
    {
        return label;
    }

    @Override
    public final void render(HtmlBuilder tb)
    {
        renderChildren(tb);
    }
}
