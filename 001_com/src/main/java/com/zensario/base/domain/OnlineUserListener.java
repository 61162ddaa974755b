/*
 * Tracks online users in a static concurrent map keyed by user id by listening to servlet session
 * events. Binding a "user" session attribute adds that user and records the login through
 * LoginUtils. Destroying a session removes the user held in its "user" attribute. Replacing or
 * removing the attribute does nothing, so the map changes only on first binding and at session
 * end.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.login.LoginUtils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.commons.lang3.StringUtils;

/***
 * ns: com.zensario.base.domain.OnlineUserListener
 */
public class OnlineUserListener implements HttpSessionAttributeListener, HttpSessionListener {
	/***
	 * 
	 * fld: usersById
	 *
	 */
	private static Map<String, User> usersById = new ConcurrentHashMap<String, User>();
	
	/***
	 * fn: com.zensario.base.domain.OnlineUserListener.getOnlineUsers()
	 */
	public static Collection<User> getOnlineUsers(){
		// Returns a live view of the map, which reflects later logins and session ends.
		return usersById.values();
	}
	
	/***
	 * fn: com.zensario.base.domain.OnlineUserListener.attributeAdded(HttpSessionBindingEvent)
	 */
	public void attributeAdded(HttpSessionBindingEvent event) {
		String name = event.getName();
		if(StringUtils.equals("user", name)){
			User user = (User) event.getSession().getAttribute(name);
			// Keyed by id, so sessions of the same user share one entry, and a later binding
			// replaces the stored object.
			usersById.put(user.getId(), user);
			LoginUtils.saveLogin(user);
		}
	}

	/***
	 * fn: com.zensario.base.domain.OnlineUserListener.attributeRemoved(HttpSessionBindingEvent)
	 */
	public void attributeRemoved(HttpSessionBindingEvent event) {
	}

	/***
	 * fn: com.zensario.base.domain.OnlineUserListener.attributeReplaced(HttpSessionBindingEvent)
	 */
	public void attributeReplaced(HttpSessionBindingEvent event) {
	}

	/***
	 * fn: com.zensario.base.domain.OnlineUserListener.sessionCreated(HttpSessionEvent)
	 */
	public void sessionCreated(HttpSessionEvent event) {
	}

	/***
	 * fn: com.zensario.base.domain.OnlineUserListener.sessionDestroyed(HttpSessionEvent)
	 */
	public void sessionDestroyed(HttpSessionEvent event) {
		User user = (User) event.getSession().getAttribute("user");
		// A session without a user attribute, such as an anonymous visitor's, leaves the map
		// unchanged.
		if(user != null){
			usersById.remove(user.getId());
		}
	}
}
