/*
 * Manages template chapters stored in TEMPLATE_DIRECTORY folders. load shows the directory
 * explorer with an empty table, and getTemplates renders one directory's templates as a table
 * fragment through buildTable. create, update, setDirectory and remove change templates. A
 * template is a Chapter of type TEMPLATE whose R_BOOK_ID attribute holds its directory id, so
 * moving a template means rewriting that attribute. create and update show the shared showForm on
 * GET and answer a POST with a redirect header to /r/template_explorer.
 */
package com.zensario.system.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UIDirectoryExplorer;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.html.component.UITable;
import com.zensario.model.SortOrder;
import com.zensario.project.Project;
import com.zensario.project.ProjectType;
import com.zensario.resource.directory.DirectoryService;

import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * 模板浏览器控制器
 * /template_explorer
 */
@Route(path = "/template_explorer")
public class TemplateExplorerController extends RequestController {

    private Logger logger = Logger.getLogger(TemplateExplorerController.class.getName());

    @Override
    @AccessControl2(roles = Role.WRITER)
    public void load() {

        write(new UIDirectoryExplorer(ProjectType.TEMPLATE_DIRECTORY, "assignment").configure(explorer -> {

            explorer.setHeaderText("create_template");
            // The initial table is built for the root directory with no rows.
            explorer.addExplorerContent(buildTable(DirectoryService.rootDirectory, Collections.emptyList()));
            explorer.addScript("new TemplateExplorer();");
        }));
    }

    /**
     * options are passed straight to UITable; getTemplates passes UI.FRAGMENT. canManage is
     * computed once for the directory, and a row is editable when the user manages the directory
     * or created the template.
     */
    private UIComponent<UITable> buildTable(Project directory, List<Chapter> templates, UI...options) {

        User currentUser = getUser();
        boolean canManage = DirectoryService.canManage(directory);

        return new UITable("template_table", options).configure(table -> {

            table.configureContextMenu(menu -> {
                menu.addItem("update_template");
                menu.addItem("edit");
                menu.addItem("remove");
            });

            table.addColumn("label.title");
            table.addColumn("label.created_by");
            table.addColumn("label.create_time");
            table.addColumn("label.recent_update_time");

            for (Chapter template : templates) {

                table.addRow(r -> {

                    boolean canEdit = canManage || currentUser.getUserid().equals(template.getCreator());

                    // The data-authorized attribute and the DRAGGABLE option both follow canEdit.
                    r.setBooleanAttribute("data-authorized", canEdit);
                    r.setId(template.getId());

                    if (canEdit) {
                        r.addOptions(UI.DRAGGABLE);
                    }

                    // The title is escaped with ESCAPE_MD, and the creator's display name comes
                    // from Users already escaped.
                    r.addCell(template.getEscapedTitle(EscapeMode.ESCAPE_MD));
                    r.addCell(Users.getEscapedNameById(template.getCreator()));
                    r.addTime(template.getCreateTime());
                    r.addTime(template.getUpdateTime());
                });
            }
        });
    }

    /**
     * /template_explorer/create/:directory_id
     */
    @NoTransaction
    @AccessControl2(roles = Role.WRITER)
    public void create() {

        // The directory comes from path segment 2. R_BOOK_ID is set both for the POST save and for
        // the GET form, so TemplateForm receives the directory id in either case.
        DirectoryService.withDirectory(getPathSegment(2), directory -> {

            if (isPost()) {

                Chapter template = bindBean(Chapter.class, "template");
                template.setAttribute("R_BOOK_ID", directory.getId());
                // The type is set after bindBean, so the saved chapter is TEMPLATE whatever the
                // form posts.
                template.setType(ChapterType.TEMPLATE);
                template.save();

                addSendToHeader("/r/template_explorer");

            } else {

                Chapter template = new Chapter();
                template.setAttribute("R_BOOK_ID", directory.getId());

                showForm(template);
            }
        });
    }

    /**
     * /template_explorer/update/:id
     */
    @NoTransaction
    @AccessControl2(roles = Role.WRITER)
    public void update() {

        // An unknown id answers 404. Otherwise the template's book id is resolved as a directory
        // before either branch runs.
        Chapter template = Chapter.findChapter(getPathSegment(2));

        if (template == null) {
            sendNotFound();
            return;
        }

        DirectoryService.withDirectory(template.getBookId(), directory -> {

            if (isPost()) {

                // Only the title is taken from the posted form; other fields keep their stored
                // values.
                String title = getParameter("template[title]");
                template.setTitle(title);
                template.save();

                addSendToHeader("/r/template_explorer");

            } else {

                showForm(template);
            }
        });
    }

    private void showForm(Chapter template) {

        String label = (template.isPersistent()
            ? "label.update_template"
            : "label.create_template"
        );

        write(new UIApplicationHeader(label, UI.SIMPLE).configure(header -> {
            header.addLinkTo("back", "/template_explorer");
        }));

        write(new UIForm("template", template).configure(form -> {

            form.addFieldset("label.basics", fieldset -> {
                fieldset.addField("title", UI.REQUIRED, UI.X_LARGE, UI.ESCAPE);
            });

            form.addSaveButton();
            form.addCancelLink("/template_explorer");
        }));

        // TemplateForm receives the template id (empty for a new template) and its R_BOOK_ID.
        write(new UIScript(String.format("new TemplateForm('%s', '%s');",
            template.isPersistent() ? template.getId() : "",
            template.getStringAttribute("R_BOOK_ID")
        )));
    }

    /**
     * 设置模板所在的目录
     */
    @NoTransaction
    @AccessControl2(roles = Role.WRITER)
    public void setDirectory() {

        // Path segment 3 names the target directory and segment 2 the template. A missing template
        // returns without a change or an error reply.
        DirectoryService.withDirectory(getPathSegment(3), directory -> {

            Chapter template;

            if ((template = Chapter.findChapter(getPathSegment(2))) == null) {
                return;
            }

            template.setAttribute("R_BOOK_ID", directory.getId());
            template.save();
        });
    }

    /**
     * 获取指定目录下的模板列表
     */
    @AccessControl2(roles = Role.WRITER)
    public void getTemplates() {

        Project directory;

        // An unknown directory id answers 404.
        if ((directory = DirectoryService.getDirectory(getPathSegment(2))) == null) {
            sendNotFound();
            return;
        }

        write(buildTable(directory,
            DirectoryService.listModels(Chapter.class, directory, new SortOrder("R_TITLE"), condition -> {
                condition.addEqual("R_TYPE", ChapterType.TEMPLATE);
            }),
            UI.FRAGMENT
        ));
    }

    /**
     * 删除模板
     */
    @AccessControl2(roles = Role.WRITER)
    public void remove() {

        Chapter template;

        if ((template = Chapter.findChapter(getPathSegment(2))) == null) {
            sendNotFound();
            return;
        }

        // Without edit rights, the request ends with no change and no error reply. After deletion,
        // the id and title are still read from the object for the log line.
        if (DirectoryService.canEdit(template)) {
            template.delete();
            logger.info("template(" + template.getId() + " " + template.getTitle() + ")_removed_by_" + getUser().getUserid());
        }
    }
}
