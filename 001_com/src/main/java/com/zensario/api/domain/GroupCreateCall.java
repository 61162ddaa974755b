/*
 * Creates a group from groupId, name and an optional description. It collects all validation
 * errors first, including identifier format and id conflicts, and inserts only when there are
 * none.
 */
package com.zensario.api.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.Group;
import com.zensario.theme.numbering.ErrorType;
import com.zensario.util.AppUtils;

public class GroupCreateCall extends ApiCallBase {
    
    @Override
    public final void execute() {
        validateParam("groupId", true, 30);
        validateParam("name", true, 100);
        validateParam("description", false, 2000);
        
        String groupId;
        
        // A null groupId was already reported by `validateParam`. When groupId is present, the
        // format check and the conflict check both run, so one bad id can add two errors.
        if ((groupId = param("groupId")) != null) {
            if (!AppUtils.isIdentifier(groupId)) {
                addError(ErrorType.INVALID_GROUP_ID, "groupId");
            }
            if (AppHelper.findGroupByGroupId(groupId) != null) {
                addError(ErrorType.GROUP_ID_CONFLICT);
            }
        }
        
        // All errors are gathered before this point, so one response lists every problem with the
        // input.
        if (hasErrors()) return;
        
        Group group = new Group();
        
        group.setGroupid(groupId);
        group.setName(param("name"));
        group.setDescription(param("description"));
        
        group.insert();
    }
}
