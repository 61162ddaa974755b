/*
 * Assembles a create-or-update page for a model: a simple header with a back link, a form filled
 * in by the caller, and a script block. buildForm must run before render, because render appends
 * the save button to that form.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.model.Model;

import java.util.function.Consumer;

public class UISimpleFormPage<T extends Model> extends UIComponent<UISimpleFormPage<T>>
{
    private T model;
    private String name;
    private String backUrl;

    private UIForm form;

    private String scriptText;

    public UISimpleFormPage(String name, T model, UI... options)
    {
        super(options);

        this.name = name;
        this.model = model;
    }

    public final void setBackUrl(String backUrl)
    {
        this.backUrl = backUrl;
    }

    public final void setScriptText(String scriptText)
    {
        this.scriptText = scriptText;
    }

    public final void buildForm(Consumer<UIForm> consumer)
    {
        form = new UIForm(name, model);

        consumer.accept(form);
    }

    @Override
    public final void render(HtmlBuilder tb)
    {
        // 标题
        String labelKey;

        // A null model selects the create title and any other model the update title, so name
        // "task" gives label.create_task or label.update_task.
        if (model == null) {
            labelKey = String.format("label.create_%s", name);
        } else {
            labelKey = String.format("label.update_%s", name);
        }

        // 标题
        addComponent(new UIApplicationHeader(labelKey, UI.SIMPLE).configure((header) -> {
            header.addLinkTo("back", backUrl);
        }));

        // 表单
        form.addSaveButton();

        // 取消链接
        if (backUrl != null) {
            form.addCancelLink(backUrl);
        }

        addComponent(form);
        addComponent(new UIScript(scriptText));

        // Header, form and script are added as children during render and are then written in that
        // order.
        renderChildren(tb);
    }
}
