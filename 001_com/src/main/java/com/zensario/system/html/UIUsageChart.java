/*
 * Renders a horizontal usage bar whose inner span is as wide as the given percentage, followed by
 * the percentage in bold with two decimals.
 */
package com.zensario.system.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;

import java.util.Locale;

public class UIUsageChart extends UIComponent<UIUsageChart> {

    private float usagePercent;

    public UIUsageChart(float usagePercent) {
        this.usagePercent = usagePercent;
    }

    @Override
    public final void render(HtmlBuilder html) {
        html.openTag("div", "class", "ui_chart_usage");
        html.openTag("span");
        // Locale.ROOT keeps a dot as the decimal separator in the CSS width. For example, 42.5
        // becomes "width: 42.500000%".
        html.openTag("span", "style", String.format(Locale.ROOT, "width: %f%%", usagePercent)).openTag("/span");
        html.openTag("/span");
        html.openTag("b").appendText(String.format("%.2f%%", usagePercent)).openTag("/b");
        html.openTag("/div");
    }

}
