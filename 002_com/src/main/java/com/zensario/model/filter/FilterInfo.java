/*
 * Holds a named, grouped filter definition with text and description, and an ordered list of
 * FilterParam rows joined through the Model base class. Parameters are appended through addParam
 * or addParams, which read the current joined list, give each new parameter its sort position and
 * then join it.
 */
package com.zensario.model.filter;

import com.zensario.model.HasMany;
import com.zensario.model.CascadeAction;
import com.zensario.model.Model;

import java.util.List;

public class FilterInfo extends Model {
    private static final long serialVersionUID = -1900845805887201591L;
    private String name;
    private String group;
    private String text;
    private String description;

    @HasMany(relatedModel = FilterParam.class, cascadeType = CascadeAction.REMOVE)
    private List params;

    String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    String getGroup() {
        return group;
    }

    private void setGroup(String group) {
        this.group = group;
    }

    /**
     * Returns an empty string instead of null, so callers can use the text without a null check.
     */
    String getText() {
        if (text == null) {
            return "";
        } else {
            return text;
        }
    }

    String getDescription() {
        return description;
    }

    private void setDescription(String description) {
        this.description = description;
    }

    private void setText(String text) {
        this.text = text;
    }

    /**
     * Re-reads the joined list for each parameter rather than once per call. With no joined list
     * the sort is 0, otherwise the list size plus one, so an empty list gives 1 and a list of two
     * gives 3.
     */
    private void addParams(FilterParam... params) {
        for (FilterParam param : params) {
            this.params = getJoined(FilterParam.class);
            if (this.params == null) {
                param.setSort(0);
            } else {
                param.setSort(this.params.size() + 1);
            }
            addJoined(param);
        }
    }

    private void addParam(FilterParam param) {
        params = getJoined(FilterParam.class);
        if (params == null) {
            param.setSort(0);
        } else {
            param.setSort(params.size() + 1);
        }
        addJoined(param);
    }
}
