/*
 * Serves the robots.txt body. The label is the fixed path, and the description is the HTML of the
 * robots web page, or an empty string when that page or its HTML is absent.
 */
package com.zensario.book.page;

import com.zensario.base.controller.Labeled;

/**
 * 访问robots.txt文件
 */
public final class RobotsTxtPage implements Labeled
{
    @Override
    public final String getLabel ()
    {
        return "/robots.txt";
    }

    @Override
    public final String getDescription ()
    {
        final WebPage page = WebPage.getRobots();
        String html = null;
        if (page != null)
            html = page.getHtml();
        return (html != null) ? html : "";
    }
}
