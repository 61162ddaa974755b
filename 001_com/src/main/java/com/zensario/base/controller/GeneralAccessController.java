/*
 * Reports which access types the current user holds on one subject. The user's id, the all-users
 * marker and each group id form the accessor set. Every AccessControl row whose subject equals
 * path segment 2 and whose accessor is in that set sets its type name to true in the returned JSON
 * object.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.User;
import com.zensario.model.ModelDao;

import java.util.HashSet;
import java.util.Set;

@Route(path="/general_access")
public class GeneralAccessController extends RequestController
{

	public void get() {
		User user = getUser();
		
		Set<String> accessor = new HashSet<>();
		accessor.add(user.getId());
		accessor.add(AccessorType.ALL_USERS.toString());
		
		user.getGroups().forEach(group->accessor.add(group.getId()));
		
		writeJsonObject(  o-> {
			ModelDao.forEachModel(AccessControl.class, 
				clause->{
					clause.addEqual("R_SUBJECT", getPathSegment(2)); 
					clause.addInSet("R_ACCESSOR", accessor);
				}, 
				ac->o.putBoolean(ac.getType().toString(), true));
		});
	}
}
