/*
 * Base for web-part components: render wraps a subclass's renderBody in a div that carries type,
 * document, grid and view data, plus an optional title heading. The owner must call setType,
 * setElement and setContext before render, and setParent for nested parts, because render and
 * every subclass read context, element and type. render also stores the writer that renderBody and
 * renderError write through, so renderError cannot run before render. Container types first
 * resolve a book from the element id and write an error block instead when that fails.
 */
package com.zensario.wp.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.SuperscriptFormatter;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.ExportType;
import com.zensario.wp.export.LayoutOptions;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public abstract class BaseComponent
{
  protected LayoutOptions context;
  private ComponentType type;
  protected Node2 element;
  private BaseComponent parent;
  protected HtmlBuilder writer;

  final ExportType getExportType()
  {
    return context.getExportType();
  }

  final LayoutOptions getContext()
  {
    return context;
  }

  final void setContext(LayoutOptions context)
  {
    this.context = context;
  }

  final void setType(ComponentType type)
  {
    this.type = type;
  }

  final void setElement(Node2 element)
  {
    this.element = element;
  }

  /**
   * Escapes the title attribute and formats superscripts in it. For container types with a blank
   * result, it falls back to the resolved book's title, escaped for markdown.
   */
  final String getTitle()
  {
    String title;
    BookExport context;

    title = new SuperscriptFormatter(StringEscapeUtils.escapeHtml4(element.getAttribute("title")), true).getHtml();

    if (StringUtils.isBlank(title) && type.isContainer())
    {
      if ((context = getPage()) != null)
      {
        title = context.getBook().getEscapedTitle(EscapeMode.ESCAPE_MD);
      }
    }

    return title;
  }

  public void render(HtmlBuilder writer)
  {
    String documentId;
    String type;
    String style;
    GridPosition grid;
    String view;
    String title;
    BookExport exportPage;

    this.writer = writer;
    exportPage = null;

    // Containers need a non-blank id that the context maps to a book. Either failure writes an
    // error block and skips the wrapper div entirely.
    if (this.type.isContainer())
    {
      documentId = element.getId();

      if (StringUtils.isBlank(documentId))
      {
        renderError("id_attribute_required");
        return;
      }

      if ((exportPage = context.getBook(documentId)) == null)
      {
        renderError(String.format("cannot_find_document_by_id(%s)", documentId));
        return;
      }
    }

    // For non-containers, documentId and type stay null, so their data attributes are empty and
    // the title is never linked.
    documentId = (exportPage == null) ? null : exportPage.getBook().getId();
    type = (exportPage == null) ? null : exportPage.getBook().getType().toString().toLowerCase();
    // Grid placement applies only to top-level parts (no parent) of the eight listed types.
    // ACTION, OPTION and UNKNOWN never get one.
    grid = (this.parent != null) || ((ComponentType.BANNER != this.type)
        && (ComponentType.BOX != this.type)
        && (ComponentType.DOC != this.type)
        && (ComponentType.HTML != this.type)
        && (ComponentType.LIST != this.type)
        && (ComponentType.PANEL != this.type)
        && (ComponentType.TAB != this.type)
        && (ComponentType.TEXT != this.type)) ? null : new GridPosition(this.context, element);
    style = null;

    if (grid != null)
    {
      // Example: column option 2-4 gives column 2 and span 3, so the style is grid-column: 2 / 5;.
      // A single 3 gives grid-column: 3;.
      if (grid.columnSpan > 1)
      {
        style = String.format("grid-column: %d / %d;", grid.column, grid.column + grid.columnSpan);
      }
      else
      {
        style = String.format("grid-column: %d;", grid.column);
      }

      int row;

      // An unset row (0) is written as row 1 in the style, but both data-row attributes are left
      // out for it. Likewise, column 0 drops both column data attributes.
      row = (grid.row == 0) ? 1 : grid.row;

      if (grid.rowSpan > 1)
      {
        style += String.format("grid-row: %d / %d;", row, row + grid.rowSpan);
      }
      else
      {
        style += String.format("grid-row: %d;", row);
      }
    }

    // The view color is looked up only for the style2 view.
    view = context.getOption(this.element, "view");
    writer.openTag(
        "div",
        "data-type", this.type.getCssClass(),
        "data-document-id", documentId,
        "data-document-type", type,
        "data-column", (grid == null) ? null : (grid.column == 0) ? null : Integer.toString(grid.column),
        "data-column-span", (grid == null) ? null : (grid.column == 0) ? null : Integer.toString(grid.columnSpan),
        "data-row", (grid == null) ? null : (grid.row == 0) ? null : Integer.toString(grid.row),
        "data-row-span", (grid == null) ? null : (grid.row == 0) ? null : Integer.toString(grid.rowSpan),
        "data-view", view,
        "data-view-color", "style2".equals(view) ? context.getColor(this.element) : null,
        "style", style);

    // Tabs, their children, Group and Card render no title heading.
    if (!(this.parent instanceof Tabs)
        && !(this instanceof Tabs)
        && !(this instanceof Group)
        && !(this instanceof Card))
    {
      // Only a null title skips the heading; a blank one still produces an h1.
      if ((title = getTitle()) != null)
      {
        // With a document id, the title links to the book's file path. getPage resolves the same
        // id that was checked above.
        if (StringUtils.isNotBlank(documentId))
        {
          writer
              .openTag("h1")
              .openTag("span", "data-color", context.getColor(element), "data-icon", context.getIcon(element))
              .openTag("a", "href", getPage().getFilePath())
              .appendText(title)
              .openTag("/a")
              .openTag("/span")
              .openTag("/h1");
        }
        else
        {
          writer
              .openTag("h1")
              .openTag("span", "data-color", context.getColor(element), "data-icon", context.getIcon(element))
              .appendText(title)
              .openTag("/span")
              .openTag("/h1");
        }
      }
    }

    // Subclass output always lands inside the wrapper div, which the next line closes.
    renderBody();
    writer.openTag("/div");
  }

  protected abstract void renderBody();

  /**
   * Writes an error block with the escaped code and the escaped source of the element, so the
   * failing markup is visible on the page.
   */
  public final void renderError(String errorCode)
  {
    this.writer.openTag("div", "data-type", "r-error");

    this.writer.openTag("h1").appendText(StringEscapeUtils.escapeHtml4(errorCode)).openTag("/h1");

    this.writer.openTag("pre");
    this.writer.appendText(StringEscapeUtils.escapeHtml4(this.element.toString()));
    this.writer.openTag("/pre");

    this.writer.openTag("/div");
  }

  protected final void renderErrorText(String errorText)
  {
    this.writer.openTag("span", "class", "error").appendText(errorText).openTag("/span");
  }

  /**
   * Looks the book up again by element id on every call. For containers, render has already
   * confirmed that it exists.
   */
  protected final BookExport getPage()
  {
    return context.getBook(this.element.getId());
  }

  /**
   * Only the exact lowercase string true counts; TRUE, yes or a missing attribute all give false.
   */
  protected final boolean isAttributeTrue(String attributeName)
  {
    return "true".equals(this.element.getAttribute(attributeName));
  }

  final void setParent(BaseComponent parent)
  {
    this.parent = parent;
  }
}
