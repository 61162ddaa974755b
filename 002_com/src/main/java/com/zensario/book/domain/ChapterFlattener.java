/*
 * Turns a chapter into a flat, ordered list of elements for one output format, replacing each
 * include element with the chapters, sections or single elements it names, which are loaded by id.
 * flattenChapter drives the work: it checks a per-chapter cache, builds the shared metadata
 * template once from the chapter's book, then passes the elements, or a snapshot at the time tag,
 * to flattenElements. Nested includes recurse through expandIncludes and addIncludedElement. These
 * share the includedIds set, which stops cycles, and the headingOffset field, which shifts heading
 * levels. Included elements are changed in place: their ids get the include id as a prefix and
 * their content is substituted from the metadata.
 */
package com.zensario.book.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import com.zensario.base.tool.json.Template;
import com.zensario.model.ModelDao;
import com.zensario.theme.StyleType;
import com.zensario.util.AppUtils;

public final class ChapterFlattener {

	/** Cache of flattened Chapters indexed by id */
	private Map flattenedCache = new HashMap();


	private Template		metadata;							// book metadata variables 
	/**
	 * Ids on the current include chain. flattenElements resets it for each top-level include, and
	 * addIncludedElement adds an id before a nested expansion and removes it afterwards. The same
	 * target may therefore appear twice side by side, but never inside itself.
	 */
	private Set				includedIds		= new HashSet();	// prevent recursive includes
	/**
	 * Set on each uncached flattenChapter call from the chapter's insert hook. Together with
	 * hasExtendedMetadata it decides whether addElement substitutes content.
	 */
	private boolean			formattingEnabled;					// supporting replaceables
	/**
	 * Set by buildMetadata when the book supplies more variables than the four fixed ones.
	 */
	private boolean			hasExtendedMetadata;				// supporting metadata
	private ExportType	outputFormat;						// output format (web, pdf, word)
	/**
	 * When non-null, element lists come from getSnapshotAt at this time instead of the current
	 * elements.
	 */
	private Long			timeTagInMillis;					// timetag/retrospect
	private boolean			includeMarkersEnabled;				// keep include elements in the output
	/**
	 * Number of levels to shift included headings by. It starts from the top-level include's
	 * heading_adjustment and is raised and then lowered around each nested include. With 1 on the
	 * top include and 2 on a nested one, headings under the nested include shift by 3.
	 */
	private int 			headingOffset;						// include adjustment



	public ChapterFlattener() {
		this(ExportType.WEB);
	}

	public ChapterFlattener(Publishing publishing) {
		// When publishing is absent or always present there is no time tag, so current elements
		// are used; otherwise its time tag selects snapshots.
		this(ExportType.WEB, (publishing == null || publishing.isAlwaysPresent()) ? null : publishing.getTimeTagInMillis());
	}

	public ChapterFlattener(Long timeTagInMillis) {
		this(ExportType.WEB, timeTagInMillis);
	}

	public ChapterFlattener(ExportType outputFormat) {
		this(outputFormat, null);
	}

	public ChapterFlattener(ExportType outputFormat, Long timeTagInMillis) {
		this.outputFormat = outputFormat;
		this.timeTagInMillis = timeTagInMillis;
	}


	/** Keeps the include elements themselves in the flattened output */
	public final void enableIncludeMarkers(boolean omitIncludeMarkers) {
		// True keeps each include element in the output ahead of the elements it expands to.
		this.includeMarkersEnabled = omitIncludeMarkers;
	}


	/** Flattens a chapter into an ordered list of elements */
	public final List flattenChapter(Chapter chapter) {

		// A cached list is returned as is, without refreshing the chapter variables or
		// formattingEnabled.
		List elements = (List) flattenedCache.get(chapter.getId());
		if (elements != null) {
			return elements;
		}

		// initialize formatting per insert hook
		formattingEnabled = chapter.applyInsertHook();

		// Build metadata to support substitution
		if (metadata == null) {
			// Built only on the first uncached call and reused afterwards; only the three chapter
			// variables below change from one chapter to the next.
			metadata = buildMetadata(chapter);
		}

		// [chapter]/[chapter_subtitle]/[chapter_author]
		metadata.setVariable("chapter", chapter.getTitle());
		metadata.setVariable("chapter_subtitle", chapter.getSubtitle());
		metadata.setVariable("chapter_author", chapter.getAuthor());

		// retrospect
		List<ChapterElement> chapterElements = (timeTagInMillis == null)
			? chapter.getElements()
			: chapter.getSnapshotAt(timeTagInMillis);

		// flatten elements and remove media outside current output
		elements = flattenElements(chapterElements);

		// Without the cache flag, every call flattens the chapter again.
		if (AppUtils.isIncludeHandlerCacheEnabled()) {
			flattenedCache.put(chapter.getId(), elements);
		}

		return elements;
	}


	/**
	 * Collects the book's title, subtitle, edition and author plus its parameters; with no book
	 * the template stays empty.
	 */
	private Template buildMetadata(Chapter chapter) {

		Template meta = new Template();

		Book book = chapter.getBook();
		if (book != null) {
			meta.setVariable("title", book.getTitle());
			meta.setVariable("subtitle", book.getSubtitle());
			meta.setVariable("edition", book.getEdition());
			meta.setVariable("author", book.getAuthor());
			meta.loadProperties(book.getParameters());

			// A count above four means the parameters added at least one new name. For example,
			// four fixed variables plus two new parameters give 6, which enables substitution
			// whatever the insert hook says.
			if (meta.variableCount() > 4) {
				hasExtendedMetadata = true;
			}
		}

		return meta;
	}



	/** Convenience method for getting the chapter heading elements */
	public final List getHeadings(Chapter chapter) {

		// Filters the flattened and possibly cached list, so included headings appear with their
		// prefixed ids and shifted levels.
		List headings = new ArrayList();

		List elements = flattenChapter(chapter);
		for (Iterator it = elements.iterator(); it.hasNext();) {
			ChapterElement e = (ChapterElement) it.next();
			if (e.isHeading()) {
				headings.add(e);
			}
		}

		return headings;
	}


	// =======================================================================
	// internal helper methods
	// =======================================================================

	private List flattenElements(List elements) {

		List flattened = new ArrayList();

		// The exclusion checks run first, so an excluded include element is neither kept nor
		// expanded.
		for (Iterator it = elements.iterator(); it.hasNext();) {

			ChapterElement element = (ChapterElement) it.next();

			// Each check applies only to its own format: web uses doUpdate, while PDF and Word use
			// applyUpdateHook.
			if (isWebExcluded(element)) {
				continue;
			}

			if (isPdfExcluded(element)) {
				continue;
			}

			if (isWordExcluded(element)) {
				continue;
			}

			if (isIncludeElement(element)) {

				if (includeMarkersEnabled) {
					addElement(flattened,element,false);
				}
				// Each top-level include starts a fresh chain holding only its own id.
				// headingOffset is set to its own adjustment rather than added to the previous
				// one.
				includedIds.clear();
				includedIds.add(element.getId());
				headingOffset = getHeadingAdjustment(element);
				expandIncludes(flattened,element);

			} else {
				// Top-level non-include elements keep their ids and levels and are only
				// substituted when substitution is enabled.
				addElement(flattened,element,true);
			}

		}

		return flattened;
	}
	
	
	/**
	 * Empty or missing config means no shift. A non-numeric value makes parseInt throw
	 * NumberFormatException, which propagates out of the flatten.
	 */
	private static int getHeadingAdjustment(ChapterElement include) {
		String adjustment = include.getConfigText("heading_adjustment");
		if (StringUtils.isEmpty(adjustment)) {
			return 0;
		} 
		return Integer.parseInt(adjustment);
	}



	private boolean isWebExcluded(ChapterElement element) {
		if (outputFormat == ExportType.WEB && !element.doUpdate()) {
			return true;
		}
		return false;
	}


	private boolean isPdfExcluded(ChapterElement element) {
		if (outputFormat == ExportType.PDF && !element.applyUpdateHook()) {
			return true;
		}
		return false;
	}


	private boolean isWordExcluded(ChapterElement element) {
		if (outputFormat == ExportType.WORD && !element.applyUpdateHook()) {
			return true;
		}
		return false;
	}


	private static boolean isIncludeElement(ChapterElement element) {
		if (element.getStyleType() == StyleType.INCLUDE) {
			return true;
		}
		return false;
	}



	/** Expands the ';' separated include targets (chapters, sections or single elements) */
	private void expandIncludes(List elements, ChapterElement include) {

		// The content lists targets separated by ';', for example "x_chapter;y_section;z". A
		// _chapter suffix pulls in a whole chapter, _section pulls in a heading and what follows
		// it, and a bare id pulls in one element.
		String targets = include.getContent();
		if (StringUtils.isEmpty(targets))
			return;

		String[] target = targets.split(";");

		for (int i = 0, len = target.length; i < len; i++) {

			String id = target[i];

			if (id.endsWith("_chapter")) {
				// The suffix is stripped to get the stored id; a target that is not found becomes
				// a notice rather than an error.
				id = id.replaceAll("_chapter", StringUtils.EMPTY);
				Chapter chapter = ModelDao.findById(Chapter.class, id);
				addChapterElements(elements, include, chapter);
			} 
			else if (id.endsWith("_section")) {
				id = id.replaceAll("_section", StringUtils.EMPTY);
				ChapterElement section = ModelDao.findById(ChapterElement.class, id);
				addSectionElements(elements, include, section);
			} 
			else {
				ChapterElement element = ModelDao.findById(ChapterElement.class, id);
				addReferencedElement(elements, include, element);
			}
		}
	}


	private void addChapterElements(List elements, ChapterElement include, Chapter chapter) {

		// A deleted target leaves a caution notice in its place, so the gap shows in the output.
		if (chapter == null) {
			addElement(elements, createNotice(include, IncludeErrorType.CHAPTER_REMOVED), false);
			return;
		}

		// retrospect
		List<ChapterElement> snapshot = (timeTagInMillis == null)
				? chapter.getElements()
						: chapter.getSnapshotAt(timeTagInMillis);


		// Each element goes through addIncludedElement, so includes inside the chapter expand too.
		for (Iterator iterator = snapshot.iterator(); iterator.hasNext();) {
			ChapterElement element = (ChapterElement) iterator.next();
			addIncludedElement(elements, include, element);
		}
	}


	private void addSectionElements(List elements, ChapterElement include, ChapterElement header) {

		if (header == null) {
			addElement(elements, createNotice(include, IncludeErrorType.SECTION_REMOVED), false);
			return;
		}

		// Only a heading can start a section; a target that is no longer a heading yields
		// SECTION_CHANGED.
		if (!header.isHeading()) {
			addElement(elements, createNotice(include, IncludeErrorType.SECTION_CHANGED), false);
			return;
		}

		Chapter chapter = header.getChapter();

		// -1 means the header has not been reached yet, so elements before it are skipped.
		int headingLevel = -1;

		// retrospect
		List<ChapterElement> snapshot = (timeTagInMillis == null)
				? chapter.getElements()
						: chapter.getSnapshotAt(timeTagInMillis);

				for (Iterator iterator = snapshot.iterator(); iterator.hasNext();) {
					ChapterElement element = (ChapterElement) iterator.next();

					if (headingLevel == -1) {

						// The header itself is added first. After that, elements follow until a
						// heading at the same or a higher level, so a heading2 header takes the
						// heading3 and heading4 below it and stops at the next heading2 or
						// heading1.
						if (element.getId().equals(header.getId())) {
							// initialize headingLevel
							headingLevel = getHeadingLevel(header);
							addIncludedElement(elements, include, element);
						}

					} else {

						if (!element.isHeading()) {
							addIncludedElement(elements, include, element);
						} else if (headingLevel < getHeadingLevel(element)) {
							ChapterElement included = prepareIncludedElement(include, element);
							// Formatting is false here because prepareIncludedElement has already
							// substituted the content.
							addElement(elements, included, false);
						} else {
							// terminate
							return;
						}
					}
				}
	}


	private void addReferencedElement(List elements, ChapterElement include, ChapterElement element) {

		// With a time tag, the element is replaced by its snapshot. A null result is reported
		// below as ELEMENT_REMOVED.
		if (element != null && timeTagInMillis != null) {
			element = (ChapterElement) element.getSnapshotAt(timeTagInMillis);
		}

		if (element == null) {
			addElement(elements, createNotice(include, IncludeErrorType.ELEMENT_REMOVED), false);
			return;
		}

		addIncludedElement(elements, include, element);
	}

	private void addIncludedElement(List elements, ChapterElement include, ChapterElement element) {

		// embedded include elements are flattened
		if (isIncludeElement(element)) {

			if (includeMarkersEnabled) {
				addElement(elements,element,false);
			}

			// An id already on the chain means a cycle, so a notice replaces the expansion and the
			// recursion stops.
			if (includedIds.contains(element.getId())) {
				addElement(elements, createNotice(include, IncludeErrorType.RECURSIVE_INCLUDE), false);
			} else {

				String id = element.getId();
				includedIds.add(id);

				// An element with its own create hook gets the context id plus its alias;
				// otherwise, if the include has a create hook, it gets the context id plus the
				// element id.
				if (element.applyCreateHook()) {
					element.setValue(include.getContextId() + "_" + element.getAlias());
				} else if (include.applyCreateHook()) {
					element.setValue(include.getContextId() + "_" + element.getId());
				}

				// The id gets the outer include's id as a prefix: include "a" embedding "b" makes
				// "a_b", and elements expanded under it are prefixed "a_b_". The old id was saved
				// above, so the chain entry is removed under the same key.
				element.setId(include.getId() + "_" + element.getId());
				
				// adjust
				int adjustment = getHeadingAdjustment(element);
				// The offset is raised only while the nested targets expand and is restored
				// afterwards, so sibling elements keep the outer shift.
				headingOffset += adjustment;
				expandIncludes(elements, element);
				headingOffset -= adjustment;

				// Removing the id on return lets the same include appear again in another branch.
				includedIds.remove(id);
			}

		} else {

			ChapterElement included = prepareIncludedElement(include, element);
			// Formatting is false here because prepareIncludedElement has already substituted the
			// content.
			addElement(elements, included, false);
		}
	}



	/**
	 * Updates the included element in place with the include context,
	 * id, heading level and attributes, and returns it.
	 */
	private ChapterElement prepareIncludedElement(ChapterElement include, ChapterElement e) {

		// context value derived from the include
		if (e.applyCreateHook()) {
			e.setValue(include.getContextId() + "_" + e.getAlias());
		} else if (include.applyCreateHook()) {
			e.setValue(include.getContextId() + "_" + e.getId());
		}

		
		// mark as included, keeping the original id
		final Object[] attr = new Object[2];
		attr[0] = "included";
		attr[1] = e.getId();
		e.setAttributes(attr);
		

		// prefix the id with the include id
		e.setId(include.getId() + "_" + e.getId());
		
		// adjust heading type
		if (e.isHeading() && headingOffset != 0) {
			// shiftHeading moves the level by the offset; for example, an offset of 1 turns a
			// heading2 into a heading3.
			e.setStyleType(e.getStyleType().shiftHeading(headingOffset));
		}

		// content substitution
		formatElement(e);

		// attribute copy for book exclude
		String includeExclude = include.getConfigText("export_exclude");
		// The include's export_exclude value is placed ahead of the element's own, so "pdf" and
		// "web" give "pdf,web".
		if (includeExclude != null) {

			String elementExclude = e.getConfigText("export_exclude");
			if (elementExclude != null) {
				includeExclude += "," + elementExclude;
			}

			e.setAttributes(new Object[] {"export_exclude", includeExclude});
		}

		return e;
	}


	private void addFormattedElement(List elements, ChapterElement e) {
		addElement(elements,e,true);
	}


	// optionally applies metadata substitution before adding
	private void addElement(List elements, ChapterElement e, boolean formatting) {
		if (formatting) {
			// Calls with formatting false, such as markers and notices, are not substituted here.
			if (formattingEnabled || hasExtendedMetadata) {
				formatElement(e);
			}
		}
		elements.add(e);
	}

	private void formatElement(ChapterElement e) {

		// For images, only the caption config is substituted, and not when omit_caption is "true".
		// Other elements have their content substituted, except objects, which are left untouched.
		if (e.isImage()) {

			if (!"true".equals(e.getAttribute("omit_caption"))) {

				String caption = metadata.substitute(e.getConfigText("caption"));
				if (caption != null) {
					e.setAttributes(new Object[] {"caption", caption});
				}
			}

		} else if (!e.isObject()) {

			String content = metadata.substitute(e.getContent());
			if (content != null) {
				e.setContent(content);
			}
		}
	}


	private static ChapterElement createNotice(ChapterElement element, IncludeErrorType type) {
		ChapterElement notice = new ChapterElement();
		// The random hex suffix keeps notices from one include distinct, for example when two of
		// its targets are missing.
		notice.setId(element.getId() + "_" + AppUtils.randomHexToken());
		notice.setStyleType(StyleType.CAUTION);
		// The notice's text is the name of the error type.
		notice.setContent(type.toString());
		return notice;
	}


	private static int getHeadingLevel(ChapterElement element) {
		// A type such as "heading3" gives 3; a type that leaves no number after "heading" is
		// removed throws NumberFormatException.
		return Integer.parseInt(element.getType().replaceAll("heading", StringUtils.EMPTY));
	}


}
