package com.zensario.base.tool.oauth;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * class for mapping group specified in OAuth message, what syncGroups method would do is
 * <ol>
 * <li>if aready exist groupid then use it and sync group name if supportOauthGroupSync is true</li>
 * <li>if new groupid then create and return id of created group</li>
 * </ol>
 */
class OAuthGroupMapper {
	private Logger logger = Logger.getLogger(OAuthGroupMapper.class.getName());
	/**
	 * synchronize groups from oauth-message into zensario engine and return ids for assigning the group to user.
	 * @param u oauth user profile holding the groups
	 * @return ids of the synchronized groups
	 */
	final String[] syncGroups(OAuthUser u) {
		List<String> groupIds = new ArrayList<>();
		// Profile groups are matched to local groups by their external groupid. The returned ids
		// are the local getId values, in profile order.
		GROUP: for(Group group : u.getGroups()) {
			//check group is already exist
			Group existingGroup;
			if((existingGroup =AppHelper.findGroupByGroupId(group.getGroupid())) != null) {
				groupIds.add(existingGroup.getId());
				if(SystemSettings.supportOauthGroupSync.getBoolean()) {
					// Saves only when sync is on and the name really differs, so a login with
					// unchanged names writes nothing.
					if(!group.getName().equals(existingGroup.getName())) {
						existingGroup.setName(group.getName());
						existingGroup.save();
					}
				}
				continue GROUP;
			} else {
				// An unknown groupid always creates a local group, whatever the sync setting.
				Group added = new Group();
				added.setGroupid(group.getGroupid());
				added.setName(group.getName());
				added.save();
				groupIds.add(added.getId());
				logger.log(Level.WARNING, new StringBuilder("new_group_created(").append(group).append(")").toString());
			}
		}
		return groupIds.toArray(new String[groupIds.size()]);
	}
	
	/**
	 * Full-access users never report changes. Both sides are keyed by groupid, so duplicate ids in
	 * the profile collapse to one. A different count or an unknown id means a change. Names are
	 * compared only when group sync is on.
	 */
	static boolean hasGroupChanges(OAuthUser u, User user) {
		if(u.isFullAccess()) return false;
		Map<String, Group> current = new HashMap<>();
		for(Group group : user.getGroups()) {
			current.put(group.getGroupid(), group);
		}
		Map<String, Group> incoming = new HashMap<>();
		for(Group group : u.getGroups()) {
			incoming.put(group.getGroupid(), group);
		}
		if(current.size() != incoming.size()) return true;
		for(String groupid : incoming.keySet()) {
			if(!current.containsKey(groupid)) return true;
			else {
				if(SystemSettings.supportOauthGroupSync.getBoolean()) {
					if(!current.get(groupid).getName().equals(incoming.get(groupid).getName())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
