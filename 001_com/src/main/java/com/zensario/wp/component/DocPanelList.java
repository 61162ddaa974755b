/*
 * Renders the chapters of a book or blog as lists grouped by part, inside a single r-doc-panels
 * div. The view attribute chooses either one list or several columns that ColumnBalancer balances.
 */
package com.zensario.wp.component;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;

import java.util.List;

public final class DocPanelList extends BaseComponent
{

  @Override
  public final void renderBody()
  {
    final BookExport page = getPage();
    final Book book = page.getBook();
    // Other document kinds get an error and no markup at all.
    if( book.isBook() == false && book.isBlog() == false )
    {
      renderError("r-doc_only_supports_book_or_blog");
      return;
    }
    final List<ChapterPart> parts = ChapterPart.groupByPart(page.getChapters());
    final String viewName = this.element.getAttribute("view");
    final ViewType viewType = ViewType.getColumn(viewName);
    this.writer.openTag("div", "data-sub-type", "r-doc-panels");
    // With a single column, every part goes into one ul. Otherwise each balanced column gets its
    // own ul, written one after another.
    if( viewType == ViewType.COLUMN1 )
    {
      renderItems(page, parts);
    }
    else
    {
      final List<ChapterColumn> columns = new ColumnBalancer().balance(viewType, parts);
      for( final ChapterColumn column : columns )
      {
        renderItems(page, column.getParts());
      }
    }
    this.writer.openTag("/div");
  }
  
  private void renderItems(final BookExport page, final List<ChapterPart> parts)
  {
    this.writer.openTag("ul");
    for( final ChapterPart part : parts )
    {
      part.renderChapters(page, this.context.getTarget(this.element), this.writer);
    }
    this.writer.openTag("/ul");
  }
  
}
