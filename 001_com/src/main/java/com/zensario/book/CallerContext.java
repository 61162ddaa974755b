package com.zensario.book;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.User;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.Condition;
import com.zensario.model.LogicalOperator;
import com.zensario.model.ConditionGroup;
import com.zensario.model.ModelDao;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds query conditions that limit books to those the caller can reach through ACCESS_CONTROL
 * rules, and runs code as another user.
 */
public class CallerContext {
	/**
	 * building a condiftion for finding books
	 */
	public static Condition buildBookCondition(User caller, String bookRefId) {
		Condition condition = new Condition();
		// The book with bookRefId must also pass the caller's access clause. No extra context
		// condition is given.
		condition.addInTable(bookRefId, "ID", "BOOK", buildAccessCondition(caller, null));
		return condition;
	}

	/**
	 * building a condiftion to filter ACCESS_CONTROL.SUBJECT
	 *
	 * @param contextCondition
	 *            the caller doesn't have to know about the context and
	 *            permission to access the right data set. if it's a book finder,
	 *            it first builds accessibility with ACCESS_CONTROL table. and,
	 *            it joins the accessibility condition with the context
	 *            condition, which pass the article search : title like '%test%'
	 *            (if this parameter is null , only access control is built)
	 * @return the combined condition.
	 */
	public static Condition buildAccessCondition(User caller, Condition contextCondition) {
		ConditionGroup accessCondition = new ConditionGroup();
		// The access clause goes in as its own group, so its OR terms stay bracketed apart from
		// the context condition.
		accessCondition.addGroup(buildAccessClause(caller));
		if (contextCondition != null) {
			accessCondition.addCondition(contextCondition);
		}
		return accessCondition.toCondition();
	}

	/**
	 * (book access clause) = (subject access clause) + (project access clause)
	 */
	private static ConditionGroup buildAccessClause(User caller) {
		// A book is reachable if either the subject clause or the project clause matches.
		ConditionGroup orCondition = new ConditionGroup(LogicalOperator.OR);
		orCondition.addCondition(buildSubjectCondition(caller));
		orCondition.addCondition(buildProjectCondition(caller));
		return orCondition;
	}

	/**
	 * subject: book || (accessor= (user, group, all-user)
	 */
	private static Condition buildSubjectCondition(User caller) {
		ConditionGroup andCondition = new ConditionGroup();
		andCondition.addCondition(buildTypeCondition(caller));
		andCondition.addCondition(buildAccessorCondition(caller));

		Condition c = new Condition();

		// On Derby the matching rules are loaded first, and their SUBJECT values become a literal
		// ID set instead of a subquery.
		if (DbHelper.isDerby()) {
			// Derby: collect the allowed subject ids first and filter by that set
			List<AccessControl> accessControlRules = ModelDao.findAllWhere(AccessControl.class,
					andCondition.toCondition());
			// With no matching rule this returns null rather than an empty ID set.
			if (accessControlRules.isEmpty()) {
				return null;
			}

			Set<String> allowedBookIdSet = new HashSet<>();
			accessControlRules.forEach(rule -> allowedBookIdSet.add(rule.getSubject()));

			c.addInSet("ID", allowedBookIdSet);
		} else {
			c.addInTable("ID", "SUBJECT", "ACCESS_CONTROL", andCondition.toCondition());
		}

		return c;
	}

	private static Condition buildTypeCondition(User caller) {
		// type
		Condition typeCondition = new Condition(LogicalOperator.OR);
		// Owner and collaborator rules count only for writer, reader or visual users. Reviewer
		// rules count for every caller.
		if (caller.isWriter() || caller.isReader() || caller.isVisual()) {
			typeCondition.addEqual("TYPE", AccessControlType.BOOK_OWNER);
			typeCondition.addEqual("TYPE", AccessControlType.BOOK_COLLABORATOR);
		}
		typeCondition.addEqual("TYPE", AccessControlType.BOOK_REVIEWER);
		return typeCondition;
	}

	/**
	 * project: the book's project grants the user a leader or member role,
	 * and the book is shared with the project members
	 */
	private static Condition buildProjectCondition(User caller) {
		Condition condition = new Condition();
		// Both must hold: the book's PROJECT_ID grants the caller a leader or member role, and the
		// book itself has a project-members rule.
		condition.addInTable("PROJECT_ID", "SUBJECT", "ACCESS_CONTROL", buildProjectRoleCondition(caller));
		condition.addInTable("ID", "SUBJECT", "ACCESS_CONTROL", buildProjectMemberCondition());
		return condition;
	}

	private static Condition buildProjectRoleCondition(User caller) {
		ConditionGroup andCondition = new ConditionGroup();

		// type
		Condition typeCondition = new Condition(LogicalOperator.OR);
		typeCondition.addEqual("TYPE", AccessControlType.PROJECT_LEADER);
		typeCondition.addEqual("TYPE", AccessControlType.PROJECT_MEMBER);
		andCondition.addCondition(typeCondition);

		// accessor = user or all-users or groups
		andCondition.addCondition(buildAccessorCondition(caller));

		return andCondition.toCondition();
	}

	private static Condition buildAccessorCondition(User caller) {
		// accessor = user or all-users or groups
		Condition accessorCondition = new Condition(LogicalOperator.OR);
		// The accessor may be the caller's id, the all-users marker or any of the caller's group
		// ids. With no groups, only the first two apply.
		accessorCondition.addEqual("ACCESSOR", caller.getId());
		accessorCondition.addEqual("ACCESSOR", AccessorType.ALL_USERS);
		List<Group> groups = caller.getGroups();
		for (Group group : groups) {
			accessorCondition.addEqual("ACCESSOR", group.getId());
		}
		return accessorCondition;
	}

	private static Condition buildProjectMemberCondition() {
		// accessor = project-members
		Condition condition = new Condition();
		condition.addEqual("ACCESSOR", AccessorType.PROJECT_MEMBERS);
		return condition;
	}

	/**
	 * Executes the runnable on behalf of the specified caller, and ensures that
	 * the current user is replaced with the original user after execution.
	 */
	public static void runAsUser(User caller, Runnable runnable) {
		// Both arguments are required. A null fails before the current user is touched.
		if (caller == null || runnable == null) {
			throw new NullPointerException();
		}

		User orgCaller = RequestContext.getCurrentUser();
		try {
			RequestContext.setCurrentUser(caller);
			runnable.run();
		} catch (Throwable ex) {
			if (ex instanceof RuntimeException) {
				throw (RuntimeException) ex;
			}
			throw new RuntimeException(ex);
		} finally {
			// Whatever user was current before is put back, even when the runnable throws.
			RequestContext.setCurrentUser(orgCaller);
		}
	}
}
