/*
 * Stores each user's favorites as a type plus a subject identifier, and finds or deletes them by
 * the CREATOR column holding a user's userid. Each finder reads the current user from
 * RequestContext and returns null or an empty list when there is none, so one user's rows are not
 * returned to another. Saving runs FavoriteBeforePersist first, which prunes the current user's
 * OPENED entries.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.listener.BeforePersist;

import java.util.Collections;
import java.util.List;

/**
 * 즐겨찾기
 */
@BeforePersist(listener=FavoriteBeforePersist.class)
public class Favorite extends Model {
	
	/**
	 * 현재 사용자의 종류와 식별자에 해당하는 즐겨찾기 반환
	 */
	public static Favorite findByTypeAndSubject(String type, String subject) {
		User user = null;
		// Without a logged-in user there is no CREATOR to match, so null is returned instead of
		// running a query.
		if (null == (user = RequestContext.getCurrentUser())) return null;
		Condition c = new Condition();
		// The type argument is upper-cased before matching, so "opened" and "OPENED" select the
		// same rows.
		c.addEqual("TYPE", type.toUpperCase());
		c.addEqual("SUBJECT", subject);
		c.addEqual("CREATOR", user.getUserid());
		List<Favorite> favorites = ModelDao.findAllWhere(Favorite.class, c);
		// If several rows share type and subject, only the first one the query returns is used.
		if (favorites.isEmpty()) return null;
		return favorites.get(0);
	}
	
	/*
	 * 열린 목록의 최대 개수, 초과분은 자동삭제된다
	 */
	final static int MAX_SIZE_OF_OPENED = 19;
	
	private static final long serialVersionUID = -3336706870810461518L;
	
	private FavoriteType type;
	
	/** 식별자 */
	private String subject;
	
	/**
	 * 열려진 목록 반환
	 */
	public static List<Favorite> findOpened() {
		User user = null;
		if (null == (user = RequestContext.getCurrentUser())) return Collections.emptyList();
		Condition c = new Condition();
		c.addEqual("TYPE", FavoriteType.OPENED);
		c.addEqual("CREATOR", user.getUserid());
		return ModelDao.findAllWhere(Favorite.class, c);
	}
	
	/**
	 * 열려진 목록 제외하고 반환
	 */
	public static List<Favorite> findNotOpened() {
		User user = null;
		if (null == (user = RequestContext.getCurrentUser())) return Collections.emptyList();
		Condition c = new Condition();
		// Excludes OPENED entries, so only the user's other favorites are listed.
		c.addNotEqual("TYPE", FavoriteType.OPENED);
		c.addEqual("CREATOR", user.getUserid());
		return ModelDao.findAllWhere(Favorite.class, c);
	}
	
	public static List<Favorite> findAll() {
		User user = null;
		if (null == (user = RequestContext.getCurrentUser())) return Collections.emptyList();
		Condition c = new Condition();
		c.addEqual("CREATOR", user.getUserid());
		return ModelDao.findAllWhere(Favorite.class, c);
	}
	
	/**
	 * 사용자 삭제시 즐겨찾기 삭제
	 * @param user
	 */
	public static void deleteByUser(User user) {
		Condition c = new Condition();
		c.addEqual("CREATOR", user.getUserid());
		ModelDao.deleteWhere(Favorite.class, c);
	}
	
	/**
	 * 기본 생성자
	 */
	public Favorite() {
		
	}

	public FavoriteType getType() {
		return type;
	}

	final public void setType(FavoriteType type) {
		this.type = type;
	}
	
	public String getSubject() {
		return subject;
	}

	final public void setSubject(String subject) {
		this.subject = subject;
	}
}
