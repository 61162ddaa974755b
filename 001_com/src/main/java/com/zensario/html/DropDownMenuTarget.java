/*
 * Renders a span that carries a drop-down's option list as escaped JSON in data-list-json,
 * together with the current value and a title. Options come either from a DropDownOptions
 * provider, which fills the list during construction through addJsonEntry, or from a ready
 * JsonArray. At render time the title is the name of the first entry whose value matches, searched
 * depth-first through children arrays, with the provider's select name as fallback.
 */
package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Renders the Drop Down Menu target span
 */
public class DropDownMenuTarget extends Html {
	
	private String id;
	private String formName;
	private String value;
	
	/**
	 * Null when the target is built from JSON, so render then has no fallback title.
	 */
	private  DropDownOptions provider;
	private JsonArray json = new JsonArray();
	
	private String cssClass = "drop_down_menu_target";
	
	/**
	 * Constructor
	 * 
	 * @param name
	 * @param value
	 * @param provider
	 */
	public DropDownMenuTarget(final String name, final String value, final DropDownOptions provider) {
		this.id = name;
		// Null becomes empty so that findNameByValue can call equals on it.
		this.value = value == null ? "" : value;
		this.provider = provider;
		// populate runs before the constructor returns; the json field is already initialised, so
		// addJsonEntry can append to it.
		this.provider.populate(this);
	}
	
	/**
	 * Constructor
	 * 
	 * @param name
	 * @param value
	 * @param json
	 */
	public DropDownMenuTarget(final String name, final String value, final JsonNode json) {
		this(name, null, value, json);
	}
	
	/**
	 * Constructor
	 * 
	 * @param name
	 * @param formName
	 * @param value
	 * @param json
	 */
	public DropDownMenuTarget(final String name, final String formName, final String value, final JsonNode json) {
		this.id = name;
		this.formName = formName;
		this.value = value == null ? "" : value;
		// The node must be a JsonArray or this cast throws ClassCastException; it replaces the
		// default empty array.
		this.json = (JsonArray) json;
	}
	
	public final DropDownMenuTarget addCssClass(final String aCssClass) {
		// Appends after a space: one call with "wide" gives drop_down_menu_target wide.
		this.cssClass += " " + aCssClass;
		return this;
	}
	
	/**
	 * Pairs alternate key and value, as in "name", label, "value", path.
	 */
	public final void addJsonEntry(final Object... pairs) {
		json.add(new JsonObject(pairs));
	}
	
	@Override
	public final void render(final HtmlBuilder html) {
		String title = findNameByValue(json);
		if (title == null) {
			if (provider != null) {
				title = provider.getSelectName();
			}
			// With no match and no fallback name, the value is also cleared, so the span carries
			// no selection.
			if (title == null) {
				title = "";
				value = "";
			}
		}
		html.openTag("span", "id", id, "data-form-name", formName, "title", title, "class", cssClass, "data-list-json", StringEscapeUtils.escapeHtml4(json.toJson()), "data-value", value);
		html.appendEscapedHtml(title);
		html.openTag("/span");
	}
	
	private String findNameByValue(final JsonArray items) {
		String name = null;
		// Every item is cast to JsonObject, so the array must hold only objects.
		for (final JsonNode node: items.getItems()) {
			final JsonObject object = (JsonObject) node;
			// A direct match ends the scan; otherwise nested children are searched, and a match
			// found there also ends it.
			if (value.equals(object.getString("value"))) {
				name = object.getString("name");
				break;
			}
			final JsonArray array = object.getArray("children");
			if (array != null) {
				name = findNameByValue(array);
				if (name != null) {
					break;
				}
			}
		}
		return name;
	}
}
