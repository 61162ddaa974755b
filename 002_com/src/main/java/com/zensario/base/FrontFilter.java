/*
 * Entry filter for every request: it may redirect plain HTTP to HTTPS, lets static resources
 * through untouched, and otherwise wraps the request in a RequestContext with UTF-8 and no-cache
 * headers before handing it to one delegate BaseFilter. init picks that delegate once from the
 * system-property flags ApplicationListener sets at startup, and stores this instance in a static
 * field so setHandler can swap the delegate later.
 */
package com.zensario.base;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.tool.monitor.RequestDumper;
import com.zensario.util.AppEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class FrontFilter implements Filter {
    /**
     * Set by init; setHandler needs init to have run first, since it writes through this field.
     */
    private static FrontFilter instance;

    private BaseFilter filter;
    private RequestDumper guard;

    public FrontFilter() {
        super();
        this.excludedPaths = new ArrayList();
        this.excludedPaths.add("/r/home_software_update/");
    }

    private static List defaultExcludedPaths() {
        List excludedPaths = new ArrayList();
        excludedPaths.add("/r/home_software_update/");
        return excludedPaths;
    }

    public static void setHandler(BaseFilter handler) {
        instance.filter = handler;
    }

    private static void setInstance(FrontFilter instance) {
        FrontFilter.instance = instance;
    }

    public final void init(FilterConfig filterConfig) {
        instance = this;
        // The flags are checked in this order, so OpenJDK wins over restore and restore over a
        // failed JDBC connection; with none set, a servlet container outside the container edition
        // gets InstallFilter and everything else gets AuthFilter.
        if ("true".equals(System.getProperty("3rabbitz.open_jdk_used"))) {
            filter = new OpenJdkFilter();
        } else if ("true".equals(System.getProperty("3rabbitz.restore"))) {
            filter = new RestoreFilter();
        } else if ("true".equals(System.getProperty("3rabbitz.jdbc_unconnected"))) {
            filter = new InitFilter();
        } else if (AppEnvironment.isServletContainer() && !AppEnvironment.isContainerEdition()) {
            filter = new InstallFilter();
        } else {
            filter = new AuthFilter();
        }
        guard = new RequestDumper();
    }

    public final void doFilter(ServletRequest srq, ServletResponse srp, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) srq;
        HttpServletResponse response = (HttpServletResponse) srp;

        String servername = request.getServerName();
        int port = request.getLocalPort();
        // Plain HTTP requests are sent to HTTPS, except on port 1975 and for excluded paths
        if (AppEnvironment.isServiceMode() && AppEnvironment.isProductionMode()) {
            if (!request.isSecure() && port != 1975) {
                boolean nossl = isExcludedPath(request.getServletPath());
                if (!nossl) {
                    // Only the host name and servlet path are kept, so a request on port 8080 for
                    // /r/user/list?x=1 goes to the default HTTPS port at /r/user/list, without
                    // port, path info or query.
                    String newLocn = "https://" + servername + request.getServletPath();
                    try {
                        response.sendRedirect(newLocn);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }

        // Resources skip the RequestContext, encoding and header setup below.
        if (request.getServletPath().startsWith("/resource/")) {
            chain.doFilter(request, response);
            return;
        }
        try {
            RequestContext.init();
            request.setCharacterEncoding("UTF-8");
            response.setContentType("text/html; charset=UTF-8");
            response.setHeader("Cache-Control", "no-cache");
            response.setHeader("Expires", "0");
            response.setHeader("Pragma", "no-cache");
            boolean cacheable = isCacheable();
            // isCacheable is evaluated first, so the debug setting is not read while InitFilter or
            // RestoreFilter is active.
            if (cacheable && AppSettings.debugEnabled.getBoolean()) {
                guard.dump(request);
            }
            filter.doFilter(request, response, chain);
        } catch (Throwable throwable) {
            throw new ServletException(throwable);
        } finally {
            // Clearing in finally drops the per-request state even when the delegate throws.
            RequestContext.clear();
        }
    }

    public final void destroy() {
    }

    private boolean isCacheable() {
        if (filter instanceof InitFilter) {
            return false;
        }
        if (filter instanceof RestoreFilter) {
            return false;
        }
        return true;
    }

    private List excludedPaths;

    private boolean isExcludedPath(String path) {
        for (Iterator iterator = excludedPaths.iterator(); iterator.hasNext(); ) {
            String excluded = (String) iterator.next();
            // Prefix match: /r/home_software_update/check is excluded, but /r/home_software_update
            // without the trailing slash is not.
            if (path.startsWith(excluded)) {
                return true;
            }
        }

        return false;
    }
}
