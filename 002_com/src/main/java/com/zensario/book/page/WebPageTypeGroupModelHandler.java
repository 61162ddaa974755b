/*
 * Options for the page type group: in form mode, two options carrying PageType constants;
 * otherwise, four options carrying lowercase names.
 */
package com.zensario.book.page;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the list of values for the {@link PageType} group.
 */
public class WebPageTypeGroupModelHandler extends AbstractGroupModelHandler
{
    @Override
    public final List allOptions()
    {
        List list = new ArrayList();
        String formMode = getFormMode();
        // Comparing from the literal means a null form mode falls to the else branch rather than
        // throwing.
        if ("form".equals(formMode))
        {
            list.add(new LabelOption("label.web_page", PageType.TEMPLATE));
            list.add(new LabelOption("label.login_css", PageType.LOGIN_CSS));
        }
        else
        {
            // These values are plain strings, not PageType constants.
            list.add(new LabelOption("label.template", "template"));
            list.add(new LabelOption("label.dashboard", "dashboard"));
            list.add(new LabelOption("label.content", "content"));
            list.add(new LabelOption("label.search", "search"));
        }
        return list;
    }
}
