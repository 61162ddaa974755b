/*
 * Keeps one RequestContext object per thread in a ThreadLocal and exposes it only through static
 * methods. It holds the user, locale, license revision, transaction, timeout status, start and
 * request times, and repositories keyed by class. init() must run on a thread before any setter or
 * repository method, since those read the slot without a null check. Most getters instead return a
 * fallback when nothing is initialised: null, -1, 0 or the current time. Setting a user also
 * switches the locale to that user's locale. clear() empties the slot so that the next init()
 * starts over.
 */
package com.zensario.base;

import com.zensario.base.task.Task;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.TransactionContext;
import com.zensario.base.tool.annotation.TransactionState;
import com.zensario.model.RevisionType;
import com.zensario.model.VersionedModel;
import com.zensario.util.AppEnvironment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Per-thread request context.
 */
public final class RequestContext {
	
	// context
	private static ThreadLocal context = new ThreadLocal();

	// current user
	private User user;
	/**
	 * Null until set; setUser replaces it with the user's own locale.
	 */
	private Locale locale;
	
	// license
	private RevisionType license;
	
	// current transaction
	private TransactionContext transaction;
	
	// request status
	private int status = -1;

	// request start time in ms
	private long startTime;
		
	// repositary map
	@SuppressWarnings("rawtypes")
	private Map repositories = new HashMap();
	
	// request time
	private long requestTime;
	
	/**
	 * Each context starts with a new TransactionContext and records its creation time as the start
	 * time.
	 */
	private RequestContext() {
		transaction = new TransactionContext();
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * Does nothing if the thread already has a context, so a thread that was not cleared keeps the
	 * earlier user, locale and repositories.
	 */
	public static void init() {
		if (context.get() == null) {
			RequestContext context = new RequestContext();
			RequestContext.context.set(context);
		}
	}
	
	private static void setStartTime(Long startTime) {
		RequestContext ctx = (RequestContext) context.get();
		ctx.startTime = startTime;
	}

	/**
	 * Without a context, the current time is returned, so an elapsed time computed from it comes
	 * out as 0.
	 */
	public static long getStartTime() {
		if (context.get() == null) {
			return System.currentTimeMillis();
		}
		RequestContext ctx = (RequestContext) context.get();
		return ctx.startTime;
	}
	
	/**
	 * Get current transaction context
	 */
	public static TransactionContext getTransaction() {
		if (context.get() == null) {
			return null;
		}
		RequestContext ctx = (RequestContext) context.get();
		return ctx.transaction;
	}

	/**
	 * Get request timeout status
	 */
	public static int getStatus() {
		// -1 is both the initial value and the answer when no context exists; otherwise it holds
		// the timeout seconds passed to setStatus.
		RequestContext ctx = (RequestContext) context.get();
		if (ctx == null) {
			return -1;
		}
		return ctx.status;
	}

	/**
	 * Set request timeout status
	 */
	public static void setStatus(int status) {
		RequestContext ctx = (RequestContext) context.get();
		ctx.status = status;
	}
	
	/**
	 * Get current user
	 */
	public static User getUser() {
		if (context.get() == null) {
			return null;
		}
		RequestContext ctx = (RequestContext) context.get();
		return ctx.user;
	}

	/**
	 * Set current user
	 */
	public static void setUser(User user) {
		// A null user is ignored, leaving any earlier user and locale in place.
		if (user != null) {
			RequestContext ctx = (RequestContext) context.get();
			ctx.user = user;
			
			// use user locale
			setLocale(user.getLocale());
		}
	}
	
	/**
	 * Get current locale
	 */
	public static Locale getLocale() {
		if (context.get() == null) {
			return null;
		}
		RequestContext ctx = (RequestContext) context.get();
		return ctx.locale;
	}

	/**
	 * Set current locale
	 */
	public static void setLocale(Locale locale) {
		// Requires an initialised context on this thread; otherwise dereferencing ctx throws a
		// NullPointerException.
		RequestContext ctx = (RequestContext) context.get();
		ctx.locale = locale;
	}

	/**
	 * Get license for current module
	 */
	private static RevisionType getLicense() {
		if (context.get() == null) {
			return null;
		}
		RequestContext ctx = (RequestContext) context.get();
		return ctx.license;
	}

	/**
	 * Set license for current module
	 */
	public static void setLicense(RevisionType revision) {
		RequestContext ctx = (RequestContext) context.get();
		ctx.license = revision;
	}

	/**
	 * Clear this request context
	 */
	public static void clear() {
		// After removal, the getters return their fallbacks until init runs again.
		context.remove();
	}

	/**
	 * Enlist a task with the current transaction.
	 */
	public static void enlistTask(Task task) {
		// A task is registered under its key only while the transaction is in the TRANSACTION
		// state. Inside a servlet container, any other case throws. Elsewhere, the task is dropped
		// without being enlisted.
		TransactionContext transaction = getTransaction();
		if (transaction != null && transaction.getState().equals(TransactionState.TRANSACTION)) {
			transaction.registerCallback(task.getKey(), task);
		}
		else {
			// no transaction
			if (AppEnvironment.isServletContainer()) {
				throw new RuntimeException("This task need @Transactional");
			}
		}
	}
	
	/**
	 * Store a repository in RequestContext.
	 */
	@SuppressWarnings("unchecked")
	public static void putRepository(Class clazz, VersionedModel repository) {
		// One repository per class: putting a second one for the same class replaces the first.
		RequestContext ctx = (RequestContext) context.get();
		ctx.repositories.put(clazz, repository);
	}
	
	/**
	 * Retrieve a repository stored in RequestContext.
	 */
	@SuppressWarnings("unchecked")
	public static VersionedModel getRepository(Class clazz) {
		RequestContext ctx = (RequestContext) context.get();
		return (VersionedModel)ctx.repositories.get(clazz);
	}
	
	public static void setRequestTime(long requestTime) {
		RequestContext ctx = (RequestContext) context.get();
		ctx.requestTime = requestTime;
	}
	
	/**
	 * Returns 0 both when no context exists and when no request time was set.
	 */
	public static long getRequestTime() {
		if (context.get() == null) {
			return 0;
		}
		RequestContext ctx = (RequestContext) context.get();
		return ctx.requestTime;
	}
	
	/**
	 * Falls back to the given default when there is no context or no license was set.
	 */
	public static RevisionType getLicenseOrDefault(RevisionType defaultRevisionType) {
		RevisionType rt = (context.get() == null) ? null : getLicense();
		return (rt != null) ? rt : defaultRevisionType;		
	}
}
