/*
 * Builds the link-type choices: document, web and email are always offered, and file is offered
 * depending on service mode and the current user.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.wp.component.LabelValue;
import com.zensario.base.domain.User;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LinkGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getOptions() {
        List list = new ArrayList();

        list.add(new LabelValue("label.document", "doc"));
        list.add(new LabelValue("label.web", "url"));

        User user = RequestContext.getUser();

        // File links are offered outside service mode, or to admins inside it; isAdmin is only
        // evaluated in service mode, so the user must be present there.
        if (!AppUtils.isServiceMode() || user.isAdmin()) {
            list.add(new LabelValue("label.file", "file"));
        }
        list.add(new LabelValue("label.email", "email"));

        return list;
    }
}
