/*
 * Walks the chapter nodes of a NavigationTree in order and fills a fresh NavigationRoot with part
 * and chapter sections plus the headings, figures, tables and code listings of each chapter.
 * Anything not enabled for the chosen output format is skipped. Number text comes from the
 * thread's NumberingContext, which render resets first and releases at the end, so the numbers
 * depend on the order in which nodes and elements are visited. Parts recurse into their entries.
 * Each element is attached to whichever section the root received last.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.tool.html.DocumentParser;
import com.zensario.base.tool.html.Element;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.OutputFormat;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.Theme;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * One-shot renderer that transforms a shared {@link NavigationTree} into a {@link NavigationRoot}
 * for a specific {@link OutputFormat}. Numbering is reset per render call.
 */
final class NavigationRenderer {
    private Book book;
    private NavigationTree tree;
    private OutputFormat format;
    /**
     * Created in the constructor and returned by render, so calling render a second time appends
     * to the same root.
     */
    private NavigationRoot root;

    NavigationRenderer(
            final Book book,
            final NavigationTree tree,
            final OutputFormat format) {
        this.book = book;
        this.tree = tree;
        this.format = format;
        this.root = new NavigationRoot();
        this.root.setTree(tree);
    }

    final NavigationRoot render() {
        NumberingContext context = NumberingContext.current();
        try {
            // Numbering restarts at the beginning of each render, so numbers do not carry over
            // from earlier use of the context.
            context.resetForNavigationRender();
            Theme theme = getTheme();

            for (ChapterState node : (List<ChapterState>) tree.getNodes()) {
                renderNode(theme, node, null);
            }
            return root;
        }
        finally {
            // Done in finally, so the context is released even when rendering throws.
            NumberingContext.release();
        }
    }

    /**
     * Any format other than WEB, PDF or EPUB yields null. themedTitle then returns null, so
     * sections and captions get no number text.
     */
    private Theme getTheme() {
        Theme theme = null;
        if (format == OutputFormat.WEB) {
            theme = book.getWebTheme();
        }
        else if (format == OutputFormat.PDF) {
            theme = book.getPdfTheme();
        }
        else if (format == OutputFormat.EPUB) {
            theme = book.getEpubTheme();
        }
        return theme;
    }

    private void renderNode(final Theme theme, final ChapterState node, final ChapterState parent) {
        ChapterType type = node.getType();

        if (!node.isEnabledFor(format)) {
            return;
        }

        // On the web, unnumbered chapters are not rendered as sections. List and index kinds only
        // switch on the matching flag on the root, and any other unnumbered type is skipped
        // entirely, including its elements.
        if (format == OutputFormat.WEB && !type.isNumbered()) {
            if (type == ChapterType.LIST_OF_FIGURES) {
                root.enableListOfFigures();
            }
            else if (type == ChapterType.LIST_OF_TABLES) {
                root.enableListOfTables();
            }
            else if (type == ChapterType.LIST_OF_CODES) {
                root.enableListOfCodes();
            }
            else if (type == ChapterType.INDEX) {
                root.enableIndex();
            }
            return;
        }

        // Chapter-level numbering is reset only for nodes that have sections, before the chapter
        // is made current.
        if (node.hasSections()) {
            NumberingContext.current().resetForChapter();
        }

        Chapter chapter = node.toChapter();
        // The chapter becomes current in the shared context before its title and element numbers
        // are rendered.
        NumberingContext.current().setChapter(chapter);

        if (node instanceof NavigationSection) {
            ChapterNavigation section = new NavigationPart(
                    node.label(),
                    chapter.getContextId(),
                    chapter.getTitle(),
                    themedTitle(theme, ElementStyle2.PART_TITLE),
                    chapter);
            root.addSection(section);
            // A part's own elements are rendered before its entries, so they attach to the part
            // section. Each entry then recurses with this node as parent.
            renderElements(theme, node, chapter);

            for (ChapterState entry : (List<ChapterState>) ((NavigationSection) node).getEntries()) {
                renderNode(theme, entry, node);
            }
        }
        else {
            // Only chapters without a parent are added as main, which keeps them at the top level
            // even when a part precedes them.
            boolean root = (parent == null);
            // Chapters that are neither appendix nor main keep a null style, which makes
            // themedTitle return null for their number.
            ElementStyle2 headingStyle = null;
            if (chapter.isAppendix()) {
                headingStyle = ElementStyle2.APPENDIX_TITLE;
            }
            else if (chapter.isMain()) {
                headingStyle = ElementStyle2.CHAPTER_TITLE;
            }

            this.root.addSection(new ChapterNavigation(
                    chapter.getId(),
                    chapter.getContextId(),
                    chapter.getTitle(),
                    themedTitle(theme, headingStyle),
                    chapter), root);
            renderElements(theme, node, chapter);
        }
    }

    private void renderElements(final Theme theme, final ChapterState node, final Chapter chapter) {
        // Every element is added to the section most recently added to the root, which is the one
        // just created for this chapter.
        for (ElementSnapshot element : (List<ElementSnapshot>) node.rebuild()) {
            if (!element.isEnabledFor(format)) {
                continue;
            }

            // The branches exclude each other and are checked in this order: linkable elements
            // become headings, then images, tables and code. Elements of any other kind are
            // dropped.
            if (element.isLinkable()) {
                HeadingNode h = new HeadingNode(
                        element,
                        element.getContent(),
                        captionFor(theme, element.getStyleType(), chapter),
                        element.getStyleType());
                root.addLink(h);
            }
            else if (element.isImage()) {
                String title = element.getCaption();
                String numbering = null;
                // A figure with an omitted or empty caption gets the localized placeholder and a
                // null number; only captioned figures get a number rendered.
                if (element.isOmitCaption() || StringUtils.isEmpty(title)) {
                    title = I18n.getText("label.no_caption");
                }
                else {
                    numbering = captionFor(theme, ElementStyle2.IMAGE_CAPTION, chapter);
                }

                root.addFigure(new FigureNode(
                        element,
                        title,
                        numbering,
                        element.getVersion()));
            }
            else if (element.isTable()) {
                DocumentParser parser = new DocumentParser(element.getContent());
                // Parses the table markup and checks the first child of its first child. When that
                // element is named caption, its markup replaces the stored caption as the title.
                Element caption = parser.parse().firstChild().firstChild();
                String title = element.getCaption();
                String numbering = null;

                if (caption != null && caption.getName().equals("caption")) {
                    title = caption.toString();
                }

                // The omit flag is checked after the caption override, so an omitted caption
                // always ends up as the placeholder.
                if (element.isOmitCaption() || StringUtils.isEmpty(title)) {
                    title = I18n.getText("label.no_caption");
                }
                else {
                    numbering = captionFor(theme, ElementStyle2.TABLE_CAPTION, chapter);
                }

                root.addTable(new TableNavigationNode(
                        element,
                        title,
                        numbering));
            }
            else if (element.isCode()) {
                String title = element.getCaption();
                String numbering = null;
                // Code listings ignore the omit flag; only an empty caption leads to the
                // placeholder and a null number.
                if (StringUtils.isEmpty(title)) {
                    title = I18n.getText("label.no_caption");
                }
                else {
                    numbering = captionFor(theme, ElementStyle2.CODE_CAPTION, chapter);
                }

                root.addCode(new CodeNode(
                        element,
                        title,
                        numbering,
                        element.getVersion()));
            }
        }
    }

    private String captionFor(final Theme theme, final ElementStyle2 style, final Chapter chapter) {
        // Element numbers are rendered only inside main chapters and appendices; everywhere else
        // the number is null.
        if (chapter.isMainChapter() || chapter.isAppendix()) {
            return themedTitle(theme, style);
        }
        return null;
    }

    private static String themedTitle(final Theme theme, final ElementStyle2 style) {
        if (theme == null || style == null) {
            return null;
        }
        // Builds a numbering from the theme's joined style and returns its current rendering.
        HeadingNumbering numbering = new HeadingNumbering(theme.addJoined(style));
        return numbering.renderCurrent();
    }
}
