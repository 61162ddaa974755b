/*
 * Builds a checkbox list of every group, sorted by NAME, with groups preselected from given ids or
 * from a user's memberships. Each constructor fills the selected-id set before loadGroups runs,
 * because each option's checked state is read from that set as the option is added. The
 * no-argument form selects nothing.
 */
package com.zensario.base.web.html;

import com.zensario.base.domain.Group;
import com.zensario.base.domain.User;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupListPanel extends ListSelectionPanel {

	private Set<String> selectedIds;
	private boolean empty;

	public GroupListPanel() {
		// The cast selects the User constructor, since a bare null would match both the String[]
		// and the User constructors.
		this((User) null);
	}

	public GroupListPanel(String[] selectedGroupIds) {
		super("group", false);
		this.selectedIds = new HashSet<String>();
		if (selectedGroupIds != null) for (String id : selectedGroupIds) this.selectedIds.add(id);
		loadGroups();
	}

	public GroupListPanel(User member) {
		super("group", false);
		this.selectedIds = new HashSet<String>();
		if (member != null) for (Group group : member.getGroups()) this.selectedIds.add(group.getId());
		loadGroups();
	}

	private void loadGroups() {
		List<Group> groupList = ModelDao.findAllSorted(Group.class, new SortOrder("NAME"));
		// isEmpty reports whether any groups exist at all, not whether any are selected.
		this.empty = groupList.isEmpty();
		for (Group group : groupList) this.addOption(group.getId(), group.getEscapedName(EscapeMode.TRUE), this.selectedIds.contains(group.getId()));
	}

	public boolean isEmpty() {
		return this.empty;
	}

}
