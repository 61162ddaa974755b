/*
 * Renders the shape palette: for each named group a translated heading and then a menu of items,
 * each carrying a value and a translated label.
 */
package com.zensario.visual.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

import java.util.LinkedHashMap;
import java.util.Map;

public class VisualObjectMenu extends WebComponent {
	@Override
	public String getText() {
		// LinkedHashMap keeps insertion order, so headings appear exactly in the order they are
		// put below; the map is rebuilt on every getText call.
		Map <String, String[]> groups = new LinkedHashMap<>();
		groups.put("base_object", new String[] {"rectangle", "oval", "line", "elbow", "curve", "arrow", "callout", "callout_line", "spotlight"});
		groups.put("design_guide", new String[] {"guide_vertical_line", "guide_horizontal_line", "guide_box", "guide_text", "guide_tape_measure", "guide_color_picker"});
		groups.put("wireframe_page", new String[] {"wireframe_page"});
		groups.put("wireframe_text", new String[] {"wf_label", "wf_icon", "wf_paragraph", "wf_link", "wf_breadcrumbs"});
		groups.put("wireframe_menu", new String[] {"wf_horizontal_menu", "wf_vertical_menu"});
		groups.put("wireframe_form", new String[] {"wf_text_input", "wf_number", "wf_search_box", "wf_checkbox", "wf_radio_button", "wf_drop_downbox", "wf_color_picker", "wf_date_picker", "wf_text_area", "wf_rich_editor", "wf_progress_bar", "wf_horizontal_slider", "wf_vertical_slider", "wf_button"});
		groups.put("wireframe_container", new String[] {"wf_panel", "wf_fieldset", "wf_horizontal_tab_panel", "wf_vertical_tab_panel", "wf_accordion_panel", "wf_overlay", "wf_grid", "wf_swim_lane", "wf_web_browser", "wf_horizontal_splitter", "wf_vertical_splitter"});
		groups.put("wireframe_data", new String[] {"wf_table", "wf_tree", "wf_pagination", "wf_rating"});
		groups.put("wireframe_mobile", new String[] {"wf_mobile_iphone", "wf_mobile_android", "wf_activity_indicator", "wf_switch", "wf_stepper", "wf_alert", "wf_keyboard", "wf_keypad"});
		groups.put("wireframe_media", new String[] {"wf_placeholder", "wf_movie_player", "wf_map"});
		groups.put("wireframe_chart", new String[] {"wf_vertical_bar_chart", "wf_horizontal_bar_chart", "wf_line_chart", "wf_pie_chart"});
		
		HtmlBuilder builder = new HtmlBuilder();
		builder.openTag("div");
		for (Map.Entry<String, String[]> entry : groups.entrySet()) {
			// Headings and items use "label." plus the group key or item name as translation keys;
			// for example group "base_object" shows label.base_object.
			builder.openTag("h1").localizedText("label." + entry.getKey()).openTag("/h1");
			builder.openTag("menu");
			for (String name : entry.getValue()) {
				// Only the item "wireframe_page" is sent with the value "page", while its text
				// still uses label.wireframe_page; every other item uses its name as the value.
				String value = name.equals("wireframe_page") ? "page" : name;
				// The item's text sits in a span inside an li whose value attribute carries the
				// chosen value.
				builder.openTag("li", "value", value).openTag("span").localizedText("label." + name).openTag("/span");
			}
			builder.openTag("/menu");
		}
		builder.openTag("/div");
		return builder.toString();
	}
}
