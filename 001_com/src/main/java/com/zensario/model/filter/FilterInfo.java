/*
 * Holds a named, grouped filter with its text and description, plus a list of FilterParam entries
 * mapped as a has-many relation with REMOVE cascade; every getter is package-private.
 */
package com.zensario.model.filter;

import com.zensario.model.CascadeType;
import com.zensario.model.HasMany;
import com.zensario.model.Model;

import java.util.List;

public class FilterInfo extends Model {

    private static final long serialVersionUID = -1900845805887201591L;

    private String name;
    private String group;
    private String text;
    private String description;
    @HasMany(entity = FilterParam.class, cascade = CascadeType.REMOVE)
    private List<FilterParam> params;

    String getName() {
        return name;
    }

    String getGroup() {
        return group;
    }

    String getText() {
        // A null text reads as the empty string, so callers can concatenate or test it without a
        // null check.
        return text == null ? "" : text;
    }

    String getDescription() {
        return description;
    }

}
