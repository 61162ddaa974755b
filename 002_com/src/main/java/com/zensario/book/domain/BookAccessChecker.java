/*
 * Decides whether the current request user holds any of a list of book access types. Types come as
 * enum values or as short names that get a BOOK_ prefix. accessible builds keys of the form
 * bookId_type_subject and checks them against AccessControl keys loaded for the book on each call.
 * A key may name all users, project members, the user or one of the user's groups.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Accessibility;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.SubjectType;
import com.zensario.base.domain.User;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;
import com.zensario.project.Project;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BookAccessChecker extends Accessibility
{
	private Book book;
	private List accessTypes = new ArrayList();

	public BookAccessChecker(Object book, String accessTypeNames) 
	{
		// Names are split on commas only and not trimmed, so "owner, reviewer" yields BOOK_
		// REVIEWER, which names no constant.
		this(book, accessTypeNames.split(","));
	}	
	public BookAccessChecker(Object book, String... accessTypeNames)
	{
		// Anything other than a Book makes this cast throw ClassCastException.
		this.book = (Book) book;

		for (String atn : accessTypeNames)
			this.accessTypes.add(AccessControlType.valueOf("BOOK_" + atn.toUpperCase()));
	}	
	public BookAccessChecker(Book book, AccessControlType... accessTypes)
	{
		this.book = book;
    for (AccessControlType type : accessTypes) 
			this.accessTypes.add(type);
	}
	
	@Override
	public boolean accessible() 
	{
		if (book == null)
		{
			return false;
		}
		
		User user = RequestContext.getUser();
		
		if (user == null)
		{
			return false;
		}
		else if ("BOOK_SAMPLE".equals(book.getId()))
		{
			return true;
		}
		
		Set accessControls = getAccessControls();
    for (Iterator iterator1 = accessTypes.iterator(); iterator1.hasNext(); ) {
      AccessControlType accessType = (AccessControlType) iterator1.next();

			// Owner and collaborator grants count only for a matching role: visual books need a
			// visual user and other books a writer. Other types are not filtered.
			if (((accessType == AccessControlType.BOOK_OWNER) || (accessType == AccessControlType.BOOK_COLLABORATOR)) && (((!book.isVisual()) && (!user.isWriter())) || ((book.isVisual()) && (!user.isVisual()))))
			{
				continue;
			}
			
			String prifix = book.getId() + "_" + accessType + "_";

			// Types are tried in the given order, and for each the subjects are checked as all
			// users, then project members, then the user id, then each group; the first match
			// returns true.
			if (accessControls.contains(prifix + SubjectType.ALL_USERS))
			{
				return true;
			}
			else if (accessControls.contains(prifix + SubjectType.PROJECT_MEMBERS) && accessibleByProject(user))
			{
				return true;
			}
			else if (accessControls.contains(prifix + user.getId()))
			{
				return true;
			}

      for (Iterator iterator = user.getGroups().iterator(); iterator.hasNext(); ) {
        Group group = (Group) iterator.next();

				if (accessControls.contains(prifix + group.getId()))
				{
					return true;
				}
			}
		}

		return false;
	}
	
	private Set getAccessControls()
	{
		WhereCondition condition = new WhereCondition();
		// Queried afresh on every call, unlike the per-instance cache in Book.
		condition.equalTo("SUBJECT", book.getId());

		List accessControlList = 
			EntityDao.findByCondition(AccessControl.class, condition);
		
		Set accessControlKeys = new HashSet();
    for (Iterator i = accessControlList.iterator(); i.hasNext(); ) {
      AccessControl accessControl = (AccessControl) i.next();

			accessControlKeys.add(accessControl.getKey());
		}
		
		return accessControlKeys;
	}
	
	private boolean accessibleByProject(User user)
	{
		// Without a PROJECT_ID attribute, or when the project is not found, project-member keys
		// grant nothing.
		String projectId = (String) book.getAttribute("PROJECT_ID");
		if (projectId == null)
		{
			return false;			
		}
		Project project = (Project) EntityDao.findFirstById(Project.class, 
				projectId);
		if ((project != null) && (project.hasAccess(user)))
		{
			return true;
		}
		
		return false;
	}
}
