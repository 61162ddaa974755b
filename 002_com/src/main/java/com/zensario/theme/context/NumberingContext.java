/*
 * Holds per-thread rendering state: numbering counters and their formatted values per StyleType,
 * footnote items, collected reader notices, temporary files, output mode flags, and the current
 * book and chapter. current() lazily creates the thread's instance, which stays on that thread
 * until release() deletes its temp files and drops it. incrementCounter resets dependent lower
 * counters first, which gives hierarchical numbering, such as a new chapter restarting heading 1
 * at 1. HeadingNumbering writes formatted values here and reads them back to fill placeholders.
 */
package com.zensario.theme.context;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ElementText;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.book.search.Breadcrumb;
import com.zensario.pdf.layout2.SpacingState;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.ListKind;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Theme;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * A thread local context for heading/chapter numbering and footnote tracking.
 */
public class NumberingContext {
   private static Logger logger = Logger.getLogger(NumberingContext.class.getName());
   /**
    * Each thread sees its own context; nothing stored here is visible from another thread.
    */
   private static ThreadLocal<NumberingContext> contextHolder = new ThreadLocal<NumberingContext>();

   public static boolean isActive() {
      return contextHolder.get() != null;
   }

   /**
    * Gets the current context. When it isn't available then create a new instance.
    */
   public static NumberingContext current() {
      NumberingContext context = contextHolder.get();
      if (context == null) {
         context = new NumberingContext();
         contextHolder.set(context);
         logger.fine("numbering_context_created");
      }
      return context;
   }

   public static void release() {
      NumberingContext context = contextHolder.get();
      if (context == null) {
         return;
      }
      // Files are deleted before the holder entry is removed; the result of delete is ignored, so
      // a file that cannot be deleted simply remains.
      for (File file : context.tempFiles) {
         if (file != null && file.exists()) {
            file.delete();
         }
      }
      contextHolder.remove();
      logger.fine("numbering_context_removed");
   }

   /**
    * Creates and initializes a default context where all heading levels are initialized with
    * default numbering.
    */
   public static NumberingContext createDefault() {

      // The result is not stored in the thread local, so current() on the same thread still
      // returns a different instance. Each listed level ends with counter 1 and value part "I",
      // appendix "A", the others "1"; later increments in the sequence only reset counters that
      // have not yet been raised.
      NumberingContext context = new NumberingContext();
      context.incrementCounter(StyleType.PART_TITLE);
      context.setValue(StyleType.PART_TITLE,
              ListStyleType.UPPER_ROMAN.formatValue(context.getCounter(StyleType.PART_TITLE)));

      context.incrementCounter(StyleType.APPENDIX_TITLE);
      context.setValue(StyleType.APPENDIX_TITLE,
              ListStyleType.UPPER_ALPHA.formatValue(context.getCounter(StyleType.APPENDIX_TITLE)));

      StyleType[] elements =
          new StyleType[] { StyleType.CHAPTER_TITLE, StyleType.HEADING1, StyleType.HEADING2,
              StyleType.HEADING3, StyleType.HEADING4, StyleType.HEADING5, StyleType.IMAGE_CAPTION,
              StyleType.TABLE_CAPTION, StyleType.CODE_CAPTION, StyleType.FOOTNOTE_ITEM };

      for (StyleType item : elements) {
         context.incrementCounter(item);
         context.setValue(item, ListStyleType.DECIMAL.formatValue(context.getCounter(item)));
      }

      return context;
   }

   /**
    * AtomicInteger serves as a mutable counter per key; a key is created at 0 on its first
    * increment or set.
    */
   private Map<StyleType, AtomicInteger> counters = new HashMap<StyleType, AtomicInteger>();

   /**
    * Formatted number text per level, written by HeadingNumbering and read back for placeholders;
    * getValue reports "0" for a missing key.
    */
   private Map<StyleType, String> values = new HashMap<StyleType, String>();

   /**
    * Running footnote id, separate from the displayed symbol; only clearItems resets it.
    */
   private int nextId = 0;
   /**
    * A flat list of footnote items.
    */
   private List<ElementText> items = new ArrayList<ElementText>();
   private List<ReaderNotice> notices = new ArrayList<ReaderNotice>();
   private String currentId;
   private String currentSource;
   /**
    * Temporary files which are deleted when the context is released.
    */
   private List<File> tempFiles = new ArrayList<File>();
   private Book book;
   private Chapter chapter;
   private ContainerNode navigation;
   private boolean epubMode;
   private boolean pdfMode;
   private boolean previewMode;
   private BlockKind mode = BlockKind.NORMAL;
   private SpacingState pdfSettings;
   private Breadcrumb search;
   private ViewerUrl viewerUrl;
   private Chapter lastChapter;
   private ListKind layoutSettings;

   private String currentTitle;

   public final void setCurrentId(String currentId) {
      this.currentId = currentId;
   }

   public final String getCurrentSource() {
      return currentSource;
   }

   public final void setCurrentSource(String currentSource) {
      this.currentSource = currentSource;
   }

   public final boolean hasOutputMode() {
      // True once any of the three enable methods has run; nothing here turns a mode off again.
      return epubMode || pdfMode || previewMode;
   }

   public final boolean isEpub() {
      return epubMode;
   }

   public final void enableEpub() {
      epubMode = true;
   }

   public final boolean isPdfMode() {
      return pdfMode;
   }

   public final void enablePdfMode() {
      this.pdfMode = true;
   }

   public final boolean isPreviewMode() {
      return previewMode;
   }

   public final void enablePreviewMode() {
      previewMode = true;
   }

   public final Locale getLocale() {
      // Null when no book has been set.
      if (book == null) {
         return null;
      }
      return book.getLocale();
   }

   public final Book getBook() {
      return book;
   }

   public final void setBook(Book book) {
      this.book = book;
   }

   public final Chapter getChapter() {
      return chapter;
   }

   public final void setChapter(Chapter chapter) {
      this.chapter = chapter;
      // Also makes the chapter's id the current id for later notices; a null chapter throws here.
      this.currentId = chapter.getId();
   }

   public final ContainerNode getNavigation() {
      return navigation;
   }

   public final void setNavigation(ContainerNode navigation) {
      this.navigation = navigation;
   }

   public final ViewerUrl getViewerUrl() {
      // Created on first access and reused, so changes made through setUrl last for the life of
      // the context.
      if (viewerUrl == null) {
         viewerUrl = new ViewerUrl();
      }
      return viewerUrl;
   }

   /**
    * Lower counters are reset before this one advances. For example, with HEADING1 at 2 and
    * HEADING2 at 3, incrementing HEADING1 sets HEADING2 to 0 and returns 3.
    */
   public final int incrementCounter(StyleType key) {
      AtomicInteger counter = counters.get(key);
      if (counter == null) {
         counter = new AtomicInteger(0);
         counters.put(key, counter);
      }
      resetSubCounters(key);
      return counter.incrementAndGet();
   }

   /**
    * Decrements the counter for the specified heading level.
    */
   public final int decrementCounter(StyleType key) {
      // Neither resets sub-counters nor creates the key; an unknown key returns 0.
      AtomicInteger counter = counters.get(key);
      if (counter == null) {
         return 0;
      }
      return counter.decrementAndGet();
   }

   /**
    * Initialize all lower level heading counters to zero (0).
    */
   public final void resetChapterSubCounters() {
      resetSubCounters(StyleType.CHAPTER_TITLE);
   }

   /**
    * Puts part, chapter and appendix back to 0 and clears everything below a chapter.
    */
   public final void resetLevels() {
      setCounter(StyleType.PART_TITLE, 0);
      setCounter(StyleType.CHAPTER_TITLE, 0);
      setCounter(StyleType.APPENDIX_TITLE, 0);
      resetSubCounters(StyleType.CHAPTER_TITLE);
   }

   /**
    * Initialize all lower level heading counters to zero (0).
    */
   public final void resetSubCounters(StyleType key) {
      // Cases have no break, so each one falls into those below it. A chapter, part or appendix
      // key clears HEADING1, the captions, footnotes, all list levels and the layout settings,
      // then also HEADING2 to HEADING5 and STEP1. A HEADING3 key clears only HEADING4, HEADING5
      // and STEP1.
      switch (key) {
      case PART_TITLE:
      case APPENDIX_TITLE:
      case CHAPTER_TITLE:
          setCounter(StyleType.HEADING1, 0);
          setCounter(StyleType.TABLE_CAPTION, 0);
          setCounter(StyleType.IMAGE_CAPTION, 0);
          setCounter(StyleType.CODE_CAPTION, 0);
          setCounter(StyleType.SIDEBAR_CAPTION, 0);
          setCounter(StyleType.FOOTNOTE_ITEM, 0);
          setCounter(StyleType.TABLE_FOOTNOTE_ITEM, 0);
          setCounter(StyleType.ORDERED_LIST1, 0);
          setCounter(StyleType.ORDERED_LIST2, 0);
          setCounter(StyleType.ORDERED_LIST3, 0);
          setCounter(StyleType.UNORDERED_LIST1, 0);
          setCounter(StyleType.UNORDERED_LIST2, 0);
          setCounter(StyleType.UNORDERED_LIST3, 0);
          this.layoutSettings = null;
      case HEADING1:
          setCounter(StyleType.HEADING2, 0);
      case HEADING2:
          setCounter(StyleType.HEADING3, 0);
      case HEADING3:
          setCounter(StyleType.HEADING4, 0);
      case HEADING4:
          setCounter(StyleType.HEADING5, 0);
      case HEADING5:
    	  setCounter(StyleType.STEP1, 0);
      default:
      }
      // ORDERED_LIST clears levels 1 to 3, ORDERED_LIST1 clears levels 2 and 3, and ORDERED_LIST2
      // clears only level 3.
      switch (key) {
      case ORDERED_LIST:
    	  setCounter(StyleType.ORDERED_LIST1, 0);
      case ORDERED_LIST1:
    	  setCounter(StyleType.ORDERED_LIST2, 0);
      case ORDERED_LIST2:
    	  setCounter(StyleType.ORDERED_LIST3, 0);
      default:
      }
      // UNORDERED_LIST1 clears level 2 of both list kinds and falls through to clear level 3 of
      // both; UNORDERED_LIST2 clears only level 3 of both.
      switch (key) {
      case UNORDERED_LIST1:
    	  setCounter(StyleType.UNORDERED_LIST2, 0);
    	  setCounter(StyleType.ORDERED_LIST2, 0); // reset include ordered list
      case UNORDERED_LIST2:
    	  setCounter(StyleType.UNORDERED_LIST3, 0);
    	  setCounter(StyleType.ORDERED_LIST3, 0); // reset include ordered list
      default:
      }
   }

   public final void resetChapterCounter() {
      setCounter(StyleType.CHAPTER_TITLE, 0);
   }

   public final int getCounter(StyleType key) {
      AtomicInteger counter = counters.get(key);
      if (counter == null) {
         return 0;
      }
      return counter.get();
   }

   /**
    * Unlike incrementCounter, this never resets sub-counters.
    */
   public final void setCounter(StyleType key, int value) {
      AtomicInteger counter = counters.get(key);
      if (counter == null) {
         counter = new AtomicInteger(0);
         counters.put(key, counter);
      }
      counter.set(value);
      // Zeroing a key whose isHeading() is true also drops its stored value, so getValue then
      // reports "0".
      if (value == 0 && key.isHeading()) {
         values.remove(key);
      }
   }

   public final String getValue(StyleType key) {
      if (!values.containsKey(key)) {
         return "0";
      }
      return values.get(key);
   }

   public final void setValue(StyleType level, String value) {
      values.put(level, value);
   }

   /**
    * Whether the numbering context has any footnote items.
    */
   public final boolean hasItems() {
      return !items.isEmpty();
   }

   /**
    * gets the current flat list of footnote items.
    */
   public final List<ElementText> getItems() {
      return items;
   }

   /**
    * adds a footnote item to the flat list.
    */
   public final ElementText addItem(String groupId, String reference) {
      // Ids keep rising with each call, while the symbol is the list position: after two adds the
      // items carry ids 1 and 2 and symbols "1" and "2". clearItems restarts both.
      nextId++;
      String symbol = Integer.toString(items.size() + 1);
      ElementText item = new ElementText(nextId, groupId, reference, symbol);
      items.add(item);
      return item;
   }

   /**
    * removes the current footnote items.
    */
   public final void clearItems() {
      items.clear();
      nextId = 0;
   }

   public final BlockKind getMode() {
      return mode;
   }

   public final void setMode(BlockKind mode) {
      this.mode = mode;
   }

   public final void resetMode() {
      this.mode = BlockKind.NORMAL;
   }

   public final void addNotice(NoticeType noticeType) {
      // Tags the notice with the current id and source at the time of the call, so set them before
      // reporting a problem.
      notices.add(new ReaderNotice(noticeType, currentId, currentSource));
   }

   public final void addNotice(NoticeType noticeType, String detail) {
      notices.add(new ReaderNotice(noticeType, currentId, currentSource, detail));
   }

   public final List<ReaderNotice> getNotices() {
      return notices;
   }

   public final void addTempFile(File file) {
      tempFiles.add(file);
   }

   public final SpacingState getPdfSettings() {
      // Built once and cached. Each heading level's SECTION_INDENT from the PDF theme becomes its
      // element spacing. If no theme is found, the new SpacingState is cached without any indents,
      // and later calls return it unchanged.
      if (pdfSettings == null) {
         pdfSettings = new SpacingState();
         Theme theme = resolveTheme();
         if (theme != null) {
            for (StyleType level : new StyleType[] { StyleType.HEADING1, StyleType.HEADING2,
                StyleType.HEADING3, StyleType.HEADING4, StyleType.HEADING5 }) {
               Style style = theme.addJoined(level);
               float indent = style.getFloatProperty(PropertyType.SECTION_INDENT);
               pdfSettings.setElementSpacing(level, indent);
            }
         }
      }
      return pdfSettings;
   }

   public final Breadcrumb getSearch() {
      return search;
   }

   public final void setSearch(Breadcrumb search) {
      this.search = search;
   }

   private Theme resolveTheme() {
      // Falls back to the chapter's book when no book is set; the PDF theme is used regardless of
      // the output mode flags.
      if (book == null && chapter == null) {
         return null;
      }

      if (book == null) {
         return chapter.getBook().getPdfTheme();
      }

      return book.getPdfTheme();
   }

   public final void setLastChapter(Chapter lastChapter) {
      this.lastChapter = lastChapter;
   }

   public final Chapter getLastChapter() {
      return lastChapter;
   }

   /**
    * @return the layoutSettings
    */
   public final ListKind getLayoutSettings() {
      return layoutSettings;
   }

   /**
    * @param layoutSettings the layoutSettings to set
    */
   public final void setLayoutSettings(ListKind layoutSettings) {
      this.layoutSettings = layoutSettings;
   }

   /**
    * Whether this context has it's current title set or not.
    */
   public final boolean hasCurrentTitle() {
      // Blank or whitespace-only titles count as unset.
      return StringUtils.isNotBlank(currentTitle);
   }

   public final String getCurrentTitle() {
      return currentTitle;
   }

   @SuppressWarnings("unused")
   private void setCurrentTitle(String currentTitle) {
      this.currentTitle = currentTitle;
   }
}
