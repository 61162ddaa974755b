/*
 * Prints a trace of one HTTP request to standard output: a timestamped URL with query string, then
 * each section whose keyword appears in the debugHttpRequestList setting. Keywords are matched as
 * substrings, so a setting of path,header prints only the path and the headers, and a null setting
 * prints just the URL line.
 */
package com.zensario.base.tool.monitor;

import com.zensario.base.domain.SystemSettings;

import java.util.Date;
import java.util.Enumeration;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

public class RequestDebugger {

    /**
     * Prints the request URL with its query string and, as configured in the system settings,
     * the path, parameters, cookies, attributes, session attributes and headers.
     */
    public static void dump(final HttpServletRequest request) {
        // getRequestURL leaves out the query string, so it is appended here when present.
        String url = request.getRequestURL().toString();
        String qs = request.getQueryString();

        if (qs != null) {
            url += "?" + qs;
        }
        System.out.println("\n" + new Date() + " " + url);

        String debugRequestList = SystemSettings.debugHttpRequestList.get();
        if (StringUtils.contains(debugRequestList, "path")) {
            System.out.println("\tpath:");
            System.out.println("\t\t" + request.getServletPath());
        }
        if (StringUtils.contains(debugRequestList, "parameter")) {
            System.out.println("\tParameters:");
            final Enumeration<String> parameterNames = request.getParameterNames();
            while (parameterNames.hasMoreElements()) {
                String key = parameterNames.nextElement();
                // A parameter sent several times prints one line per value.
                String[] values = request.getParameterValues(key);
                for (int i = 0; i < values.length; i++) {
                    System.out.println("\t\t" + key + "=" + values[i]);
                }
            }
        }
        if (StringUtils.contains(debugRequestList, "cookie")) {
            System.out.println("\tCookies:");
            // getCookies may return null for a request without cookies, which the loop condition
            // handles.
            Cookie[] cookies = request.getCookies();
            for (int i = 0; cookies != null && i < cookies.length; i++) {
                System.out.println("\t\t" + cookies[i].getName() + "=" + cookies[i].getValue());
            }
        }
        if (StringUtils.contains(debugRequestList, "attribute")) {
            System.out.println("\tAttributes:");
            final Enumeration<String> attributeNames = request.getAttributeNames();
            while (attributeNames.hasMoreElements()) {
                String key = attributeNames.nextElement();
                System.out.println("\t\t" + key + "=" + request.getAttribute(key));
            }
        }
        if (StringUtils.contains(debugRequestList, "session")) {
            // getSession without an argument creates a session when the request has none, so this
            // section can start one.
            HttpSession session = request.getSession();
            System.out.println("\tSessions:");
            final Enumeration<String> attributeNames = session.getAttributeNames();
            while (attributeNames.hasMoreElements()) {
                String key = attributeNames.nextElement();
                System.out.println("\t\t" + key + "=" + session.getAttribute(key));
            }
        }
        if (StringUtils.contains(debugRequestList, "header")) {
            System.out.println("\tRequest Headers:");
            final Enumeration<String> headerNames = request.getHeaderNames();
            while (headerNames.hasMoreElements()) {
                String name = headerNames.nextElement();
                // A header sent several times prints one line per value, in the order the
                // container returns them.
                final Enumeration<String> headers =  request.getHeaders(name);
                while (headers.hasMoreElements()) {
                    System.out.println("\t\t" + name + "=" + headers.nextElement());
                }
            }
        }
    }
}
