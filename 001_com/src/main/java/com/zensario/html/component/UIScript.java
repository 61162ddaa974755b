/*
 * Wraps a script string, optionally built with String.format, in a script element and writes it
 * without escaping.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UIScript extends UIComponent<UIScript>
{
    private StringBuilder script;

    public UIScript(String script)
    {
        this.script = new StringBuilder(script);
    }

    /**
     * The arguments are formatted once, here, and render reuses the result.
     */
    public UIScript(String format, Object... args)
    {
        this(String.format(format, args));
    }

    @Override
    public final void render(HtmlBuilder tb)
    {
        tb.openTag("script").appendObject(script).openTag("/script");
    }
}
