/*
 * Rewrites anchor and img tags in an HTML string for one output format in a single left-to-right
 * scan, copying all other text unchanged. Download links get a book-scoped file key registered in
 * NamedBuffer. Cross-reference anchors get their text and target resolved through the current
 * NumberingContext navigation or a database lookup. Anchors whose text is only whitespace are
 * dropped. Image sources with plain image URLs are rewritten to book-inline URLs for formats other
 * than PDF and EPUB. The outputFormat and bookId fixed at construction choose which rewrites
 * apply, and the current NumberingContext supplies the source book and navigation.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.base.tool.event.EventEntry;
import com.zensario.base.tool.html.DocumentParser;
import com.zensario.base.tool.html.dom.HtmlNode;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.OutputFormat;
import com.zensario.book.domain.navigation.NavigationItem;
import com.zensario.book.domain.navigation.NavigationRoot;
import com.zensario.model.EntityDao;
import com.zensario.theme.context.NumberingContext;
import com.zensario.util.AppEnvironment;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Rewrites HTML links and images for different output formats.
 *
 * <p>Handles anchor tag rewriting for cross-references and file downloads,
 * and image source rewriting for inline book images.</p>
 */
public final class HtmlRewriter {

    /**
     * Selects the rewrites: EDIT skips the navigation lookup, WEB adds item-key hrefs and link
     * icons, EPUB escapes reference text, and PDF and EPUB skip image rewriting.
     */
    private OutputFormat outputFormat;
    /**
     * When null, download links fall back to the context's current source, and no image tags are
     * rewritten.
     */
    private String bookId;

    /**
     * Creates a rewriter for edit mode.
     */
    public HtmlRewriter() {
        // EDIT mode never consults navigation, so generated cross-reference text always comes from
        // resolveReferenceText.
        this(OutputFormat.EDIT);
    }

    /**
     * Creates a rewriter for the specified output format.
     *
     * @param outputFormat the target output format
     */
    public HtmlRewriter(final OutputFormat outputFormat) {
        this(outputFormat, null);
    }

    /**
     * Creates a rewriter for the specified output format and book.
     *
     * @param outputFormat the target output format
     * @param bookId the book unid for static resource URLs
     */
    public HtmlRewriter(final OutputFormat outputFormat, final String bookId) {
        this.outputFormat = outputFormat;
        this.bookId = bookId;
    }

    /**
     * Rewrites HTML links for the current output format.
     *
     * @param html the HTML text with anchor tags
     * @return the rewritten HTML
     */
    public final String rewriteLinks(final String html) {
        if (html == null) {
            return null;
        }

        final StringBuilder results = new StringBuilder();

        // x is the scan position; y marks the last character of a replaced anchor so the scan can
        // resume just after it.
        int x = 0;
        int y = 0;
        final int l = html.length();
        final char[] chars = html.toCharArray();

        while (x < chars.length) {
            char c;

            if ((c = chars[x]) == '<') {
                // Matches "<a>" or "<a" followed by whitespace, so tags such as "<abbr" are copied
                // unchanged; x < l - 2 keeps x + 2 inside the array.
                if (x < l - 2 && chars[x + 1] == 'a' && (chars[x + 2] == '>' || Character.isWhitespace(chars[x + 2]))) {
                    final int hrefAt = html.indexOf("href=\"", x);
                    final int startHref = hrefAt + 6;
                    final int endHref = html.indexOf("\"", startHref);

                    // The href must lie inside this opening tag. If it is found only after the
                    // tag's first '>', or there is no '>' at all, the '<' is copied as text and
                    // the rest of the tag follows character by character.
                    if (hrefAt == -1 || hrefAt > html.indexOf(">", x) || endHref == -1) {
                        results.append(c);
                        x++;

                        continue;
                    }

                    final String target = html.substring(startHref, endHref);

                    // Download rewriting needs a book, taken either from the constructor or from
                    // the context's current source.
                    if (hasBookContext()) {
                        // Check for file download links (/r/file/download/unid)
                        if (target.startsWith("/r/file/download/")) {
                            NumberingContext context = NumberingContext.current();
                            String sourceBookId = (bookId != null) ? bookId : context.getCurrentSource();

                            // Example: bookId "B1" and target "/r/file/download/F9" give key
                            // "B1_F9", which is registered in NamedBuffer and linked as
                            // "/r/book_file/download/B1_F9", prefixed with the base path when the
                            // context has an output mode.
                            String fileKey = sourceBookId + "_" + target.replace("/r/file/download/", "");
                            NamedBuffer.register(fileKey);

                            // Build full URL with servlet context path
                            StringBuilder path = new StringBuilder();
                            if (context.hasOutputMode()) {
                                path.append(AppEnvironment.getBasePath());
                            }
                            path.append("/r/book_file/download/").append(fileKey);
                            results.append("<a class=\"file\" href=\"").append(path.toString()).append("\">");
                            // Only the opening tag is replaced, dropping its other attributes; the
                            // link text and closing tag are copied by later iterations.
                            x = html.indexOf(">", x) + 1;
                            continue;
                        }
                    }

                    // Cross-references are fragment targets longer than 16 characters, that is '#'
                    // plus at least 16 more; an anchor with no class attribute in its opening tag
                    // is left as it is.
                    if (target.startsWith("#") && target.length() > 16) {
                        String className = findClassAttribute(html, x);

                        if (className == null) {
                            results.append(c);
                            x++;
                            continue;
                        }

                        NavigationItem item = null;

                        // Formats other than EDIT ask the current navigation to number the target
                        // id; when the context has no navigation, item stays null and the text
                        // comes from the database lookup instead.
                        if (outputFormat != OutputFormat.EDIT) {
                            NumberingContext cx = NumberingContext.current();
                            NavigationRoot navigationRoot = null;

                            if ((navigationRoot = cx.getNavigation()) != null) {
                                item = navigationRoot.setNumber(target.substring(1));
                            }
                        }

                        String text = null;

                        // Classes other than exactly "reference text" and "breadcrumb" get
                        // generated text, either the navigation label or the target's title or
                        // caption; those two classes keep the anchor's existing inner text.
                        if (isNavigable(className)) {
                            if (item == null) {
                                text = resolveReferenceText(target);
                            } else {
                                text = item.getLabel();
                            }
                        } else {
                            int start = html.indexOf(">", x) + 1;
                            int end = html.indexOf("</a>", x);
                            text = html.substring(start, end);
                        }

                        String link = target;

                        // WEB output points at the navigation item's key rather than at the
                        // original fragment.
                        if (item != null && outputFormat == OutputFormat.WEB) {
                            link = "#" + item.getKey();
                        }

                        // Escape text for EPUB output
                        if (text != null && outputFormat == OutputFormat.EPUB) {
                            text = StringEscapeUtils.escapeXml10(text);
                        }

                        // The rebuilt anchor carries only class, href and text.
                        results.append("<a class=\"" + className + "\" href=\"" + link + "\">" + text + "</a>");

                        if (outputFormat == OutputFormat.WEB && className != null && className.startsWith("reference")) {
                            results.append("<img class=\"link\" src=\"/resource/image/web_viewer/link.png\" title=\"" + I18n.getText("label.open_link_in_new_window") + "\" />");
                        }

                        // Example: with "</a>" at index 50, y becomes 53, the closing '>', and
                        // scanning resumes at 54, past the original anchor.
                        y = html.indexOf("</a>", x);

                        if (y == -1) {
                            y = html.indexOf(">", x) + 3;
                        } else {
                            y = y + 3;
                        }

                        x = y + 1;
                        continue;
                    } else {
                        // Other links: drop anchors whose text is empty
                        y = html.indexOf(">", x);
                        if (y >= 0) {
                            int end = html.indexOf("</a>", y);
                            if (end >= 0) {
                                String linkText = html.substring(y + 1, end);
                                if (linkText.trim().length() == 0) {
                                    // Skip empty links
                                    x = end + 4;
                                    continue;
                                }
                            }
                        }
                        results.append(c);
                        x++;
                        continue;
                    }
                } else if (isImageTag(html, l, x)) {
                    // Check for /r/image/get/unid and rewrite to /r/book_image/inline/unid_unid
                    int srcAt = html.indexOf("src=\"", x);
                    // Same containment check as for href: src must appear before the tag's first
                    // '>'.
                    int start = srcAt + 5;
                    int end = html.indexOf("\"", start);

                    if (srcAt == -1 || srcAt > html.indexOf(">", x) || end == -1) {
                        results.append(c);
                        x++;
                        continue;
                    }

                    String src = html.substring(start, end);

                    if (src.startsWith("/r/image/get/")) {
                        // Example: bookId "B1" turns "/r/image/get/I7" into
                        // "/r/book_image/inline/B1_I7".
                        String newSrc = src.replace("/r/image/get/", "/r/book_image/inline/" + bookId + "_");

                        // Scan tag bounds once, then extract attributes by offset
                        int tagClose = html.indexOf(">", x);

                        String widthAttr = findAttributeValue(html, "width", x, tagClose);
                        String heightAttr = findAttributeValue(html, "height", x, tagClose);

                        // Width and height are kept only as a pair; every other attribute of the
                        // original tag is dropped because the tag is rebuilt from scratch.
                        if (widthAttr != null && heightAttr != null) {
                            results.append("<img src=\"" + newSrc + "\" width=\"" + widthAttr +
                                         "\" height=\"" + heightAttr + "\" />");
                        } else {
                            results.append("<img src=\"" + newSrc + "\" />");
                        }

                        x = tagClose + 1;
                    } else {
                        results.append(c);
                        x++;
                    }
                } else {
                    results.append(c);
                    x++;
                }
            } else {
                results.append(c);
                x++;
            }
        }

        return results.toString();
    }

    /**
     * Returns the class value only if the class attribute starts before the first '>' after
     * fromIndex; with no '>' at all the check fails and null is returned.
     */
    private static String findClassAttribute(String html, int fromIndex) {
        int start = html.indexOf("class=\"", fromIndex);
        if (start != -1 && start < html.indexOf(">", fromIndex)) {
            int end = html.indexOf("\"", start + 7);
            if (end != -1) {
                return html.substring(start + 7, end);
            }
        }
        return null;
    }

    private boolean hasBookContext() {
        return bookId != null || NumberingContext.current().getCurrentSource() != null;
    }

    /**
     * Accepts a match that starts at or before tagClose; valueStart skips the name plus the equals
     * sign and quote, so width="320" yields "320".
     */
    private static String findAttributeValue(String html, String attrName, int fromIndex, int tagClose) {
        String search = attrName + "=\"";
        int start = html.indexOf(search, fromIndex);
        if (start != -1 && start <= tagClose) {
            int valueStart = start + attrName.length() + 2;
            int end = html.indexOf("\"", valueStart);
            if (valueStart != -1 && end != -1) {
                return html.substring(valueStart, end);
            }
        }
        return null;
    }

    /**
     * Compares the whole class attribute exactly and case-sensitively.
     */
    private static boolean isNavigable(String className) {
        return !(className.equals("reference text") || className.equals("breadcrumb"));
    }

    /**
     * Requires an output format other than PDF and EPUB and a non-null book id; position < length
     * - 4 keeps the three characters after '<' in range.
     */
    private boolean isImageTag(String html, int length, int position) {
        return (outputFormat != OutputFormat.PDF && outputFormat != OutputFormat.EPUB && bookId != null &&
                (position < length - 4) && "img".equals(html.substring(position + 1, position + 4)));
    }

    /**
     * A 17-character target uses everything after '#' as the id, while longer ones use the part
     * after the last '_'. An id matching a ChapterElement takes heading content, image caption,
     * table caption or code caption, and any other element type yields no text. Only an id with no
     * element is tried as a Chapter title. No text gives the localized broken-reference label;
     * found text is returned with HTML tags stripped.
     */
    private static String resolveReferenceText(String target) {
        String text = null;
        String id = null;

        if (target.length() > 17) {
            id = target.substring(target.lastIndexOf("_") + 1);
        } else {
            id = target.substring(1);
        }

        // Check if it is a Chapter or an Element
        ChapterElement element = null;

        if ((element = EntityDao.findFirstById(ChapterElement.class, id)) != null) {
            if (element.isHeading() || element.isImage() || element.isTable() || element.isCode()) {
                if (element.isHeading()) {
                    String content = element.getContent();
                    text = BookUtils.sanitizeHtml(content, true);
                } else if (element.isImage()) {
                    String caption = element.getAttribute("caption");
                    if (StringUtils.isNotEmpty(caption)) {
                        text = BookUtils.sanitizeHtml(caption, true);
                    }
                } else if (element.isTable()) {
                    // A table caption is found only as the first child of the parsed content's
                    // first node; its toString keeps markup, which stripHtmlTags removes at the
                    // end.
                    DocumentParser parser = new DocumentParser(element.getContent());
                    HtmlNode dom = parser.parse();
                    HtmlNode first = dom.firstChild();
                    HtmlNode second = first.firstChild();

                    if ((second != null) && (second.getName().equals("caption"))) {
                        text = second.toString();
                    }
                } else if (element.isCode()) {
                    String caption = EventEntry.getCaption(element);
                    if (StringUtils.isNotEmpty(caption)) {
                        text = BookUtils.sanitizeHtml(caption, true);
                    }
                }
            }
        } else {
            Chapter res = EntityDao.findFirstById(Chapter.class, id);

            if (res != null) {
                text = res.getTitle();
            }
        }

        String result;

        if (StringUtils.isEmpty(text)) {
            result = I18n.getText("label.broken_cross_reference");
        } else {
            result = AppEnvironment.stripHtmlTags(text);
        }

        return result;
    }

    /**
     * Performs the same navigation lookup that rewriteLinks does inline, returning null in EDIT
     * mode or when the context has no navigation.
     */
    private NavigationItem findTarget(String target) {
        NavigationItem item = null;
        NavigationRoot navigationRoot = null;

        if (outputFormat != OutputFormat.EDIT) {
            NumberingContext cx = NumberingContext.current();

            if ((navigationRoot = cx.getNavigation()) != null) {
                item = navigationRoot.setNumber(target.substring(1));
            }
        }

        return item;
    }

}
