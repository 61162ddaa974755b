/*
 * Renders the palette of drawable objects as HTML from a fixed, ordered table of categories. Each
 * category is shown as an h1 heading followed by a menu of li items. Heading and item texts are
 * message keys formed from "label." plus the category or item name, and each li carries the item
 * name as its value.
 */
package com.zensario.visual.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class VisualObjectMenu extends WebComponent {

    @Override
    public String getText() {
        // LinkedHashMap keeps insertion order, so the categories are rendered exactly in the order
        // they are put below.
        Map<String,String[]> menuData = new LinkedHashMap<String, String[]>();
        menuData.put("base_object", new String[]{"rectangle","oval","line","elbow","curve","arrow","callout","spotlight"});
        menuData.put("design_guide", new String[]{"guide_vertical_line","guide_horizontal_line","guide_box","guide_text","guide_tape_measure","guide_color_picker"});
        menuData.put("wireframe_page", new String[]{"wireframe_page"});
        menuData.put("wireframe_text", new String[]{"wf_label","wf_icon","wf_paragraph","wf_link","wf_breadcrumbs"});
        menuData.put("wireframe_menu", new String[]{"wf_horizontal_menu","wf_vertical_menu"});
        menuData.put("wireframe_form", new String[]{"wf_text_input","wf_number","wf_search_box","wf_checkbox","wf_radio_button","wf_drop_downbox","wf_color_picker","wf_date_picker"
                ,"wf_text_area","wf_rich_editor","wf_progress_bar","wf_horizontal_slider","wf_vertical_slider","wf_button"});
        menuData.put("wireframe_container", new String[]{"wf_panel","wf_fieldset","wf_horizontal_tab_panel","wf_vertical_tab_panel"
                ,"wf_accordion_panel","wf_overlay","wf_grid","wf_swim_lane","wf_web_browser","wf_horizontal_splitter","wf_vertical_splitter"});
        menuData.put("wireframe_data", new String[]{"wf_table","wf_tree","wf_pagination","wf_rating"});
        menuData.put("wireframe_mobile", new String[]{"wf_mobile_iphone","wf_mobile_android","wf_activity_indicator","wf_switch","wf_stepper","wf_alert","wf_keyboard","wf_keypad"});
        menuData.put("wireframe_media", new String[]{"wf_placeholder","wf_movie_player","wf_map"});
        menuData.put("wireframe_chart", new String[]{"wf_vertical_bar_chart","wf_horizontal_bar_chart","wf_line_chart","wf_pie_chart"});
        // build html
        HtmlBuilder out = new HtmlBuilder();
        out.openTag("div");
        Iterator<Map.Entry<String,String[]>> iterator = menuData.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String,String[]> menu = iterator.next();
            out.openTag("h1").appendMessage("label." + menu.getKey()).openTag("/h1");
            out.openTag("menu");
            for (String item : menu.getValue()) {
                String liValue = item;
                // wireframe_page is the only item whose value differs from its name: its li value
                // is page, while its text still comes from label.wireframe_page.
                if (liValue.equals("wireframe_page")) {
                    liValue = "page";
                }
                out.openTag("li","value",liValue).openTag("span").appendMessage("label." + item).openTag("/span");
            }
            out.openTag("/menu");
        }
        out.openTag("/div");
        return out.toString();
    }
}
