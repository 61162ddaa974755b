/*
 * Updates the name and description of an existing group found by groupId. All three fields are
 * validated before the lookup, and the group is saved only when validation passes and the group
 * exists.
 */
package com.zensario.api.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.Group;
import com.zensario.theme.numbering.ErrorType;

public class GroupUpdateCall extends ApiCallBase {
    
    @Override
    public final void execute() {
        validateParam("groupId", true, 30);
        validateParam("name", true, 100);
        validateParam("description", false, 2000);
        
        if (hasErrors()) return;
        
        final Group group;
        if ((group = AppHelper.findGroupByGroupId(param("groupId"))) == null) {
            addError(ErrorType.GROUP_NOT_EXIST);
            return;
        }
        
        group.setName(param("name"));
        // Description is optional, so an absent value is written as whatever `param` returns for
        // it.
        group.setDescription(param("description"));
        
        group.save();
    }
}
