/*
 * RequestDumper prints an HTTP request to standard output for debugging. It first prints a
 * timestamped line with the full URL, then adds one section for each keyword found in the
 * SystemSettings debug list: path, parameter, cookie, attribute, session or header. The keywords
 * are matched as substrings, so "parameters" also enables the parameter section, and a null
 * setting prints only the URL line.
 */
package com.zensario.base.tool.monitor;

import com.zensario.base.domain.SystemSettings;

import java.util.Date;
import java.util.Enumeration;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

/**
 * Dumps the HTTP request to standard output for debugging.
 */

public final class RequestDumper {
    public static void dump(HttpServletRequest req) {
        String queryString;
        String requestURI = req.getRequestURL().toString();
        // The query string is appended only when the request actually has one.
        if ((queryString = req.getQueryString()) != null)  {
            requestURI = requestURI + "?" + queryString;
        }
        System.out.println("\n" + (new Date()) + " " + requestURI);
        String target = SystemSettings.debugHttpRequestList.get();
        if (StringUtils.contains(target, "path"))  {
            System.out.println("\tpath:");
            System.out.println("\t\t" + req.getServletPath());
        }
        String name;
        int i;
        if (StringUtils.contains(target, "parameter"))  {
            System.out.println("\tParameters:");
            for (Enumeration enu = req.getParameterNames(); enu.hasMoreElements();)  {
                name = (String) enu.nextElement();
                String lst[] = req.getParameterValues(name);
                // Multi-valued parameters print one line for each value.
                for (int idx = 0; idx < lst.length; idx++)  {
                    System.out.println("\t\t" + name + "=" + lst[idx]);
                }

            }

        }
        if (StringUtils.contains(target, "cookie"))  {
            System.out.println("\tCookies:");
            Cookie cookies[] = req.getCookies();
            // getCookies returns null when the request carries no cookies, which the null check
            // covers.
            for (i = 0; cookies != null && i < cookies.length; i++)  {
                System.out.println("\t\t" + cookies[i].getName() + "=" + cookies[i].getValue());
            }

        }
        if (StringUtils.contains(target, "attribute"))  {
            System.out.println("\tAttributes:");
            for (Enumeration enu = req.getAttributeNames(); enu.hasMoreElements();)  {
                name = (String) enu.nextElement();
                System.out.println("\t\t" + name + "=" + req.getAttribute(name));
            }

        }
        if (StringUtils.contains(target, "session"))  {
            // getSession creates a session when none exists, so dumping sessions can add one to
            // the request.
            HttpSession session = req.getSession();
            System.out.println("\tSessions:");
            Enumeration enu = session.getAttributeNames();
            while (enu.hasMoreElements()) {
                name = (String) enu.nextElement();
                System.out.println("\t\t" + name + "=" + session.getAttribute(name));
            }
        }
        if (StringUtils.contains(target, "header")) {
            System.out.println("\tRequest Headers:");
            Enumeration headerNames = req.getHeaderNames();
            while (headerNames.hasMoreElements()) {
                String headerName = (String) headerNames.nextElement();
                Enumeration headerValues = req.getHeaders(headerName);
                // A header sent more than once prints one line for each value.
                while (headerValues.hasMoreElements()) {
                    System.out.println("\t\t" + headerName + "=" + headerValues.nextElement());
                }
            }
        }
    }
}
