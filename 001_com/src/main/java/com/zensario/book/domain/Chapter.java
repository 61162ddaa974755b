/*
 * A chapter model that either owns its elements or, when its REF_CHAPTER_ID attribute is set,
 * stands in for another chapter. For such a reference, element lists, revision records, removed
 * elements, restore and any "${ref}" text fields are resolved by following getActualChapter to the
 * target. Config text flags drive export, table of contents, search and translation behaviour, and
 * the public methods at the end return those same flags under other names. The copy methods build
 * a shell with cloneShell and attach it to a destination book or publishing. They then copy or
 * render the elements in order and register each source-to-copy pair with a ReferenceResolver.
 * Saves, deletes and restores purge the cached Book, and saves and deletes also dispatch
 * navigation events.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.text.SuperscriptFormatter;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.navigation.BookStructureChangedEvent;
import com.zensario.book.domain.navigation.ChapterChangedEvent;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.book.imports.ReferenceResolver;
import com.zensario.util.AppUtils;
import com.zensario.json.JsonMode;
import com.zensario.json.JsonObject;
import com.zensario.model.Condition;
import com.zensario.model.LinkedModelRef;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.RevisionRecord2;
import com.zensario.model.executor.NavigationNode;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

@LinkedModelRef(linkedModel = ChapterElement.class)
public class Chapter extends Model {

    private static final long serialVersionUID = -6073150875260497183L;

    /**
     * Plain lookup by id through ModelDao; callers in this class treat a miss as null.
     */
    public static Chapter findChapter(String chapterId) {
        return ModelDao.findById(Chapter.class, chapterId);
    }

    /**
     * Accepts either a chapter id or a book id. Only when no chapter matches and the id names an
     * article book is that book's first chapter returned; otherwise the chapter lookup result
     * stands, possibly null.
     */
    public static Chapter findChapterOrArticle(String chapterId) {
        Chapter chapter = findChapter(chapterId);
        if (chapter == null) {
            Book book = BookRepository.findBook(chapterId);
            if (book != null && book.isArticle()) {
                return book.getChapters().get(0);
            }
        }
        return chapter;
    }

    /**
     * Title, subtitle, author and subject may hold the literal "${ref}", which the getEscaped*
     * methods resolve from the referenced or original chapter.
     */
    private String title;
    private String subtitle;
    private String author;
    private String subject;
    /**
     * Stored as an int; only the value 1 counts as true in isAlwaysTop.
     */
    private int alwaysTop;
    private ChapterType type = ChapterType.CHAPTER;
    private String alias;
    /**
     * Raw stored value; getRate clamps it on read, so any int may be set.
     */
    private int rate;
    /**
     * Filled lazily by getBook and kept for the life of this object; setBook can inject it
     * directly.
     */
    private Book book;
    /**
     * Cache for the chapter named by REF_CHAPTER_ID; while it is null the lookup runs again on
     * each call.
     */
    private Chapter actualChapter;

    /**
     * Identifier used in URL fragments and as the prefix for element aliases: the alias when
     * non-blank, else the model id.
     */
    public String getContextId() {
        // 如果有alias, 返回Alias
        if (StringUtils.isNotBlank(alias))
            return alias;
        else
            return getId();
    }

    public final boolean hasAlias() {
        return StringUtils.isNotBlank(alias);
    }

    public String getAlias() {
        return alias;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Follows the reference chain while each chapter is a reference and still shows the "${ref}"
     * placeholder, stopping when a target is missing. If the chapter reached is not a reference
     * but its title is still "${ref}", the title comes from the actual chapter of the one named by
     * ORIGINAL_ID. That title is written into the reached chapter's field, so later calls return
     * it directly. The result is then escaped according to the mode.
     */
    public final String getEscapedTitle(final EscapeMode escapeMode) {
        Chapter actual = this;
        // 循环获取到实际的章节
        while (actual.applyPreSaveAnnotation() && "${ref}".equals(actual.title)) {
            Chapter referenced = actual.getActualChapter();
            if (referenced != null) {
                actual = referenced;
            } else {
                break;
            }
        }
        // 处理实际章节的runtime ref
        if (!actual.applyPreSaveAnnotation() && "${ref}".equals(actual.title)) {
            String originalId = actual.getConfigText("ORIGINAL_ID");
            if (StringUtils.isNotBlank(originalId)) {
                Chapter original = findChapter(originalId);
                if (original != null) {
                    Chapter originalActual = original.getActualChapter();
                    if (originalActual != null) {
                        actual.title = originalActual.getTitle();
                    }
                }
            }
        }
        // 应用escape
        if (escapeMode == EscapeMode.TRUE) {
            return StringEscapeUtils.escapeHtml4(actual.title);
        } else if (escapeMode == EscapeMode.MD) {
            return new SuperscriptFormatter(StringEscapeUtils.escapeHtml4(actual.title)).getHtml();
        } else if (escapeMode == EscapeMode.ESCAPE_MD) {
            return StringEscapeUtils.escapeHtml4(actual.title).replaceAll("\\^", "");
        } else if (escapeMode == EscapeMode.JSON_MD) {
            return new SuperscriptFormatter(actual.title).getHtml();
        }
        return actual.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Same resolution as getEscapedTitle, applied to the subtitle; only EscapeMode.TRUE changes
     * the output, and every other mode returns it unescaped.
     */
    public final String getEscapedSubtitle(EscapeMode escapeMode) {
        Chapter actual = this;
        // 循环获取到实际的章节
        while (actual.applyPreSaveAnnotation() && "${ref}".equals(actual.subtitle)) {
            Chapter referenced = actual.getActualChapter();
            if (referenced != null) {
                actual = referenced;
            } else {
                break;
            }
        }
        // 处理实际章节的runtime ref
        if (!actual.applyPreSaveAnnotation() && "${ref}".equals(actual.subtitle)) {
            String originalId = actual.getConfigText("ORIGINAL_ID");
            if (StringUtils.isNotBlank(originalId)) {
                Chapter original = findChapter(originalId);
                if (original != null) {
                    Chapter originalActual = original.getActualChapter();
                    if (originalActual != null) {
                        actual.subtitle = originalActual.getSubtitle();
                    }
                }
            }
        }
        // 应用escape
        if (escapeMode == EscapeMode.TRUE) {
            return StringEscapeUtils.escapeHtml4(actual.subtitle);
        }
        return actual.subtitle;
    }

    public final void setSubtitle(String subTitle) {
        this.subtitle = subTitle;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Same resolution as getEscapedTitle, applied to the author; only EscapeMode.TRUE escapes.
     */
    public final String getEscapedAuthor(EscapeMode escapeMode) {
        Chapter actual = this;
        // 循环获取到实际的章节
        while (actual.applyPreSaveAnnotation() && "${ref}".equals(actual.author)) {
            Chapter referenced = actual.getActualChapter();
            if (referenced != null) {
                actual = referenced;
            } else {
                break;
            }
        }
        // 处理实际章节的runtime ref
        if (!actual.applyPreSaveAnnotation() && "${ref}".equals(actual.author)) {
            String originalId = actual.getConfigText("ORIGINAL_ID");
            if (StringUtils.isNotBlank(originalId)) {
                Chapter original = findChapter(originalId);
                if (original != null) {
                    Chapter originalActual = original.getActualChapter();
                    if (originalActual != null) {
                        actual.author = originalActual.getAuthor();
                    }
                }
            }
        }
        // 应用escape
        if (escapeMode == EscapeMode.TRUE) {
            return StringEscapeUtils.escapeHtml4(actual.author);
        }
        return actual.author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Same resolution as getEscapedTitle, applied to the subject; only EscapeMode.TRUE escapes.
     */
    public final String getEscapedSubject(EscapeMode escapeMode) {
        Chapter actual = this;
        // 循环获取到实际的章节
        while (actual.applyPreSaveAnnotation() && "${ref}".equals(actual.subject)) {
            Chapter referenced = actual.getActualChapter();
            if (referenced != null) {
                actual = referenced;
            } else {
                break;
            }
        }
        // 处理实际章节的runtime ref
        if (!actual.applyPreSaveAnnotation() && "${ref}".equals(actual.subject)) {
            String originalId = actual.getConfigText("ORIGINAL_ID");
            if (StringUtils.isNotBlank(originalId)) {
                Chapter original = findChapter(originalId);
                if (original != null) {
                    Chapter originalActual = original.getActualChapter();
                    if (originalActual != null) {
                        actual.subject = originalActual.getSubject();
                    }
                }
            }
        }
        // 应用escape
        if (escapeMode == EscapeMode.TRUE) {
            return StringEscapeUtils.escapeHtml4(actual.subject);
        }
        return actual.subject;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Repairs a null type to CHAPTER on read, for example after setType(null). The type checks
     * below that read the field directly do not get this default.
     */
    public ChapterType getType() {
        if (type == null)
            type = ChapterType.CHAPTER;
        return type;
    }

    public final void setType(ChapterType type) {
        this.type = type;
    }

    /**
     * Clamps the stored rate into 10..100: 0 gives 10, 55 stays 55, 250 gives 100.
     */
    public int getRate() {
        return Math.max(10, Math.min(100, rate));
    }

    public final void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * Resolves the owning book from R_BOOK_ID in three steps. It first tries a Book, then a
     * Publishing with that id whose book is used, and for template chapters finally a TemplateBook
     * wrapping this chapter. A non-null result is cached; a null result is retried on the next
     * call.
     */
    public Book getBook() {
        if (book == null) {
            String bookId = getBookId();
            book = BookRepository.findBook(bookId);
            if (book == null) {
                Publishing pub = ModelDao.findById(Publishing.class, bookId);
                if (pub != null)
                    book = pub.getBook();

                if (book == null) {
                    if (getType() == ChapterType.TEMPLATE) {
                        book = new TemplateBook(this);
                    }
                }
            }
        }
        return book;
    }

    /**
     * R_BOOK_ID is read here and in saveAndNotify, while evictBookCache and the copy methods use
     * the BOOK_ID attribute.
     */
    public String getBookId() {
        return getStringAttribute("R_BOOK_ID");
    }

    public final void setBook(Book book) {
        this.book = book;
    }

    public String getExternalUrl() {
        return getConfigText("external_url");
    }

    /**
     * Any value other than 1, such as 2 or -1, reads as false.
     */
    public boolean isAlwaysTop() {
        if (alwaysTop == 1) {
            return true;
        }
        return false;
    }

    public final void setAlwaysTop(int alwaysTop) {
        this.alwaysTop = alwaysTop;
    }

    /**
     * Needs both the PART type and an appendix_part config of exactly "true".
     */
    public boolean isAppendixPart() {
        if (isPart() && "true".equals(getConfigText("appendix_part"))) {
            return true;
        }
        return false;
    }

    // 获取章节顺序号
    public int getNumber() {
        // Gives the 1-based position in the book's chapter list, matched with equals: for chapters
        // [A, B, C], B gives 2. If this chapter is not in the list, the loop runs to the end and
        // the result equals the list size.
        int number = 0;
        Book book = getBook();
        for (Chapter chapter : book.getChapters()) {
            number++;
            if (chapter.equals(this)) {
                break;
            }
        }
        return number;
    }

    /**
     * For a reference chapter, the target's elements are returned after mergeRevisionRecords
     * re-identifies them; a vanished target yields a single caution element instead. Ordinary
     * chapters use the model's own list.
     */
    @Override
    public List<ChapterElement> getElements() {
        // 如果是引用的Chapter, 则显示引用章节
        if (applyPreSaveAnnotation()) {
            Chapter annoChapter = getActualChapter();
            if (annoChapter == null) {
                return referencedRemovedElements();
            } else {
                return mergeRevisionRecords(annoChapter.getElements());
            }
        }
        return super.getElements();
    }

    /**
     * Same reference handling as getElements, passing versionTime through to the target. For an
     * ordinary chapter, the version time is stored in RequestContext before the model query.
     * Unless it is -1, each returned element is then tagged with it under _tag_time.
     */
    @Override
    public final List<ChapterElement> getOrderedElements(long versionTime) {
        // 如果是引用的Chapter, 则显示引用章节
        if (applyPreSaveAnnotation()) {
            Chapter annoChapter = getActualChapter();
            if (annoChapter == null) {
                return referencedRemovedElements();
            } else {
                return mergeRevisionRecords(annoChapter.getOrderedElements(versionTime));
            }
        }
        // 如果是正常Chapter, 则直接显示
        RequestContext.setSequence(versionTime);

        List<ChapterElement> result = super.getOrderedElements(versionTime);

        // 所有的Element增加比较时间属性
        if (versionTime != -1L) {
            for (ChapterElement element : result) {
                element.setAttribute("_tag_time", Long.valueOf(versionTime));
            }
        }
        return result;
    }

    /**
     * Placeholder shown when the referenced chapter no longer exists: one CAUTION-styled element
     * whose content is the REFERENCED_CHAPTER_REMOVED key, in a list built anew on each call.
     */
    private static List<ChapterElement> referencedRemovedElements() {
        List<ChapterElement> elements = new ArrayList<ChapterElement>();
        ChapterElement e = new ChapterElement();
        e.setStyleType(StyleType.CAUTION);
        e.setContent("REFERENCED_CHAPTER_REMOVED");
        elements.add(e);
        return elements;
    }

    /**
     * 合并书的UUID
     */
    private List<ChapterElement> mergeRevisionRecords(List<ChapterElement> elements) {
        // 合并Revision记录,归属Chapter的ID下
        String chapterId = getId();
        // Elements are rewritten in place only when the book does not preserve UUIDs, so each
        // referencing chapter gets ids prefixed with its own id. Example: chapter C1 with alias
        // intro and element E5 with alias fig gives alias intro_fig, config included E5 and id
        // C1_E5. Without an element alias, the alias becomes intro_E5. With neither alias, only
        // the id and included change. An empty but non-null chapter alias still takes the second
        // branch.
        if (!getBook().isUuidPreserved()) {
            for (ChapterElement element : elements) {
                // element的alias设置为contextId + “_”  + element的alias
                if (element.hasAlias()) {
                    element.setAlias(getContextId() + "_" + element.getAlias());
                }
                // element不带alias的情况
                else if (this.alias != null) {
                    element.setAlias(this.alias + "_" + element.getId());
                }
                // 标记为被引用的Element
                element.setConfig("included", element.getId());
                // Id合并为“chapterId_ElementId”的格式
                element.setId(chapterId + "_" + element.getId());
            }
        }
        return elements;
    }

    // 是否为引用其他章节的章节
    public final boolean applyPreSaveAnnotation() {
        // A chapter counts as a reference whenever REF_CHAPTER_ID is non-blank; most methods in
        // this class branch on this.
        return StringUtils.isNotBlank((String) getAttribute("REF_CHAPTER_ID"));
    }

    // 获取引用本章节的章节
    public List<Chapter> getReferencedChapters() {
        // Finds only direct references, i.e. chapters whose REF_CHAPTER_ID equals this id, not
        // references of references.
        Condition where = new Condition();
        where.addEqual("REF_CHAPTER_ID", getId());
        return ModelDao.findAllWhere(Chapter.class, where);
    }

    /**
     * Loads the target once and caches it. A blank REF_CHAPTER_ID or an unknown id leaves the
     * cache null, so the lookup repeats on the next call.
     */
    public Chapter getActualChapter() {
        if (actualChapter == null) {
            String refId = (String) getAttribute("REF_CHAPTER_ID");
            if (StringUtils.isBlank(refId))
                actualChapter = null;
            else
                actualChapter = ModelDao.findById(Chapter.class, refId);
        }
        return actualChapter;
    }

    /**
     * Front matter is checked before back matter, so a type reporting both gives FRONT_MATTER;
     * anything else is TEXT.
     */
    public ChapterDevision getDevision() {
        if (isFrontMatter()) {
            return ChapterDevision.FRONT_MATTER;
        } else if (isBackMatter()) {
            return ChapterDevision.BACK_MATTER;
        } else {
            return ChapterDevision.TEXT;
        }
    }

    /**
     * Reads the type field directly, so a null type gives false here even though getType would
     * report CHAPTER; isMainChapter, isAppendix and isIndex behave the same way.
     */
    public boolean isPart() {
        if (ChapterType.PART == this.type) {
            return true;
        }
        return false;
    }

    /**
     * Goes through getType, so a null field counts as CHAPTER.
     */
    public boolean isMain() {
        return getType().isMain();
    }

    public boolean isMainChapter() {
        if (ChapterType.CHAPTER == this.type) {
            return true;
        }
        return false;
    }

    public boolean isAppendix() {
        if (ChapterType.APPENDIX == this.type) {
            return true;
        }
        return false;
    }

    public boolean isIndex() {
        if (ChapterType.INDEX == this.type) {
            return true;
        }
        return false;
    }

    public boolean isFrontMatter() {
        return getType().isFrontMatter();
    }

    public boolean isBackMatter() {
        return getType().isBackMatter();
    }

    // RENUMBER ANNOTATION
    public final boolean applyPostSaveAnnotation() {
        // True only for a PART whose renumbered config is exactly "true".
        if ("true".equals(getConfigText("renumbered")) && isPart()) {
            return true;
        }
        return false;
    }

    public final boolean incrementVersion() {
        // Reports the edit_disabled flag; isEditDisabled exposes the same value.
        if ("true".equals(getConfigText("edit_disabled"))) {
            return true;
        }
        return false;
    }

    public final boolean isTranslationDone() {
        // Plain inverse of isTranslateNeeded, whose flag copyToBookWithLocale sets on translated
        // copies.
        if (isTranslateNeeded()) {
            return false;
        }
        return true;
    }

    public final boolean isTranslateNeeded() {
        if ("true".equals(getConfigText("translate_needed"))) {
            return true;
        }
        return false;
    }

    public final boolean isExportedToPdf() {
        // export_exclude is free text tested by substring. With "pdf,epub", this method and
        // isExportedToEpub return false while isExportedToWeb returns true; a blank value means
        // the chapter is exported everywhere.
        String exported = getConfigText("export_exclude");
        if (!StringUtils.isBlank(exported) && exported.contains("pdf")) {
            return false;
        }
        return true;
    }

    public final boolean isExportedToWeb() {
        String exported = getConfigText("export_exclude");
        if (!StringUtils.isBlank(exported) && exported.contains("web")) {
            return false;
        }
        return true;
    }

    public final boolean isExportedToEpub() {
        String exported = getConfigText("export_exclude");
        if (!StringUtils.isBlank(exported) && exported.contains("epub")) {
            return false;
        }
        return true;
    }

    public SectionView getSectionView() {
        // A blank value maps to NONE; any other text must match a SectionView constant exactly, or
        // Enum.valueOf throws IllegalArgumentException.
        String val = getConfigText("section_view");
        if (StringUtils.isBlank(val)) {
            return SectionView.NONE;
        }
        return SectionView.valueOf(val);
    }

    // 获得规则
    public String getRule() {
        return getConfigText("rule");
    }

    @Override
    public final void save() {
        this.saveWithNavigation(true);
    }

    public final void saveWithNavigation(boolean updateNavigation) {
        // The model is persisted first, so the purge that follows makes a later book load see this
        // change, and then a BookStructureChangedEvent is dispatched. Passing false skips both
        // steps.
        super.save();

        if (updateNavigation) {
            this.evictBookCache();
            NavigatorFactory.getInstance().dispatch(new BookStructureChangedEvent(this));
        }
    }

    @Override
    public final void delete() {
        // Only a chapter that owns its content goes through ChapterDeleter; a reference is removed
        // without touching its target. The structure event is dispatched before the model itself
        // is deleted.
        if (!this.applyPreSaveAnnotation()) {
            ChapterDeleter deleter = new ChapterDeleter();
            deleter.deleteChapter(this);
        }

        NavigatorFactory.getInstance().dispatch(new BookStructureChangedEvent(this));
        super.delete();
    }

    public final void evictBookCache() {
        // Purges the cached Book by the BOOK_ID attribute, not the R_BOOK_ID that getBookId reads.
        String bookId = (String) getAttribute("BOOK_ID");
        ModelDao.purgeById(Book.class, bookId);
    }

    // =======================================================================
    // BOOK COMPOSE 相关
    // =======================================================================

    public final Chapter copyToBook(final Book destination, boolean preserve_id, ReferenceResolver resolver) {
        // -1 selects the plain element list rather than a version-ordered one.
        return copyToBookFrom(destination, preserve_id, resolver, -1L);
    }

    private Chapter copyToBookFrom(final Book destination, boolean preserve_id, ReferenceResolver resolver,
                                   long versionTime) {
        // Delegates to copyToBookWithLocale without a translation locale.
        return copyToBookWithLocale(destination, preserve_id, resolver, -1L, null);
    }

    public final Chapter copyToBookWithLocale(final Book destination, boolean preserve_id, ReferenceResolver resolver,
                                              long versionTime, Locale translationLocale) {
        // The copy type only matters for the alias rules below; without a resolver it stays null.
        BookCopyType copyType = resolver != null ? resolver.getCopyType() : null;

        // With preserve_id false, the shell's text fields become "${ref}".
        Chapter cp = cloneShell(preserve_id);

        // ORIGINAL_ID is cleared on the copy; otherwise the getEscaped* methods would resolve
        // "${ref}" texts through it.
        cp.setConfig("ORIGINAL_ID", null);

        // 全复制
        if (preserve_id) {

            // Book到Book的复制生成Alias
            if (resolver != null && resolver.hasBooks()) {
                // 引用文件且alias为空或与原ID相同时不设置alias
                if (copyType == BookCopyType.TAG_2_BOOK && (this.alias == null
                        || this.alias.equals(this.getConfigText("ORIGINAL_ID")))) {
                } else {
                    // The alias is carried over for book-to-book copies, except a TAG_2_BOOK copy
                    // whose source alias is null or equals its ORIGINAL_ID, which leaves the copy
                    // without an alias.
                    cp.alias = this.alias;
                }
            }

            // 如果是翻译，设置翻译标识
            if (translationLocale != null) {
                // Translated copies are flagged, so isTranslateNeeded reports true for them.
                cp.setConfig("translate_needed", "true");
            }

            destination.attachChapter(cp);

            List<ChapterElement> children = new ArrayList<ChapterElement>();
            // -1 means the current element list; any other time uses the version-ordered list,
            // which also tags elements with _tag_time.
            List<ChapterElement> sources = versionTime == -1L ? this.getElements() : this.getOrderedElements(versionTime);
            for (ChapterElement source : sources) {
                ChapterElement copy = source.copyToChapter(cp);
                // Book到Book的复制生成Alias
                if (resolver != null && resolver.hasBooks()) {
                    String sourceAlias = source.getAlias();
                    // 引用文件且alias为空或与原ID相同时不设置alias
                    if (copyType == BookCopyType.TAG_2_BOOK && (sourceAlias == null || sourceAlias
                            .equals(source.getConfigText("ORIGINAL_ID")))) {
                    } else {
                        // Same alias rule as for the chapter, applied to each element.
                        copy.setAlias(sourceAlias);
                    }
                }
                // 清除原ID
                copy.setConfig("ORIGINAL_ID", null);
                children.add(copy);
            }

            // 保存Element
            NavigationNode.saveLinkedModels(children, false);

            // Copy的Element和原Element顺序是一致的,所以顺序对应保存映射关系
            if (resolver != null) {
                // Pairs source i with copy i, which relies on children having been filled one per
                // source in the same order.
                for (int i = 0, n = children.size(); i < n; i++) {
                    resolver.registerMapping(sources.get(i), children.get(i));
                }
            }

        } else {
            // Reference copy: only the pointer to this chapter is stored. The elements stay with
            // the source and are resolved on read through getElements.
            cp.setAttribute("REF_CHAPTER_ID", this.getId());
            destination.attachChapter(cp);
        }

        // 注册Chapter之间的映射关系
        if (resolver != null) {
            // Registered in both modes, after any element mappings.
            resolver.registerMapping(this, cp);
        }
        return cp;
    }

    /**
     * Builds a standalone snapshot in another book. The copy keeps the texts, takes this alias or
     * else this id as its alias and records ORIGINAL_ID, and REF_CHAPTER_ID is cleared so it owns
     * its elements. The chapter is saved before its elements. Those come from ChapterRenderer's
     * rendering of this chapter rather than the stored list, and each copy takes the source alias
     * or, failing that, the source id.
     */
    public final Chapter createReferenceInBook(final String bookId, ReferenceResolver resolver) {
        Chapter ref = cloneShell(true);
        ref.alias = StringUtils.isNotBlank(this.alias) ? this.alias : this.getId();
        ref.setConfig("ORIGINAL_ID", this.getId());
        ref.setAttribute("BOOK_ID", bookId);
        ref.setAttribute("REF_CHAPTER_ID", null);

        new ChapterReferenceResolver();
        ChapterReferenceResolver.copyReferencedFields(this, ref);

        ref.saveWithNavigation(true);

        List<ChapterElement> children = new ArrayList<ChapterElement>();
        List<ChapterElement> sources = new ChapterRenderer((Book) null).renderChapter(this);
        for (ChapterElement source : sources) {
            ChapterElement copy = source.copyToChapter(ref, true);
            copyElementAlias(source, copy);
            children.add(copy);
        }

        NavigationNode.saveLinkedModels(children, false);

        if (resolver != null) {
            applyElementMappings(resolver, children, sources);
            // 注册Chapter之间的映射关系
            resolver.registerMapping(this, ref);
        }

        return ref;
    }

    /**
     * Same steps as createReferenceInBook, but the copy belongs to the publishing's id, keeps this
     * chapter's content edit time and is rendered through a ChapterRenderer bound to the
     * publishing. The resolver is used without a null check, so callers must pass one.
     */
    public final Chapter createReferenceInPublishing(final Publishing pub, ReferenceResolver resolver) {
        Chapter ref = cloneShell(true);
        ref.alias = StringUtils.isNotBlank(this.alias) ? this.alias : this.getId();
        ref.setConfig("ORIGINAL_ID", this.getId());
        ref.setAttribute("BOOK_ID", pub.getId());
        ref.setAttribute("REF_CHAPTER_ID", null);

        // 克隆Chapter修改时间
        ref.setContentEditedTime(this.getContentEditedTime());

        new ChapterReferenceResolver();
        ChapterReferenceResolver.copyReferencedFields(this, ref);
        ref.saveWithNavigation(true);

        List<ChapterElement> children = new ArrayList<ChapterElement>();
        List<ChapterElement> sources = new ChapterRenderer(null, pub).renderChapter(this);
        for (ChapterElement source : sources) {
            ChapterElement copy = source.copyToChapter(ref, true);
            copyElementAlias(source, copy);
            children.add(copy);
        }

        NavigationNode.saveLinkedModels(children, false);

        applyElementMappings(resolver, children, sources);
        // 注册Chapter之间的映射关系
        resolver.registerMapping(this, ref);

        return ref;
    }

    /**
     * Falls back to the source id so every copy has an alias; for example, a source E5 without an
     * alias yields alias E5.
     */
    private static void copyElementAlias(ChapterElement source, ChapterElement copy) {
        copy.setAlias(StringUtils.isNotBlank(source.getAlias()) ? source.getAlias() : source.getId());
    }

    /**
     * Sources with a null id and null copies are skipped. The index pairing assumes children was
     * filled one per source in order, as both callers do.
     */
    private static void applyElementMappings(ReferenceResolver resolver,
                                             List<ChapterElement> children,
                                             List<ChapterElement> sources) {
        // Copy的Element和原Element顺序是一致的,所以顺序对应保存映射关系
        for (int i = 0, n = children.size(); i < n; i++) {
            ChapterElement source = sources.get(i);
            if (source.getId() != null) {
                ChapterElement copy = children.get(i);
                if (copy == null)
                    continue;
                resolver.registerMapping(source, copy);
            }
        }
    }

    // clone Chapter空壳
    private Chapter cloneShell(boolean preserve_id) {
        // Alias, rate and the cached book and actual chapter are not copied. All attributes are,
        // so keys such as REF_CHAPTER_ID and BOOK_ID carry over until a caller overwrites them.
        Chapter cp = new Chapter();
        cp.type = this.type;
        cp.title = preserve_id ? this.title : "${ref}";
        cp.subtitle = preserve_id ? this.subtitle : "${ref}";
        cp.author = preserve_id ? this.author : "${ref}";
        cp.subject = preserve_id ? this.subject : "${ref}";
        cp.alwaysTop = this.alwaysTop;
        // 复制Chapter其他属性
        for (Map.Entry<String, Object> entry : this.getAttributes().entrySet()) {
            cp.setAttribute(entry.getKey(), entry.getValue());
        }
        return cp;
    }

    // =======================================================================
    // RMS相关
    // =======================================================================
    @Override
    public final List<ChapterElement> getRemovedElements(Long time) {
        // Follows the whole reference chain to its last existing chapter. The helper then calls
        // the model implementation directly, since the chain has already been resolved.
        Chapter actual = this;
        // 循环获取到实际的章节
        while (actual.applyPreSaveAnnotation()) {
            Chapter referenced = actual.getActualChapter();
            if (referenced == null) {
                break;
            }
            actual = referenced;
        }
        return actual.getModelRemovedElements(time);
    }

    @Override
    public List<RevisionRecord2> getRevisonRecordsOfGroup() {
        // 如果是引用的Chapter, 则显示引用章节
        if (applyPreSaveAnnotation()) {
            // Delegates one level only; if the target is itself a reference, its own override
            // continues along the chain. A missing target falls back to this chapter's own
            // records.
            Chapter annoChapter = this.getActualChapter();
            if (annoChapter == null) {
                return super.getRevisonRecordsOfGroup();
            }
            return annoChapter.getRevisonRecordsOfGroup();
        } else {
            return super.getRevisonRecordsOfGroup();
        }
    }

    @Override
    public final void restore(Long time) {
        // A reference restores its target's content instead of its own; the book cache is purged
        // in both cases.
        if (applyPreSaveAnnotation()) {
            Chapter annoChapter = this.getActualChapter();
            annoChapter.restore(time);
        } else {
            super.restore(time);
        }
        this.evictBookCache();
    }

    // =======================================================================
    // Editor相关
    // =======================================================================
    // 保存并通知
    public final void saveAndNotify() {
        // Steps run in this order: the reference index entry is dropped, the model is stamped, the
        // content update event is sent, the book cache is purged by R_BOOK_ID and navigation is
        // told of the chapter change.
        ChapterReferenceIndex.getInstance().invalidateChapter(this);
        ModelDao.stampModel(this);
        EventDispatcher.dispatch(this, EventType.CHAPTER_CONTENT_UPDATE);
        String bookId = getBookId();
        ModelDao.purgeById(Book.class, bookId);

        NavigatorFactory.getInstance().dispatch(new ChapterChangedEvent(this));
    }

    public final boolean isTocHidden() {
        if ("true".equals(getConfigText("hide_toc"))) {
            return true;
        }
        return false;
    }

    public final String getTocHideLevel() {
        // A blank value falls back to HEADING1 as the hide level.
        String alevel = getConfigText("hide_toc_level");
        if (StringUtils.isBlank(alevel)) {
            return "HEADING1";
        } else {
            return alevel;
        }
    }

    public boolean isHiddenChapterToc() {
        if ("true".equals(getConfigText("hide_chapter_toc"))) {
            return true;
        }
        return false;
    }

    public final boolean isExcludedFromSearch() {
        if ("true".equals(getConfigText("exclude_from_search"))) {
            return true;
        }
        return false;
    }

    public final JsonObject toJson(JsonMode jsonMode, Publishing pub) {
        // Always holds the id, the type and the raw title, which is not resolved from "${ref}".
        // API mode adds a url ending in #contextId, passed through AppUtils.toContextUrl. For
        // example, book B1 with alias intro gives /r/viewer/book/B1#intro, or the publishing link
        // with the same fragment when pub is given.
        JsonObject obj = new JsonObject();
        obj.put("id", this.getId());
        obj.put("type", this.getType());
        obj.put("title", this.getTitle());
        // API模式下的输出
        if (jsonMode == JsonMode.API) {
            if (pub != null) {
                obj.put("url", AppUtils.toContextUrl(pub.getLink() + "#" + this.getContextId()));
            } else {
                obj.put("url", AppUtils.toContextUrl("/r/viewer/book/" + this.getBookId() + "#" + this.getContextId()));
            }
        }
        return obj;
    }

    // 调用Model本身的实现,不经过引用章节的解析
    private List<ChapterElement> getModelRemovedElements(Long time) {
        // Calls the model implementation, bypassing this class's reference-following override.
        return super.getRemovedElements(time);
    }

    // The names that the 002 callers use for the members above.
    public static Chapter setValue(String id) {
        // Same lookup as findChapter.
        return findChapter(id);
    }

    public static Chapter findById(String id) {
        return findChapter(id);
    }

    /**
     * The chapter of that id, as chapters and elements are named by their alias or else their id;
     * otherwise the first chapter of any book whose alias is the given one, or null.
     */
    public static Chapter findChapterByAlias(String alias) {
        // First tries the value as an id. Only then does it query the ALIAS column, returning the
        // first match in the order ModelDao returns them.
        Chapter chapter = findChapter(alias);
        if (chapter != null) {
            return chapter;
        }
        Condition where = new Condition();
        where.addEqual("ALIAS", alias);
        List<Chapter> chapters = ModelDao.findAllWhere(Chapter.class, where);
        return chapters.isEmpty() ? null : chapters.get(0);
    }

    /**
     * Each of the methods from here on returns an existing check under another name; this one
     * returns hasAlias.
     */
    public final boolean applyCreateHook() {
        return hasAlias();
    }

    /**
     * True exactly when this chapter is a reference.
     */
    public final boolean applyInsertHook() {
        return applyPreSaveAnnotation();
    }

    /**
     * Same value as isRenumbered.
     */
    public final boolean doUpdate() {
        return applyPostSaveAnnotation();
    }

    /** A reference chapter holds no elements of its own, so there are none to rewrite. */
    public final boolean hasResolvedReferences() {
        return applyPreSaveAnnotation();
    }

    public final boolean isRenumbered() {
        return applyPostSaveAnnotation();
    }

    public final boolean isEditDisabled() {
        return incrementVersion();
    }

    /**
     * True unless export_exclude mentions pdf.
     */
    public final boolean applyPreSaveHook() {
        return isExportedToPdf();
    }

    /**
     * True unless export_exclude mentions web.
     */
    public final boolean applySaveHook() {
        return isExportedToWeb();
    }

    /**
     * True unless export_exclude mentions epub.
     */
    public final boolean applyPreDeleteHook() {
        return isExportedToEpub();
    }

    /**
     * Only purges the cached Book; no element is touched.
     */
    public final void removeLinkedElements() {
        evictBookCache();
    }
}
