/*
 * A named, described label model whose color, icon and public flag live in the model's config text
 * rather than in fields. It also keeps a count and a set of target object ids, which hasTarget,
 * addTarget and removeTarget read and change directly. getLabelIds turns the labels LabelRegistry
 * reports for a model into one comma-separated id string.
 */
package com.zensario.system.domain;

import com.zensario.html.layout.ColorType;
import com.zensario.model.Model;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class Label extends Model {

    private final static long serialVersionUID = 5934479734579412925L;

    private String name;
    private String description;
    private int count;

    /**
     * Ids pass through a Set, so duplicates collapse and their order is not fixed. A model with no
     * labels gives null rather than an empty string.
     */
    public static String getLabelIds(Model model) {
        List<Label> labels = LabelRegistry.getInstance().getModelLabels(model);
        if (labels.isEmpty()) {
            return null;
        } else {
            return String.join(",", labels.stream().map(Label::getId).collect(Collectors.toSet()));
        }
    }

    /**
     * Backed by ConcurrentHashMap, so concurrent adds and removes need no outside locking.
     * getTargets returns this live set, not a copy.
     */
    private final Set<String> targets;

    public Label() {
        this.targets = ConcurrentHashMap.newKeySet();
    }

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

    /**
     * A blank color means ORANGE; any other value must equal a ColorType constant name exactly, or
     * valueOf throws IllegalArgumentException.
     */
    public ColorType getColor() {
        String color = getConfigText("color");
        if (StringUtils.isBlank(color)) {
            return ColorType.ORANGE;
        } else {
            return ColorType.valueOf(color);
        }
    }

    public final void setColor(String color) {
        setConfig("color", color);
    }

    public String getIcon() {
        return getConfigText("icon");
    }

    public final void setIcon(String icon) {
        setConfig("icon", icon);
    }

    public boolean isPublic() {
        return "true".equals(getConfigText("is_public"));
    }

    /**
     * False removes the is_public key instead of storing "false"; isPublic is true only for the
     * exact text "true".
     */
    public final void setPublic(boolean isPublic) {
        if (isPublic) {
            setConfig("is_public", "true");
        } else {
            setConfig("is_public", null);
        }
    }

    public int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public Set<String> getTargets() {
        return targets;
    }

    public final boolean hasTarget(String objectId) {
        return targets.contains(objectId);
    }

    public final void addTarget(String objectId) {
        targets.add(objectId);
    }

    public final void removeTarget(String objectId) {
        targets.remove(objectId);
    }
}
