/*
 * Returns table-of-contents level options. The chapter-title level comes first unless the filter
 * is exactly "exclude_chapter", followed by heading levels one to five in order, each built by
 * createOption from a label key and a style type.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.List;

public class TocLevelModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List<LocalizedText> getItems() {
        List<LocalizedText> values = new ArrayList<>();

        if (!"exclude_chapter".equals(getFilter())) {
            values.add(createOption("label.chapter", StyleType.CHAPTER_TITLE));
        }

        values.add(createOption("label.heading1", StyleType.HEADING1));
        values.add(createOption("label.heading2", StyleType.HEADING2));
        values.add(createOption("label.heading3", StyleType.HEADING3));
        values.add(createOption("label.heading4", StyleType.HEADING4));
        values.add(createOption("label.heading5", StyleType.HEADING5));

        return values;
    }
}
