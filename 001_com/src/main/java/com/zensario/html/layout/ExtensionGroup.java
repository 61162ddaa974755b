/*
 * Renders a titled fieldset holding its extension points as a definition list. Points are added
 * through addPoint, one JSON config is set with setConfig, and render hands that same config to
 * every point just before drawing it, so each point reads its current value from the shared
 * object.
 */
package com.zensario.html.layout;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.Html;
import com.zensario.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ExtensionGroup extends Html {

    private String title;
    private List<ExtensionPoint> points = new ArrayList<>();
    private JsonObject config;


    public ExtensionGroup(String title) {
        this.title = title;
    }

    public List<ExtensionPoint> getPoints() {
        return points;
    }

    final void addPoint(ExtensionPoint point) {
        points.add(point);
    }

    @Override
    public final void render(final HtmlBuilder html) {

        html.openTag(new Object[]{"fieldset"});
        html.openTag(new Object[]{"legend"}).openTag(new Object[]{"span"}).localizedText(title)
                .openTag(new Object[]{"/span"}).openTag(new Object[]{"/legend"});

        html.openTag(new Object[]{"dl"});

        for (final ExtensionPoint point : points) {
            // Settings are pushed on each render, so a config set after the points were added
            // still reaches them; a null config becomes an empty object in setSettings.
            point.setSettings(config);
            point.render(html);
        }

        html.openTag(new Object[]{"/dl"});
        html.openTag(new Object[]{"/fieldset"});

    }

    public final void setConfig(JsonObject config) {
        this.config = config;
    }

}
