package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.model.Model;
import com.zensario.system.domain.Label;
import com.zensario.system.domain.LabelRegistry;

import java.util.List;
import java.util.stream.Collectors;

public class UILabelPanel extends UIComponent<UILabelPanel> {

    private List<Label> labels;

    private String selectedId;

    /**
     * Displays the tags associated with an item
     */
    public UILabelPanel(Model model) {
        this(model, false);
    }

    /**
     * Displays the tags associated with an item
     */
    public UILabelPanel(Model model, boolean publicOnly) {
        // A model's ORIGINAL_ID setting takes precedence over its own id when looking up labels.
        String id = model.getConfigText("ORIGINAL_ID");
        if (id == null) {
            id = model.getId();
        }
        loadLabels(id, publicOnly);
    }

    /**
     * Displays the labels associated with a particular item
     *
     * @param itemId the id of the item
     */
    public UILabelPanel(String itemId) {
        this(itemId, false);
    }

    /**
     * Displays the tags associated with an item
     */
    public UILabelPanel(String itemId, boolean publicOnly) {
        loadLabels(itemId, publicOnly);
    }

    /**
     * Takes the labels as given, with no registry lookup; selectedId marks one of them.
     */
    public UILabelPanel(List<Label> labels, String selectedId) {
        this.labels = labels;
        this.selectedId = selectedId;
    }

    /**
     * Loads the labels from the label registry based on the item id
     *
     * @param itemId the item id
     */
    private void loadLabels(String itemId, boolean publicOnly) {
        LabelRegistry registry = LabelRegistry.getInstance();
        labels = registry.getLabelsForTarget(itemId);
        if (publicOnly) {
            // With publicOnly, non-public labels are dropped.
            labels = labels.stream().filter(Label::isPublic).collect(Collectors.toList());
        }
    }

    @Override
    public final void render(HtmlBuilder buffer) {
        // No labels means no panel at all.
        if (labels.isEmpty()) {
            return;
        }
        buffer.openTag("div", "class", "label_panel");
        for (Label label : labels) {
            String cssClass = "r_label";
            // A null selectedId never matches, so no label is marked.
            if (label.getId().equals(selectedId)) {
                cssClass += " r_selected";
            }
            String icon = label.getIcon();
            buffer.openTag("span", "class", cssClass, "data-id", label.getId(), "data-color", label.getColor(), "data-icon", icon);
            buffer.appendEscapedHtml(label.getName());
            // The count is shown only above 1, e.g. a count of 3 appends " × 3".
            if (label.getCount() > 1) {
                buffer.appendText(" \u00d7 " + label.getCount());
            }
            buffer.openTag("/span");
        }
        buffer.openTag("/div");
    }

    public String getText() {
        return toHtml();
    }
}
