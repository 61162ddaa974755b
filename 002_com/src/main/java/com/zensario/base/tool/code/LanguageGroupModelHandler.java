/*
 * Supplies choice items for a language selector: first a "label.none" entry with an empty value,
 * then each Language in declaration order, with its key as label and the constant as value,
 * skipping JSP_DIRECTIVES.
 */
package com.zensario.base.tool.code;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class LanguageGroupModelHandler extends AbstractGroupModelHandler
{
    public LanguageGroupModelHandler()
    {
        super();
    }

    @Override
    public final List getItems()
    {
        List items = new ArrayList();
        items.add(new LabelValue("label.none", ""));
        Language[] languages = Language.values();
        for (Language language : languages)
        {
            if (language != Language.JSP_DIRECTIVES)
            {
                items.add(new LabelValue(language.getKey(), language));
            }
        }
        return items;
    }
    
}
