/*
 * Turns a set of date-format patterns into selectable options, each labelled with the pattern and
 * the current time rendered in it.
 */
package com.zensario.base.domain;

import com.zensario.util.AppUtils;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Abstract time format model
 */
public class AbstractTimeFormatHandler extends AbstractGroupModelHandler
{
    /**
     * Insertion-ordered and free of duplicates, so options appear in the order subclasses add
     * patterns.
     */
    protected Set formats;

    @Override
    public final List getChildren()
    {
        // One timestamp for every entry keeps the samples consistent; for example, "HH:mm" becomes
        // the label "HH:mm (14:05)", with the pattern itself as the value.
        Date currentTime = new Date(System.currentTimeMillis());
        List options = new ArrayList();
        for(String oneFormat : (Set<String>)formats)
        {
            StringBuilder builder;
            (builder = new StringBuilder()).append(oneFormat);
            builder.append(" (");
            builder.append(AppUtils.createDateFormat(oneFormat).format(currentTime));
            builder.append(")");
            options.add(new LabelValue(builder, oneFormat));
        }

        return options;
    }

    public AbstractTimeFormatHandler()
    {
        formats = new LinkedHashSet();
    }
}
