package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;
import com.zensario.model.annotation.TypeProvider;

import java.util.Collections;
import java.util.List;

@TypeProvider(targetType = FavoriteBeforePersist.class)
public class Favorite extends VersionedModel
{
	static final int MAX_SIZE_OF_OPENED = 4;
	private static final long serialVersionUID = -3336706870810461518L;
	private PageKind type;
	private String subject;

	private static Favorite findByTypeAndSubject(PageKind tid, String subject)
	{
		return findByTypeAndSubject(tid.toString(), subject);
	}
	/**
	 * Returns null when no user is logged in. The type is upper-cased before matching, and only
	 * the first match is returned.
	 */
	public static Favorite findByTypeAndSubject(String tid, String subject)
	{
		User user = RequestContext.getUser();
		if (user == null)
			return null;

		WhereCondition where = new WhereCondition();
		where.equalTo("TYPE", tid.toUpperCase());
		where.equalTo("SUBJECT", subject);
		where.equalTo("CREATOR", user.getUserid());

		List results = EntityDao.findByCondition(Favorite.class, where);
		return results.isEmpty() ? null : (Favorite) results.get(0);
	}

	/**
	 * Lists the current user's favorites of type 'PageKind.OPENED'.
	 */
	public static List listOpened()
	{
		User user = RequestContext.getUser();
		if (user == null)
			return Collections.emptyList();

		// Results are scoped to the request user's id.
		WhereCondition where = new WhereCondition();
		where.equalTo("TYPE", PageKind.OPENED);
		where.equalTo("CREATOR", user.getUserid());

		return EntityDao.findByCondition(Favorite.class, where);
	}

	/**
	 * Lists the current user's favorites of any type other than 'PageKind.OPENED'.
	 */
	public static List listOpenedFiltered()
	{
		User user = RequestContext.getUser();
		if (user == null)
			return Collections.emptyList();

		WhereCondition where = new WhereCondition();
		where.notEqualTo("TYPE", PageKind.OPENED);
		where.equalTo("CREATOR", user.getUserid());

		return EntityDao.findByCondition(Favorite.class, where);
	}
	public static List listAll()
	{
		User user = RequestContext.getUser();
		if (user == null)
			return Collections.emptyList();

		WhereCondition where = new WhereCondition();
		where.equalTo("CREATOR", user.getUserid());

		return EntityDao.findByCondition(Favorite.class, where);
	}
	/**
	 * Deletes for the given user regardless of who is logged in. The user must not be null.
	 */
	public static void deleteAllFor(User user)
	{
		WhereCondition where = new WhereCondition();
		where.equalTo("CREATOR", user.getUserid());

		EntityDao.deleteWhere(Favorite.class, where);
	}
	public PageKind getType()
	{
		return this.type;
	}
	public final void setValue(String value)
	{
		// Upper-cased first, so "opened" works. A name not in PageKind throws
		// IllegalArgumentException.
		PageKind k = PageKind.valueOf(value.toUpperCase());
		setType(k);
	}
	public final void setType(PageKind type)
	{
		this.type = type;
	}

	public String getSubject()
	{
		return this.subject;
	}
	public final void setSubject(String subject)
	{
		this.subject = subject;
	}
}
