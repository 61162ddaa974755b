/*
 * Lists the writers available for selection as label-value pairs, headed by an empty entry.
 */
package com.zensario.analytics.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List<LocalizedText> getItems() {
        List<LocalizedText> items = new ArrayList<>();
        // Blank first entry with an empty label and value.
        items.add(new LabelValue("", ""));
        User cu;
        for (Iterator i = Users.iterator(); i.hasNext();) {
            cu = (User) i.next();
            // A user is listed only with the WRITER role and when applyPreSaveAnnotation returns
            // false; the label is the name and the value is the user id.
            if (cu.hasRole(Role.WRITER) && !cu.applyPreSaveAnnotation()) {                
                items.add(new LabelValue(cu.getName(), cu.getUserid()));
            }
        }
        return items;
    }
}
