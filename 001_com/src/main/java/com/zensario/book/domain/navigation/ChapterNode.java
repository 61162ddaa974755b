package com.zensario.book.domain.navigation;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.theme.StyleType;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * The ChapterNode class represents a chapter node in a document's structure.
 * It extends the Node class and provides specific functionality for chapter nodes.
 * This class manages the hierarchical structure of a chapter, including its headings,
 * content elements (figures, tables, code blocks), and relationships with other nodes.
 */
public class ChapterNode extends Node {

    /**
     * Nodes built through the Chapter-only constructor pass their chapter down the constructor
     * chain, so this field holds a chapter whenever the five-argument constructor receives one.
     */
    private Chapter chapter;
    private String originalId;
    private String title;
    private String numbering;
    private List<Node> children;
    private boolean hasFigureFlag;
    private boolean hasTableFlag;
    private boolean hasCodeFlag;

    /**
     * Constructs a new ChapterNode with the specified chapter and numbering.
     *
     * @param chapter   The Chapter object containing chapter information.
     * @param numbering The chapter's numbering string.
     */
    ChapterNode(Chapter chapter, String numbering) {
        this(chapter.getId(), chapter.getAlias(), chapter.getEscapedTitle(EscapeMode.FALSE), numbering, chapter);
        // An ORIGINAL_ID config value takes precedence over the chapter id. The id is used only
        // when that value is absent.
        originalId = chapter.getConfigText("ORIGINAL_ID");
        if (originalId == null) {
            originalId = chapter.getId();
        }
    }

    /**
     * Constructs a new ChapterNode with the specified ID, alias, title, and numbering.
     *
     * @param id        The chapter ID.
     * @param alias     The chapter alias.
     * @param title     The chapter title.
     * @param numbering The chapter's numbering string.
     */
    private ChapterNode(String id, String alias, String title, String numbering) {
        this(id, alias, title, numbering, null);
    }

    /**
     * Constructs a new ChapterNode with the specified parameters.
     *
     * @param id        The chapter ID.
     * @param alias     The chapter alias.
     * @param title     The chapter title.
     * @param numbering The chapter's numbering string.
     * @param chapter   The Chapter object.
     */
    ChapterNode(String id, String alias, String title, String numbering, Chapter chapter) {
        super(id, alias, title, numbering);
        this.title = title;
        this.numbering = numbering;
        this.chapter = chapter;
        // Only chapters with the pre-save annotation record REF_CHAPTER_ID as the included
        // reference. Other chapters leave it unset.
        if (chapter != null && chapter.applyPreSaveAnnotation()) {
            setIncluded((String) chapter.getAttribute("REF_CHAPTER_ID"));
        }
        if (chapter != null) {
            originalId = chapter.getConfigText("ORIGINAL_ID");
        }
        // This uses the same fallback as the Chapter-only constructor: without an ORIGINAL_ID
        // config value, the chapter's own id is used. With no chapter, originalId stays null.
        if (originalId == null && chapter != null) {
            originalId = chapter.getId();
        }
    }

    /**
     * Retrieves the original ID of the chapter.
     *
     * @return The original chapter ID.
     */
    public final String getOriginalId() {
        return originalId;
    }

    /**
     * Gets the display name of the chapter.
     *
     * @param type The format type for the name.
     * @return The formatted display name.
     */
    @Override
    public final String getDisplayName(NameFormatType type) {
        String name;

        // An empty heading always shows the translated placeholder, whatever the format type or
        // numbering.
        if (isEmptyHeading()) {
            name = I18n.translateCurrent("label.empty_step_heading");
        } else if (type == NameFormatType.IGNORE_NUMBERING || StringUtils.isBlank(numbering)) {
            name = title;
        } else {
            // Numbering markup is stripped in both forms, and only the title is bolded. For
            // example, numbering "1." with title "Intro" gives "1. <b>Intro</b>".
            if (type == NameFormatType.HTML) {
                name = AppUtils.stripAllMarkup(numbering) + " <b>" + title + "</b>";
            } else {
                name = AppUtils.stripAllMarkup(numbering) + " " + title;
            }
        }

        return name;
    }

    /**
     * Gets the heading text for the chapter.
     *
     * @return The heading text.
     */
    @Override
    public final String getHeadingText() {
        if (isEmptyHeading()) {
            return I18n.translateCurrent("label.empty_step_heading");
        } else if (StringUtils.isBlank(numbering)) {
            return title;
        } else {
            // Unlike getDisplayName, no separator is added and the numbering keeps its markup.
            // Numbering "1." with title "Intro" gives "1.Intro".
            return numbering + title;
        }
    }

    /**
     * Retrieves the Chapter object associated with this node.
     *
     * @return The Chapter object.
     */
    public final Chapter getChapter() {
        return chapter;
    }

    /**
     * Gets the type of the chapter.
     *
     * @return The ChapterType of the chapter.
     */
    public final ChapterType getChapterType() {
        return chapter.getType();
    }

    /**
     * Gets the kind of this node.
     *
     * @return The string "chapter".
     */
    @Override
    public String getKind() {
        return "chapter";
    }

    /**
     * Gets the style classes for the chapter based on its type and visibility.
     *
     * @return A string containing the CSS style classes for the chapter.
     */
    @Override
    public String getStyleClasses() {
        // Exactly one matter class is added, then the hidden flag. For example, front matter that
        // is not exported to the web gives "chapter front_matter hidden_chapter".
        String styleClasses = "chapter";
        if (chapter.isFrontMatter()) {
            styleClasses += " front_matter";
        } else if (chapter.isBackMatter()) {
            styleClasses += " back_matter";
        } else {
            styleClasses += " main_matter";
        }
        if (!chapter.isExportedToWeb()) {
            styleClasses += " hidden_chapter";
        }
        return styleClasses;
    }

    /**
     * Gets the list of child nodes.
     *
     * @return The list of child nodes.
     */
    public final List<Node> getChildren() {
        // This never returns null. Before the first add it returns an immutable empty list.
        return children == null ? Collections.emptyList() : children;
    }

    /**
     * Retrieves all top-level heading nodes of the chapter.
     *
     * @return The list of top-level heading nodes.
     */
    public final List<Node> getHeadingNodes() {
        // Only direct children are returned. Deeper headings are reached through
        // HeadingNode.getHeadingChildren.
        return children == null ? Collections.emptyList() :
            children.stream().filter(node -> node instanceof HeadingNode).collect(Collectors.toList());
    }

    /**
     * Adds a heading node to the chapter.
     *
     * @param node The HeadingNode to add.
     */
    final void addHeading(HeadingNode node) {
        addNode(node);
    }

    /**
     * Retrieves all image nodes in the chapter.
     *
     * @return The list of image nodes.
     */
    public final List<Node> getImages() {
        return collectByStyle(StyleType.IMAGE);
    }

    /**
     * The flag is set when a figure is added and never cleared. It stays true even when the figure
     * was nested under a heading.
     */
    public boolean hasFigures() {
        return hasFigureFlag;
    }

    /**
     * Adds a figure node to the chapter.
     *
     * @param node The FigureNode to add.
     */
    final void addFigure(FigureNode node) {
        hasFigureFlag = true;
        addNode(node);
    }

    /**
     * Retrieves all table nodes in the chapter.
     *
     * @return The list of table nodes.
     */
    public final List<Node> getTables() {
        return collectByStyle(StyleType.TABLE);
    }

    public boolean hasTables() {
        return hasTableFlag;
    }

    /**
     * Adds a table node to the chapter.
     *
     * @param node The TableNode to add.
     */
    final void addTable(TableNode node) {
        hasTableFlag = true;
        addNode(node);
    }

    /**
     * Retrieves all code block nodes in the chapter.
     *
     * @return The list of code block nodes.
     */
    public final List<Node> getCodeBlocks() {
        return collectByStyle(StyleType.CODE);
    }

    public boolean hasCodeBlocks() {
        return hasCodeFlag;
    }

    /**
     * Adds a code block node to the chapter.
     *
     * @param node The CodeNode to add.
     */
    final void addCode(CodeNode node) {
        hasCodeFlag = true;
        addNode(node);
    }

    /**
     * Gets the external URL of the chapter.
     *
     * @return The external URL of the chapter, or null if not set.
     */
    public final String getExternalUrl() {
        // A blank URL is reported as null, so callers need only a null check.
        String url = null;

        if (chapter != null && StringUtils.isNotBlank(chapter.getExternalUrl())) {
            url = chapter.getExternalUrl();
        }

        return url;
    }

    /**
     * The collectByStyle method collects all nodes of a specific style type from the children,
     * descending into heading nodes.
     *
     * @param style used to filter and select specific nodes
     * @return a List of Nodes matching the given style type
     */
    private List<Node> collectByStyle(StyleType style) {
        // Results come in document order: each heading is searched depth-first at its position
        // among the children.
        if (children == null) {
            return Collections.emptyList();
        }

        List<Node> nodes = new ArrayList<>();
        for (Node node : children) {
            if (node instanceof HeadingNode) {
                ((HeadingNode) node).collectByStyle(nodes, style);
            } else if (style == StyleType.IMAGE) {
                if (node instanceof FigureNode) {
                    nodes.add(node);
                }
            } else if (style == StyleType.TABLE) {
                if (node instanceof TableNode) {
                    nodes.add(node);
                }
            } else if (style == StyleType.CODE) {
                if (node instanceof CodeNode) {
                    nodes.add(node);
                }
            }
        }

        return nodes;
    }

    /**
     * The addNode method adds a Node to this chapter, nesting it under the last
     * heading node where one exists.
     *
     * @param node the Node to be added
     */
    private void addNode(Node node) {
        if (children == null) {
            children = new ArrayList<>();
        }

        if (node instanceof HeadingNode) {
            HeadingNode headingNode = (HeadingNode) node;
            // Level-1 headings always sit directly under the chapter.
            if (headingNode.getStyle() == StyleType.HEADING1) {
                children.add(headingNode);

            } else {
                // A deeper heading with nothing before it gets a synthetic "#" HEADING1 parent, so
                // the top level always holds HEADING1 nodes.
                if (children.isEmpty()) {
                    HeadingNode newNode = new HeadingNode("#", null, "#", "", StyleType.HEADING1);
                    children.add(newNode);
                    newNode.addHeading(headingNode);

                } else {
                    boolean handled = false;
                    // This scans backwards for the most recent heading child.
                    // HeadingNode.addHeading then finds the right depth beneath it, creating
                    // placeholders for skipped levels.
                    for (int i = children.size(); i > 0; i--) {
                        Node lastNode = children.get(i - 1);
                        if (lastNode instanceof HeadingNode) {
                            HeadingNode lastHeading = (HeadingNode) lastNode;
                            lastHeading.addHeading(headingNode);
                            handled = true;
                            break;
                        }
                    }
                    // Only non-heading content exists so far, so a placeholder HEADING1 is
                    // appended after it, keeping that content at chapter level.
                    if (!handled) {
                        HeadingNode newNode = new HeadingNode("#", null, "#", "", StyleType.HEADING1);
                        children.add(newNode);
                        newNode.addHeading(headingNode);
                    }
                }
            }

        } else if (children.isEmpty()) {
            children.add(node);

        } else {
            // Content follows the last heading and is pushed down to its deepest last heading.
            // Content before any heading stays a direct child of the chapter.
            Node lastNode = children.get(children.size() - 1);
            if (lastNode instanceof HeadingNode) {
                HeadingNode lastHeading = (HeadingNode) lastNode;
                lastHeading.addNode(node);

            } else {
                children.add(node);
            }
        }
    }

}
