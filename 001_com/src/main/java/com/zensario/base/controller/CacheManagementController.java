/*
 * Admin screen for the named page buffers: it clears all of them or removes one by key, and logs
 * which user did it.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.buffer.NamedBuffer;

import java.util.logging.Logger;

@Route(path = "/cache_management")
public class CacheManagementController extends RequestController {

	private Logger logger = Logger.getLogger(CacheManagementController.class.getName());

	@Override
	@AccessControl2(roles = {Role.ADMIN})
	public void load() {
		forward("/server/cache.jsp");
	}

	@AccessControl2(roles = {Role.ADMIN})
	public void clear() {
		NamedBuffer.clearAll();
		logger.info(String.format("WebPageCache_is_refreshed_by_%1s", getUserId()));
	}

	@AccessControl2(roles = {Role.ADMIN})
	public void remove() {
		String servletPath = request.getServletPath();
		String middle = "/cache_management/remove";
		// The key is everything after the action path, leading slash included, e.g.
		// "/cache_management/remove/home" gives "/home".
		String key = servletPath.substring(servletPath.indexOf(middle) + middle.length());
		NamedBuffer.remove(key);
		logger.info(String.format("WebPageCache[%s]_is_removed_by_%1s", key, getUserId()));
	}

}
