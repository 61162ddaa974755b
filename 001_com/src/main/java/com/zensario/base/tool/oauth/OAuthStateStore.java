package com.zensario.base.tool.oauth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

/**
 * Process-wide map of issued states keyed by their string. Entries leave it only through
 * consumeState.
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
		OAuthState state = new OAuthState(session);
		states.put(state.getState(), state);
		return state;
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
