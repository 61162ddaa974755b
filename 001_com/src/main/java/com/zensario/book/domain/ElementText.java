/*
 * Holds an element's text with a numeric id and a label, built either from values or from a JSON
 * object with the keys id, elementId, text and label. getNumber, getSourceId and getContent return
 * the same fields as getId, getElementId and getText.
 */
package com.zensario.book.domain;

import com.zensario.json.JsonObject;

public final class ElementText {

	private int id;

	private String elementId;

	private String text;

	private String label;

	public ElementText(int id, String elementId, String text, String label) {
		this.id = id;
		this.elementId = elementId;
		this.text = text;
		this.label = label;
	}

	public ElementText(JsonObject object) {
		id = object.getInt("id");
		elementId = object.getString("elementId");
		text = object.getString("text");
		label = object.getString("label");
	}

	public final int getId() {
		return id;
	}

	public final String getElementId() {
		return elementId;
	}

	public final String getText() {
		return text;
	}

	public final String getLabel() {
		return label;
	}

	public final int getNumber() {
		return id;
	}

	public final String getSourceId() {
		return elementId;
	}

	public final String getContent() {
		return text;
	}
}
