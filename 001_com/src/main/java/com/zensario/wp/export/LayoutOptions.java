/*
 * Holds the state shared by one page export: the inputs (export type, current book id, page),
 * default attribute values for components, and a cache of book exports. It also collects the
 * title, head, style and script text gathered while the page is converted. Components read options
 * through getOption, which falls back from a node's own attribute to the defaults. The append
 * methods join successive pieces with newlines, so each block can be emitted once after export.
 */
package com.zensario.wp.export;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.ExportType;
import com.zensario.book.page.WebPage;
import com.zensario.html.layout.ColorType;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Layout options.
 */
public final class LayoutOptions {

    /**
     * Input: ExportType
     */
    private ExportType exportType;

    /**
     * Input: bookId
     */
    private String bookId;

    /**
     * Input: WebPage
     */
    private WebPage page;

    /**
     * Output: Title
     */
    private String title;

    /**
     * Book cache
     */
    private Map<String, BookExport> bookCache = new HashMap<>();

    /**
     * Default values
     */
    private Map<String, String> defaultAttributes = new HashMap<>();

    /**
     * Output: Head HTML.
     */
    private StringBuilder head = new StringBuilder();

    /**
     * Output: Style code
     */
    private StringBuilder style = new StringBuilder();

    /**
     * Output: Script code
     */
    private StringBuilder script = new StringBuilder();

    /**
     * Create using default export type
     */
    public LayoutOptions() {
        // The no-arg form exports for the web with no current book, so the "#id" fallback in
        // getBook never applies.
        this(ExportType.WEB, null);
    }

    /**
     * Constructor.
     *
     * @param exportType ExportType
     * @param bookId String
     */
    public LayoutOptions(ExportType exportType, String bookId) {
        // Set default color
        setDefaultColor(ColorType.LIGHT_BLUE);
        this.exportType = exportType;
        this.bookId = bookId;
    }

    public final WebPage getWebPage() {
        return page;
    }

    public final void setPage(WebPage page) {
        this.page = page;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void putDefault(String att, String value) {
        this.defaultAttributes.put(att, value);
    }

    public final void setDefaultColor(ColorType color) {
        if (color == null) {
            return;
        }
        // The color is stored under "color" as the enum's toString in lower case. A null color
        // leaves the current default unchanged.
        putDefault("color", color.toString().toLowerCase());
    }

    /**
     * Use cache to find Book. The cache includes layout export type.
     */
    public final BookExport getBook(String bookId) {
        // This uses containsKey rather than a null check because misses are cached as null too, so
        // an unknown id is looked up only once.
        if (this.bookCache.containsKey(bookId)) {
            return this.bookCache.get(bookId);
        }
        BookExport bookExport = null;
        Book book = BookRepository.findBook(bookId);
        // The literal "#id" stands for the book being exported. If no book has that id and a
        // current bookId was given, the current book is used instead.
        if (book == null && this.bookId != null && bookId.equals("#id")) {
            // use current bookId
            book = BookRepository.findBook(this.bookId);
        }
        if (book != null) {
            // The export bundles the book, its public publishing and this layout's export type, so
            // cached entries hold for one export type only.
            bookExport = new BookExport(book, AppHelper.findPublicPublishing(book.getId()), this.exportType);
        }
        // The result is cached under the requested key, so "#id" maps to the current book's
        // export.
        this.bookCache.put(bookId, bookExport);
        return bookExport;
    }

    public final String getColor(Node2 node) {
        return getOption(node, "color");
    }

    public final String getIcon(Node2 node) {
        return getOption(node, "icon");
    }

    public final String getTarget(Node2 node) {
        return getOption(node, "target");
    }

    public final String getOption(Node2 node, String name) {
        String value = node.getAttribute(name);
        // A blank attribute (empty or whitespace) counts as missing and takes the default. A name
        // with no default gives null.
        if (StringUtils.isBlank(value)) {
            value = this.defaultAttributes.get(name);
        }
        return value;
    }

    public final ExportType getExportType() {
        return this.exportType;
    }

    public final boolean hasHead() {
        return this.head.length() > 0;
    }

    public final String getHead() {
        return this.head.toString();
    }

    public final void appendHead(String text) {
        // Pieces are newline-separated with no leading newline, so hasHead stays false until
        // non-empty text is appended.
        if (this.head.length() > 0) {
            this.head.append("\n");
        }
        this.head.append(text);
    }

    /** A meta tag of the page's head, as the layout's meta component gives it. */
    public final void addMeta(String name, String content) {
        appendHead(new HtmlBuilder().openTag("meta", "name", name, "content", content).toString());
    }

    public final boolean hasStyle() {
        return this.style.length() > 0;
    }

    public final String getStyle() {
        return this.style.toString();
    }

    public final void appendStyle(String text) {
        if (this.style.length() > 0) {
            this.style.append("\n");
        }
        this.style.append(text);
    }

    public final boolean hasScript() {
        return this.script.length() > 0;
    }

    public final String getScript() {
        return this.script.toString();
    }

    public final void appendScript(String text) {
        if (this.script.length() > 0) {
            this.script.append("\n");
        }
        this.script.append(text);
    }

}
