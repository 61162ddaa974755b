/*
 * Renders a ul of links collected from three sources, in this order: documents attached to a named
 * label, books and articles of a project sorted by title, and r-item child elements. An item with
 * an id is resolved first as an exported book and then through LinkResolver. An item without an id
 * becomes a plain href link or a span. If nothing is collected, an error is rendered instead of
 * the list.
 */
package com.zensario.wp.component;

import com.zensario.base.tool.text.SuperscriptFormatter;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.DocumentType;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.system.domain.Label;
import com.zensario.system.domain.LabelRegistry;
import com.zensario.wp.LinkResolver;
import com.zensario.wp.LinkTarget;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public final class ItemList extends BaseComponent
{
  
  @Override
  protected final void renderBody()
  {
    final List<Node2> items = new ArrayList<>();
    final String labelName = this.element.getAttribute("label");
    if( StringUtils.isNotBlank(labelName) )
    {
      final LabelRegistry labelRegistry = LabelRegistry.getInstance();
      final Label label = labelRegistry.findLabelByName(labelName);
      if( label != null )
      {
        // Each label target becomes a synthetic r-item carrying only an id, so its text comes from
        // the resolved document.
        labelRegistry.getTargetsForLabel(label.getId()).forEach(targetId ->
        {
          final Node2 node = new Node2("r-item");
          node.addAttribute("id", targetId);
          items.add(node);
        });
      }
    }
    final String projectId = this.element.getAttribute("project");
    if( StringUtils.isNotBlank(projectId) )
    {
      // Queries Book models filtered on R_PROJECT_ID and on R_TYPE being BOOK or ARTICLE, in
      // R_TITLE order. Each result becomes an id-only r-item.
      ModelDao.forEachModel(Book.class, condition ->
      {
        condition.addNull("R_PROJECT_ID", projectId);
        condition.addInEnums("R_TYPE", DocumentType.BOOK, DocumentType.ARTICLE);
      }, new SortOrder("R_TITLE"), book ->
      {
        final Node2 node = new Node2("r-item");
        node.addAttribute("id", book.getId());
        items.add(node);
      });
    }
    final List<Node2> children = this.element.getChildren();
    for( final Node2 child : children )
    {
      // Only r-item children are collected; child elements with other tags are ignored.
      if( "r-item".equals(child.getTagName()) )
      {
        items.add(child);
      }
    }
    if( items.isEmpty() )
    {
      renderError("r-item_required");
      return;
    }
    this.writer.openTag("ul");
    for( final Node2 child : items )
    {
      // The title is HTML-escaped before SuperscriptFormatter builds its HTML, so markup in the
      // attribute shows as text. Blank text is later replaced by the resolved document's own
      // title.
      String text = StringEscapeUtils.escapeHtml4(child.getAttribute("title"));
      final SuperscriptFormatter formatter = new SuperscriptFormatter(text, true);
      text = formatter.getHtml();
      this.writer.openTag("li");
      final String id = child.getAttribute("id");
      final String target = this.context.getTarget(child);
      // For an item without an id, an href gives a plain link; with no href either, the text is
      // shown in an unlinked span.
      if( StringUtils.isBlank(id) )
      {
        String href = child.getAttribute("href");
        if( StringUtils.isBlank(href) )
        {
          this.writer.openTag("span").appendText(text).openTag("/span");
        }
        else
        {
          this.writer.openTag("a", "href", href, "target", target, "rel", target != null ? "noopener" : null).appendText(text).openTag("/a");
        }
      }
      else
      {
        // The id is tried first as an exported book, whose file path becomes the href, and then
        // through LinkResolver. If neither resolves, an inline error naming the id is written
        // inside the li.
        final BookExport page = this.context.getBook(id);
        if( page != null )
        {
          if( StringUtils.isBlank(text) )
          {
            text = page.getBook().getEscapedTitle(EscapeMode.ESCAPE_MD);
          }
          this.writer.openTag("a", "href", page.getFilePath(), "target", target, "rel", target != null ? "noopener" : null).appendText(text).openTag("/a");
        }
        else
        {
          final LinkResolver conditions = new LinkResolver();
          final LinkTarget headElement = conditions.resolve(this.context, id);
          if( headElement != null )
          {
            if( StringUtils.isBlank(text) )
            {
              text = headElement.getText();
            }
            this.writer.openTag("a", "href", headElement.getUrl(), "target", target, "rel", target != null ? "noopener" : null).appendText(text).openTag("/a");
          }
          else
          {
            this.renderErrorText(String.format("document(%s)_not_founded", id));
          }
        }
      }
      this.writer.openTag("/li");
    }
    this.writer.openTag("/ul");
  }
  
}
