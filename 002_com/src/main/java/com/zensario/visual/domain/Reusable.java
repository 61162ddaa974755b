/*
 * A model record with a name, a type and a content string. The fields are public while the setters
 * are private, so other classes read the values through the getters or the fields.
 */
package com.zensario.visual.domain;

import com.zensario.model.Model;

public class Reusable extends Model {

    private static final long serialVersionUID = 6449437000453051554L;

    public String name;

    public String type;

    public String content;

    public String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    private void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    private void setContent(String content) {
        this.content = content;
    }
}
