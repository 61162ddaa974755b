/*
 * Converts a web page's stored HTML into layout markup written to an HtmlBuilder, with a
 * LayoutOptions context shared by every component it creates. exportPage first scans the top-level
 * nodes for the largest column and row numbers. It then opens a wrapper and a grid or plain page
 * div and exports each node recursively. In that export, r- tags become components, while style,
 * script and head content are diverted into the context; other elements are copied. getOutput
 * returns the accumulated HTML; a second exportPage call would append to the same writer.
 */
package com.zensario.wp.export;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.html.Attribute;
import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.book.domain.ExportType;
import com.zensario.book.page.WebPage;
import com.zensario.html.component.UI;
import com.zensario.html.component.UILink;
import com.zensario.wp.component.BaseComponent;
import com.zensario.wp.component.LabelValue;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Main class for layout.
 */
public final class PageLayout {

    private HtmlBuilder writer = new HtmlBuilder();
    private LayoutOptions context;

    /**
     * Create a new page layout
     */
    public PageLayout(ExportType exportType, String bookId) {
        this.context = new LayoutOptions(exportType, bookId);
    }

    /**
     * Create a new page layout without a book id
     */
    public PageLayout(ExportType exportType) {
        this(exportType, null);
    }

    public final LayoutOptions getContext() {
        return this.context;
    }

    /**
     * Export page content
     */
    public final void exportPage(WebPage page) {
        // The page is stored in the context before the blank check, so it is set even when nothing
        // is written.
        this.context.setPage(page);
        String html =  page.getHtml();
        if (StringUtils.isBlank(html)) {
            return;
        }
        HtmlParser htmlParser = new HtmlParser(html);
        Node2 htmlNode = htmlParser.parseClean(true);
        if (htmlNode == null) {
            return;
        }

        // Find the largest column and row numbers used by the components
        int maxColumn = 0;
        int maxRow = 0;
        String rowOption = null;
        String columnOption = null;
        List<Node2> childNodes = htmlNode.getChildren();
        // Only direct children are scanned, in document order. An r-option tag sets a column or
        // row value for later components lacking their own attribute, not for earlier ones.
        for (Node2 childNode : childNodes) {
            String tagName = childNode.getTagName();
            if (tagName != null && tagName.startsWith("r-")) {
                if (tagName.equals("r-option")) {
                    String name = childNode.getAttribute("name");
                    if ("column".equals(name)) {
                        columnOption = childNode.getAttribute("value");
                    }
                    else if ("row".equals(name)) {
                        rowOption = childNode.getAttribute("value");
                    }
                }
                else {
                    String columnStr = childNode.getAttribute("column");
                    if (columnStr == null && columnOption != null) {
                        columnStr = columnOption;
                    }
                    if (columnStr != null) {
                        // A value such as "2-4" is split on hyphens and each numeric part is
                        // considered, so it raises the maximum to 4. Non-numeric or empty parts
                        // are skipped.
                        String[] parts = columnStr.split("-");
                        for (String part : parts) {
                            if (StringUtils.isNumeric(part)) {
                                maxColumn = Math.max(maxColumn, Integer.parseInt(part));
                            }
                        }
                    }
                    String rowStr = childNode.getAttribute("row");
                    if (rowStr == null && rowOption != null) {
                        rowStr = rowOption;
                    }
                    if (rowStr != null) {
                        String[] parts = rowStr.split("-");
                        for (String part : parts) {
                            if (StringUtils.isNumeric(part)) {
                                maxRow = Math.max(maxRow, Integer.parseInt(part));
                            }
                        }
                    }
                }
            }
        }
        // Any column use implies at least one row, so a page with columns but no row numbers gets
        // a max row of 1.
        if (maxColumn > 0 && maxRow == 0) {
            maxRow = 1;
        }

        writer.openTag("div", "class", "r_page r_enable_wp_style");
        // The grid data attributes are filled only when a column was found. Otherwise both are
        // passed as null and the type is r-page.
        writer.openTag("div", "data-type", maxColumn > 0 ? "r-layout-page" : "r-page", "data-max-column",
                maxColumn > 0 ? Integer.toString(maxColumn) : null, "data-max-row",
                maxColumn > 0 ? Integer.toString(maxRow) : null);
        for (Node2 childNode : childNodes) {
            exportNode(childNode);
        }
        writer.openTag("/div");

        ExportType exportType = this.context.getExportType();
        // The edit or create link is added only for web exports viewed by an editor, and opens in
        // a new window. Persistent pages link to their editor by id; others link to the page
        // creation route.
        if (exportType == ExportType.WEB) {
            User activeUser = RequestContext.getCurrentUser();
            if (activeUser != null && activeUser.isEditor()) {
                writer.openTag("div");
                if (page.isPersistent()) {
                    UILink updateLink = new UILink("edit", "/r/web_page_editor/open_editor/" + page.getId(),
                            UI.NEW_WINDOW);
                    updateLink.render(writer);
                }
                else {
                    UILink createLink = new UILink("create_web_page", "/r/web_page_editor", UI.NEW_WINDOW);
                    createLink.render(writer);
                }
                writer.openTag("/div");
            }
        }

        // This closes the outer r_page wrapper, so the editor links sit inside it, after the grid
        // div.
        writer.openTag("/div");

    }

    /**
     * Get output HTML.
     */
    public final String getOutput() {
        return this.writer.toString();
    }

    /**
     * Convert Node2 to HTML.
     */
    private void exportNode(Node2 node) {
        if (node.isText()) {
            this.writer.appendText(node.text());
            return;
        }
        String tagName = node.getTagName();
    	if (tagName != null && tagName.startsWith("r-")) {
            // Custom component
            BaseComponent comp = LabelValue.createComponent(this.context, tagName, node);
            comp.render(this.writer);
        }
        else if ("style".equals(tagName)) {
            // Style sheets
            this.context.appendStyle(node.text());
        }
        else if ("script".equals(tagName)) {
            // Scripts
            this.context.appendScript(node.text());
        }
        else if ("head".equals(tagName)) {
            // html header
            exportHead(node);
        }
        else {
            List<Attribute> attributes = node.getAttributes();
            // Tag parts are the name followed by name/value pairs. For example, two attributes
            // give an array of 5: tag, name1, value1, name2, value2.
            Object[] tagParts = new Object[1 + (attributes.size() << 1)];
            tagParts[0] = tagName;
            for (int i = 0; i < attributes.size(); i++) {
                Attribute attribute = attributes.get(i);
                tagParts[(i << 1) + 1] = attribute.getName();
                tagParts[(i << 1) + 1 + 1] = attribute.getValue();
            }
            this.writer.openTag(tagParts);
            for (Node2 child : node.getChildren()) {
                exportNode(child);
            }
            // Every copied element gets an explicit closing tag, including ones with no children.
            this.writer.openTag("/" + tagName);
        }
    }

    /**
     * Export <head>.
     */
    private void exportHead(Node2 node) {
        for (Node2 child : node.getChildren()) {
            String tagName = child.getTagName();
            if ("title".equals(tagName)) {
                // title
                this.context.setTitle(child.text());
            }
            else {
                // Head children other than title are kept as their serialized text. A title only
                // sets the context title, so with several titles the last one wins.
                this.context.appendHead(child.toString());
            }
        }
    }
}
