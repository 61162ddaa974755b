/*
 * Returns every group that `AppHelper.findAllGroups` yields as JSON under "groups", in the order
 * that method returns them.
 */
package com.zensario.api.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.Group;
import com.zensario.json.JsonArray;

import java.util.List;

public class GroupListCall extends ApiCallBase {
    
    @Override
    public final void execute() {
        JsonArray groupArray = new JsonArray();
        
        List<Group> groupList = AppHelper.findAllGroups();
        
        groupList.forEach(group -> groupArray.add(group.toJson()));
        
        put("groups", groupArray);
    }
}
