/*
 * Renders a progress donut as a div whose data attributes carry the title, numerator, denominator
 * and type. Inside it are a heading with the localized title and an "n/d" fraction, and an SVG
 * base circle. When the denominator is positive, a clockwise arc starts at three o'clock and
 * covers numerator/denominator of the circle, capped at full, with a percentage label in the
 * center.
 */
package com.zensario.svg.chart;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UIDonutChart extends UIComponent<UIDonutChart> {
   
    private String title;
    private int numerator;
    private int denominator;
    
    
    /**
     * Only emitted as the data-type attribute; it stays null unless setType is called.
     */
    private String type;

    public UIDonutChart(String title, int numerator,int denominator) {
        this.title = title;
        this.numerator = numerator;
        this.denominator=denominator;
    }
    
    
    public final void setType(String type){
        this.type=type;
    }

    @Override
    public final void render(HtmlBuilder hb) {
        hb.openTag("div", "data-chart","donut", "data-title", this.title, "data-numerator", this.numerator,"data-denominator",this.denominator,"data-type",this.type);

        hb.openTag("h1");
        hb.openTag("b").localizedText(this.title).openTag("/b");
        hb.openTag("span");
        // A zero denominator shows "0" and skips the arc, which avoids dividing by zero.
        if (this.denominator == 0) {
            hb.appendInt(0);
        } else {
            hb.appendText(String.format("%d/%d", this.numerator, this.denominator));
        }
        hb.openTag("/span");
        hb.openTag("/h1");

        hb.openTag("svg", "width", "100", "height", "100", "viewBox", "0 0 100 100", "xmlns", "http://www.w3.org/2000/svg");
           hb.openTag("circle", "cx", "50", "cy", "50", "r", "40").openTag("/circle");
            if (this.denominator > 0) {
                hb.emptyTag("path", "d", String.join(" ", getPaths()));
                // Integer division truncates, so 2/3 shows 66%. The label is not capped, so 5/4
                // shows 125% while the arc stops at a full ring.
                hb.openTag("text", "alignment-baseline", "middle", "text-anchor", "middle", "x", "50", "y", "50")
                        .appendText(String.format("%d%%", 100 * this.numerator / this.denominator))
                        .openTag("/text");
            }
        hb.openTag("/svg");

        hb.openTag("/div");
    }

    /**
     * The start point is angle 0, at (90,50). SVG y grows downward, so sweep flag 1 runs
     * clockwise. For 1/4, degrees is 90 and the arc ends at (50,90) with large-arc 0. For 3/4,
     * degrees is 270 and the arc ends at (50,10) with large-arc 1.
     */
    private List<String> getPaths() {
        List<String> paths = new ArrayList<>();

        // Get starting point
        double r = Math.toRadians(0);
        double centerX = 50;
        double centerY = 50;
        double radius = 40;

        // Locale.ROOT forces '.' as the decimal separator, so the path data parses whatever the
        // default locale is.
        paths.add(String.format(Locale.ROOT, "M %f %f", centerX + Math.cos(r) * radius, centerY + Math.sin(r) * radius));

        // Get end point
        double degrees = Math.min(1d, (double) this.numerator / (double) this.denominator) * 360d;
        // A full circle cannot be drawn as one arc because its start and end points coincide, so
        // it is split into two half arcs, the first ending at (10,50).
        if (degrees == 360) {
            // If the circle needs to be filled then we have to do 2 semicircular paths
            r = Math.toRadians(180);
            paths.add(String.format(Locale.ROOT, "A %d %d 0 %d 1 %f %f", (int) radius, (int) radius, degrees > 180 ? 1 : 0, centerX + Math.cos(r) * radius, centerY + Math.sin(r) * radius));

            // The cosine and sine of 3600° bring the point back to (90,50) up to rounding, so the
            // second half closes the ring.
            r = Math.toRadians(360 * 10); // end near the beginning
            paths.add(String.format(Locale.ROOT, "A %d %d 0 %d 1 %f %f", (int) radius, (int) radius, degrees > 180 ? 1 : 0, centerX + Math.cos(r) * radius, centerY + Math.sin(r) * radius));
        } else {
            r = Math.toRadians(degrees);
            paths.add(String.format(Locale.ROOT, "A %d %d 0 %d 1 %f %f", (int) radius, (int) radius, degrees > 180 ? 1 : 0, centerX + Math.cos(r) * radius, centerY + Math.sin(r) * radius));
        }

        return paths;
    }

}
