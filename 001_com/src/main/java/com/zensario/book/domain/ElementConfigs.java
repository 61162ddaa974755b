/*
 * Reads and rewrites an element's CONFIG attribute, a key-value string that is parsed as the body
 * of a braced attribute map. applyOptions normalizes the code language in the given options. It
 * then merges into the parsed map the options that apply to the element's style type, and writes
 * the joined map back as CONFIG together with the alias. Keys not touched for a style type keep
 * the value they had in the existing config.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.code.Language;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.AttributeParser;
import com.zensario.theme.StyleType;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public final class ElementConfigs {

	/**
	 * A blank CONFIG gives an empty map; otherwise the value is wrapped in braces so the parser
	 * sees a complete object.
	 */
	public static AttributeMap parseConfig(ChapterElement element) {
		String value = (String) element.getAttribute("CONFIG");
		if (StringUtils.isBlank(value)) {
			return new AttributeMap();
		} else {
			return new AttributeParser().parse("{" + value + "}");
		}
	}

	public static void applyOptions(ChapterElement element, Map<String, String> options) {

		// Converts code language.

		if (options.containsKey("code_language")) {
			String value = options.get("code_language");

			if (value != null) {
				// The value is upper-cased and the symbols are mapped to enum names, so "c++"
				// becomes "C++" and then Language.C_PLUS_PLUS. The result is written back into the
				// caller's options map.
				value = value.toUpperCase();

				if ("C++".equals(value)) {
					value = Language.C_PLUS_PLUS.toString();
				} else if ("C#".equals(value)) {
					value = Language.C_SHARP.toString();
				}

				options.put("code_language", value);
			}
		}

		AttributeMap map = parseConfig(element);

		// Bookmark and export exclusion are written for every style type.
		map.putAttribute("bookmark", options.get("bookmark"));
		map.putAttribute("export_exclude", options.get("export_exclude"));

		// The rule option is stored only while the rule filter setting is on.
		if (SystemSettings.supportRuleFilter.isTrue()) {
			map.putAttribute("rule", options.get("rule"));
		}

		StyleType styleType = element.getStyleType();

		if (styleType == StyleType.ORDERED_LIST || styleType == StyleType.STEP1) {
			String value = options.get("renumbered");
			// Only "1" or "true" enable renumbering; any other value is stored as null.
			value = "1".equals(value) || "true".equals(value) ? "true" : null;
			map.putAttribute("renumbered", value);
		}

		if (styleType == StyleType.HEADING1) {
			String value = options.get("section_view");

			if (value != null) {
				value = value.toUpperCase();
			}

			map.putAttribute("section_view", value);

		} else if (styleType == StyleType.CODE) {
			map.putAttribute("code_language", options.get("code_language"));

			String value = options.get("code_numbering");
			// A missing value or "false" stores "false"; any other value stores null.
			value = value == null || value.equals("false") ? "false" : null;
			map.putAttribute("code_numbering", value);

		} else if (styleType == StyleType.IMAGE) {
			map.putAttribute("image_float", options.get("image_float"));

			String value = options.get("prevent_image_resize");
			value = "1".equals(value) || "true".equals(value) ? "true" : null;
			map.putAttribute("prevent_image_resize", value);

		} else if (styleType == StyleType.TABLE) {
			String value = options.get("table_layout");
			map.putAttribute("table_layout", value);

			// The layout setting is kept only for the "user" table layout and is cleared for every
			// other layout.
			if ("user".equals(value)) {
				map.putAttribute("table_layout_setting", options.get("table_layout_setting"));
			} else {
				map.putAttribute("table_layout_setting", null);
			}
			map.putAttribute("code_language", options.get("code_language"));

		} else if (styleType == StyleType.DEFINITION_LIST) {
			map.putAttribute("layout", options.get("dl_layout"));
		}

		// ignore_step_indent is written only for these style types and for admonitions; any other
		// style type keeps its stored value.
		if (styleType == StyleType.NORMAL || styleType == StyleType.HEADLINE || styleType == StyleType.CODE
				|| styleType == StyleType.COMMAND || styleType.isAdmonition() || styleType == StyleType.IMAGE
				|| styleType == StyleType.TABLE) {
			String value = options.get("ignore_step_indent");
			value = "1".equals(value) || "true".equals(value) ? "true" : null;
			map.putAttribute("ignore_step_indent", value);
		}

		String value = options.get("css_margin_top");
		// The top margin is kept only when it parses as a number: "12.5" is stored, while "12px"
		// or a missing value becomes null.
		if (NumberUtils.isParsable(value)) {
			map.putAttribute("css_margin_top", value);
		} else {
			map.putAttribute("css_margin_top", null);
		}

		element.setAttribute("CONFIG", map.joinAttributes());
		element.setAlias(options.get("alias"));
	}
}
