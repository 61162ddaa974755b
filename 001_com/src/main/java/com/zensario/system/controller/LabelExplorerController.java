/*
 * Serves the label explorer under /label_explorer. load renders a directory explorer, and
 * getLabels returns the labels of one directory as an HTML fragment. create, update, setDirectory
 * and remove change labels through the LabelRegistry singleton. create and update show the shared
 * showForm on GET and handle the posted form themselves, answering with a redirect header to
 * /r/label_explorer. toggleLabel attaches or detaches a label on a target instance,
 * getSelectedLabels reports which labels are attached, and labels renders a selection panel. Every
 * public action requires the WRITER role.
 */
package com.zensario.system.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.html.MenuBuilder;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIDirectoryExplorer;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UILabelPanel;
import com.zensario.html.component.UIScript;
import com.zensario.model.SortOrder;
import com.zensario.project.Project;
import com.zensario.project.ProjectType;
import com.zensario.resource.directory.DirectoryService;
import com.zensario.system.domain.Label;
import com.zensario.system.domain.LabelRegistry;

import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 标签浏览器
 */
@Route(path = "/label_explorer")
public class LabelExplorerController extends RequestController {

    private Logger logger = Logger.getLogger(LabelExplorerController.class.getName());

    /**
     * default
     */
    @Override
    @AccessControl2(roles = Role.WRITER)
    public void load() {

        write(new UIDirectoryExplorer(ProjectType.LABEL_DIRECTORY, "place").configure(explorer -> {

            explorer.addHeaderItem("create_label", "/label_explorer/create");

            // These two menu items are serialized to JSON and carried in the
            // data-context-menu-json attribute of the empty label_panel div, instead of being
            // rendered as markup.
            MenuBuilder sidebarMenu = new MenuBuilder();
            sidebarMenu.addLabeledItem("update_label", I18n.translateCurrent("label.update_label"));
            sidebarMenu.addLabeledItem("remove_label", I18n.translateCurrent("label.remove"));

            explorer.addExplorerContent(new UIAny().withHtml(content -> {
                content.openTag("div", "class", "label_panel", "data-context-menu-json", sidebarMenu.getJson()).openTag("/div");
            }));

            // Path segment 2 (empty when absent) is escaped for a JavaScript string before it goes
            // inside the single quotes, so a quote in the path cannot end the literal.
            explorer.addScript(String.format("new LabelExplorer('%s');", StringEscapeUtils.escapeEcmaScript(getPathSegment(2, ""))));
        }));
    }

    /**
     * 新增标签
     */
    @NoTransaction
    @AccessControl2(roles = Role.WRITER)
    public void create() {

        // GET shows an empty form. POST binds the label[...] fields into a new Label.
        if (isPost()) {
            Label label = bindBean(Label.class, "label");
            // Color, icon and the public flag are read one by one after bindBean. is_public
            // becomes true only for the exact string "true", so a switch that was not sent gives
            // false.
            label.setColor(getParameter("label[color]"));
            label.setIcon(getParameter("label[icon]"));
            label.setPublic("true".equals(getParameter("label[is_public]")));

            String directoryId = getPathSegment(2);
            // A blank id or the id "root" leaves DIRECTORY_ID unset. For example,
            // /label_explorer/create/root sets nothing, while /label_explorer/create/abc sets
            // DIRECTORY_ID to abc.
            if (StringUtils.isNotBlank(directoryId) && "root".equals(directoryId) == false) {
                label.setAttribute("DIRECTORY_ID", directoryId);
            }

            LabelRegistry.getInstance().registerLabel(label);
            addSendToHeader("/r/label_explorer");

        } else {
            showForm(new Label());
        }
    }

    /**
     * 更新标签
     */
    @NoTransaction
    @AccessControl2(roles = Role.WRITER)
    public void update() {

        LabelRegistry registry = LabelRegistry.getInstance();
        Label label = registry.getLabel(getPathSegment(2));

        // An unknown label id answers 404 on both GET and POST.
        if (label == null) {
            sendNotFound();
            return;
        }

        if (isPost()) {
            // On POST, a label the user may not edit gets the same 404 reply as a missing one. GET
            // shows the form without this check.
            if (DirectoryService.canEdit(label) == false) {
                sendNotFound();
                return;
            }
            // Unlike create, every field is read by its parameter name here rather than through
            // bindBean.
            label.setName(getParameter("label[name]"));
            label.setDescription(getParameter("label[description]"));
            label.setColor(getParameter("label[color]"));
            label.setIcon(getParameter("label[icon]"));
            label.setPublic("true".equals(getParameter("label[is_public]")));

            LabelRegistry.saveLabel(label);
            addSendToHeader("/r/label_explorer");

        } else {
            showForm(label);
        }
    }

    /**
     * /label_explorer/update
     * /label_explorer/create
     */
    private void showForm(Label label) {
        // A label that is not yet persisted selects the create title and passes an empty id to
        // LabelFormUI.
        boolean isNew = (label.isPersistent() == false);

        write(new UIApplicationHeader(isNew ? "label.create_label" : "label.update_label", UI.SIMPLE).configure(header -> {
            header.addLinkTo("back", "/label_explorer");
        }));

        write(new UIForm("label", label).configure(form -> {
            form.addFieldset("label.basics", set -> {
                set.addField("name", UI.REQUIRED, UI.ESCAPE);
                set.addDefaultTextArea("description", UI.ESCAPE);
                set.addColorField("color", label.getColor());
                set.addIconField("icon", label.getIcon());
                set.addSwitchField("is_public", label.isPublic());
            });
            form.addSaveButton();
            form.addCancelLink("/label_explorer");
        }));

        write(new UIScript(String.format("new LabelFormUI('%s');", isNew ? "" : label.getId())));
    }

    /**
     * 设置标签所在的目录
     */
    @NoTransaction
    @AccessControl2(roles = Role.WRITER)
    public void setDirectory() {

        // Path segment 3 names the target directory and segment 2 the label. The move happens only
        // when the label exists and the user can edit it; otherwise the request ends without a
        // change and without an error reply.
        DirectoryService.withDirectory(getPathSegment(3), project -> {
            LabelRegistry registry = LabelRegistry.getInstance();
            Label label = registry.getLabel(getPathSegment(2));

            if (label != null && DirectoryService.canEdit(label)) {
                LabelRegistry.moveLabel(label, project.getId());
            }
        });
    }

    /**
     * 获取指定目录下的标签列表
     */
    @AccessControl2(roles = Role.WRITER)
    public void getLabels() {

        Project directory;

        // An unknown directory id answers 404 before any HTML is written.
        if ((directory = DirectoryService.getDirectory(getPathSegment(2))) == null) {
            sendNotFound();
            return;
        }

        write(new UIAny().withHtml(container -> {

            container.openTag("div", "class", "label_list");

            User currentUser = getUser();
            // canManage is computed once per directory. A label is editable when the user manages
            // the directory or is the label's creator.
            boolean canManage = DirectoryService.canManage(directory);
            List<Label> labels = DirectoryService.listModels(Label.class, directory, new SortOrder("NAME"));

            for (Label label : labels) {
                String creator = label.getCreator();
                boolean canEdit = (canManage || currentUser.getUserid().equals(creator));

                // The title is the translated created-by text, a colon, then the creator id or "-"
                // when there is none. The escaped display name is appended when Users resolves
                // one; the creator variable is reused to hold that name. For example, creator u42
                // resolving to Ann gives "<created_by>: u42(Ann)".
                String title = String.format("%s: %s", I18n.translateCurrent("label.created_by"), creator == null ? "-" : creator);

                if ((creator = Users.getEscapedNameById(creator)) != null) {
                    title += "(" + creator + ")";
                }

                // draggable receives null instead of "true" when the user cannot edit the label.
                container.openTag("div",
                    "title", title,
                    "data-id", label.getId(),
                    "draggable", canEdit ? "true" : null
                );

                container.openTag("span", "class", "r_label", "data-color", label.getColor(), "data-icon", label.getIcon());
                // The name is HTML-escaped before insertion. The more_vertical handle below is
                // added only for editable labels.
                container.appendEscapedHtml(label.getName()).openTag("/span");

                if (canEdit) {
                    container.openTag("span", "class", "more_vertical", "data-id", label.getId()).openTag("/span");
                }

                container.openTag("/div");
            }

            container.openTag("/div");
        }));
    }

    /**
     * 获取可以被设置给某项目的标签列表
     */
    @AccessControl2(roles = Role.WRITER)
    public void labels() {

        // The target id comes from path segment 2 and is passed to UILabelPanel together with the
        // flag false.
        write(new UILabelPanel(getPathSegment(2), false));
    }

    /**
     * 删除标签
     */
    @AccessControl2(roles = Role.WRITER)
    public void remove() {

        LabelRegistry registry = LabelRegistry.getInstance();
        Label label = registry.getLabel(getPathSegment(2));

        if (label == null) {
            sendNotFound();
            return;
        }

        // Without edit rights, the request ends with no change and no error reply. The log line
        // records the label's id and name after removal.
        if (DirectoryService.canEdit(label)) {
            registry.removeLabel(label);
            logger.info("label(" + label.getId() + " " + label.getName() + ")_removed_by_" + getUser().getUserid());
        }
    }

    /**
     * 切换标签的选中状态
     * /label_explorer/toggle_label/:label_id/:instance_id
     */
    @AccessControl2(roles = Role.WRITER)
    public void toggleLabel() {

        String labelId = getPathSegment(2);
        String instanceId = getPathSegment(3);

        // Both the label id and the instance id are required; if either is blank, the reply is 400
        // and nothing is toggled.
        if (StringUtils.isBlank(labelId) || StringUtils.isBlank(instanceId)) {
            sendBadRequest();
            return;
        }

        LabelRegistry.getInstance().toggleLabel(labelId, instanceId);
    }

    /**
     * 获取所选标签的状态
     */
    @AccessControl2(roles = Role.WRITER)
    public void getSelectedLabels() {

        String instanceId = getPathSegment(2);
        // The reply maps each attached label id to true, next to an "id" key. For example,
        // instance c1 with labels a and b gives {"id":"c1","a":true,"b":true}. A blank instance id
        // yields an empty object.
        writeJsonObject(json -> {
            if (StringUtils.isNotBlank(instanceId)) {
                LabelRegistry registry = LabelRegistry.getInstance();
                json.put("id", instanceId);
                registry.getLabelsForTarget(instanceId).forEach(label -> json.putBoolean(label.getId(), true));
            }
        });
    }
}
