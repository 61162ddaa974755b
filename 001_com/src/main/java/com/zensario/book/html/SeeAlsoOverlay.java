/*
 * Builds a tabbed "see also" picker wrapped in a form, followed by the target's current see-also
 * list. In question mode it offers a single tab of radio buttons for the top questions of the
 * target task's channel. The constructor then returns early, so no web tab is added. Otherwise it
 * adds a document tab holding a tree of projects and books for the current user, then a web tab
 * with title and URL fields and an add button. The target id is kept so that getText can render
 * the matching SeeAlsoPanel after the form.
 */
package com.zensario.book.html;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.TreePanel;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.SeeAlsoType;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.PageResult;
import com.zensario.model.SortOrder;
import com.zensario.project.Project;
import com.zensario.project.ProjectTree;
import com.zensario.task.controller.Selector;
import com.zensario.task.domain.Task;

import java.util.Collection;
import java.util.List;

public class SeeAlsoOverlay extends TabPanel {

    private String targetId;
    private boolean questionMode;

    public SeeAlsoOverlay(String targetId) {
        this(targetId, false);
    }

    public SeeAlsoOverlay(String targetId, boolean questionMode) {
        super("see_also_overlay_tab_panel");

        this.targetId = targetId;
        this.questionMode = questionMode;

        if (questionMode) {
            String title = I18n.translateCurrent("label.question");

            // In question mode targetId must be a task id, because the task is looked up to reach
            // its channel.
            Task task = ModelDao.findById(Task.class, targetId);
            PageResult<Task> questions = task.getChannel().selectTasks(Selector.TOP_QUESTIONS, null, 1);

            HtmlBuilder html = new HtmlBuilder();
            html.openTag(new Object[]{"ul"});

            // Each radio is named question and takes the question's id as its value, so exactly
            // one question can be picked.
            for (Task question : questions) {
                html.openTag(new Object[]{"li"})
                        .openTag(new Object[]{"label"})
                        .openTag(new Object[]{"input", "type", "radio", "name", "question", "value", question.getId()})
                        .appendText(question.getTitleHtml())
                        .openTag(new Object[]{"/label"});
            }
            html.openTag(new Object[]{"/ul"});

            addTab("see_also_overlay_question", title, html.toString());
            // Returning here skips the web tab built below, so question mode ends with one tab.
            return;
        } else {
            String title = I18n.translateCurrent("label.document");
            TreePanel tree = new TreePanel("document");
            tree.setCssClass("tree");

            Project unassigned = null;

            Collection<Project> projects = new ProjectTree(RequestContext.getCurrentUser()).getProjectsWithUnassigned(true);

            for (Project p : projects) {
                // Only projects for which applyPreSaveAnnotation is true enter the tree. The
                // project with id project_for_unassigned is held back so that its books are listed
                // at level 0 after all other projects.
                if (p.applyPreSaveAnnotation()) {
                    if (p.getId().equals("project_for_unassigned"))
                        unassigned = p;
                    else
                        addProjectNodes(tree, p, 0);
                }
            }
            if (unassigned != null) {
                for (Book book : unassigned.getBooks()) {
                    tree.addLazyItem(book.getId(), book.getEscapedTitle(EscapeMode.MD), 0, true);
                }
            }

            // A second set of level-0 books follows: books with a null PROJECT_ID, fetched for the
            // current user and sorted by TITLE.
            Condition condition = new Condition();
            condition.addNull("PROJECT_ID");

            SortOrder order = new SortOrder("TITLE");
            List<Book> books = BookRepository.findBooksForUser(RequestContext.getCurrentUser(), order, condition);
            for (Book book : books) {
                tree.addLazyItem(book.getId(), book.getEscapedTitle(EscapeMode.MD), 0, true);
            }

            addTab("see_also_overlay_document", title, tree.getText());
        }

        String directoryTitle = I18n.translateCurrent("label.web");
        HtmlBuilder html = new HtmlBuilder();
        html.openTag(new Object[]{"dl"});
        html.openTag(new Object[]{"dt"})
                .openTag(new Object[]{"label", "class", "required", "for", "see_also_web_title"})
                .localizedText("label.title")
                .openTag(new Object[]{"/label"});
        html.openTag(new Object[]{"dd"})
                .openTag(new Object[]{"input", "id", "see_also_web_title", "name", "title", "type", "text"});
        html.openTag(new Object[]{"dt"})
                .openTag(new Object[]{"label", "class", "required", "for", "see_also_web_url"})
                .localizedText("label.url")
                .openTag(new Object[]{"/label"});
        html.openTag(new Object[]{"dd"})
                .openTag(new Object[]{"input", "id", "see_also_web_url", "name", "url", "type", "text"});
        html.openTag(new Object[]{"/dl"});

        html.openNestedTag(new Object[]{"div button"})
                .localizedText("label.add")
                .openNestedTag(new Object[]{"/button /div"});

        addTab("see_also_overlay_web", directoryTitle, html.toString());
    }

    @Override
    public String getText() {
        // Only the tabs sit inside the form; the list of existing entries is appended after the
        // closing form tag.
        return new StringBuilder("<form>")
                .append(super.getText())
                .append("</form>")
                .append(getList())
                .toString();
    }

    /**
     * Adds one project node at the given depth, then recurses. Children go one level deeper only
     * when applyPostSaveAnnotation is true, and books go one level deeper only when
     * applyPreSaveAnnotation is true; a project with neither flag adds nothing. Example: a level-0
     * project with both flags, one child and one book yields the child's subtree from level 1 and
     * the book as a lazy item at level 1.
     */
    private void addProjectNodes(TreePanel tree, Project project, int level) {
        if ((project.applyPostSaveAnnotation()) || (project.applyPreSaveAnnotation()))
            tree.addItem(null, project.getEscapedName(EscapeMode.TRUE), level);

        if (project.applyPostSaveAnnotation()) {
            for (Project child : project.getChildren()) {
                addProjectNodes(tree, child, level + 1);
            }
        }

        if (project.applyPreSaveAnnotation()) {
            for (Book book : project.getBooks()) {
                tree.addLazyItem(book.getId(), book.getEscapedTitle(EscapeMode.MD), level + 1, true);
            }
        }
    }

    private String getList() {
        HtmlBuilder html = new HtmlBuilder();
        html.openTag(new Object[]{"div", "id", "see_also_overlay_list"});

        // Details are always shown here. Question mode restricts the list to TASK entries;
        // otherwise the null filter shows every entry that is not a TASK.
        html.appendText(new SeeAlsoPanel(targetId, true, questionMode ? SeeAlsoType.TASK : null).getText());

        html.openTag(new Object[]{"/div"});
        return html.toString();
    }
}
