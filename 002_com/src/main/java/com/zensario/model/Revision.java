/*
 * Records one change to a model: its RevisionType, the edit time in milliseconds, the user and the
 * model. toDisplayString joins the localized type label, the formatted time and the user for
 * display. getEditedTimeInMills serves the Editable interface.
 */
package com.zensario.model;

import com.zensario.base.tool.timeline.Editable;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppUtils;

import java.util.Date;

public final class Revision
  implements Editable
{

    private RevisionType type;
    private long editedTimeInMills;
    private String user;
    private Model model;

    public Revision()
    {
    }

    public final void setType(RevisionType revisionType)
    {
        type = revisionType;
    }

    public final void setType(String name)
    {
        RevisionType revisionTypes[];
        int i = (revisionTypes = RevisionType.values()).length;
        int j = 0;
        // Linear search over the constants by toString. An unknown name leaves type as it was,
        // which may still be null.
        do
        {
            if(j >= i)
                break;
            RevisionType revisionType = revisionTypes[j];
            if(revisionType.toString().equals(name))
            {
                type = revisionType;
                break;
            }
            j++;
        } while(true);
    }

    public final RevisionType getType()
    {
        return type;
    }

    public final void setEditedTimeInMills(long l)
    {
        editedTimeInMills = l;
    }

    public final void setUser(String s)
    {
        user = s;
    }

    public final void setModel(Model versionedmodel)
    {
        model = versionedmodel;
    }

    public final Model getModel()
    {
        return model;
    }

    public final String toDisplayString()
    {
        // Joins the translated label, the time formatted by AppUtils.getTimeFormat and the user,
        // separated by a comma and a space. type must be set first, or getLabel throws a
        // NullPointerException.
        StringBuilder builder = new StringBuilder();
        builder.append(I18n.getText(type.getLabel()));
        builder.append(",");
        builder.append(" ");
        builder.append(AppUtils.getTimeFormat().format(new Date(getEditedTimeInMills())));
        builder.append(",");
        builder.append(" ");
        builder.append(user);
        return builder.toString();
    }

    @Override
    public final long getEditedTimeInMills()
    {
        return editedTimeInMills;
    }

    public final String getTypeLabel()
    {
        return type.getLabel();
    }

    public final String getUser()
    {
        return user;
    }
}
