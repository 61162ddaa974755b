/*
 * Renders the form for editing a web viewer style's layout options, which posts to that style's
 * preview URL with preview_iframe as the target. Extension groups loaded from the same
 * wv_<layout>.xml resource that WebViewerLayoutLoader reads come first, each given the style's
 * JSON as config. Two fieldsets of checkboxes for the viewer and fragment options follow.
 */
package com.zensario.html.layout;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.html.Html;
import com.zensario.json.JsonObject;

public class WebViewerLayoutOptionForm extends Html {
	private WebViewerStyle style;
	private ExtensionLoader extensionLoader;

	public WebViewerLayoutOptionForm(WebViewerStyle style) {
		this.style = style;
		// The resource is loaded once in the constructor and reused by every render call.
		this.extensionLoader = new ExtensionLoader().loadResource("wv_" + style.getLayout() + ".xml");
	}

	@Override
	public final void render(HtmlBuilder b) {

		b.openTag("form", "id", "web_viewer_layout_option_form", "method", "post", "target", "preview_iframe", "action", "/r/web_viewer_style/preview/" + style.getId());
		b.openTag("div");

		JsonObject layoutOption = style.getJson();

		for (ExtensionGroup extensionGroup : extensionLoader.getExtensionGroups()) {
			// Every group receives the same config object before it renders.
			extensionGroup.setConfig(layoutOption);
			extensionGroup.render(b);
		}

		// layout option
		b.openTag("fieldset");
		b.openTag("legend").openTag("span").localizedText("label.option").openTag("/span").openTag("/legend");
		b.openTag("div", "style", "margin: -10px 0 10px 0;");
		// Each checkbox posts "true" under its option name, takes its checked state from isNull on
		// the key WebViewerLayoutLoader tests, and uses "label." plus the key as its label.
		for (String option : new String[] { "disable_chapter_transition_animation", "disable_figure_overlay", "hide_author_and_update_time",
				"hide_chapter_toc", "hide_numbering", "align_content_to_browser", "align_image_to_content", "disable_content_copy", "open_link_in_current",
				"close_sidebar_when_opening", "hide_logo" }) {
			b.openTag("label").openTag("input", "id", "wvl_" + option, "name", option, "value", "true", "type", "checkbox", "class", "checkbox",
					"checked", layoutOption.isNull(option) ? "checked" : null).localizedText("label." + option);
			b.openTag("/label").openTag("br");
		}
		b.openTag("/div");
		b.openTag("/fieldset");

		// fragment
		b.openTag("fieldset");
		b.openTag("legend").openTag("span").localizedText("label.fragment_viewer_option").openTag("/span").openTag("/legend");
		b.openTag("div", "style", "margin: -10px 0 10px 0;");
		// Ids use the same wvl_ prefix as above and stay distinct only because the two key lists
		// do not overlap.
		for (String option : new String[] { "fragment_show_viewer_link", "fragment_show_numbering", "fragment_hide_print_button" }) {
			b.openTag("label").openTag("input", "id", "wvl_" + option, "name", option, "value", "true", "type", "checkbox", "class", "checkbox",
					"checked", layoutOption.isNull(option) ? "checked" : null).localizedText("label." + option);
			b.openTag("/label").openTag("br");
		}
		b.openTag("/div");
		b.openTag("/fieldset");
		b.openTag("/div");
		b.openTag("/form");
	}
}
