/*
 * Contract for objects that write the whole response to an HTTP request.
 */
package com.zensario.base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface RequestHandler
{
    void handle(HttpServletRequest request, HttpServletResponse response);
}
