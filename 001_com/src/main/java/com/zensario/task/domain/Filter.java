/*
 * Stores a saved search as a JSON document whose "rules" object holds, for each rule type, a
 * "values" array of ids. Each entry is either a plain id string or an object with "id" and
 * "required". Channels.searchTasks reads these rules through hasRuleValues and getRule, while
 * updateRuleValue and setCategoryRequired edit them in place. The JSON is created on first access,
 * so no accessor reads a null document.
 */
package com.zensario.task.domain;

import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;
import com.zensario.model.AccessControls;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.annotation.TypeConverter;

import java.util.List;

@TypeConverter(targetType = FilterBeforeDelete.class)
public class Filter extends Model {

    private static final long serialVersionUID = -941670388401703613L;
    private String name;
    private String description;
    
    public static List<Filter> listByUser(User user) {
        return listByUserSorted(user, new SortOrder("R_NAME"));
    }

    public static List<Filter> listByUserSorted(User user, SortOrder sortOrder) {
        return ModelDao.findAllSorted(Filter.class, AccessConditions.accessCondition(user), sortOrder);
    }

    /**
     * Defaults to TASK; getType also maps a stored null to TASK.
     */
    private FilterType type = FilterType.TASK;
    private JsonObject json;

    public String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public FilterType getType() {
        if (type == null)
            return FilterType.TASK;

        return type;
    }

    /**
     * True only when the dashboard key is set to true; clearing removes the key rather than
     * storing false.
     */
    public boolean getDashboard() {
        return getJson().isTrue("dashboard");
    }

    public final void setDashboard(boolean isDashboard) {
        if (isDashboard) {
            getJson().putBoolean("dashboard", true);
        } else {
            getJson().removeKey("dashboard");
        }
    }

    /**
     * Creates an empty rules object as a side effect when none exists; returns true as soon as any
     * listed rule type has a non-empty values array.
     */
    public final boolean hasRuleValues(FilterRuleType... filterRuleTypes) {
        JsonObject rules = getJson().getOrCreateObject("rules", true);

        for (FilterRuleType filterRuleType : filterRuleTypes) {
            if (!rules.hasKey(filterRuleType))
                continue;

            JsonArray values = rules.getObject(filterRuleType).getArray("values");
            if (values != null) {
                if (!values.isEmpty()) {
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Returns null when the rules, the rule or its values are missing or empty, so a JsonIdFilter
     * is only returned with at least one value.
     */
    public final JsonIdFilter getRule(FilterRuleType filterRuleType) {
        JsonObject rules = getJson().getObject("rules");
        if (rules == null)
            return null;

        if (rules.hasKey(filterRuleType)) {
            JsonArray values = rules.getObject(filterRuleType).getArray("values");
            if (values != null) {
                if (!values.isEmpty())
                    return new JsonIdFilter(filterRuleType, values);
            }

            return null;
        }

        return null;
    }

    /**
     * Rebuilds the values without any entry whose id equals idValue, matching strings and objects
     * alike, then appends idValue as a plain string when selected. A required entry therefore
     * loses its flag when reselected: [{id:a, required:true}, b] with (a, true) becomes [b, a].
     */
    public final void updateRuleValue(FilterRuleType filterRuleType, String idValue, boolean selected) {
        JsonObject rule = getJson().getOrCreateObject("rules", true).getOrCreateObject(filterRuleType, true);

        JsonArray newValues = new JsonArray();
        rule.getOrCreateArray("values", true).getItems().forEach(item -> {
            String value = null;
            if (item.isString()) {
                value = item.toString();
            } else if (item instanceof JsonObject) {
                value = ((JsonObject) item).getString("id");
            }

            if (idValue.equals(value))
                return;

            newValues.add(item);
        });

        if (selected)
            newValues.add(idValue);

        rule.put("values", newValues);
    }

    /**
     * Toggles an id between plain and required: a matching string becomes an object with required
     * set to true, and a matching object is replaced by its plain id. Returns without change when
     * the category rule lookup yields null.
     */
    public final void setCategoryRequired(String idValue) {
        JsonObject rule = getJson().getOrCreateObject("rules", true)
            .getOrCreateObject(FilterRuleType.TASK_CATEGORY, false);

        if (rule == null)
            return;

        JsonArray newValues = new JsonArray();
        rule.getOrCreateArray("values", true).getItems().forEach(item -> {
            String value = null;
            if (item.isString()) {
                value = item.toString();
            } else if (item instanceof JsonObject) {
                value = ((JsonObject) item).getString("id");
            }

            if (idValue.equals(value)) {
                if (item.isString()) {
                    String requiredId = value;
                    newValues.addObject(entry -> {
                        entry.put("id", requiredId);
                        entry.putBoolean("required", true);
                    });
                } else if (item instanceof JsonObject) {
                    newValues.add(value);
                }
            } else {
                newValues.add(item);
            }
        });

        rule.put("values", newValues);
    }

    private JsonObject getJson() {
        if (json == null)
            json = new JsonObject();

        return json;
    }

    public final boolean isOwner(User user) {
        return AccessControls.hasAccess(this, user, AccessControlType.OWNER);
    }

    /**
     * An owner or a collaborator.
     */
    public final boolean isMember(User user) {
        return AccessControls.hasAccess(this, user, AccessControlType.OWNER, AccessControlType.COLLABORATOR);
    }

    /**
     * Empty means no rules object, or one with no keys; a rule key with an empty values array
     * still makes the filter non-empty.
     */
    public boolean isEmpty() {
        JsonObject rules = getJson().getObject("rules");
        if (rules == null) {
            return true;
        }

        if (rules.keys().isEmpty())
            return true;

        return false;
    }

}
