package com.zensario.theme.numbering;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ElementText;
import com.zensario.book.domain.PublishingLink;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.book.search.Breadcrumb;
import com.zensario.pdf.layout2.SpacingState;
import com.zensario.rule.RuleContext;
import com.zensario.theme.ListKind;
import com.zensario.theme.context.BlockKind;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * Maintains information about the current location in the book
 * and manages all numbering for the entire book rendering process.
 */
public class NumberingContext implements Closeable {
	private static Logger log;
	/**
	 * Each thread has at most one active context. Everything that calls current() on that thread
	 * shares it until release().
	 */
	private static ThreadLocal<NumberingContext> current;

	static {
		log = Logger.getLogger(NumberingContext.class.getName());
		current = new ThreadLocal<NumberingContext>();
	}

	/**
	 * Whether or not the numbering context is active.
	 */
	public static boolean isActive() {
		if (current.get() == null)
			return false;
		return true;
	}

	/**
	 * Retrieves the current numbering context, creating one if needed.
	 */
	public static NumberingContext current() {
		// This never returns null. Called outside an opened context, it creates and registers a
		// bare context that stays active until release().
		return open(null, null);
	}

	/**
	 * Retrieves the current numbering context, creating one
	 * from the theme if needed.
	 */
	public static NumberingContext openWithTheme(Theme theme) {
		return open(null, theme);
	}

	/**
	 * Retrieves the current numbering context, or creates a new one.
	 */
	public static NumberingContext open(PublishingLink startHerePublishing, Theme numberingTheme) {
		// An existing context is reused as is. The start link and the theme locale apply only when
		// a new context is created. The theme's incrementVersion() is called on either path, and a
		// true result sets fixed, which is never cleared.
		NumberingContext numbering;

		// Get or create the context
		numbering = current.get();
		if (numbering == null) {
			numbering = new NumberingContext();
			if (numberingTheme != null) {
				if (numberingTheme.incrementVersion()) {

					// Mark the numbering context as fixed
					numbering.fixed = true;
				}
				numbering.locale = numberingTheme.getLocale();
			}
			// The context is registered before applyLink runs, so anything reached from there
			// through current() gets this same context instead of a second one.
			current.set(numbering);

			// Open from a book location
			if (startHerePublishing != null)
				startHerePublishing.applyLink(numbering);
			log.fine("numbering_context_created");
		}
		else if (numberingTheme != null
				&& numberingTheme.incrementVersion()) {

			// Mark the numbering context as fixed
			numbering.fixed = true;			
		}
		return numbering;
	}

	/**
	 * Removes the current numbering context and deletes its temp files.
	 */
	public static void release() {
		// File deletion failures are ignored. The context is dropped from the thread regardless.
		NumberingContext numbering;

		// Get the active context
		numbering = current.get();
		if (numbering == null)
			return;

		// Remove any old temp files
		for (File temp : numbering.tempFiles) {
			if (temp != null)
				if (temp.exists())
					temp.delete();
		}		

		// Retire the numbering context
		current.remove();
		log.fine("numbering_context_removed");
	}

	/**
	 * Creates a detached numbering context filled with
	 * default numbers and labels.
	 */
	public static NumberingContext createDefault() {
		// The returned context is not registered for the thread. The order matters: nextNumber on
		// a parent level resets its children and removes heading labels. So chapters come before
		// headings, and HEADING1 before the deeper levels, or the later calls would zero the
		// earlier ones. The result is part "I", appendix "A" and every listed level "1".
		NumberingContext numbering;
		StyleType[] defaultNumbering;

		// Create the default context counts
		numbering = new NumberingContext();

		// Roman numeral parts and alphabetic appendices
		numbering.nextNumber(StyleType.PART_TITLE);
		numbering.setLabel(StyleType.PART_TITLE,
				NumberStyle.UPPER_ROMAN.format(numbering.getNumber(StyleType.PART_TITLE)));
		numbering.nextNumber(StyleType.APPENDIX_TITLE);
		numbering.setLabel(StyleType.APPENDIX_TITLE,
				NumberStyle.UPPER_ALPHA.format(numbering.getNumber(StyleType.APPENDIX_TITLE)));

		// Add all decimal numbers used in caption numbering
		defaultNumbering = new StyleType[] {
				StyleType.CHAPTER_TITLE,
				StyleType.HEADING1,
				StyleType.HEADING2,
				StyleType.HEADING3,
				StyleType.HEADING4,
				StyleType.HEADING5,
				StyleType.IMAGE_CAPTION,
				StyleType.TABLE_CAPTION,
				StyleType.CODE_CAPTION,
				StyleType.FOOTNOTE_ITEM };
		for (StyleType defaultStyle : defaultNumbering) {
			numbering.nextNumber(defaultStyle);
			numbering.setLabel(defaultStyle,
					NumberStyle.DECIMAL.format(numbering.getNumber(defaultStyle)));
		}
		return numbering;
	}

	/**
	 * A missing counter reads as zero. Counters are created on first nextNumber or setNumber.
	 */
	private Map<StyleType, AtomicInteger> counters;

	private Map<StyleType, String> labels;

	/**
	 * The counter runs across normal and alternate entries alike. Only clearEntries resets it.
	 */
	private int entryCount = 0;

	private List<ElementText> entries;

	private List<ElementText> alternateEntries;

	private boolean alternateMode;

	private List<ErrorReport> errors;

	private String chapterId;

	private String sourcePath;

	private List<File> tempFiles;

	private Locale locale;

	private Book book;

	/**
	 * The current chapter.
	 */
	private Chapter chapter;

	/**
	 * Our current location in the book using
	 * the navigation structure.
	 */
	private ContainerNode navigation;

	/**
	 * The requested output format.
	 */
	private boolean pdf, epub, html, word;

	/**
	 * The content writing mode.
	 */
	private BlockKind writingMode;

	private SpacingState sectionIndents;

	/**
	 * Search data of the current chapter.
	 */
	private Breadcrumb searchIndex;

	/**
	 * Lazily created viewer URL builder.
	 */
	private ViewerUrlBuilder state;

	/**
	 * The last selected indent type, cleared whenever
	 * a part, chapter or appendix starts.
	 */
	private ListKind indentType;

	/**
	 * Rules for the current chapter.
	 */
	private RuleContext ruleSet;

	/**
	 * Set when a theme given on opening reported
	 * an incremented version.
	 */
	private boolean fixed;

	public NumberingContext() {
		this.writingMode = BlockKind.NORMAL;
		this.entries = new ArrayList<ElementText>();
		this.alternateEntries = new ArrayList<ElementText>();
		this.errors = new ArrayList<ErrorReport>();
		this.counters = new HashMap<StyleType, AtomicInteger>();
		this.labels = new HashMap<StyleType, String>();
		this.tempFiles = new ArrayList<File>();
	}

	/**
	 * Sets the current chapter id.
	 */
	public final void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	/**
	 * Returns the book source path.
	 */
	public final String getSourcePath() {
		return sourcePath;
	}

	/**
	 * Sets the content root book source path.
	 */
	public final void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	/**
	 * Returns whether we have explicitly asked for EPUB, PDF or Word.
	 */
	public final boolean hasOutputFormat() {
		if (epub || pdf || word)
			return true;
		return false;
	}

	/**
	 * Whether or not the output format should be EPUB versus PDF.
	 */
	public final boolean isEpub() {
		return epub;
	}

	/**
	 * Flag an explicit output format for EPUB.
	 */
	public final void enableEpub() {
		epub = true;
	}

	/**
	 * Whether or not the output format should be HTML.
	 */
	public final boolean isHtml() {
		return html;
	}

	/**
	 * Flag an explicit output format for HTML.
	 */
	public final void enableHtml() {
		html = true;
	}

	/**
	 * Whether or not the output format should be PDF versus EPUB.
	 */
	public final boolean isPdf() {
		return pdf;
	}

	/**
	 * Flag an explicit output format for PDF.
	 */
	public final void enablePdf() {
		pdf = true;
	}

	/**
	 * Whether or not the output format should be
	 * Microsoft Word format.
	 */
	public final boolean isWord() {
		return word;
	}

	/**
	 * Sets the output type to Microsoft Word format.
	 */
	public final void enableWord() {
		word = true;
	}

	public final Locale getLocale() {
		return locale;
	}

	/**
	 * Sets the language locale to be rendered.
	 */
	public final void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Returns the source book context.
	 */
	public final Book getBook() {
		return book;
	}

	/**
	 * Sets the source book context.
	 */
	public final void setBook(Book book) {
		// book must not be null. Its locale replaces any locale taken from the opening theme.
		this.book = book;

		// Copy the locale by default
		this.locale = book.getLocale();
	}

	/**
	 * Retrieves the current chapter.
	 */
	public final Chapter getChapter() {
		return chapter;
	}

	/**
	 * Sets the current chapter and takes over its id.
	 */
	public final void setChapter(Chapter chapter) {
		this.chapter = chapter;
		// Setting a null chapter keeps the previous chapter id for error reports.
		if (chapter != null)
			this.chapterId = chapter.getId();
	}

	/**
	 * Retrieves our current location in the book.
	 */
	public final ContainerNode getNavigation() {
		return navigation;
	}

	/**
	 * Sets the navigation location.
	 */
	public final void setNavigation(ContainerNode navigation) {
		this.navigation = navigation;
	}

	/**
	 * Retrieves the viewer builder.
	 */
	public final ViewerUrlBuilder getState() {
		if (state == null)
			state = new ViewerUrlBuilder();
		return state;
	}

	/**
	 * Increments the counter numbering.
	 */
	public final int nextNumber(StyleType styleType) {
		// Children are reset before the increment. For example, HEADING1 at 2 becomes 3 while
		// HEADING2 to HEADING5 and STEP1 return to 0.
		AtomicInteger counter;

		// Retrieve the current level
		counter = counters.get(styleType);
		if (counter == null) {
			counter = new AtomicInteger(0);
			counters.put(styleType, counter);
		}

		// Reset the sub-levels
		resetChildren(styleType);
		return counter.incrementAndGet();
	}

	/**
	 * Decrements the last counter numbering.
	 */
	public final int decrementNumber(StyleType styleType) {
		AtomicInteger counter;

		// Retrieve the current level
		counter = counters.get(styleType);
		if (counter == null)
			return 0;
		// A never-used counter returns 0 and is not created. Otherwise there is no lower bound,
		// and children and labels are left unchanged.
		return counter.decrementAndGet();
	}

	/**
	 * Resets all chapter-level counters.
	 */
	public final void resetChapterLevel() {
		resetChildren(StyleType.CHAPTER_TITLE);
	}

	/**
	 * Resets all top-level counters.
	 */
	public final void resetTopLevel() {
		setNumber(StyleType.PART_TITLE, 0);
		setNumber(StyleType.CHAPTER_TITLE, 0);
		setNumber(StyleType.APPENDIX_TITLE, 0);
		// Parts, chapters and appendices share one reset cascade, so resetting children of
		// CHAPTER_TITLE covers all three.
		resetChildren(StyleType.CHAPTER_TITLE);
	}

	/**
	 * Resets all counters that are descendants
	 * of the current hierarchy.
	 */
	public final void resetChildren(StyleType styleType) {
		// The fall-through is deliberate: each case also resets every level below it. A top-level
		// title clears headings, captions, footnotes, lists and the indent type. HEADING3 clears
		// HEADING4, HEADING5 and STEP1.
		switch (styleType) {
			case PART_TITLE:
			case APPENDIX_TITLE:
			case CHAPTER_TITLE:
				setNumber(StyleType.HEADING1, 0);
				setNumber(StyleType.TABLE_CAPTION, 0);
				setNumber(StyleType.IMAGE_CAPTION, 0);
				setNumber(StyleType.CODE_CAPTION, 0);
				setNumber(StyleType.SIDEBAR_CAPTION, 0);
				setNumber(StyleType.FOOTNOTE_ITEM, 0);
				setNumber(StyleType.TABLE_FOOTNOTE_ITEM, 0);
				setNumber(StyleType.ORDERED_LIST1, 0);
				setNumber(StyleType.ORDERED_LIST2, 0);
				setNumber(StyleType.ORDERED_LIST3, 0);
				setNumber(StyleType.UNORDERED_LIST1, 0);
				setNumber(StyleType.UNORDERED_LIST2, 0);
				setNumber(StyleType.UNORDERED_LIST3, 0);
				this.indentType = null;
			case HEADING1:
				setNumber(StyleType.HEADING2, 0);
			case HEADING2:
				setNumber(StyleType.HEADING3, 0);
			case HEADING3:
				setNumber(StyleType.HEADING4, 0);
			case HEADING4:
				setNumber(StyleType.HEADING5, 0);
			case HEADING5:
				setNumber(StyleType.STEP1, 0);
		}
		// ORDERED_LIST3 and UNORDERED_LIST3 have no deeper level, so they reset nothing.
		switch (styleType) {
			case ORDERED_LIST:
				setNumber(StyleType.ORDERED_LIST1, 0);
			case ORDERED_LIST1:
				setNumber(StyleType.ORDERED_LIST2, 0);
			case ORDERED_LIST2:
				setNumber(StyleType.ORDERED_LIST3, 0);
		}
		// An unordered list level also resets the ordered list nested one level deeper.
		switch (styleType) {
			case UNORDERED_LIST1:
				setNumber(StyleType.UNORDERED_LIST2, 0);
				setNumber(StyleType.ORDERED_LIST2, 0);
			case UNORDERED_LIST2:
				setNumber(StyleType.UNORDERED_LIST3, 0);
				setNumber(StyleType.ORDERED_LIST3, 0);
		}
	}

	/**
	 * Resets the chapter number.
	 */
	public final void resetChapterNumber() {
		setNumber(StyleType.CHAPTER_TITLE, 0);
	}

	/**
	 * Returns the counter value.
	 */
	public final int getNumber(StyleType headingStyle) {
		AtomicInteger counter;

		// Retrieve the current level
		counter = counters.get(headingStyle);
		if (counter == null)
			return 0;
		return counter.get();
	}

	/**
	 * Sets the counter value.
	 */
	public final void setNumber(StyleType headingStyle, int value) {
		AtomicInteger counter;

		// Retrieve the current level
		counter = counters.get(headingStyle);
		if (counter == null) {
			counter = new AtomicInteger(0);
			counters.put(headingStyle, counter);
		}
		counter.set(value);

		// Remove any existing label
		if (value == 0 && headingStyle.isHeading())
			labels.remove(headingStyle);
	}

	/**
	 * Returns the current counter label.
	 */
	public final String getLabel(StyleType headingStyle) {
		// An absent label reads as "0", matching an unstarted counter.
		if (!labels.containsKey(headingStyle))
			return "0";
		return labels.get(headingStyle);
	}

	/**
	 * Sets the current label to use in counter substitution.
	 */
	public final void setLabel(StyleType headingStyle, String label) {
		labels.put(headingStyle, label);
	}

	/**
	 * Whether or not any elements have been collected
	 * that represent traceable elements in the book.
	 */
	public final boolean hasEntries() {
		if (alternateMode) {
			if (alternateEntries.isEmpty())
				return false;
			return true;
		}
		if (entries.isEmpty())
			return false;
		return true;
	}

	/**
	 * Puts objects into collect mode which gets used by
	 * custom blocks that need to insert their own elements
	 * and still provide an accurate number system during
	 * the collection process.
	 */
	public final void enterAlternateMode() {
		this.alternateMode = true;
	}

	/**
	 * Leaves collect mode and discards the collected
	 * alternate entries.
	 */
	public final void exitAlternateMode() {
		this.alternateMode = false;
		this.alternateEntries.clear();
	}

	/**
	 * Whether or not we are in collect mode.
	 */
	public final boolean isAlternateMode() {
		return alternateMode;
	}

	/**
	 * Returns the list of entries that are currently active.
	 */
	public final List<ElementText> getActiveEntries() {
		if (alternateMode)
			return alternateEntries;
		return entries;
	}

	/**
	 * Traces the currently viewed element.
	 */
	public final ElementText addEntry(String elementId, String hyperlinkReference) {
		String referenceLabel;
		ElementText logicalMetadata;

		// Generate a new element tracking object
		this.entryCount++;
		if (alternateMode)
			referenceLabel = Character.toString((char) (alternateEntries.size() + 'a'));
		else
			referenceLabel = Integer.toString(1 + entries.size());
		logicalMetadata = new ElementText(entryCount, elementId, hyperlinkReference, referenceLabel);

		// Add the entry
		if (alternateMode)
			alternateEntries.add(logicalMetadata);
		else
			entries.add(logicalMetadata);
		return logicalMetadata;
	}

	/**
	 * Clears all metadata entries.
	 */
	public final void clearEntries() {
		// Alternate entries are left untouched here. They are cleared by exitAlternateMode.
		entries.clear();
		this.entryCount = 0;
	}

	/**
	 * Returns the content writing direction.
	 */
	public final BlockKind getWritingMode() {
		return writingMode;
	}

	/**
	 * Sets the content direction writing mode.
	 */
	public final void setWritingMode(BlockKind writingMode) {
		this.writingMode = writingMode;
	}

	/**
	 * Resets the writing mode to normal.
	 */
	public final void resetWritingMode() {
		this.writingMode = BlockKind.NORMAL;
	}

	/**
	 * Adds a new chapter error.
	 */
	public final void addError(ErrorType errorType) {
		// The chapter id and source path are captured at the time of the call.
		this.errors.add(new ErrorReport(errorType, chapterId, sourcePath));
	}

	/**
	 * Adds a new chapter error with an accompanying message.
	 */
	public final void addErrorMessage(ErrorType errorType, String message) {
		this.errors.add(new ErrorReport(errorType, chapterId, sourcePath, message));
	}

	/**
	 * Retrieves the list of chapter errors.
	 */
	public final List<ErrorReport> getErrors() {
		return errors;
	}

	/**
	 * Registers a temp file to delete when the
	 * numbering context is released.
	 */
	public final void addTempFile(File file) {
		this.tempFiles.add(file);
	}

	/**
	 * Returns the section indents, building them from the
	 * book's PDF theme on first use.
	 */
	public final SpacingState getSectionIndents() {
		Theme pdfTheme;
		StyleType[] headingStyles;
		Style headingStyle;

		// Create the default spacing
		if (sectionIndents == null) {
			this.sectionIndents = new SpacingState();
			pdfTheme = null;

			// Try getting the theme from the current book
			if (book != null || chapter != null) {
				if (book == null)
					pdfTheme = chapter.getBook().getPdfTheme();
				else
					pdfTheme = book.getPdfTheme();
			}
			if (pdfTheme != null) {

				// Save the section indent of each heading level
				headingStyles = new StyleType[] {
						StyleType.HEADING1,
						StyleType.HEADING2,
						StyleType.HEADING3,
						StyleType.HEADING4,
						StyleType.HEADING5 };
				for (StyleType headingType : headingStyles) {
					headingStyle = pdfTheme.getStyleByType(headingType);
					this.sectionIndents.setSectionIndent(headingType,
							headingStyle.getFloatValue(PropertyType.SECTION_INDENT));
				}

				// Hand over the theme itself
				this.sectionIndents.applyTheme(pdfTheme);
			}
		}
		return sectionIndents;
	}

	/**
	 * Returns the search index of the current chapter.
	 */
	public final Breadcrumb getSearchIndex() {
		return searchIndex;
	}

	/**
	 * Sets the chapter's search index.
	 */
	public final void setSearchIndex(Breadcrumb searchIndex) {
		this.searchIndex = searchIndex;
	}

	/**
	 * Retrieves the last selected indent type.
	 */
	public final ListKind getIndentType() {
		return indentType;
	}

	/**
	 * Sets the last selected list indent type.
	 */
	public final void setIndentType(ListKind indentType) {
		this.indentType = indentType;
	}

	/**
	 * Retrieves the rules for the current chapter.
	 */
	public final RuleContext getRuleSet() {
		return ruleSet;
	}

	/**
	 * Sets the rules to follow for the current chapter.
	 */
	public final void setRuleSet(RuleContext ruleSet) {
		this.ruleSet = ruleSet;
	}

	/**
	 * Whether or not the numbering context is fixed.
	 */
	public final boolean isFixed() {
		return fixed;
	}

	/**
	 * Releases the current numbering context if one is active.
	 */
	@Override
	public void close() {
		// This releases whatever context is current on the calling thread, which need not be this
		// instance.
		if (isActive())
			release();
	}
}
