/*
 * Returns one group as JSON under "group". A blank groupId or an unknown group adds an error and
 * returns before anything is written to the response.
 */
package com.zensario.api.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.Group;
import com.zensario.theme.numbering.ErrorType;

import org.apache.commons.lang3.StringUtils;

public class GroupGetCall extends ApiCallBase {
    
    @Override
    public final void execute() {
        String groupId;
        
        // A blank value such as "  " counts as missing, not just null.
        if (StringUtils.isBlank(groupId = param("groupId"))) {
            addError(ErrorType.REQUIRED_PARAMETER_MISSING, "groupId");
            return;
        }
        
        final Group group;
        
        if ((group = AppHelper.findGroupByGroupId(groupId)) == null) {
            addError(ErrorType.GROUP_NOT_EXIST);
            return;
        }
        
        put("group", group.toJson());
    }
}
