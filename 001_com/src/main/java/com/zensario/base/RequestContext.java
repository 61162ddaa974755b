/*
 * Holds per-thread request state in a ThreadLocal: the current user, the locale, the revision
 * number and type, a sequence value, a per-class model cache, and a TransactionManager created
 * along with the context. initContext must run on the thread first. setSequence is the only setter
 * that tolerates a missing context; the other setters (setCurrentUser only for a non-null user)
 * and the model methods dereference it directly and throw NullPointerException without it. The
 * getters fall back to defaults instead. clearContext or runWithContext's cleanup removes the
 * state from the thread. The second block exposes the same members under other names.
 */
package com.zensario.base;

import com.zensario.base.domain.User;
import com.zensario.base.task.Task;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.base.tool.annotation.TransactionState;
import com.zensario.model.Model;
import com.zensario.model.RevisionType;
import com.zensario.util.AppUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class RequestContext {

	private static ThreadLocal<RequestContext> contexts = new ThreadLocal<RequestContext>();
	/**
	 * -1 means no revision number has been set, and getRevisionNumber also returns -1 when no
	 * context exists.
	 */
	private int revisionNumber = -1;
	private User currentUser;
	private Locale locale;
	private long startTime;
	private RevisionType revisionType;
	/**
	 * Keyed by exact class. getModel's cast relies on putModel having stored a model of that
	 * class.
	 */
	private Map<Class< ? extends Model>, Model> models = new HashMap<Class<? extends Model>, Model>();
	private TransactionManager transaction;
	private long sequence;
	
	private RequestContext() {
		transaction = new TransactionManager();
		startTime = System.currentTimeMillis();
	}
	
	public static boolean isActive() {
		RequestContext context = contexts.get();
		if (context != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Idempotent: an existing context is kept, so its start time, user and transaction persist
	 * until it is cleared.
	 */
	public static void initContext() {
		if (contexts.get() == null) {
			RequestContext context = new RequestContext();
			contexts.set(context);
		}
	}
	
	public static long getStartTime() {
		if (contexts.get() == null) {
			// Without a context the start time is the current time, so subtracting it from now
			// gives about zero.
			return System.currentTimeMillis();
		}
		return contexts.get().startTime;
	}
	
	public static TransactionManager getTransaction() {
		if (contexts.get() == null) {
			return null;
		} else {
			return contexts.get().transaction;
		}
	}
	
	public static int getRevisionNumber() {
		RequestContext context = contexts.get();
		if (context == null) {
			return -1;
		} else {
			return context.revisionNumber;
		}
	}
	
	public static void setRevisionNumber(int revisionNumber) {
		contexts.get().revisionNumber = revisionNumber;
	}
	
	public static User getCurrentUser() {
		if (contexts.get() == null) {
			return null;
		} else {
			return contexts.get().currentUser;
		}
	}
	
	/**
	 * A null user is ignored. Otherwise the locale is overwritten with the user's locale,
	 * replacing any detected one.
	 */
	public static void setCurrentUser(User user) {
		if (user != null) {
			contexts.get().currentUser = user;
			setLocale(user.getLocale());
		}
	}
	
	public static Locale getLocale() {
		if (contexts.get() == null) {
			return null;
		} else {
			return contexts.get().locale;
		}
	}
	
	public static void setLocale(final Locale locale) {
		contexts.get().locale = locale;
	}
	
	public static void setRevisionType(final RevisionType type) {
		contexts.get().revisionType = type;
	}
	
	public static void clearContext() {
		contexts.remove();
	}
	
	public static Task findTransactionAction(final Class< ? extends Task> clazz) {
		final TransactionManager transaction = RequestContext.getTransaction();
		// The search runs only while the transaction status is TRANSACTION. Matching is by exact
		// class, so an instance of a subclass of clazz is not returned.
		if (transaction != null && transaction.getStatus().equals(TransactionState.TRANSACTION)) {
			for (final Task r : transaction.getResources()) {
				if (r.getClass() == clazz) {
					return r;
				}
			}
		}
		return null;
	}
	
	public static void registerAction(final Task action) {
		final TransactionManager transaction = RequestContext.getTransaction();
		// Outside an active transaction the action is dropped without any error.
		if (transaction != null && transaction.getStatus().equals(TransactionState.TRANSACTION)) {
			transaction.registerResource(action.getName(), action);
		}
	}
	
	public static <M extends Model> void putModel(final Class<M> clazz, final M model) {
		contexts.get().models.put(clazz, model);
	}
	
	@SuppressWarnings("unchecked")
	public static <M extends Model> M getModel(final Class<M> clazz) {
		return (M) contexts.get().models.get(clazz);
	}
	
	public static void setSequence(final long sequence) {
		RequestContext context = contexts.get();
		if (context != null) {
			context.sequence = sequence;
		}
	}
	
	public static long getSequence() {
		RequestContext context = contexts.get();
		if (context == null) {
			return 0;
		} else {
			return context.sequence;
		}
	}
	
	/**
	 * Returns the thread's revision type when one has been set, and otherwise defaultType,
	 * including when no context exists.
	 */
	public static RevisionType resolveRevisionType(final RevisionType defaultType) {
		RevisionType type = null;
		if (contexts.get() != null) {
			type = contexts.get().revisionType;
		}
		if (type != null) {
			return type;
		} else {
			return defaultType;
		}
	}
	
	/**
	 * The context is removed in the finally block whether or not one existed before the call, and
	 * any exception from r is wrapped in RuntimeException.
	 */
	public static void runWithContext(final Runnable r) {
		try {
			initContext();
			r.run();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			contexts.remove();
		}
	}
	
	/*
	 * The same members under the names that the other part calls
	 */

	public static void init() {
		initContext();
	}

	public static void clear() {
		clearContext();
	}

	public static User getUser() {
		return getCurrentUser();
	}

	public static void setUser(User user) {
		setCurrentUser(user);
	}

	/**
	 * getStatus and setStatus read and write the revision number, not a separate status value.
	 */
	public static int getStatus() {
		return getRevisionNumber();
	}

	public static void setStatus(int status) {
		setRevisionNumber(status);
	}

	public static void setLicense(final RevisionType revision) {
		setRevisionType(revision);
	}

	public static RevisionType getLicenseOrDefault(final RevisionType defaultRevisionType) {
		return resolveRevisionType(defaultRevisionType);
	}

	/**
	 * These read and write the sequence field; no clock is involved.
	 */
	public static void setRequestTime(final long requestTime) {
		setSequence(requestTime);
	}

	public static long getRequestTime() {
		return getSequence();
	}

	@SuppressWarnings("unchecked")
	public static void putRepository(final Class clazz, final Model repository) {
		putModel(clazz, repository);
	}

	@SuppressWarnings("unchecked")
	public static Model getRepository(final Class clazz) {
		return getModel(clazz);
	}

	/**
	 * Unlike registerAction, a task given outside an active transaction fails when deployed on
	 * Tomcat.
	 */
	public static void enlistTask(final Task task) {
		final TransactionManager transaction = RequestContext.getTransaction();
		if (transaction != null && transaction.getStatus().equals(TransactionState.TRANSACTION)) {
			transaction.registerResource(task.getName(), task);
		} else if (AppUtils.isTomcatDeployed()) {
			throw new RuntimeException("This task need @Transactional");
		}
	}
	
}
