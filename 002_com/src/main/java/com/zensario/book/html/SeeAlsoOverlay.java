/*
 * Builds the HTML for an overlay that links a book to other material: either an existing book
 * picked from a tree, or a web page entered by title and URL. The constructor fills two tabs
 * through the inherited TabPanel. getText wraps that tab markup in a form and then appends the
 * book's current entries, rendered by SeeAlsoPanel, after the closing form tag. The tree is built
 * from the current request's user, so it holds only the projects and books that ProjectGrouper and
 * BookUtils return for that user.
 */
package com.zensario.book.html;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.web.html.TreePanel;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.model.OrderBy;
import com.zensario.model.WhereCondition;
import com.zensario.project.Project;
import com.zensario.project.ProjectGrouper;

import java.util.Collection;
import java.util.List;

public class SeeAlsoOverlay extends TabPanel {
    /**
     * Kept only so getList can render the existing entries when getText is called.
     */
    private String bookId;

    public SeeAlsoOverlay(String bookId) {
        // The id becomes the id of the outer section element that TabPanel writes.
        super("see_also_overlay_tab_panel");
        this.bookId = bookId;
        // The label is passed explicitly, because the two-argument addTab would instead look up
        // "label." plus the tab id, here "label.see_also_overlay_document".
        String label = I18n.getText("label.document");
        TreePanel documentTree = new TreePanel("document");
        documentTree.setLinkStyle("tree");
        for (Project project : (Collection<Project>) new ProjectGrouper(RequestContext.getUser()).getProjects()) {
            // Projects for which applyCreateHook returns false get no node, and because of the
            // continue their books are skipped too.
            if (!project.applyCreateHook()) {
                continue;
            }
            // Project nodes get a null id at level 0, and their books follow at level 1 with their
            // own ids, so in this loop only books carry an id.
            documentTree.addNode(null, project.getName(), 0);
            for (Book book : (List<Book>) project.getBooks()) {
                documentTree.addNode(book.getId(), book.getTitle(), 1, true);
            }
        }

        //Books with no project
        WhereCondition booksCondition = new WhereCondition();
        booksCondition.of("PROJECT_ID");
        // These books are added at level 0, after all project groups, ordered by title.
        for (Book book : (List<Book>) BookUtils.findBooksMatching(RequestContext.getUser(), new OrderBy("TITLE"), booksCondition)) {
            documentTree.addNode(book.getId(), book.getTitle(), 0, true);
        }

        // Added first, so TabPanel marks this tab selected and leaves its panel visible, while
        // later panels start hidden.
        addTab("see_also_overlay_document", label, documentTree.getText());

        label = I18n.getText("label.web");
        HtmlWriter writer = new HtmlWriter();
        writer.openTag("dl");
        // Each label's for attribute matches the id of the input opened on the next line, which
        // ties the label to its field.
        writer.openTag("dt").openTag("label", "class", "required", "for", "see_also_web_title").appendMessage("label.title").openTag("/label");
		writer.openTag("dd").openTag("input", "id", "see_also_web_title", "name", "title", "type", "text");
		writer.openTag("dt").openTag("label", "class", "required", "for", "see_also_web_url").appendMessage("label.url").openTag("/label");
		writer.openTag("dd").openTag("input", "id", "see_also_web_url", "name", "url", "type", "text");
		writer.openTag("/dl");
		writer.startTag("div button").appendMessage("label.add").startTag("/button /div");
        // As the second tab, its panel is written by TabPanel with display: none.
        addTab("see_also_overlay_web", label, writer.toString());
    }

    @Override
    public String getText() {
        // The list is appended after the closing form tag, so its markup sits outside the form
        // that holds both tabs.
        return new StringBuilder("<form>").append(super.getText()).append("</form>").append(getList()).toString();
    }

    private static String getDocumentTabContent() {
        TreePanel documentTree = new TreePanel("document");
        documentTree.setLinkStyle("tree");
        for (Project project : (Collection<Project>) new ProjectGrouper(RequestContext.getUser()).getProjects()) {
            if (!project.applyCreateHook()) {
                continue;
            }
            documentTree.addNode(null, project.getName(), 0);
            for (Book book : (List<Book>) project.getBooks()) {
                documentTree.addNode(book.getId(), book.getTitle(), 1, true);
            }
        }

        //Books with no project
        WhereCondition booksCondition = new WhereCondition();
        booksCondition.of("PROJECT_ID");
        for (Book book : (List<Book>) BookUtils.findBooksMatching(RequestContext.getUser(), new OrderBy("TITLE"), booksCondition)) {
            documentTree.addNode(book.getId(), book.getTitle(), 0, true);
        }

        return documentTree.getText();
    }

    private static String getWebTabContent() {
        HtmlWriter writer = new HtmlWriter();
        writer.openTag("dl");
        writer.openTag("dt").openTag("label", "class", "required", "for", "see_also_web_title").appendMessage("label.title").openTag("/label");
        writer.openTag("dd").openTag("input", "id", "see_also_web_title", "name", "title", "type", "text");
        writer.openTag("dt").openTag("label", "class", "required", "for", "see_also_web_url").appendMessage("label.url").openTag("/label");
        writer.openTag("dd").openTag("input", "id", "see_also_web_url", "name", "url", "type", "text");
        writer.openTag("/dl");
        writer.startTag("div button").appendMessage("label.add").startTag("/button /div");
        return writer.toString();
    }

    private String getList() {
        HtmlWriter writer = new HtmlWriter();
        writer.openTag("div", "id", "see_also_overlay_list");
        // The book id goes to the constructor whose parameter is a chapter id. Passing showAll
        // true makes the panel emit a ul even when there are no entries, so this div always wraps
        // a list.
        writer.appendRaw(new SeeAlsoPanel(bookId, true).getText());
        writer.openTag("/div");
        return writer.toString();
    }
}
