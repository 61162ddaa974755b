/*
 * Supplies the publishing-type choices, with ALWAYS_PRESENT always first.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.wp.component.LabelValue;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PublishingTypeModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getOptions() {
        List list = new ArrayList();
        list.add(new LabelValue("label.always_present", "ALWAYS_PRESENT"));

        // PRESENT_TIME and TIME_TAG are added only when isTagPublishingEnabled returns false;
        // otherwise ALWAYS_PRESENT is the only option.
        if (!AppUtils.isTagPublishingEnabled()) {
            list.add(new LabelValue("label.present_time", "PRESENT_TIME"));
            list.add(new LabelValue("label.time_tag", "TIME_TAG"));
        }

        return list;
    }
}
