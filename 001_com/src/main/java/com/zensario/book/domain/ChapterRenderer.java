package com.zensario.book.domain;

import com.zensario.base.tool.text.TextTemplate;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.util.AppUtils;
import com.zensario.model.ModelDao;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Renders a {@link Chapter} into a list of {@link ChapterElement}, expanding includes and resolving variables.
 */
public final class ChapterRenderer {
	
	/** The reference to the parent {@link Book} of the {@link Chapter} to be rendered. */
	private Book book;
	
	/** The publishing of the {@link Book}, it could be null for unpublished {@link Book}. */
	private Publishing publishing;
	
	/** The time tag used to filter {@link ChapterElement} based on the time tag. */
    private Long timeTagMillis;
    
    /** The heading level adjustment for the {@link Chapter} rendered. */
    private int headingAdjustment;
    
    /** The cache of rendered {@link ChapterElement} list. */
    private Map<String, List<ChapterElement>> chapterElementCache;
    
    /** The set of included {@link ChapterElement}. */
    private Set<String> includedIds;
    
    /** The replacer to replace variables in the text. */
    private TextTemplate textReplacer;
    
    /** The flag to indicate whether the {@link Chapter} has numbers in chapter or heading. */
    private boolean numbered;
    
    /** The flag to indicate whether variables are used in the text. */
    private boolean tagged;
    
    /** The flag to indicate whether the include elements themselves are kept in the rendered list. */
    private boolean includeLabels;

	/**
	 * Create a default {@link ChapterRenderer}.
	 */
	public ChapterRenderer() {
		this(null, null);
    }
    
	/**
	 * Create a {@link ChapterRenderer} for the specified {@link Book}.
	 * 
	 * @param aBook the {@link Book}
	 */
	public ChapterRenderer(final Book aBook) {
		this(aBook, null);
    }
    
    /**
     * Create a {@link ChapterRenderer} for the specified {@link Book} and {@link Publishing}.
     *
     * @param aBook the {@link Book}
     * @param aPublishing the {@link Publishing}
     */
    public ChapterRenderer(final Book aBook, final Publishing aPublishing) {
    		chapterElementCache = new HashMap<>();
    		includedIds = new HashSet<>();
        book = aBook;
        publishing = aPublishing;
        // Time filtering applies only to publishings that are not always present. Otherwise
        // timeTagMillis stays null and current elements are used.
        if (aPublishing != null && !aPublishing.isAlwaysPresent()) {
            timeTagMillis = aPublishing.getTimeTagInMillis();
        }
    }
    
    /**
     * Set whether to keep the include elements in the rendered list.
     * 
     */
    public final void setIncludeLabels(final boolean ignored) {
    		includeLabels = ignored;
    }
    
    /**
     * Render the {@link Chapter} and generate a list of {@link ChapterElement}.
     * 
     * @param chapter the {@link Chapter}
     * @return the list of {@link ChapterElement} to be rendered
     */
    public final List<ChapterElement> renderChapter(final Chapter chapter) {
    		List<ChapterElement> elements;
		// Results are cached by chapter id for the life of this renderer. A repeat call returns
		// the same list instance, error elements included.
		if ((elements = chapterElementCache.get(chapter.getId())) == null) {
			// An external chapter becomes a single link element with a random id. The URL is
			// HTML-escaped and serves as both href and text.
			if (StringUtils.isNotBlank(chapter.getExternalUrl())) {
				elements = new ArrayList<>();
				// render an external link to a web site 
				final ChapterElement linkElement;
				(linkElement = new ChapterElement()).setId(AppUtils.randomHexToken());
				linkElement.setStyleType(StyleType.NORMAL);
				linkElement.setContent(String.format("<a class=\"link\" href=\"%1$s\">%1$s</a>",
						StringEscapeUtils.escapeHtml4(chapter.getExternalUrl())));
				elements.add(linkElement);
			}
			else {
				// numbered and tagged together decide whether addElement resolves variables in
				// non-included elements.
				numbered = chapter.applyPreSaveAnnotation();
				// Book-level variables are built once and reused for every chapter this renderer
				// handles. The chapter variables below are added on each call.
				if (textReplacer == null) {
					// build the replacer from the variables of the book
					final TextTemplate replacer;
					replacer = new TextTemplate();
					final Book chapterBook;
					if ((chapterBook = chapter.getBook()) != null) {
						replacer.addVariable("title", chapterBook.getEscapedTitle(EscapeMode.MD), true);
						replacer.addVariable("subtitle", chapterBook.getEscapedSubtitle(EscapeMode.TRUE), true);
						replacer.addVariable("edition", chapterBook.getEscapedEdition(EscapeMode.TRUE), true);
						replacer.addVariable("author", chapterBook.getEscapedAuthor(EscapeMode.TRUE), true);
						replacer.loadProperties(chapterBook.getParameters());
						// The four built-ins are added first, so a count above four means
						// getParameters contributed at least one variable. Only then are variables
						// resolved and "tag" defined.
						if (replacer.variableCount() > 4) {
							tagged = true;
							if (publishing != null) {
								// add variable tag for publishing name
								replacer.addVariable("tag", StringEscapeUtils.escapeHtml4(publishing.getName()), true);
							}
						}
					}
					textReplacer = replacer;
				}
				textReplacer.addVariable("chapter", chapter.getEscapedTitle(EscapeMode.MD), true);
				textReplacer.addVariable("chapter_subtitle", chapter.getEscapedSubtitle(EscapeMode.TRUE), true);
				textReplacer.addVariable("chapter_author", chapter.getEscapedAuthor(EscapeMode.TRUE), true);
				
				elements = expandElements(timeTagMillis == null 
						? chapter.getElements() : chapter.getOrderedElements(timeTagMillis));
			}
    			// Both the external-link result and the expanded result are cached.
    			chapterElementCache.put(chapter.getId(), elements);
		}
		return elements;
    }
    
    // ======[ private methods ]======
    
    /**
     * Expand the included element into the {@link Chapter} and generate a list of the {@link ChapterElement}.
     *
     * @param elements the list of {@link ChapterElement} provided
     * @return the expanded list of {@link ChapterElement}
     */
    private List<ChapterElement> expandElements(final List<ChapterElement> elements) {
    		// Each top-level include clears the cycle set and resets the heading adjustment, so it
    		// starts fresh. Non-include elements are added with variable resolution allowed.
    		final List<ChapterElement> renderedElements;
    		renderedElements = new ArrayList<>();
    		for (final ChapterElement element : elements) {
    			if (isInclude(element)) {
    				if (includeLabels) {
    					addElement(renderedElements, element, false);
    				}
    				includedIds.clear();
    				includedIds.add(element.getId());
    				headingAdjustment = parseHeadingAdjustment(element);
    				expandIncludes(renderedElements, element);
    			}
    			else {
    				addElement(renderedElements, element, true);
    			}
    		}
    		return renderedElements;
    }
    
    /**
     * Parse the heading adjustment of the specified {@link ChapterElement}.
     * 
     * @param element the {@link ChapterElement}
     * @return the heading adjustment parsed from the config
     */
    private static int parseHeadingAdjustment(final ChapterElement element) {
    		final String adjustment;
    		if (StringUtils.isBlank(adjustment = element.getConfigText("heading_adjustment"))) {
    			return 0;
    		}
    		else {
    			// A non-integer value throws NumberFormatException. A blank value means no
    			// adjustment.
    			return Integer.parseInt(adjustment);
    		}
    }
    
    /**
     * Return true if the specified {@link ChapterElement} is an inclusion.
     * 
     * @param element the {@link ChapterElement} to be checked
     * @return true if the specified {@link ChapterElement} is an inclusion
     */
    private static boolean isInclude(final ChapterElement element) {
    		return element.getStyleType() == StyleType.INCLUDE;
    }

    /**
     * Expand the includes listed in the content of the specified element into the rendered list.
     * 
     * @param renderedElements the list of {@link ChapterElement} have been added
     * @param element the including {@link ChapterElement}
     */
    private void expandIncludes(final List<ChapterElement> renderedElements, final ChapterElement element) {
		// The content is a ";"-separated list such as "a_chapter;b_section;c". A "_chapter" id
		// includes a whole chapter, a "_section" id includes a heading and its subsections, and
		// any other id includes a single element. A missing target adds a CAUTION element and does
		// not fail.
		final String content;
		if (StringUtils.isBlank(content = element.getContent())) {
			return;
		}
		// split content in case of multiple includes
		for (final String linkId : content.split(";")) {
			if (linkId.endsWith("_chapter")) {
				final Chapter chapter;
				if ((chapter = ModelDao.findById(Chapter.class, linkId.replaceAll("_chapter", ""))) == null) {
					addElement(renderedElements, createIncludeError(element, IncludeError.CHAPTER_REMOVED), false);
				}
				else {
					final List<ChapterElement> elements;
					elements = (timeTagMillis == null) 
							? chapter.getElements() 
							: chapter.getOrderedElements(timeTagMillis);
					for (final ChapterElement containedElement : elements) {
						includeElement(renderedElements, element, containedElement);
					}
				}

			}
			else if (linkId.endsWith("_section")) {
				final ChapterElement section;
				if ((section = ModelDao.findById(ChapterElement.class, linkId.replaceAll("_section", ""))) == null) {
					addElement(renderedElements, createIncludeError(element, IncludeError.SECTION_REMOVED), false);
				}
				else if (section.isHeading()) {
					final Chapter chapter;
					chapter = section.getChapter();
					// -1 means the section heading has not been reached yet, so the elements
					// before it are skipped.
					int level = -1;
					final List<ChapterElement> elements;
					elements = (timeTagMillis == null) 
							? chapter.getElements() 
							: chapter.getOrderedElements(timeTagMillis);
					for (final ChapterElement containedElement : elements) {
						if (level == -1) {
							if (containedElement.getId().equals(section.getId())) {
								level = parseHeadingLevel(section);
								includeElement(renderedElements, element, containedElement);
							}
							else {
								// not matched section yet
								continue;
							}
						}
						else {
							// section matched already
							if (!containedElement.isHeading()) {
								includeElement(renderedElements, element, containedElement);
							}
							else if (level < parseHeadingLevel(containedElement)) {
								// it is a embedded header
								final ChapterElement changedElement;
								changedElement = prepareIncluded(element, containedElement);
								addElement(renderedElements, changedElement, false);
							}
							else {
								break;
							}
						}
					}
				}
				else {
					// The id still exists but no longer points at a heading.
					addElement(renderedElements, createIncludeError(element, IncludeError.SECTION_CHANGED), false);
				}	
			}
			else {
				ChapterElement containedElement;
				// Only with a time tag is the element replaced by its revision at that time. A
				// null revision is reported as removed.
				if ((containedElement = ModelDao.findById(ChapterElement.class, linkId)) != null && timeTagMillis != null) {
          			containedElement = (ChapterElement)containedElement.getRevisionByCreateTime(timeTagMillis);
          		}
				if (containedElement == null) {
					addElement(renderedElements, createIncludeError(element, IncludeError.ELEMENT_REMOVED), false);
				}
				else {
					includeElement(renderedElements, element, containedElement);
				}
			}
		}
    }
    
    /**
     * Include the specified {@link ChapterElement} to the list of {@link ChapterElement} rendered.
     * 
     * @param renderedElements the list of rendered {@link ChapterElement}
     * @param element the {@link ChapterElement} to be added
     * @param containedElement the contained {@link ChapterElement}
     */
    private void includeElement(final List<ChapterElement> renderedElements, final ChapterElement element, 
    		final ChapterElement containedElement) {
		// includedIds holds the ids on the current include path. Meeting one again reports
		// RECURSIVE_INCLUDE instead of recursing. The id is removed after expansion, so sibling
		// branches may include the same element.
		if (isInclude(containedElement)) {
			if (includeLabels) {
				addElement(renderedElements, containedElement, false);
			}
			if (includedIds.contains(containedElement.getId())) {
				// prevent recursive inclusion
				addElement(renderedElements, createIncludeError(element, IncludeError.RECURSIVE_INCLUDE), false);
			}
			else {
				// The id is captured before the rename below, so the removal at the end matches
				// what was added.
				final String containedId = containedElement.getId();
				includedIds.add(containedId);
				// Unless the book preserves UUIDs, the element instance is renamed "<includer
				// id>_<id>", so "A" including "B" gives "A_B". This keeps repeated inclusions
				// distinct.
				if (book == null || !book.isUuidPreserved()) {
					if (containedElement.hasAlias()) {
						// prefix the alias with the including context
						containedElement.setAlias(element.getContextId() + "_" + containedElement.getAlias());
					}
					else if (element.hasAlias()) {
						// derive an alias from the including context
						containedElement.setAlias(element.getContextId() + "_" + containedElement.getId());
					}
					// change to a unique contained id
					containedElement.setId(element.getId() + "_" + containedElement.getId());
				}
				// Adjustments add up along nested includes and are undone afterwards. An outer 1
				// and an inner 2 shift the inner headings by 3.
				final int adjustment;
				adjustment = parseHeadingAdjustment(containedElement);
				headingAdjustment += adjustment;
				expandIncludes(renderedElements, containedElement);
				headingAdjustment -= adjustment;
				includedIds.remove(containedId);
			}
		}
		else {
			final ChapterElement changedElement;
			changedElement = prepareIncluded(element, containedElement);
			addElement(renderedElements, changedElement, false);
		}
    }
    
    /**
     * Prepare the specified {@link ChapterElement}.
     *   
     * @param element the {@link ChapterElement}
     * @param containedElement the contained {@link ChapterElement}
     * @return the prepared {@link ChapterElement}
     */
    private ChapterElement prepareIncluded(final ChapterElement element, final ChapterElement containedElement) {
		if (book == null || !book.isUuidPreserved()) {
			if (containedElement.hasAlias()) {
				// prefix the alias with the including context
				containedElement.setAlias(element.getContextId() + "_" + containedElement.getAlias());
			}
			else if (element.hasAlias()) {
				// derive an alias from the including context
				containedElement.setAlias(element.getContextId() + "_" + containedElement.getId());
			}
			// keep the original id
			containedElement.setConfig(new Object[] {"included", containedElement.getId()});
			// change to a unique contained id
			containedElement.setId(element.getId() + "_" + containedElement.getId());
		}
		// Heading levels shift by the adjustment accumulated along the include path.
		if (containedElement.isHeading() && headingAdjustment != 0) {
			// adjust the heading level
			containedElement.setStyleType(containedElement.getStyleType().changeLavel(headingAdjustment));
		}
		// resolve the replacement
		replaceVariables(containedElement);
		
		String parentExclude;
		// A parent exclusion is prepended to the element's own: parent "pdf" and element "epub"
		// give "pdf,epub". Without a parent value, the element's own is left as is.
		if ((parentExclude = element.getConfigText("export_exclude")) != null) {
			// append the export exclude of the parent document, if any
			final String elementExclude;
			if ((elementExclude = containedElement.getConfigText("export_exclude")) != null) {
				parentExclude += "," + elementExclude;
			}
			containedElement.setConfig(new Object[] {"export_exclude", parentExclude});
		}
		return containedElement;
    }
    
    /**
     * Add the element into the list of rendered elements.
     * 
     * @param renderedElements the list of {@link ChapterElement} have been added
     * @param element the {@link ChapterElement} added
     * @param parseTag true if the tag should be parsed
     */
    private void addElement(final List<ChapterElement> renderedElements, final ChapterElement element, 
    		final boolean parseTag) {
		// Include labels and error elements are added with parseTag false, so their text is never
		// resolved.
		if (parseTag && (numbered || tagged)) {
			replaceVariables(element);
		}
    		renderedElements.add(element);
    }
   
    /**
     * Replace the variables in the content of the specified {@link ChapterElement}.
     * 
     * @param element the {@link ChapterElement}
     */
    private void replaceVariables(final ChapterElement element) {
		// For images only the caption config is resolved, unless omit_caption is "true". Objects
		// are untouched. A null result leaves the value unchanged.
		if (element.isImage()) {
			if (!"true".equals(element.getConfigText("omit_caption"))) {
				// load captions from config
				final String content;
				if ((content = textReplacer.resolve(element.getConfigText("caption"))) != null) {
					element.setConfig(new Object[] {"caption", content});
				}
			}
		}
		else if (!element.isObject()) {
			final String content;
			if ((content = textReplacer.resolve(element.getContent())) != null) {
				element.setContent(content);
			}
		}
    }

    /**
     * Create an {@link ChapterElement} with the exception message.
     * 
     * @param containingElement the context {@link ChapterElement}
     * @param error the {@link IncludeError}
     * 
     * @return the {@link ChapterElement}
     */
    private static ChapterElement createIncludeError(final ChapterElement containingElement, 
    		final IncludeError error) {
    		final ChapterElement exceptionElement;
    		(exceptionElement = new ChapterElement()).setId(containingElement.getId() + "_" + AppUtils.randomHexToken());
    		exceptionElement.setStyleType(StyleType.CAUTION);
    		exceptionElement.setContent(error.toString());
    		return exceptionElement;
    }
    
    /**
     * Parse the heading level from the type of the specified element.
     * 
     * @param element the target {@link ChapterElement}
     * @return the heading level parsed
     */
	private static int parseHeadingLevel(final ChapterElement element) {
		// Expects types like "heading3", giving 3. Any other type throws NumberFormatException, so
		// callers pass headings only.
		return Integer.parseInt(element.getType().replaceAll("heading", ""));
	}
}
