/*
 * Turns a cached NavigationTree of chapter models into a fresh ContainerNode for one export type,
 * using the theme that matches that type to format numbering labels. build walks the top-level
 * chapter models in order. addChapter filters by visibility and export type, records
 * generated-list flags on the root and adds a part or chapter section. addElements then attaches
 * headings, figures, tables and code blocks to that section. Numbering state lives in the shared
 * NumberingContext, which build loads with the book and updates for each chapter.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.rule.RuleContext;
import com.zensario.rule.RuleRegistry;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;

import org.apache.commons.lang3.StringUtils;

/**
 * Summary: NavigationNodes Builder.
 * <ul>
 * <li>Segregates the linear content into dynamic NavigationNodes as per the active Theme Style
 * registrations
 * <li>Builds different Navigation trees for each export type
 */
final class NavigationBuilder2 {

	NavigationBuilder2(final Book book, final Publishing publishing, final NavigationTree tree, final ExportType exportType) {
		this.book = book;
		this.publishing = publishing;
		this.tree = tree;
		this.exportType = exportType;
		this.root = new ContainerNode();
		root.setTree(tree);
	}

	private Book book;
	private Publishing publishing;
	private NavigationTree tree;
	private ExportType exportType;
	private ContainerNode root;

	final ContainerNode build() {
		// Recorded before current() is called. The finally block then only resets the top level of
		// a context that was already active, and releases the context otherwise.
		final boolean alreadyActive = NumberingContext.isActive();
		final NumberingContext numberingContext = NumberingContext.current();
		try {
			numberingContext.setBook(book);
			if (SystemSettings.supportRuleFilter.isTrue()) {
				numberingContext.setRuleSet(RuleContext.of(publishing));
			}
			numberingContext.resetChapterLevel();
			// The theme stays null for any other export type; formatStyle then returns null, and
			// no node gets a numbering label.
			Theme theme = null;
			if (exportType.isWeb()) {
				theme = book.getWebTheme();
			} else if (exportType == ExportType.PDF) {
				theme = book.getPdfTheme();
			} else if (exportType == ExportType.EPUB) {
				theme = book.getEpubTheme();
			} else if (exportType == ExportType.HTML) {
				theme = book.getHtmlTheme();
			} else if (exportType == ExportType.WORD) {
				theme = book.getWordTheme();
			}
			// getChapterNodes may first rebuild the tree's chapter models if the tree was marked
			// stale.
			for (final ChapterModel chapterNode : tree.getChapterNodes()) {
				addChapter(theme, chapterNode, null);
			}
			return root;
		} finally {
			if (alreadyActive) {
				numberingContext.resetTopLevel();
			} else {
				NumberingContext.release();
			}
		}
	}

	private void addChapter(final Theme theme, final ChapterModel chapterNode, final ChapterModel parent) {
		if (SystemSettings.supportRuleFilter.isTrue() && RuleRegistry.getInstance().isAllowedByKey(chapterNode)) {
			return;
		}
		final ChapterType chapterType = chapterNode.getType();
		if (!chapterNode.isVisibleIn(exportType)) {
			return;
		}
		// In HTML-based exports, chapter types without web support add no node and no elements.
		// When such a chapter is HTML-visible, list-of-figures, list-of-tables, list-of-codes and
		// index only set the matching root flag.
		if (exportType.isHtmlBased() && !chapterType.supportWeb()) {
			if (chapterNode.isHtmlVisible()) {
				if (chapterType == ChapterType.LIST_OF_FIGURES) {
					root.setFiguresListed();
				} else if (chapterType == ChapterType.LIST_OF_TABLES) {
					root.setTablesListed();
				} else if (chapterType == ChapterType.LIST_OF_CODES) {
					root.setCodesListed();
				} else if (chapterType == ChapterType.INDEX) {
					root.setIndexListed();
				}
			}
			return;
		} else if (exportType.isHtmlBased() && chapterNode.isHtmlVisible()) {
			if (chapterType == ChapterType.GLOSSARY) {
				root.setGlossaryListed();
			} else if (chapterType == ChapterType.ABBREVIATION) {
				root.setAbbreviationsListed();
			}
		}
		// A collapsible chapter restarts chapter numbering before it becomes the current chapter.
		if (chapterNode.isCollapsible()) {
			NumberingContext.current().resetChapterNumber();
		}
		final Chapter chapter = chapterNode.toChapter();
		NumberingContext.current().setChapter(chapter);
		// A part gets a PartNode with an unescaped-mode title, then its own elements, then its
		// entries recursively with itself as parent. Because addSection nests non-part sections
		// under a trailing part, those entries end up inside the PartNode.
		if (chapterNode instanceof EntryStack) {
			root.addSection(new PartNode(chapterNode.getId(), chapter.getContextId(), chapter.getEscapedTitle(EscapeMode.FALSE),
					formatStyle(theme, StyleType.PART_TITLE), chapter));
			addElements(theme, chapterNode, chapter);
			for (final ChapterModel childChapter : ((EntryStack) chapterNode).getEntries()) {
				addChapter(theme, childChapter, chapterNode);
			}
		} else {
			// Only top-level calls pass a null parent, so a top-level chapter that follows a part
			// stays at the root rather than being nested in that part. Part entries, which have a
			// parent, are nested.
			final boolean firstChapter = parent == null;
			StyleType styleType = null;
			// Appendix takes precedence over main; a chapter that is neither gets a null style and
			// therefore no label.
			if (chapter.isAppendix()) {
				styleType = StyleType.APPENDIX_TITLE;
			} else if (chapter.isMain()) {
				styleType = StyleType.CHAPTER_TITLE;
			}
			root.addSection(new ChapterNode(chapter.getId(), chapter.getContextId(), chapter.getEscapedTitle(EscapeMode.MD),
					formatStyle(theme, styleType), chapter), firstChapter);
			addElements(theme, chapterNode, chapter);
		}
	}

	private void addElements(final Theme theme, final ChapterModel chapterNode, final Chapter chapter) {
		final RuleRegistry ruleRegistry = RuleRegistry.getInstance();
		for (final ElementItem element : chapterNode.takeElements()) {
			if (SystemSettings.supportRuleFilter.isTrue() && ruleRegistry.isAllowedByKey(element)) {
				continue;
			}
			if (!element.isVisibleIn(exportType)) {
				continue;
			}
			if (element.isHeading()) {
				// The chapter's own TOC-hide level takes precedence. The book-wide level applies
				// only to chapters that do not hide their TOC themselves.
				if (chapter.isTocHidden() && !element.isBefore(chapter.getTocHideLevel())
						|| !chapter.isTocHidden() && book.isTocHidden() && !element.isBefore(book.getHideTocLevel())) {
					continue;
				}
				root.addBlock(new HeadingNode(element, element.getContent(), captionStyle(theme, element.getStyleType(), chapter),
						element.getStyleType()));
				continue;
			}
			if (element.isImage()) {
				String caption = element.getCaption();
				String captionStyle = null;
				// An omitted or blank caption becomes the localized no-caption label with a null
				// style, so only real captions get a numbering label.
				if (element.isCaptionOmitted() || StringUtils.isBlank(caption)) {
					caption = I18n.translateCurrent("label.no_caption");
				} else {
					captionStyle = captionStyle(theme, StyleType.IMAGE_CAPTION, chapter);
				}
				root.addFigure(new FigureNode(element, caption, captionStyle, element.getVersion()));
				continue;
			}
			if (element.isTable()) {
				// A <caption> that is the first child of the parsed content's first node replaces
				// the element's own caption field. The content must parse to at least one node, or
				// currentNode is null.
				final HtmlParser htmlParser = new HtmlParser(BookRepository.replaceBlankTable(element.getContent()));
				final Node2 currentNode = htmlParser.parse().firstChild();
				final Node2 firstChild = currentNode.firstChild();
				String caption = element.getCaption();
				String captionStyle = null;
				if (firstChild != null && firstChild.getTagName().equals("caption")) {
					caption = firstChild.toString();
				}
				if (element.isCaptionOmitted() || StringUtils.isBlank(caption)) {
					caption = I18n.translateCurrent("label.no_caption");
				} else {
					captionStyle = captionStyle(theme, StyleType.TABLE_CAPTION, chapter);
				}
				root.addTable(new TableNode(element, caption, captionStyle));
				continue;
			}
			// Unlike images and tables, code blocks ignore the caption-omitted flag; only a blank
			// caption falls back to the no-caption label.
			if (element.isCode()) {
				String caption = element.getCaption();
				String captionStyle = null;
				if (StringUtils.isBlank(caption)) {
					caption = I18n.translateCurrent("label.no_caption");
				} else {
					captionStyle = captionStyle(theme, StyleType.CODE_CAPTION, chapter);
				}
				root.addCode(new CodeNode(element, caption, captionStyle, element.getVersion()));
				continue;
			}
		}
	}

	/**
	 * Only main chapters and appendices get styled caption labels; captions in every other chapter
	 * get null.
	 */
	private String captionStyle(final Theme theme, final StyleType styleType, final Chapter chapter) {
		if (chapter.isMainChapter() || chapter.isAppendix()) {
			return formatStyle(theme, styleType);
		}
		return null;
	}

	/**
	 * A null theme or style, for example from an unthemed export type or a chapter that is neither
	 * appendix nor main, yields null.
	 */
	private static String formatStyle(final Theme theme, final StyleType styleType) {
		if (theme == null || styleType == null) {
			return null;
		}
		return new HeadingNumbering(theme.getStyleByType(styleType)).toText();
	}
}
