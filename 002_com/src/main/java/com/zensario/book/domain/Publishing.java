/*
 * Versioned model for a published edition of a book. It stores the publishing type, an optional
 * custom link, a time tag and a serialized snapshot of the book. captureBook exports a book into
 * that snapshot, and applyToBook parses it back and copies metadata and chapters onto a live book.
 * The link getters build viewer, PDF and EPUB URLs from the custom link or from an id chosen by
 * type, and the time getters format the tag with one shared date format.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.transfer.BookExporter;
import com.zensario.book.transfer.BookImporter;
import com.zensario.util.AppEnvironment;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;

import java.io.StringWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class Publishing extends VersionedModel {

    private static final long serialVersionUID = 7098872123823414972L;

    public static final Publishing NONE = new Publishing();
    /**
     * SimpleDateFormat is not thread-safe, so every use in this class locks on this shared
     * instance.
     */
    private static SimpleDateFormat format = AppEnvironment.getDateTimeFormat();

    private String name;
    private String bookId;
    private PublishingType type;
    private Timestamp timeTag;
    private String description;
    private String link;
    private boolean isPublic;
    /**
     * Text written by BookExporter in captureBook and parsed back by applyToBook.
     */
    private String bookContent;

    private Book book;

    /**
     * A missing tag is filled with the current time for time-tag types and kept, so the first read
     * fixes it; other types return -1. Requires type to be set whenever timeTag is null.
     */
    public long getTimeTagInMillis() {
        if (timeTag == null) {
            if (isTimeTag()) {
                timeTag = new Timestamp(System.currentTimeMillis());
            } else {
                return -1;
            }
        }
        return timeTag.getTime();
    }

    public final void setTimeTag(Timestamp timeTag) {
        this.timeTag = timeTag;
    }

    public String getName() {
        return name;
    }

    public final void setValue(String name) {
        this.name = name;
    }

    /**
     * Loads by bookId on the first call and caches the result; a null result is looked up again on
     * the next call.
     */
    public Book getBook() {
        if (book == null) {
            book = (Book) EntityDao.findFirstById(Book.class, bookId);
        }
        return book;
    }

    public String getBookId() {
        return bookId;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Points bookId at the given book and replaces any earlier snapshot with a fresh export of it.
     */
    public final void captureBook(Book book) {
        this.bookId = book.getId();

        BookExporter exporter = new BookExporter();
        StringWriter writer = new StringWriter();
        exporter.exportBook(book, writer, false);
        bookContent = writer.toString();
    }

    /**
     * Does nothing unless the type is a time-tag type and a snapshot exists. Metadata is
     * overwritten from the parsed snapshot. The update time becomes the tag time, which
     * getTimeTagInMillis may set to now if it is absent.
     */
    public final void applyToBook(Book book) {
        if (type.isTimeTag() && bookContent != null) {
            BookImporter importer = new BookImporter();
            Book importBook = importer.parseBook(bookContent);

            // update @book - attribute
            book.setValue(importBook.getTitle());
            book.setSubtitle(importBook.getSubtitle());
            book.setEdition(importBook.getEdition());
            book.setAuthor(importBook.getAuthor());
            book.setSubject(importBook.getSubject());
            book.setKeywords(importBook.getKeywords());
            book.setLocale(importBook.getLocale());
            book.setTags(importBook.getTags());
            book.setUpdateTime(new Timestamp(getTimeTagInMillis()));

            // update @chapter
            List chapters = importBook.getChapters();
            // SORT is 1-based in snapshot order: the first chapter gets 1 and the third gets 3.
            int order = 0;
            for (Iterator iter = chapters.iterator(); iter.hasNext(); ) {
                Chapter chapter = (Chapter) iter.next();
                order++;
                chapter.setAttribute("SORT", Integer.valueOf(order));
                chapter.setBook(book);
            }

            // Runs only after every chapter has its SORT and owning book set, so the merge sees
            // chapters already attached to the live book.
            book.mergeRevisionRecords(chapters);
        }
    }

    public PublishingType getType() {
        return type;
    }

    public final void setType(PublishingType type) {
        this.type = type;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    /**
     * With a custom link, returns the viewer link plus .pdf; otherwise returns the download path
     * with the id from getLinkId. getEPUBLink follows the same rule.
     */
    public String getPDFLink() {
        if (isCustomLink()) {
            return withExtension(".pdf");
        }
        return "/r/pdf/download/" + getLinkId();
    }

    public String getEPUBLink() {
        if (isCustomLink()) {
            return withExtension(".epub");
        }
        return "/r/epub/download/" + getLinkId();
    }

    private boolean isCustomLink() {
        return StringUtils.isNotBlank(link);
    }

    /**
     * Returns an empty string when the viewer link is blank, rather than a bare extension.
     */
    private String withExtension(String ext) {
        String url = "";
        String viewerLink = getViewerLink();

        if (StringUtils.isNotBlank(viewerLink)) {
            url = viewerLink + ext;
        }
        return url;
    }

    /**
     * The viewer path loses its leading slash before it is appended to the base path; e.g. base
     * /ctx/ and link id abc give /ctx/r/viewer/book/abc. A custom link is HTML-escaped and
     * appended directly to the base path.
     */
    public String getViewerLink() {
        StringBuilder builder = new StringBuilder(AppEnvironment.getBasePath());

        if (StringUtils.isBlank(link)) {
            builder.append("/r/viewer/book".replaceFirst("/", ""));
            builder.append("/").append(getLinkId());
        } else {
            builder.append(StringEscapeUtils.escapeHtml4(link));
        }
        return builder.toString();
    }

    /**
     * Always-present editions use the book id, so their URLs stay fixed for the book; others use
     * this record's own id.
     */
    private String getLinkId() {
        if (isAlwaysPresent()) {
            return getBookId();
        }
        return getId();
    }

    public final void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isPublicAccessible() {
        return isPublic;
    }

    public String getTimeText() {
        if (type == null) {
            return "";
        }

        // Always-present editions have no fixed time, so a label is returned instead of a date.
        if (PublishingType.ALWAYS_PRESENT.equals(type)) {
            return I18n.getText("label.always_present");
        }
        synchronized (format) {
            return format.format(new Date(getTimeTagInMillis()));
        }
    }

    /**
     * True when no link is stored or the link equals the book id.
     */
    public boolean isDefaultUrl() {
        return (link == null || link.equals(bookId));
    }

    public boolean isAlwaysPresent() {
        return type.isAlwaysPresent();
    }

    public boolean isTimeTag() {
        return type.isTimeTag();
    }

    /**
     * Produces "name [formatted time]"; the time comes from getTimeTagInMillis, so the first use
     * may stamp the current time.
     */
    public String getDisplayName() {
        StringBuilder builder = new StringBuilder();
        builder.append(getName());
        builder.append(" ");
        builder.append("[");
        synchronized (format) {
            builder.append(format.format(new Date(getTimeTagInMillis())));
        }
        builder.append("]");
        return builder.toString();
    }
}
