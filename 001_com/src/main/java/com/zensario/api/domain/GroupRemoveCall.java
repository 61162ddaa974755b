/*
 * Deletes a group named by groupId. A blank id or an unknown group adds an error and returns
 * before any deletion.
 */
package com.zensario.api.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.Group;
import com.zensario.theme.numbering.ErrorType;

import org.apache.commons.lang3.StringUtils;

public class GroupRemoveCall extends ApiCallBase {
    
    @Override
    public final void execute() {
        String groupId;
        
        // A whitespace-only groupId counts as missing.
        if (StringUtils.isBlank(groupId = param("groupId"))) {
            addError(ErrorType.REQUIRED_PARAMETER_MISSING, "groupId");
            return;
        }
        
        final Group group;
        
        if ((group = AppHelper.findGroupByGroupId(groupId)) == null) {
            addError(ErrorType.GROUP_NOT_EXIST);
            return;
        }
        
        group.delete();
    }
}
