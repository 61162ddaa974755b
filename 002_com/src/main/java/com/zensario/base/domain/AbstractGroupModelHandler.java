/*
 * Base for option-list handlers: it holds a path label, builds translated label options, and
 * accepts an option when the option's label appears anywhere inside the role string.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.i18n.I18n;

public abstract class AbstractGroupModelHandler implements ResourceTree
{
    private String label;

    @Override
    public final String getPath2()
    {
        return label;
    }

    @Override
    public final void setPath(String group)
    {
        label = group;
    }

    @Override
    public boolean isAllowed(Labeled option, String role)
    {
        // Plain substring test: role "HOME,WRITER" allows the label "WRITER", and a null role
        // allows nothing.
        if(role != null && role.indexOf(option.getLabel()) != -1)
        {
            return true;
        } else
        {
            return false;
        }
    }

    protected final Labeled createItem(String messageKey, Enum e)
    {
        return createItem(messageKey, e.toString());
    }

    protected static Labeled createItem(String messageKey, String label)
    {
        return new LabelOption(I18n.getText(messageKey), label);
    }

}
