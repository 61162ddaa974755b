/*
 * Stores per-user favorites, each tagged with a FavoriteType and a subject string. Lookup and list
 * methods read the current user from RequestContext and return null or an empty list when nobody
 * is signed in. deleteAllFor instead works on the user it is given. FavoriteBeforePersist is named
 * by the class annotation.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.model.ModelDao;
import com.zensario.model.Model;
import com.zensario.model.Condition;
import com.zensario.model.annotation.TypeProvider;

import java.util.Collections;
import java.util.List;

@TypeProvider(targetType = FavoriteBeforePersist.class)
public class Favorite extends Model
{
	static final int MAX_SIZE_OF_OPENED = 4;
	private static final long serialVersionUID = -3336706870810461518L;
	private FavoriteType type;
	private String subject;

	private static Favorite findByTypeAndSubject(FavoriteType tid, String subject)
	{
		return findByTypeAndSubject(tid.toString(), subject);
	}
	/**
	 * The type name is upper-cased before matching, so "opened" finds OPENED. If several rows
	 * match, the first one returned is used.
	 */
	public static Favorite findByTypeAndSubject(String tid, String subject)
	{
		User user = RequestContext.getUser();
		if (user == null)
			return null;

		Condition where = new Condition();
		where.equalTo("TYPE", tid.toUpperCase());
		where.equalTo("SUBJECT", subject);
		where.equalTo("CREATOR", user.getUserid());

		List results = ModelDao.findAllWhere(Favorite.class, where);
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

		Condition where = new Condition();
		where.equalTo("TYPE", FavoriteType.OPENED);
		where.equalTo("CREATOR", user.getUserid());

		return ModelDao.findAllWhere(Favorite.class, where);
	}

	/**
	 * Lists the current user's favorites of any type other than 'PageKind.OPENED'.
	 */
	public static List listOpenedFiltered()
	{
		User user = RequestContext.getUser();
		if (user == null)
			return Collections.emptyList();

		Condition where = new Condition();
		where.notEqualTo("TYPE", FavoriteType.OPENED);
		where.equalTo("CREATOR", user.getUserid());

		return ModelDao.findAllWhere(Favorite.class, where);
	}
	/**
	 * Returns favorites of every type created by the current user.
	 */
	public static List listAll()
	{
		User user = RequestContext.getUser();
		if (user == null)
			return Collections.emptyList();

		Condition where = new Condition();
		where.equalTo("CREATOR", user.getUserid());

		return ModelDao.findAllWhere(Favorite.class, where);
	}
	/**
	 * Not scoped to the request user, and a null user throws NullPointerException at getUserid.
	 */
	public static void deleteAllFor(User user)
	{
		Condition where = new Condition();
		where.equalTo("CREATOR", user.getUserid());

		ModelDao.deleteWhere(Favorite.class, where);
	}
	public FavoriteType getType()
	{
		return this.type;
	}
	public final void setValue(String value)
	{
		// Upper-cases first, so lower-case input works. An unknown name throws
		// IllegalArgumentException, and null throws NullPointerException.
		FavoriteType k = FavoriteType.valueOf(value.toUpperCase());
		setType(k);
	}
	public final void setType(FavoriteType type)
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
