/*
 * Renders a book's time-tag publishings as a table with name, creator and tag time columns, one
 * row per publishing. Each row carries the publishing id and data attributes holding its export
 * links and public flag. Its time cell ends with a badge span showing which export files exist on
 * disk. The constructor declares the columns before adding any row. buildLinks produces a separate
 * string of links for a single tag, with owner-only actions added.
 */
package com.zensario.book.html;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.ActionRecord;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.Publishing;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public class TagTable extends TableRenderer{

    private List<Publishing> publishings;

    /** The time tags of the book. */
    public TagTable(Book book) {
        // Delegates to the list constructor, passing the book's time-tag publishings.
        this(AppHelper.findTimeTagPublishings(book.getId()));
    }

    public TagTable(List<Publishing> publishings) {
        super("tag_list");

        this.publishings = publishings;

        // The header is rendered first, then one row per publishing in list order.
        initColumns();

        for (Publishing publishing : publishings) {
            addTagRow(publishing);
        }
    }

    /**
     * Only the tag time column is given a width, 160px; the other two are declared without one.
     */
    protected void initColumns() {
        renderHeader(new TableColumn("label.name"),
                new TableColumn("label.created_by"),
                new TableColumn("label.tag_time", "160px")
        );
    }

    protected void addTagRow(Publishing publishing) {
            // The row id and data attributes are set before the first cell of the row is added.
            setRowId(publishing.getId());
            Map<String, String> attrs = new HashMap<>();

            attrs.put("data-veiwer-url", publishing.getViewerLink());
            attrs.put("data-pdf-url", publishing.getPDFLink());
            attrs.put("data-epub-url", publishing.getEPUBLink());
            attrs.put("data-html-url", publishing.getHTMLLink());
            attrs.put("data-word-url", publishing.getWordLink());

            // The public flag is written as the string true or false, alongside one data attribute
            // per export link.
            attrs.put("data-is-public-accessible", String.valueOf(publishing.isPublicAccessible()));

            setRowAttributes(attrs);

            // The name cell is added with EscapeMode.FALSE so the link markup survives, which is
            // why the description is escaped here before it is appended.
            String name = ActionRecord.link(publishing.getName(), "link update").toString();

            String desc = publishing.getDescription();
            if (StringUtils.isNotBlank(desc)) {
                name += "<p class=\"description\">" + StringEscapeUtils.escapeHtml4(desc) + "</p>";
            }

            addRowCellWithMode(name, true, EscapeMode.FALSE);
            // The creator's name arrives already escaped from Users.getEscapedNameById.
            addCell(Users.getEscapedNameById(publishing.getCreator()));
            // The tag time text is followed by the badge span and left unescaped so the span stays
            // markup.
            addCellWithMode(publishing.getTimeText() + buildExportBadges(publishing), EscapeMode.FALSE);
    }

    /** Links to the web viewer, PDF and EPUB, and for the book's owner update, copy and remove. */
    protected final String buildLinks(Publishing tag) {
        HtmlBuilder writer = new HtmlBuilder();
        addLink(writer, "label.web_viewer", tag.getViewerLink());
        writer.appendRaw(" ");
        addLink(writer, "label.pdf", tag.getPDFLink());
        writer.appendRaw(" ");
        addLink(writer, "label.epub", tag.getEPUBLink());

        // Remove is offered only for tags that are not publicly accessible.
        if (new BookAccessChecker(tag.getBook(), "owner").accessible()) {
            writer.appendRaw(" ");
            writer.appendRaw(CssLength.createClassedLabel(I18n.getText("label.update"), "link update").toString());
            writer.appendRaw(" ");
            writer.appendRaw(CssLength.createClassedLabel(I18n.getText("label.copy_book_from_tag"), "link copy_book_from_tag").toString());
            if (!tag.isPublicAccessible()) {
                writer.appendRaw(" ");
                writer.appendRaw(CssLength.createClassedLabel(I18n.getText("label.remove"), "link remove").toString());
            }
        }
        return writer.toString();
    }

    private static void addLink(HtmlBuilder writer, String labelKey, String url) {
        // Each link opens in a new browsing context via target _blank and shows its localized
        // label followed by an ellipsis.
        writer.openTag("a", "href", url, "target", "_blank").appendRaw(I18n.getText(labelKey) + "...").openTag("/a");
    }

    /**
     * Builds a span whose data-has-* attributes signal which export formats have
     * a saved {@link ExportFile}.
     */
    private static String buildExportBadges(Publishing publishing) {
        // Runs one query per publishing, for export files whose REFERENCE equals the publishing
        // id. Null or missing files are skipped, and the extension picks the flag: .zip sets
        // data-has-html and .docx sets data-has-word. Example: existing files a.pdf and b.zip set
        // data-has-pdf and data-has-html to true and leave the other two null.
        boolean pdf = false, epub = false, zip = false, docx = false;

        List<ExportFile> exports = ModelDao.findAllWhere(ExportFile.class,
                Condition.fromPairs(new String[]{"REFERENCE", publishing.getId()}));

        for (ExportFile ef : exports) {
            File f = ef.getFile();
            if (f == null || !f.exists()) continue;

            String name = f.getName();
            if (name.endsWith(".pdf")) pdf = true;
            else if (name.endsWith(".epub")) epub = true;
            else if (name.endsWith(".zip")) zip = true;
            else if (name.endsWith(".docx")) docx = true;
        }

        HtmlBuilder badge = new HtmlBuilder();
        badge.openTag(new Object[]{"span",
                "class", "more_vertical",
                "data-has-pdf", pdf ? "true" : null,
                "data-has-epub", epub ? "true" : null,
                "data-has-html", zip ? "true" : null,
                "data-has-word", docx ? "true" : null});
        badge.openTag(new Object[]{"/span"});
        return badge.toString();
    }
}
