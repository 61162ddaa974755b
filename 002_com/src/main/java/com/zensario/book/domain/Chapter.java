/*
 * Chapter of a book. It holds its own titles and type, or it stands in for another chapter through
 * a REF_CHAPTER_ID attribute. Most content methods (getElements, getSnapshotAt,
 * getRemovedElementsUntil, getRevisonRecordsOfGroup, restore) first check applyInsertHook and
 * forward to the referenced chapter returned by getActualChapter. Copying goes through duplicate,
 * which either copies the elements or creates another reference, and it records old-to-new ids in
 * an IdMapper. Per-chapter flags such as export exclusion, renumbering and edit locking are read
 * from config values.
 */
package com.zensario.book.domain;

import com.zensario.analytics.domain.Visit;
import com.zensario.base.RequestContext;
import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.book.copy.IdMapper;
import com.zensario.book.domain.navigation.BookStructureChange;
import com.zensario.book.domain.navigation.ChapterChangedHandler;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.model.EntityDao;
import com.zensario.model.Parent;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;
import com.zensario.model.query.ElementValidator;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.context.NumberingContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Book chapter; its content is a list of chapter elements
 */
@Parent(value = ChapterElement.class)
public class Chapter extends VersionedModel {

    private static final long serialVersionUID = -6073150875260497183L;

    private String title;
	
	private String subtitle;
	
	private String author;

    /**
     * Defaults to CHAPTER. getType also restores this default when the field has been set to null,
     * but the is* checks below compare the field itself.
     */
    private ChapterType type = ChapterType.CHAPTER;

    /**
     * Stored as an int flag. isAlwaysTop treats only the value 1 as true, so 0, 2 or -1 all read
     * as false.
     */
    private int alwaysTop;

    //a book can inclde chapters or reference to chapters
    private Book book;

    private String alias;

    /**
     * Loads the chapter with the given id from the entity store and casts it to Chapter.
     */
    public static Chapter setValue(String id) {
        return (Chapter) EntityDao.findFirstById(Chapter.class, id);
    }

    /**
     * Returns the alias when it is non-blank, otherwise the entity id. getElements uses it to
     * prefix the aliases of included elements.
     */
    public String getContextId() {
        if(StringUtils.isNotBlank(alias)){
            return alias;
        }
        return getId();
    }

    /**
     * True only when an alias is set to a non-blank value. A whitespace-only alias counts as
     * absent.
     */
    public final boolean applyCreateHook() {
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

    public final void setTitle(String value) {
        this.title = value;
    }
    
    
    public String getSubtitle() {
		return subtitle;
	}

	public final void setSubtitle(String v) {
		this.subtitle = v;
	}

	public String getAuthor() {
		return author;
	}

	public final void setAuthor(String v) {
		this.author = v;
	}	


    public ChapterType getType() {
        if (this.type == null) {
            this.type = ChapterType.CHAPTER;
        }
        return type;
    }

    public final void setType(ChapterType type) {
        this.type = type;
    }

    /**
     * Loads the book lazily from the BOOK_ID attribute and caches it, so a book passed to setBook
     * takes precedence over the stored id.
     */
    public Book getBook() {
        if (this.book == null) {
            String bookId = (String) getAttribute("BOOK_ID");
            this.book = (Book) EntityDao.findFirstById(Book.class, bookId);
        }
        return book;
    }

    public final void setBook(Book book) {
        this.book = book;
    }

    public boolean isAlwaysTop() {
        if (this.alwaysTop == 1) {
            return true;
        }
        return false;
    }

    public final void setAlwaysTop(int alwaysTop) {
        this.alwaysTop = alwaysTop;
    }

    /**
     * Check if this chapter is an appendix part
     */
    public boolean isAppendixPart() {
        // Both conditions must hold: the chapter is a PART, and the config value appendix_part is
        // exactly the string "true".
        if (this.isPart() == true && "true".equals(this.getConfigValue("appendix_part"))) {
            return true;
        }
        return false;
    }

    /**
     * Get the number of this chapter.
     * It is one plus the number of chapters that preceeds this chapter
     */
    public int getNumber() {
        // Counts chapters in book order up to and including this one, using equals. With chapters
        // A, B, C, calling it on B counts A (1), then B (2), and stops, so it returns 2.
        int number = 0;
        for (Iterator it = this.getBook().getChapters().iterator(); it.hasNext(); ) {
            number++;
            Chapter aChapter = (Chapter) it.next();
            if (aChapter.equals(this)) {
                break;
            }
        }
        return number;
    }

    @Override
    public List getElements() {
        // A reference chapter shows the target's elements. If the target no longer exists, it
        // shows a single unsaved CAUTION element whose content is the REFERENCED_CHAPTER_REMOVED
        // key.
        if (this.applyInsertHook()) {
            Chapter chapter = this.getActualChapter();
            if (chapter == null) {
                List elemnts = new ArrayList();
                ChapterElement el = new ChapterElement();
                el.setStyleType(ElementStyle2.CAUTION);
                el.setContent("REFERENCED_CHAPTER_REMOVED");
                elemnts.add(el);
                return elemnts;
            }
            // The target's elements are rewritten in place before they are returned, so they must
            // not be saved as if they were the target's own elements.
            List<ChapterElement> elemnts = chapter.getElements();
            String  id = this.getId();
            for (ChapterElement current : elemnts) {
                // An element with an alias gets contextId_alias. Otherwise, if this reference
                // chapter has an alias, the element gets alias_elementId. For example, reference
                // alias "r" and element id "e7" without alias give "r_e7".
                if (current.applyCreateHook()){
                    current.setValue(this.getContextId() + "_" + current.getAlias());
                } else if(this.alias != null){
                    current.setValue(this.alias + "_" + current.getId());
                }
                // The original element id goes into the "included" config before the next line
                // changes the id. Swapping the two lines would record the prefixed id instead.
                current.setConfigValues(new Object[]{"included", current.getId()});
                // Prefixes the element id with this reference chapter's id, so "e7" included by
                // chapter "c2" becomes "c2_e7". This keeps ids distinct when the same target is
                // referenced more than once.
                current.setId(id + '_' + current.getId());
            }
            return elemnts;
        } else {
            return super.getElements();
        }
    }

    @Override
    public final List getSnapshotAt(long time) {
        Chapter chapter = this;
        // follow the references to the chapter holding the content
        while (chapter.applyInsertHook()) {
            // Each reference chapter passed on the way is recorded as the last chapter in the
            // current numbering context. The final call therefore leaves the reference nearest the
            // content chapter.
            NumberingContext.current().setLastChapter(chapter);
            Chapter actual = chapter.getActualChapter();
            // A broken reference ends the chain, and getElements returns its placeholder list
            // instead of a snapshot.
            if (actual == null) {
                return chapter.getElements();
            }
            chapter = actual;
        }
        // The request time is set before the inherited snapshot lookup on the chapter that holds
        // the content.
        RequestContext.setRequestTime(time);
        return chapter.superGetSnapshotAt(time);
    }

    /**
     * True when REF_CHAPTER_ID is non-empty, which marks the chapter as a reference. An empty
     * string counts the same as a missing attribute.
     */
    public final boolean applyInsertHook(){
        return StringUtils.isNotEmpty((String) this.getAttribute("REF_CHAPTER_ID"));
    }

    /**
     * Finds the chapters whose REF_CHAPTER_ID is this chapter's id, which are the references
     * pointing at it.
     */
    public List getReferencedChapters() {
        WhereCondition condition = new WhereCondition();
        condition.equalTo("REF_CHAPTER_ID", this.getId());
        return EntityDao.findByCondition(Chapter.class, condition);
    }

    /**
     * Null means either that this chapter is not a reference or that the referenced chapter no
     * longer exists. Callers handle both cases the same way.
     */
    public Chapter getActualChapter() {
        String chapterId = (String) getAttribute("REF_CHAPTER_ID");
        if (StringUtils.isEmpty(chapterId)) {
            return null;
        }
        return (Chapter) EntityDao.findFirstById(Chapter.class, chapterId);
    }

    /**
     * Return the part/devision an article belongs too
     */
    public ChapterPart getDevision() {
        // Front matter is tested first, and any type that is neither front nor back section falls
        // into TEXT.
        if (this.isFrontMatter()) {
            return ChapterPart.FRONT_MATTER;
        } else if (this.isBackMatter()) {
            return ChapterPart.BACK_MATTER;
        } else {
            return ChapterPart.TEXT;
        }
    }

    public boolean isPart() {
        if (ChapterType.PART == this.type) {
            return true;
        }
        return false;
    }

    public boolean isMain() {
        return this.getType().isMainContent();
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
        return this.getType().isFrontSection();
    }

    public boolean isBackMatter() {
        return this.getType().isBackSection();
    }

    public final boolean doUpdate() {
        // True only for a PART whose config value renumbered is exactly "true". ChapterView adds
        // the "renumbered" flag when this returns true.
        if ("true".equals(this.getConfigValue("renumbered")) && this.isPart()) {
            return true;
        }
        return false;
    }

    public final boolean isEditDisabled() {
        return "true".equals(this.getConfigValue("edit_disabled"));
    }

    /**
     * Returns false when export_exclude contains "pdf" as a substring and true otherwise,
     * including when the value is empty. For example, "pdf,web" gives false here and also in
     * applySaveHook.
     */
    public final boolean applyPreSaveHook() {
        String config = this.getConfigValue("export_exclude");
        if (StringUtils.isEmpty(config)) {
            return true;
        }
        if (config.contains("pdf")) {
            return false;
        }
        return true;
    }

    /**
     * Returns false when export_exclude contains "web" and true when the value is empty or lacks
     * it.
     */
    public final boolean applySaveHook() {
        String config = this.getConfigValue("export_exclude");
        if (StringUtils.isEmpty(config)) {
            return true;
        }
        if (config.contains("web")) {
            return false;
        }
        return true;
    }

    /**
     * Returns false when export_exclude contains "epub" and true otherwise.
     */
    public final boolean applyPreDeleteHook() {
        String config = this.getConfigValue("export_exclude");
        if (StringUtils.isEmpty(config)) {
            return true;
        }
        if (config.contains("epub")) {
            return false;
        }
        return true;
    }

    /**
     * Applies the same "pdf" exclusion rule as applyPreSaveHook.
     */
    public final boolean applyDeleteHook() {
        return this.applyPreSaveHook();
    }

    @Override
    public final void save2() {
        // The inherited save runs first. The navigator is told about the structure change only
        // after the chapter is persisted.
        super.save2();
        this.removeLinkedElements();
        // Notify navigator
        NavigatorFactory.getInstance().dispatch(new BookStructureChange(this));
    }

    @Override
    public final void delete() {
        // check if it is a reference
        if (!applyInsertHook()) {
            // remove all export files associated with this chapter
            WhereCondition exportCondition = new WhereCondition();
            // Only a content-owning chapter cleans up export files, elements, see-also links and
            // visits. A reference owns none of these, so deleting it leaves its target's data
            // untouched.
            exportCondition.equalTo("REFERENCE", this.getId());
            EntityDao.deleteWhere(ExportFile.class, exportCondition);
            // remove elements
            List<ChapterElement> elements = this.getElements();
            for (ChapterElement current : elements) {
                current.delete();
            }
            // remove see also
            EntityDao.deleteWhere(SeeAlso.class,
                    WhereCondition.of(new String[]{"CHAPTER_ID", this.getId()}));
            // remove visits
            EntityDao.deleteWhere(Visit.class,
                    WhereCondition.of(new String[]{"SUBJECT", this.getId()}));
            // announce the content update
            this.notifyContentUpdate();
        }
        // notify navigator about the delete
        NavigatorFactory.getInstance().dispatch(new BookStructureChange(this));
        // The inherited delete runs after the navigator dispatch, and for non-references also
        // after the dependent rows are removed.
        super.delete();
        this.removeLinkedElements();
    }

    public final void removeLinkedElements() {
        String book_id = (String) getAttribute("BOOK_ID");
        EntityDao.deleteById(Book.class, book_id);
    }

    /**
     * duplicate a new chapter and its entire content.
     * Depending on the flag, it can be a full copy or a reference.
     */
    public final Chapter duplicate(Book book, boolean full, IdMapper idMapper) {
        return this.duplicate(book, full, idMapper, -1);
    }

    /**
     * Duplicate a new chapter and its entire content from a snapshot
     * Depending on the flag, it can be a full copy or a reference.
     */
    public final Chapter duplicate(Book book, boolean full, IdMapper idMapper, long time) {
        //create new chapter with copied descriptions
        Chapter copyOfChapter = new Chapter();
        // Only the descriptive fields are copied here. The alias is copied only in the full branch
        // and only when the mapper asks for it.
        copyOfChapter.setType(this.type);
        copyOfChapter.setTitle(this.title);
        copyOfChapter.setSubtitle(this.subtitle);
        copyOfChapter.setAuthor(this.author);
        copyOfChapter.setAlwaysTop(this.alwaysTop);

        // copy attributes
        Map attributes = this.getAttributes();
        // Every attribute is copied, including BOOK_ID and any REF_CHAPTER_ID. A full copy of a
        // reference chapter therefore stays a reference, while the else branch overwrites
        // REF_CHAPTER_ID.
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
            Map.Entry nextValue = (Map.Entry) it.next();
            copyOfChapter.setAttribute((String) nextValue.getKey(), nextValue.getValue());
        }

        if (full) {
            // keep the alias
            if(idMapper != null && idMapper.isKeepAlias()){
                copyOfChapter.setAlias(this.alias);
            }
            // create new chapter first to link later the new elements
            book.addChapter(copyOfChapter);
            // copy the elements
            List<ChapterElement> originalElements = time == -1 ? this.getElements() : this.getSnapshotAt(time);
            List<ChapterElement> newElements = new ArrayList<ChapterElement>();
            for (ChapterElement current : originalElements) {
                // copyFor points each copy at copyOfChapter's id. This is why the chapter is added
                // to the book before the elements are copied.
                ChapterElement copy = current.copyFor(copyOfChapter);
                if(idMapper != null && idMapper.isKeepAlias()){
                    copy.setValue(current.getAlias());
                }
                newElements.add(copy);
            }
            // validate the new elements
            ElementValidator.validate(newElements, false);
            // register the elements ID's
            if(idMapper != null) {
                // Ids are paired by list index, so this relies on newElements keeping the same
                // size and order as originalElements after validation.
                for (int i=0, size = newElements.size(); i < size; i++) {
                    idMapper.mapId(originalElements.get(i).getId(), newElements.get(i).getId());
                }
            }
        } else {
            // set as reference
            copyOfChapter.setAttribute("REF_CHAPTER_ID", this.getId());
            book.addChapter(copyOfChapter);
        }

        // register the new chapter
        if(idMapper != null) {
            // The chapter's own id mapping is recorded for both full copies and references.
            idMapper.mapId(this.getId(), copyOfChapter.getId());
        }

        return copyOfChapter;
    }

    @Override
    public final List getRemovedElementsUntil(Long time) {
        // Follows the reference chain to the chapter holding the content. On a broken reference,
        // the last reference chapter's own inherited data is used.
        Chapter chapter = this;
        while (chapter.applyInsertHook()) {
            Chapter actual = chapter.getActualChapter();
            if (actual == null) {
                break;
            }
            chapter = actual;
        }
        return chapter.superGetRemovedElementsUntil(time);
    }

    @Override
    public List getRevisonRecordsOfGroup() {
        // The recursive call on the target follows the whole chain. A missing target falls back to
        // this chapter's own records.
        if (this.applyInsertHook()) {
            Chapter chapter = this.getActualChapter();
            return chapter != null ? chapter.getRevisonRecordsOfGroup() : super.getRevisonRecordsOfGroup();
        }
        return super.getRevisonRecordsOfGroup();
    }

    @Override
    public final void restore(Long time) {
        if (this.applyInsertHook()) {
            Chapter chapter = this.getActualChapter();
            chapter.restore(time);
        } else {
            super.restore(time);
        }
        this.removeLinkedElements();
    }

    public final void notifyContentUpdate() {
        EntityDao.prepareNew(this);
        EventDispatcher.dispatch(this, EventType.CHAPTER_CONTENT_UPDATE);

        String book_id = (String) getAttribute("BOOK_ID");
        EntityDao.deleteById(Book.class, book_id);
        // Notify navigator
        NavigatorFactory.getInstance().dispatch(new ChapterChangedHandler(this));
    }

    // lets another chapter instance call the inherited implementation
    private List superGetSnapshotAt(long time) {
        return super.getSnapshotAt(time);
    }

    // lets another chapter instance call the inherited implementation
    private List superGetRemovedElementsUntil(Long time) {
        return super.getRemovedElementsUntil(time);
    }
}
