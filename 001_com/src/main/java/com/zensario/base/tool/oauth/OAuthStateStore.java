package com.zensario.base.tool.oauth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

/**
 * Process-wide map of issued states keyed by their string. Entries leave it through
 * consumeState, or when the session they were issued for has ended.
 */
final class OAuthStateStore {

	private static final OAuthStateStore INSTANCE = new OAuthStateStore();
	
	static OAuthStateStore getInstance() {
		return INSTANCE;
	}
	
	private Map<String, OAuthState> states;
	
	private OAuthStateStore() {
		states = new ConcurrentHashMap<String, OAuthState>();
	}
	
	final OAuthState createState(HttpSession session) {
		purgeEnded();
		OAuthState state = new OAuthState(session);
		states.put(state.getState(), state);
		return state;
	}
	
	private void purgeEnded() {
		long now = System.currentTimeMillis();
		states.values().removeIf(state -> hasEnded(state.getSession(), now));
	}
	
	private static boolean hasEnded(HttpSession session, long now) {
		try {
			int max = session.getMaxInactiveInterval();
			return max > 0 && now - session.getLastAccessedTime() > max * 1000L;
		} catch (IllegalStateException e) {
			return true;
		}
	}
	
	// A state can be used only once; it is removed when looked up.
	final OAuthState consumeState(String state) {
		// Blank or null values return null without touching the map.
		if (StringUtils.isBlank(state)) {
			return null;
		}
		try {
			return states.get(state);
		} finally {
			// The entry is removed in finally, so it is gone even if it was never found.
			states.remove(state);
		}
	}
	
}
