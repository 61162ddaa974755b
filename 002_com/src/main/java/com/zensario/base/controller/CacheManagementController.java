/*
 * Admin page for the named page cache. It shows the cache JSP, clears all cached instances, or
 * removes a single entry whose key comes from the request path. Each change is logged with the
 * acting user's id.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.buffer.NamedBuffer;

import java.util.logging.Logger;

@Route(path = "/cache_management")
public class CacheManagementController extends BaseController {

    private Logger logger = Logger.getLogger(CacheManagementController.class.getName());

    @Override
    @Secured(roles = Role.ADMIN)
    public void load() {
        forward("/server/cache.jsp");
    }

    @Secured(roles = Role.ADMIN)
    public void clear() {
        NamedBuffer.clearInstances();

        logger.info(String.format("WebPageCache_is_refreshed_by_%1s", getUserId()));
    }

    @Secured(roles = Role.ADMIN)
    public void remove() {
        String uri = request.getServletPath();
        String prefix = "/cache_management/remove";
        // The key is everything after the remove prefix. For example,
        // /cache_management/remove/home gives /home, and a path ending at the prefix gives an
        // empty key.
        String pageKey = uri.substring(uri.indexOf(prefix) + prefix.length());

        NamedBuffer.removeInstance(pageKey);

        logger.info(String.format("WebPageCache[%s]_is_removed_by_%1s", pageKey, getUserId()));
    }

}
