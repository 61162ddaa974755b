/*
 * Front servlet filter that requests pass through before reaching a handler. init picks one
 * BaseFilter from the start-up state: first the system properties set by ApplicationListener, then
 * an unlicensed Tomcat deployment, otherwise normal routing. doFilter lets /resource/ paths and
 * configured bypass prefixes go straight down the chain and answers a fixed set of well-known
 * files with KnownStaticRequestController. For every other request it counts the request, sets up
 * the per-request context, UTF-8 and no-cache, optionally dumps the request for debugging, and
 * delegates to the handler. The static instance lets other code read or replace the handler after
 * init.
 */
package com.zensario.base;

import com.zensario.base.controller.KnownStaticRequestController;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.monitor.MonitorType;
import com.zensario.base.tool.monitor.Monitors;
import com.zensario.base.tool.monitor.RequestDebugger;
import com.zensario.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public final class FrontFilter implements Filter
{
    private Logger log = Logger.getLogger(FrontFilter.class.getName());
    private RequestDebugger requestDebugger;
    private BaseFilter handler;
    /**
     * Stays null when no bypass patterns are configured, which doFilter checks before looping.
     */
    private List<String> bypassPatterns;

    /**
     * Set by init; getHandler and setHandler throw NullPointerException if called before it.
     */
    private static FrontFilter instance;
    // static resources
    private static Set<String> staticPaths = new HashSet<>();
    static
    {
        staticPaths.add("/favicon.ico");
        staticPaths.add("/logo.png");
        staticPaths.add("/apple-touch-icon.png");
        staticPaths.add("/apple-touch-icon-precomposed.png");
        staticPaths.add("/apple-touch-icon-120x120.png");
        staticPaths.add("/apple-touch-icon-120x120-precomposed.png");
        staticPaths.add("/robots.txt");
    }

    public static BaseFilter getHandler()
    {
        return instance.handler;
    }

    public static void setHandler(BaseFilter handler)
    {
        instance.handler = handler;
    }

    public final void init(FilterConfig config)
    {
        instance = this;

        // The checks run in priority order and the first match wins; the install filter is used
        // only when none of the three properties is "true".
        if ("true".equals(System.getProperty("3rabbitz.old_open_jdk_used")))
        {
            handler = new OpenJdkFilter();
        }
        else if ("true".equals(System.getProperty("3rabbitz.restore")))
        {
            handler = new RestoreFilter();
        }
        else if ("true".equals(System.getProperty("3rabbitz.jdbc_unconnected")))
        {
            handler = new DatabaseConnectFilter();
        }
        else if (AppUtils.isTomcatDeployed() && !AppUtils.isTomcatLicensed())
        {
            handler = new InstallFilter();
        }
        else
        {
            handler = new RequestRoutingFilter();
        }
        requestDebugger = new RequestDebugger();

        String buf;
        // The property is a comma-separated list; entries are trimmed and blank ones dropped, so "
        // /a, ,/b" yields /a and /b.
        if (StringUtils.isNotBlank(buf = System.getProperty("3rabbitz.bypass_patterns")))
        {
            for (String pattern : buf.split(","))
            {
                if (StringUtils.isNotBlank(pattern))
                {
                    if (bypassPatterns == null)
                    {
                        bypassPatterns = new ArrayList<>();
                    }
                    bypassPatterns.add(pattern.trim());
                }
            }
        }
    }

    public final void doFilter(ServletRequest srequest, ServletResponse sresponse, FilterChain chain)
        throws IOException, ServletException
    {
        HttpServletRequest request = (HttpServletRequest)srequest;
        HttpServletResponse response = (HttpServletResponse)sresponse;

        String servletPath = request.getServletPath();
        // These paths skip the request counter, the request context and the handler.
        if (servletPath.startsWith("/resource/"))
        {
            chain.doFilter(request, response);
            return;
        }
        else if (staticPaths.contains(servletPath))
        {
            KnownStaticRequestController processor = new KnownStaticRequestController();
            processor.bind(request, response);
            processor.load();
            return;
        }
        else if (bypassPatterns != null)
        {
            for (String pattern : bypassPatterns)
            {
                // Plain prefix match: a pattern /api also lets /apix through.
                if (servletPath.startsWith(pattern))
                {
                    chain.doFilter(request, response);
                    return;
                }
            }
        }

        try
        {
            Monitors.increment(MonitorType.HTTP_REQUEST);

            // The context set up here is cleared in the finally block even when the handler
            // throws.
            RequestContext.initContext();

            request.setCharacterEncoding("UTF-8");
            response.setContentType("text/html; charset=UTF-8");
            // The headers are set before delegation, so a handler can still replace them.
            response.setHeader("Cache-Control", "no-cache");

            // No debug dump while the database-connect or restore handler is active.
            if (!(handler instanceof DatabaseConnectFilter) && !(handler instanceof RestoreFilter))
            {
                if (SystemSettings.debugEnabled.getBoolean())
                {
                    RequestDebugger.dump(request);
                }
            }
            handler.doFilter(request, response, chain);
        }
        catch (Throwable e)
        {
            // except client abort
            // An IOException anywhere in the cause chain, such as a client abort, is swallowed
            // unless FINE logging is on. Otherwise the error is rethrown wrapped.
            if (AppUtils.hasCause(e, IOException.class) && !log.isLoggable(Level.FINE))
            {
                return;
            }
            throw new ServletException(e);
        }
        finally
        {
            // The decrement pairs with the increment at the start of the try, keeping the
            // HTTP_REQUEST count balanced when the handler fails.
            RequestContext.clearContext();

            Monitors.decrement(MonitorType.HTTP_REQUEST);
        }
    }

    public final void destroy()
    {}
}
