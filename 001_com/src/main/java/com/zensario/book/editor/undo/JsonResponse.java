package com.zensario.book.editor.undo;

import com.zensario.base.tool.text.AttributeMap;

/**
 * Result of an undo or redo step: its code and the element ids, sent as the X-JSON header, and
 * the edit-mode markup of the elements it touched, sent as the body.
 */
public class JsonResponse {

    private final AttributeMap attributes;

    private final StringBuilder content = new StringBuilder();

    public JsonResponse(String type) {
        this.attributes = new AttributeMap("code", type);
    }

    public final void put(String name, Object value) {
        this.attributes.putAttribute(name, value == null ? null : value.toString());
    }

    public final void add(String html) {
        if (html != null) this.content.append(html);
    }

    public final String getContent() {
        return this.content.toString();
    }

    public final String toJson() {
        return this.attributes.toString();
    }
}
