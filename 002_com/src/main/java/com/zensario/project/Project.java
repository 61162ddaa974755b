/*
 * A persisted project with a name and description, whose access rules live in AccessControl rows
 * that use the project's id as SUBJECT. hasAccess and isLeader test string keys against a set of
 * those rows' keys, loaded on demand and cached on the instance. getLeaders and getMembers query
 * afresh on each call. The book list is not loaded here: it starts empty, and ProjectGrouper fills
 * it through addBook.
 */
package com.zensario.project;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.SubjectType;
import com.zensario.base.domain.User;
import com.zensario.book.domain.Book;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Project extends VersionedModel
{
	private static final long serialVersionUID = 6699802360390131715L;
	private String name;
	private String description;
	/**
	 * Keys of this project's AccessControl rows; null until getAccessControls first runs.
	 */
	private Set accessControls;
	/**
	 * Filled only by addBook, so it is empty on a freshly loaded project.
	 */
	private List books = new ArrayList();

	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name, despite the method's name.
	 */
	public final void setValue(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public final void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public final void delete()
	{
		// Removes the project's access rows before the project itself, so no rule is left naming a
		// deleted SUBJECT.
		WhereCondition where = new WhereCondition();
		where.equalTo("SUBJECT", getId());
		EntityDao.deleteWhere(AccessControl.class, where);

		super.delete();
	}

	private void applyInsertHook()
	{
		WhereCondition where = new WhereCondition();
		where.equalTo("SUBJECT", getId());
		EntityDao.deleteWhere(AccessControl.class, where);
	}

	public final boolean hasAccess(User user)
	{
		if (user == null)
		{
			return false;
		}

		Set accessControls = getAccessControls();
		// A key built from the project id, PROJECT_MEMBER and ALL_USERS grants access to every
		// non-null user, ahead of the user and group checks.
		if (accessControls.contains(getId() + "_" + AccessControlType.PROJECT_MEMBER + "_" + SubjectType.ALL_USERS))
		{
			return true;
		}
		else if (accessControls.contains(AccessControlType.PROJECT_LEADER.buildKey(this, user)) ||
				accessControls.contains(AccessControlType.PROJECT_MEMBER.buildKey(this, user)))
		{
			return true;
		}

		// Access through any of the user's groups counts, as leader or as member.
		for (Group group : (List<Group>) user.getGroups())
		{
			if (accessControls.contains(AccessControlType.PROJECT_LEADER.buildKey(this, group)) ||
					accessControls.contains(AccessControlType.PROJECT_MEMBER.buildKey(this, group)))
			{
				return true;
			}
		}

		return false;
	}

	private Set getAccessControls()
	{
		// The set is reloaded when it is empty too, so a project with no access rows queries the
		// database on every call.
		if (accessControls == null || accessControls.isEmpty())
		{
			accessControls = new HashSet();
			WhereCondition where = new WhereCondition();
			where.equalTo("SUBJECT", getId());
			for (AccessControl accessControl : (List<AccessControl>) EntityDao.findByCondition(AccessControl.class, where))
			{
				accessControls.add(accessControl.getKey());
			}
		}
		return accessControls;
	}

	/**
	 * Like hasAccess, but only leader keys count, and the all-users member key does not.
	 */
	public final boolean isLeader(User user)
	{
		if (user == null)
		{
			return false;
		}

		Set accessControls = getAccessControls();
		if (accessControls.contains(AccessControlType.PROJECT_LEADER.buildKey(this, user)))
		{
			return true;
		}

		for (Group group : (List<Group>) user.getGroups())
		{
			if (accessControls.contains(AccessControlType.PROJECT_LEADER.buildKey(this, group)))
			{
				return true;
			}
		}

		return false;
	}

	public List getLeaders()
	{
		// Returns one accessor info per PROJECT_LEADER row, in the order the query returns them.
		List leaders = new ArrayList();
		WhereCondition where = new WhereCondition();
		where.equalTo("SUBJECT", getId());
		where.equalTo("TYPE", AccessControlType.PROJECT_LEADER);
		for (AccessControl accessControl : (List<AccessControl>) EntityDao.findByCondition(AccessControl.class, where))
		{
			leaders.add(accessControl.getAccessorInfo());
		}
		return leaders;
	}

	public List getMembers()
	{
		List members = new ArrayList();
		WhereCondition where = new WhereCondition();
		where.equalTo("SUBJECT", getId());
		where.equalTo("TYPE", AccessControlType.PROJECT_MEMBER);
		for (AccessControl accessControl : (List<AccessControl>) EntityDao.findByCondition(AccessControl.class, where))
		{
			members.add(accessControl.getAccessorInfo());
		}
		return members;
	}

	public final boolean applyCreateHook()
	{
		// True when at least one book was added through addBook.
		if (!books.isEmpty())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	final void addBook(Book book)
	{
		books.add(book);
	}

	public List getBooks()
	{
		// Returns the live list, so changes the caller makes show in this project.
		return books;
	}

}
