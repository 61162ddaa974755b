/*
 * Builds the option list for choosing a book. It begins with a placeholder option whose value is
 * empty, followed by the user's matching books sorted by title. Each label shows the title, with
 * the tags in angle brackets when there are any, HTML-escaped, and the book id is the value.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.base.domain.User;
import com.zensario.book.BookUtils;
import com.zensario.model.OrderBy;
import com.zensario.model.SortDirection;
import com.zensario.model.WhereCondition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class BookGroupModelHandler extends AbstractGroupModelHandler
{
  @Override
  public final List getItems()
  {
    List items = new ArrayList();
    items.add(new LabelOption("label.select_book", ""));

    List books = findSelectableBooks();
    for (Iterator iterator = books.iterator(); iterator.hasNext(); )
    {
      Book book = (Book) iterator.next();

      String fullTitle = book.getTitle();

      String labelString = book.getTags();
      if (StringUtils.isNotEmpty(labelString))
        fullTitle += "<" + labelString + ">";

      // Tags are added before escaping, e.g. "A&B" with tags "x" becomes "A&amp;B&lt;x&gt;".
      items.add(new LabelOption(StringEscapeUtils.escapeHtml4(fullTitle), book.getId()));
    }

    return items;
  }

  /**
   * Uses the current request user and title order, and leaves out visual and static books, so
   * books, articles and blogs remain.
   */
  private static List findSelectableBooks()
  {
    User user = RequestContext.getUser();
    OrderBy orderBy = new OrderBy("TITLE", SortDirection.ASC);

    WhereCondition condition = new WhereCondition();
    condition.notEqualTo("TYPE", ElementType2.VISUAL.toString());
    condition.notEqualTo("TYPE", ElementType2.STATIC.toString());

    List books = BookUtils.findBooksMatching(user, orderBy, condition);
    return books;
  }
}
