/*
 * Renders a POST form whose children, mostly fieldsets, come from addFieldset, followed by a
 * buttons div. The form also serves bound values from its Model to its fieldsets through
 * lookupValue, and its messages are copied to each fieldset it creates.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.util.AppUtils;
import com.zensario.model.Model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class UIForm extends UIComponent<UIForm> {

    /**
     * May be null; lookupValue then returns null for every key.
     */
    private Model model;

    private String action;

    private List<UIComponent<?>> buttons = new ArrayList<>();

    public UIForm(String id) {
        this(id, "#", null);
    }

    public UIForm(String id, Model model) {
        this(id, "#", model);
    }

    public UIForm(String id, String href, Model model) {
        super(id);
        // The href is resolved through UI.getHref, and the other constructors use "#".
        this.action = UI.getHref(href);
        this.model = model;
    }

    public Model getModel() {
        return model;
    }

    /*
     * Fieldsets
     * 
     * Submit buttons
     */
    public final void addFieldset(String legendKey, Consumer<UIFieldset> consumer) {
        // Messages are handed over before configure, because addGroup reads each group's message
        // when the group is created.
        UIFieldset fieldset = new UIFieldset(this, legendKey);
        fieldset.setMessages(getMessages());
        fieldset.configure(consumer);
        addComponent(fieldset);
    }

    public final void addButton(String key, UI... options) {
        buttons.add(new UIButton(key, options));
    }

    public final void addSaveButton(UI... options) {
        addButton("save", options);
    }

    public final void addCancel() {
        addCancelLink("#");
    }

    public final void addCancelLink(String href) {
        buttons.add(new UILink("cancel", href));
    }

    @Override
    public final void render(HtmlBuilder html) {
        String id = getId();
        if (id != null) {
            // For example, id "user" gives the form id "user_form", while field ids keep the bare
            // prefix, as in "user_email".
            id = id + "_form";
        }
        if (action != null) {
            setAttribute("action", this.action);
        }
        setAttribute("method", "post");
        renderWrapperWithId("form", id, html);
        renderExtras(html);
        // Every button, the last one included, is followed by a space.
        if (!buttons.isEmpty()) {
            html.openTag("div", "class", "buttons");
            for (UIComponent<?> button : buttons) {
                button.render(html);
                html.appendText(" ");
            }
            html.openTag("/div");
        }
        html.openTag("/form");
    }

    final String lookupValue(String key) {
        if (model != null) {
            // Values are turned into strings with toString(); a null value falls through to null.
            Object value = AppUtils.timeHelper.getFieldValue(model, key);
            if (value != null) {
                return value.toString();
            }
        }
        return null;
    }
}
