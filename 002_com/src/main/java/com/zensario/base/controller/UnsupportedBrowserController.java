/*
 * Forwards every load() request to the unsupported-browser JSP.
 */
package com.zensario.base.controller;

@Route(path = "/unsupported_browser")
public class UnsupportedBrowserController extends BaseController
{
    @Override
    public void load()
    {
        forward("/unsupported_browser.jsp");
    }
}
