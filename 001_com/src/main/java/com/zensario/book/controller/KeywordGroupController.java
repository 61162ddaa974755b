/*
 * Creates, edits and deletes keyword groups for users with the EDITOR role. The form sets name,
 * locale and description, and a target of ALL or SELECTED. For SELECTED, a book selection panel
 * with filters supplies the "book" values. After a save, the group becomes the user's selected
 * keyword group and the client is sent to the keyword page, which opens on that group. Removal
 * needs a POST.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.DocumentTarget;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.domain.KeywordGroup;
import com.zensario.book.html.BookListSelectionPanel;
import com.zensario.html.BookLabelOptions;
import com.zensario.html.DocumentTypeOptions;
import com.zensario.html.DropDownMenuTarget;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIInlineHelp;
import com.zensario.html.component.UIPanel;
import com.zensario.html.component.UIRadio;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonArray;
import com.zensario.project.Project;

import java.util.List;
import java.util.Locale;

@Route(path = "/keyword_group")
public class KeywordGroupController extends RequestController {

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void create() {
        if (isPost()) {
            KeywordGroup keywordGroup = bindBean(KeywordGroup.class, "keyword_group");
            // Target and the checked "book" values are passed to setTarget together, so what a
            // group covers is derived from both.
            String target = getParameter("keyword_group[target]");
            String[] params = getParameterValues("book");

            keywordGroup.setTarget(target, params);
            keywordGroup.save();
            // Runs after save so the preference points to the group as stored, and the keyword
            // page shows this group when the redirect lands.
            getUser().setPreference("keyword_group_selected", keywordGroup.getId());
            addSendToHeader("/r/keyword");

        } else {
            renderKeywordGroupForm(new KeywordGroup());
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void update() {
        KeywordGroup keywordGroup = KeywordGroup.findById(getPathSegment(2));

        if (keywordGroup == null) {
            sendNotFound();
            return;
        }

        if (isPost()) {
            // Update sets each field from its own parameter, while create binds them all with
            // bindBean.
            keywordGroup.setName(getParameter("keyword_group[name]"));
            // The parameter is used as the language of the Locale; for example "de" gives new
            // Locale("de").
            keywordGroup.setLocale(new Locale(getParameter("keyword_group[locale]")));
            keywordGroup.setDescription(getParameter("keyword_group[description]"));

            String target = getParameter("keyword_group[target]");
            String[] params = getParameterValues("book");

            keywordGroup.setTarget(target, params);
            keywordGroup.save();
            getUser().setPreference("keyword_group_selected", keywordGroup.getId());
            addSendToHeader("/r/keyword");

        } else {
            renderKeywordGroupForm(keywordGroup);
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void remove() {
        // Any method other than POST gets bad-request before the lookup, and an unknown id gets
        // not-found.
        if (!isPost()) {
            sendBadRequest();
            return;
        }

        KeywordGroup group = KeywordGroup.findById(getPathSegment(2));

        if (group == null) {
            sendNotFound();
            return;
        }

        group.delete();
    }

    private void renderKeywordGroupForm(KeywordGroup keywordGroup) {
        boolean isNewRecord = !keywordGroup.isPersistent();
        // Whether the group is persistent decides the header title and whether the script receives
        // an id.
        String titleId = isNewRecord ? "label.create_keyword_group" : "label.update_keyword_group";

        write(new UIApplicationHeader(titleId, UI.SIMPLE).configure(h -> {
            h.addLinkTo("back", "/keyword");
        }));
        write(new UIForm("keyword_group", keywordGroup).configure(form -> {
            form.addFieldset("label.basics", f -> {
                f.addField("name", UI.REQUIRED, UI.ESCAPE);
                f.addLanguageField("locale", UI.REQUIRED);
                f.addDefaultTextArea("description", UI.ESCAPE);
            });

            form.addFieldset("label.add_doc", f -> {
                f.addComponent(new UIPanel("target_panel").configure(p -> {
                    p.addComponent(new UIRadio("keyword_group_target", "keyword_group[target]", keywordGroup.getTarget()).configure(r -> {
                        // Labels are keys built from the lowercased enum name, for example ALL
                        // gives "label.document_target_all".
                        r.addOption(DocumentTarget.ALL, I18n.translateCurrent("label.document_target_" + DocumentTarget.ALL.toString().toLowerCase()));
                        r.addOption(DocumentTarget.SELECTED, I18n.translateCurrent("label.document_target_" + DocumentTarget.SELECTED.toString().toLowerCase()));
                    }));
                    p.addComponent(new UIInlineHelp(I18n.translateCurrent("label.keyword_group_target_inline_help"), UI.DISPLAY_BLOCK));
                }));

                f.addContent(html -> {
                    // With target ALL the selection panel is hidden by an inline style; for any
                    // other target the style value is null.
                    html.openTag("div", "class", "banner_book_selection_panel", "style", keywordGroup.getTarget() == DocumentTarget.ALL ? "display: none;" : null);
                    html.openTag("div", "class", "list_filter_panel");
                    DropDownMenuTarget documentTypeFilter = new DropDownMenuTarget("document_type_filter",
                            null, new DocumentTypeOptions("label.all_type", DocumentType.BOOK, DocumentType.ARTICLE, DocumentType.BLOG));
                    documentTypeFilter.render(html);

                    JsonArray projects = (JsonArray) Project.toJsonWithLabel("label.all_project");

                    if (projects.getItems().size() > 1) {
                        DropDownMenuTarget projectFilter = new DropDownMenuTarget("project_filter", null, projects);
                        projectFilter.render(html);
                    }

                    // The panel is seeded with the group's current documents. All four types here
                    // are added whatever the user's role.
                    BookListSelectionPanel panel = new BookListSelectionPanel("book", keywordGroup.getDocuments());

                    panel.addDocumentType(DocumentType.STATIC);
                    panel.addDocumentType(DocumentType.VIDEO);
                    panel.addDocumentType(DocumentType.VISUAL);
                    panel.addDocumentType(DocumentType.MEMO);

                    // Read after the addDocumentType calls, so the label filter reflects the
                    // configured panel.
                    List labelBooks = panel.getBooks();

                    DropDownMenuTarget labelFilter = new DropDownMenuTarget("label_filter", null, new BookLabelOptions(labelBooks));
                    labelFilter.render(html);
                    html.openTag("/div");

                    html.appendText(panel.getText());
                    html.openTag("/div");
                });
            });

            form.addSaveButton();
            form.addCancelLink("/keyword");
        }));
        // An empty id marks a new group for the client form script.
        write(new UIScript(String.format("new keyword.KeywordGroupForm('%s');", isNewRecord ? "" : keywordGroup.getId())));
    }
}
