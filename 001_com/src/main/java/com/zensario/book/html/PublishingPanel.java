/*
 * Shows a book's publishing details. The constructor picks the public publishing, falls back to
 * the always-present one, and as a last resort builds an always-present placeholder for the book,
 * so publishing is never null afterwards. getText writes a definition list of the public flag, the
 * name (time tags only), the tag time and the links. A download link is added per export format
 * only when a matching export is found, and owners of the book also get an update button.
 */
package com.zensario.book.html;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.ActionRecord;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.io.File;

/**
 * The panel for publishing.
 */
public class PublishingPanel extends WebComponent {
    private Book book;
    /**
     * This is chosen once in the constructor, and getText reads it without looking it up again.
     */
    private Publishing publishing;

    public PublishingPanel(Book book) {
        this.book = book;
        // The order matters: a public publishing takes precedence over an always-present one.
        publishing = AppHelper.findPublicPublishing(this.book.getId());
        if (publishing == null) {
            publishing = AppHelper.findAlwaysPresentPublishing(this.book.getId());
        }
        if (publishing == null) {
            // The fallback exists only in memory; nothing in this class stores it.
            publishing = new Publishing();
            publishing.setType(PublishingType.ALWAYS_PRESENT);
            publishing.setBookId(this.book.getId());
        }
    }

    @Override
    public String getText() {
        HtmlBuilder sb = new HtmlBuilder();
        // Owner access is checked again on every render through isManagerOfBook.
        if (isManagerOfBook()) {
            sb.openTag("div", "class", "buttons").appendRaw(ActionRecord.link(I18n.translateCurrent("label.update_publishing"), "link update_publishing")).openTag("/div");
        }
        sb.openTag("dl", "id", publishing.getId());
        sb.openTag("dt").wrapLabel(I18n.translateCurrent("label.is_public"));
        sb.openTag("dd");
        if (publishing.isPublicAccessible()) {
            sb.wrapLabel(I18n.translateCurrent("label.yes"));
        } else {
            sb.wrapLabel(I18n.translateCurrent("label.no"));
        }

        // Only time-tag publishings show a name row.
        if (publishing.isTimeTag()) {
            sb.openTag("dt").wrapLabel(I18n.translateCurrent("label.name"));
            sb.openTag("dd").appendEscapedHtml(publishing.getName());
        }

        sb.openTag("dt").wrapLabel(I18n.translateCurrent("label.tag_time"));
        sb.openTag("dd").appendText(publishing.getTimeText());

        sb.openTag("dt").wrapLabel(I18n.translateCurrent("label.link"));
        sb.openTag("dd");
        addLink(sb, "label.web_viewer", "web_viewer", publishing.getViewerLink());

        boolean pdfExist = false;
        boolean epubExist = false;
        boolean htmlExist = false;
        boolean wordExist = false;

        // For a time tag, exports are matched to this publishing by REFERENCE, and the format is
        // taken from the file extension, counting only files that exist on disk. For example, an
        // export stored as x.zip turns on the HTML link, and unknown extensions are ignored.
        // Otherwise each format is looked up for the book with findExport and counts when the
        // result is not null.
        if (publishing.isTimeTag()) {
            for (ExportFile export : ModelDao.findAllWhere(ExportFile.class, Condition.fromPairs("REFERENCE", publishing.getId()))) {
                File file = export.getFile();
                if (file != null && file.exists()) {
                    String filename = file.getName();
                    if (filename.endsWith(".pdf")) {
                        pdfExist = true;
                    } else if (filename.endsWith(".epub")) {
                        epubExist = true;
                    } else if (filename.endsWith(".zip")) {
                        htmlExist = true;
                    } else if (filename.endsWith(".docx")) {
                        wordExist = true;
                    }
                }
            }
        } else {
            pdfExist = null != ExportFile.findExport(book.getId(), ExportType.PDF);
            epubExist = null != ExportFile.findExport(book.getId(), ExportType.EPUB);
            htmlExist = null != ExportFile.findExport(book.getId(), ExportType.HTML);
            wordExist = null != ExportFile.findExport(book.getId(), ExportType.WORD);
        }

        // Links are written in a fixed order of PDF, EPUB, HTML and Word, after the web viewer
        // link, which is always present.
        if (pdfExist) {
            addLink(sb, "label.pdf", "pdf", publishing.getPDFLink());
        }
        if (epubExist) {
            addLink(sb, "label.epub", "epub", publishing.getEPUBLink());
        }
        if (htmlExist) {
            addLink(sb, "label.html", "html", publishing.getHTMLLink());
        }
        if (wordExist) {
            addLink(sb, "label.word", "word", publishing.getWordLink());
        }

        sb.openTag("/dl");
        return sb.toString();
    }

    private boolean isManagerOfBook() {
        // The checker is built with the "owner" level, and its accessible() result decides whether
        // the update button appears.
        BookAccessChecker checker = new BookAccessChecker(book, "owner");
        return checker.accessible();
    }

    private static void addLink(HtmlBuilder sb, String label, String cssClass, String link) {
        // Every link opens in a new tab, and rel noopener keeps the opened page from getting a
        // reference to this window.
        sb.openTag("a", "class", "link " + cssClass, "href", link, "target", "_blank", "rel", "noopener").appendText(I18n.translateCurrent(label)).openTag("/a");
    }
}
