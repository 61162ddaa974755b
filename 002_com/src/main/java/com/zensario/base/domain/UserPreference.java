/*
 * Holds one named per-user preference, stored as a DbPreferenceInfo row of type USER whose creator
 * is the current request user, and also lists that user's events. getInfo finds or prepares the
 * row once, and getValue falls back to it. save writes through it inside the current transaction
 * or a new one.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.base.tool.annotation.TransactionState;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventState;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.model.Condition;

import java.util.Iterator;
import java.util.List;

public class UserPreference {
	private String name;
	private String value;
	private DbPreferenceInfo info;

	public UserPreference(final String key) {
		this(key, null);
	}

	public UserPreference(final String key, final String defaultValue) {
		name = key;
		value = defaultValue;
	}

	public final String getValue() {
		// A non-null value in memory, from the constructor default or from setValue, wins over the
		// stored one.
		if (value == null) {
			return getInfo().get();
		} else {
			return value;
		}
	}

	public final void setValue(final String data) {
		value = data;
		save();
	}

	public final void save() {
		final TransactionManager context = RequestContext.getTransaction();
		final DbPreferenceInfo obj = getInfo();
		// Inside an open transaction, the write joins it and skips the unchanged-value check.
		if (context.getState() == TransactionState.TRANSACTION) {
			saveInfo(obj);
			return;
		}

		if (obj.isPersistent()) {
			// Outside a transaction, a value that is already stored and unchanged needs no write.
			if (obj.get().equals(value)) {
				return;
			}
		}

		try {
			context.begin();
			saveInfo(obj);
			context.commit();
		} catch (final Exception e) {
			// Any failure rolls back the transaction this method began and is rethrown unchecked.
			context.rollback();
			throw new RuntimeException(e);
		}
	}

	private void saveInfo(final DbPreferenceInfo obj) {
		if (obj.isPersistent()) {
			obj.set(value);
			obj.save2();
		} else {
			// A row not yet stored is replaced by a fresh one of type USER, which becomes the
			// cached info.
			info = new DbPreferenceInfo(name, value);
			info.setType(PreferenceType.USER);
			info.create();
		}
	}

	private DbPreferenceInfo getInfo() {
		if (info == null) {
			final Condition where = new Condition();
			where.equalTo("NAME", name);
			where.equalTo("TYPE", PreferenceType.USER);
			where.equalTo("CREATOR", RequestContext.getUser().getUserid());
			// Needs a user on the request context. Preferences are matched by name, USER type and
			// that user's userid, and only the first match is used.
			final List list = ModelDao.findAllWhere(DbPreferenceInfo.class, where);
			info = list.isEmpty() ? new DbPreferenceInfo(name, this.value) : (DbPreferenceInfo) list.get(0);
		}
		return info;
	}

	public UserPreference() {
		super();
	}

	public static int countUnread() {
		return ModelDao.countWhere(Event.class, unreadCriteria());
	}

	public static List listUnread() {
		return ModelDao.findAllWhere(Event.class, unreadCriteria());
	}

	public static Condition unreadCriteria() {
		Condition where = ownerCriteria();
		where.equalTo("STATE", EventState.UNREAD);
		return where;
	}

	public static List listRecent() {
		final SortOrder orderBy = new SortOrder("EVENT_TIME", SortType.DESC);
		return ModelDao.findAllSorted(Event.class, ownerCriteria(), orderBy);
	}

	public static Condition ownerCriteria() {
		// Events are matched on the user's id, while preferences above use the userid.
		Condition where = new Condition();
		where.equalTo("ACCESSOR", RequestContext.getUser().getId());
		return where;
	}

	public static void markAllRead() {
		final List list = ModelDao.findAllWhere(Event.class, unreadCriteria());
		// Each unread event is marked and saved one at a time.
		for (final Iterator iterator = list.iterator(); iterator.hasNext();) {
			final Event event = (Event) iterator.next();
			event.markRead();
			event.save2();
		}
	}
}
