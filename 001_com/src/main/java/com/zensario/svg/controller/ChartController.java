/*
 * Reads a chart title, numerator and denominator from the request's JSON body and writes back a
 * donut chart built from those three values.
 */
package com.zensario.svg.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.json.JsonObject;
import com.zensario.svg.chart.UIDonutChart;

@Route(path="/chart")
public class ChartController extends RequestController {

    public void get() {
        JsonObject json;
        String title;
        int numerator;
        int denominator;

        json = getJsonObject();
        title = json.getString("title");
        numerator = json.getInt("numerator");
        denominator = json.getInt("denominator");
        // Both integers are passed to the chart exactly as read, with no range or zero check here.
        write(new UIDonutChart(title, numerator, denominator));
    }
}
