/*
 * Shows a greeting page on load and, on call, writes "Hello, " followed by the HTML-escaped name
 * parameter.
 */
package com.zensario.base.controller;

import org.apache.commons.lang3.StringEscapeUtils;

@Route(path="/hello")
public final class HelloController extends BaseController {

    @Override
    public final void load() {
        forward("/hello.jsp");
    }

    public final void call() {
        writeText("Hello, " + StringEscapeUtils.escapeHtml4(getParameter("name")));
    }
}
