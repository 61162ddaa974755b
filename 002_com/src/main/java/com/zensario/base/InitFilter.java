/*
 * Runs one-time web-app startup on the request that reaches it: connects the data source, starts
 * the application, makes AuthFilter the front filter's handler, then redirects the browser back to
 * the same URL. The atomic flag and stored error are shared across concurrent requests.
 */
package com.zensario.base;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.zensario.base.tool.annotation.ConnectionManager;

/**
 *
 * 웹앱 초기화 과정을 처리한다.
 *
 */
public final class InitFilter extends BaseFilter {

    private Throwable initError;
    private AtomicBoolean initializing = new AtomicBoolean(false);

    @Override
    public final void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException {
        // The swap fails only while another request holds the flag. That request gets an error
        // carrying the stored failure, or a generic one if there is none yet.
        if (!initializing.compareAndSet(false, true)) {
            if (initError == null) {
                throw new ServletException("Database is not connected");
            } else {
                throw new ServletException(initError);
            }
        }
        try {
            initializing.set(true);

            ConnectionManager.initializeDataSource();
            System.clearProperty("3rabbitz.jdbc_unconnected");

            AppInitializer initializer = new AppInitializer();
            initializer.startApplication(request.getServletContext());

            FrontFilter.setHandler(new AuthFilter());
            // The query string is re-attached so the repeated request reaches the new handler
            // unchanged.
            response.sendRedirect(request.getRequestURI() + (request.getQueryString() == null ? "" : "?" + request.getQueryString()));

        } catch (Throwable t) {
            // Kept so that later requests rejected at the flag check report this cause.
            initError = t;
            throw new ServletException(t);
        } finally {
            initializing.set(false);
        }
    }
}
