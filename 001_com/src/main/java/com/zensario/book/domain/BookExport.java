/*
 * Presents a book, optionally seen through a publishing, as the source for one export type (edit,
 * web, PDF, EPUB, Word or HTML). It selects the chapters and elements that type includes and
 * caches them per instance. When usesPublishing is true, ids, chapters and elements come from the
 * publishing instead of the book, and the publishing's timed content is applied to the book at
 * construction. The class also derives the theme, a SHA-1 cache key and the output path or URL for
 * that type.
 */
package com.zensario.book.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.TextUtils;
import com.zensario.book.BookRepository;
import com.zensario.util.AppUtils;
import com.zensario.rule.RuleContext;
import com.zensario.rule.RuleRegistry;
import com.zensario.theme.Theme;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class BookExport {
    private Book book;
    private Publishing publishing;
    private ExportType exportType;

    /**
     * Throws IllegalStateException when no book is found for the id. Users who pass the role check
     * see hidden chapters (WEB_INCLUDE_HIDE), but only when there is no publishing or it is always
     * present. Everyone else gets plain WEB.
     */
    public static BookExport forBookId(final String bookId) {
        final Publishing publishing = AppHelper.getPublishing(bookId);
        final Book book = AppHelper.getBookOrDefault(bookId, publishing);
        if (book == null) {
            throw new IllegalStateException("book_cannot_be_null");
        }
        BookAccessChecker checker;
        // Reviewers count toward the role check only when the allowReviewerToAccessHiddenChapter
        // setting is on.
        if (SystemSettings.allowReviewerToAccessHiddenChapter.getBoolean()) {
            checker = new BookAccessChecker(book, AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR, AccessControlType.BOOK_REVIEWER);
        } else {
            checker = new BookAccessChecker(book, AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR);
        }
        if ((publishing == null || publishing.isAlwaysPresent()) && checker.accessible()) {
            return new BookExport(book, publishing, ExportType.WEB_INCLUDE_HIDE);
        }
        return new BookExport(book, publishing, ExportType.WEB);
    }

    /**
     * Filled lazily by getChapters and never reset, so a later change to the book is not seen by
     * this instance.
     */
    private List<Chapter> chapters;
    /**
     * Maps a chapter id to its filtered elements, filled on the first getChapterElements call for
     * that chapter.
     */
    private Map<String, List<ChapterElement>> elementCache;

    public BookExport(final Book book) {
        this(book, null, ExportType.EDIT);
    }

    public BookExport(final Book book, final ExportType exportType) {
        this(book, null, exportType);
    }

    public BookExport(final Book book, final Publishing publishing, final ExportType exportType) {
        this.elementCache = new HashMap<>();
        this.book = book;
        this.publishing = publishing;
        this.exportType = exportType;
        // This must run here, before any chapters or elements are read, so that timed content is
        // already applied.
        if (usesPublishing()) {
            this.publishing.applyTimedContentToBook(this.book);
        }
    }

    public final String getId() {
        if (usesPublishing()) {
            return this.publishing.getId();
        }
        return this.book.getId();
    }

    /**
     * Builds the id, then the theme id and update time, then the book update time (unless a
     * publishing is used), then "_include_hide" for that type. The result is hashed with SHA-1
     * hex. For example, "b1_t1_100_200_include_hide" is hashed as one string.
     */
    public final String getCacheKey() {
        StringBuilder cacheKey = new StringBuilder(getId());
        Theme theme = getTheme();
        if (theme != null) {
            cacheKey.append(String.format("_%s_%d", theme.getId(), theme.getUpdateTimeInMillis()));
        }
        if (!usesPublishing()) {
            cacheKey.append(String.format("_%d", this.book.getUpdateTimeInMillis()));
        }
        if (this.exportType == ExportType.WEB_INCLUDE_HIDE) {
            cacheKey.append("_include_hide");
        }
        return TextUtils.sha1Hex(cacheKey.toString());
    }

    public final Book getBook() {
        return this.book;
    }

    public final Publishing getPublishing() {
        return this.publishing;
    }

    public final ExportType getExportType() {
        return this.exportType;
    }

    /**
     * Matches a chapter by id, alias or ORIGINAL_ID config, and returns any one match or null. It
     * searches only chapters that survived the export filter.
     */
    public final Chapter findChapter(final String chapterId) {
        if (chapterId == null) {
            return null;
        }
        final Optional<Chapter> chapter = getChapters().stream().filter(c -> {
            if (!(chapterId.equals(c.getId()) || chapterId.equals(c.getAlias()))) {
                if (!chapterId.equals(c.getConfigText("ORIGINAL_ID"))) {
                    return false;
                }
            }
            return true;
        }).findAny();
        if (chapter.isPresent()) {
            return chapter.get();
        }
        return null;
    }

    public final List<Chapter> getChapters() {
        if (this.chapters == null) {
            // EDIT skips the rule filter; every other type passes through it.
            List<Chapter> chapters = loadChapters(this.exportType != ExportType.EDIT);
            this.chapters = chapters.stream().filter(chapter -> {
                ExportType type = this.exportType;
                ChapterType chapterType = chapter.getType();
                // WEB_INCLUDE_HIDE keeps every chapter type that supports web, including
                // HIDDEN_POST. The other web types drop hidden posts and chapters not exported to
                // web.
                if (type.isWeb()) {
                    if (type == ExportType.WEB_INCLUDE_HIDE) {
                        return chapterType.supportWeb();
                    }
                    if (chapterType == ChapterType.HIDDEN_POST) {
                        return false;
                    }
                    if (!chapter.isExportedToWeb() || !chapterType.supportWeb()) {
                        return false;
                    }
                } else {
                    // Word reuses the PDF export flag. EDIT matches none of these branches, so it
                    // keeps every chapter.
                    if (type == ExportType.PDF && !chapter.isExportedToPdf()) {
                        return false;
                    }
                    if (type == ExportType.EPUB && (!chapter.isExportedToEpub() || !chapterType.supportEpub())) {
                        return false;
                    }
                    if (type == ExportType.WORD && (!chapter.isExportedToPdf() || !chapterType.supportWord())) {
                        return false;
                    }
                    if (type == ExportType.HTML) {
                        if (!(chapter.isExportedToWeb() && chapterType.supportHtml())) {
                            return false;
                        }
                    }
                    return true;
                }
                return true;
            }).collect(Collectors.toList());
        }
        return this.chapters;
    }

    /**
     * When the rule filter is allowed and supportRuleFilter is on, chapters whose rule
     * RuleRegistry rejects for the publishing's context are dropped.
     */
    private List<Chapter> loadChapters(boolean allowRuleFilter) {
        List<Chapter> chapters;
        if (usesPublishing()) {
            chapters = this.publishing.getChapters();
        } else {
            chapters = this.book.getChapters();
        }
        if (allowRuleFilter) {
            if (SystemSettings.supportRuleFilter.isTrue()) {
                RuleContext ctx = RuleContext.of(this.publishing);
                RuleRegistry registry = RuleRegistry.getInstance();
                return chapters.stream().filter(chapter -> registry.isAllowedFor(chapter.getRule(), ctx)).collect(Collectors.toList());
            }
            return chapters;
        }
        return chapters;
    }

    /**
     * The first call for a chapter loads its elements: the stored elements when a publishing is
     * used, otherwise a fresh ChapterRenderer output. Later calls return the cached filtered list.
     */
    public final List<ChapterElement> getChapterElements(final Chapter chapter) {
        final String chapterId = chapter.getId();
        if (!this.elementCache.containsKey(chapterId)) {
            List<ChapterElement> elements;
            if (usesPublishing()) {
                elements = chapter.getElements();
            } else {
                final ChapterRenderer renderer = new ChapterRenderer(this.book);
                elements = renderer.renderChapter(chapter);
            }
            // PDF only: the book's flags set configs on every image element. They are applied
            // before filtering, so they also reach elements that are then dropped.
            if (this.exportType == ExportType.PDF) {
                if (this.book.isImageResizePrevented()) {
                    elements.forEach(element -> {
                        if (element.isImage()) {
                            element.setConfigs(new Object[]{"prevent_image_resize", "true"});
                        }
                    });
                }
                if (this.book.isImageFloatPreventedInPdf()) {
                    elements.forEach(element -> {
                        if (element.isImage()) {
                            element.setConfigs(new Object[]{"image_float", null});
                        }
                    });
                }
            }
            final RuleRegistry authority = RuleRegistry.getInstance();
            this.elementCache.put(chapterId, elements.stream().filter(e -> {
                boolean v = true;
                ExportType type = this.exportType;
                // Web, EPUB and HTML keep elements whose incrementVersion() is true. PDF and Word
                // keep elements that are PDF-exportable. EDIT keeps all.
                if (type.isWeb() && !e.incrementVersion()) {
                    v = false;
                } else if (type == ExportType.PDF && !e.isPdfExportable()) {
                    v = false;
                } else if (type == ExportType.EPUB && !e.incrementVersion()) {
                    v = false;
                } else if (type == ExportType.WORD && !e.isPdfExportable()) {
                    v = false;
                } else if (type == ExportType.HTML && !e.incrementVersion()) {
                    v = false;
                }
                // After the type check, the element's rule must also pass RuleRegistry.isAllowed,
                // unless supportRuleFilter is false.
                if (v && (SystemSettings.supportRuleFilter.isFalse() || authority.isAllowed(e.getRule()))) {
                    return true;
                }
                return false;
            }).collect(Collectors.toList()));
        }
        return this.elementCache.get(chapterId);
    }

    /**
     * Returns the element itself when no publishing is used. Otherwise it finds the publishing
     * element whose ORIGINAL_ID or id equals the source element's id, or returns null.
     */
    public final ChapterElement findMatchingElement(final ChapterElement element, Chapter chapter) {
        if (!usesPublishing()) {
            return element;
        }
        // The element must be a source element; one already carrying ORIGINAL_ID throws
        // IllegalArgumentException.
        if (StringUtils.isNotBlank(element.getConfigText("ORIGINAL_ID"))) {
            throw new IllegalArgumentException();
        }
        ChapterElement foundElement = null;
        // A chapter without ORIGINAL_ID is a source chapter, so it is swapped for its publishing
        // counterpart through findChapter. If that chapter was filtered out, the result is null.
        if (StringUtils.isBlank(chapter.getConfigText("ORIGINAL_ID"))) {
            chapter = findChapter(chapter.getId());
            if (chapter == null) {
                return null;
            }
        }
        final String elementId = element.getId();
        for (final ChapterElement chapterElement : getChapterElements(chapter)) {
            if (elementId.equals(chapterElement.getConfigText("ORIGINAL_ID")) || elementId.equals(chapterElement.getId())) {
                foundElement = chapterElement;
                break;
            }
        }
        return foundElement;
    }

    /**
     * Uses hasPublishing, so an always-present publishing still supplies the link, while getId
     * would return the book id in that case.
     */
    public final String getLinkOrId() {
        if (hasPublishing()) {
            return this.publishing.getLink();
        }
        return getId();
    }

    public final boolean hasPublishing() {
        return this.publishing != null;
    }

    /**
     * Blogs never use the publishing. Otherwise the publishing is used only when one exists and is
     * not always present.
     */
    public final boolean usesPublishing() {
        if (this.book != null && this.book.isBlog()) {
            return false;
        }
        return this.publishing != null && !this.publishing.isAlwaysPresent();
    }

    /**
     * EDIT and WEB_INCLUDE_HIDE fall through to the web theme.
     */
    public final Theme getTheme() {
        if (this.exportType == ExportType.WEB) {
            return this.book.getWebTheme();
        }
        if (this.exportType == ExportType.PDF) {
            return this.book.getPdfTheme();
        }
        if (this.exportType == ExportType.EPUB) {
            return this.book.getEpubTheme();
        }
        if (this.exportType == ExportType.HTML) {
            return this.book.getHtmlTheme();
        }
        if (this.exportType == ExportType.WORD) {
            return this.book.getWordTheme();
        }
        return this.book.getWebTheme();
    }

    public final RuleContext getPublishingRule() {
        return RuleContext.of(this.publishing);
    }

    /**
     * Unlike forBookId, this check never includes reviewers, whatever the settings say.
     */
    public final boolean isAccessible() {
        final BookAccessChecker checker = new BookAccessChecker(this.book, AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR);
        return checker.accessible();
    }

    public final boolean hasMissingExports() {
        boolean hasMissing = false;
        if (usesPublishing()) {
            hasMissing = !this.book.isPdfDownloadDisabled() || !this.book.applyPreSaveAnnotation() || !this.book.applyPostSaveAnnotation() || !this.book.incrementVersion();
        } else {
            if (!this.book.isPdfDownloadDisabled()) {
                hasMissing = ExportFile.exists(this.book.getId(), ExportType.PDF);
            }
            if (!hasMissing && !this.book.applyPreSaveAnnotation()) {
                hasMissing = ExportFile.exists(this.book.getId(), ExportType.EPUB);
            }
            if (!hasMissing && !this.book.applyPostSaveAnnotation()) {
                hasMissing = ExportFile.exists(this.book.getId(), ExportType.HTML);
            }
            if (!hasMissing && !this.book.incrementVersion()) {
                hasMissing = ExportFile.exists(this.book.getId(), ExportType.WORD);
            }
        }
        return hasMissing;
    }

    public final boolean isNumberingHidden(final String theme) {
        return this.book.resolveWebViewerStyle(theme).getLayoutOptions().isTrue("hide_numbering");
    }

    /**
     * HTML exports of books and articles become flat file names: the publishing's export link plus
     * ".html", or else the book id plus ".html". Other HTML content uses the app-resolved
     * publishing URL, and every non-HTML type uses the raw publishing URL.
     */
    public final String getFilePath() {
        if (this.exportType == ExportType.HTML) {
            if ((this.book.isBook() || this.book.isArticle()) && this.publishing != null) {
                return this.publishing.getLinkForExport(this.exportType) + ".html";
            }
            if (this.book.isBook() || this.book.isArticle()) {
                return this.book.getId() + ".html";
            }
            return AppUtils.resolveAppPath(BookRepository.buildPublishingUrl(this.book, this.publishing));
        } else {
            return BookRepository.buildPublishingUrl(this.book, this.publishing);
        }
    }

    /**
     * For example, a file path "b1.html" and context id "c9" give "b1.html#c9".
     */
    public final String getChapterUrl(final Chapter chapter) {
        return this.getFilePath() + "#" + chapter.getContextId();
    }
}
