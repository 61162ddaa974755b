package com.zensario.base.controller;

/**
 * Unsupported browser controller
 */
@Route(value="/unsupported_browser")
public class UnsupportedBrowserController extends RequestController {

    /**
     * Forward to the unsupported browser alert page
     */
    @Override
    public void load() {
        forward("/unsupported_browser.jsp");
    }
}
