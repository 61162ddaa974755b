/*
 * Builds an HTML table of books for a given user, one row per book, entirely inside the
 * constructor. The constructor first sets the highlighted sort column and direction from the
 * user's document_sort_column and document_sort_mode preferences and writes nine column headers.
 * For each book it then adds a running number, a title link or plain span depending on
 * BookAccessChecker, subtitle, edition, author, locale name, links to public publishings, the
 * update time and an ownership cell. The private methods repeat the same steps split apart:
 * setupColumns for highlight and headers, renderRows or renderRow for rows, renderTitleCell for
 * the title, and buildViewerLinks for the publishing links.
 */
package com.zensario.book.html;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.base.tool.css.CssKeyword;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRepository;
import com.zensario.util.AppUtils;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class DocumentTable extends TableRenderer 
{
  /**
   * Raw list; each element is cast to Book while rendering, so any other element type throws
   * ClassCastException.
   */
  private List books;
  /**
   * Read for the sort preferences; a null user fails with NullPointerException at the first
   * preference lookup.
   */
  private User user;

  public DocumentTable(List books, User user) 
  {
    this.books = books;
    this.user = user;

    // The defaults TITLE and asc apply when the user has no stored value.
    setHighlight(this.user.getPreferenceOr("document_sort_column", "TITLE"),
                 this.user.getPreferenceOr("document_sort_mode", "asc"));

    // Column order matches the order of the add calls per row below: number, title, subtitle,
    // edition, author, locale, public links, update time, ownership. Only the columns built with a
    // third argument carry a sort key (TITLE, SUBTITLE, EDITION, AUTHOR, LOCALE, UPDATE_TIME).
    TableColumn[] columns = new TableColumn[9];
    columns[0] = new TableColumn("", "10px; min-width: 10px;");
    columns[1] = new TableColumn("label.title", null, "TITLE");
    columns[2] = new TableColumn("label.subtitle", null, "SUBTITLE");
    columns[3] = new TableColumn("label.edition", null, "EDITION");
    columns[4] = new TableColumn("label.author", null, "AUTHOR");
    columns[5] = new TableColumn("label.locale", null, "LOCALE");
    columns[6] = new TableColumn("label.is_public",null);
    columns[7] = new TableColumn("label.recent_update_time", "150px", "UPDATE_TIME");
    columns[8] = new TableColumn("", "180px");
    writeHeaders(columns);

    // Row numbers count from 1 in list order, e.g. the third book shows 3.
    int rowno = 0;
    for (Object object : this.books) {
      ++rowno;
      Book book = (Book)object;
      // Each row is tagged with the book id before any of its cells are added.
      this.setRowId(book.getId());
      this.addCellOpeningRow("<code>"+ rowno + "</code>", true);
      String title;
      // Only a non-null title is escaped; a null one is concatenated below as the text null.
      if ((title = book.getTitle()) != null) {
        title = StringEscapeUtils.escapeHtml4(title);
      }
      String labelView = book.getLabelView();

      // The checker is given the three control types owner, collaborator and reviewer, and
      // accessible() decides between a clickable link and plain text.
      BookAccessChecker checker = new BookAccessChecker(book, 
                                                        AccessControlType.BOOK_OWNER,
                                                        AccessControlType.BOOK_COLLABORATOR,
                                                        AccessControlType.BOOK_REVIEWER);

      if (checker.accessible()) {
        // The book type is lowercased into the class, e.g. a type printing as PAPER yields class
        // view paper_type.
        title = "<a href='#' class='view "+ book.getType().toString().toLowerCase() +"_type'>"+ title +"</a>"; 
      }
      else {
        title = "<span class='view "+ book.getType().toString().toLowerCase() +"_type'>"+ title +"</span>"; 
      }

      this.addCellOpeningRow(title + labelView, false);
      // Subtitle, edition and author go to addCell as returned, in header order.
      this.addCell(book.getSubtitle());
      this.addCell(book.getEdition());
      this.addCell(book.getAuthor());
      // The locale is passed in string form to get a display name; a null locale throws
      // NullPointerException.
      this.addCell(AppUtils.getLocaleDisplayName(book.getLocale().toString()));
      // The is_public column holds the public publishing links; a book with none gets an empty
      // cell.
      this.addCellOpeningRow(buildViewerLinks(book), false);

      this.addCell(AppUtils.formatDateTime(book.getUpdateTimeInMillis())); 

      // The PROJECT_ID attribute is cast to String; the last cell is empty when owner access is
      // reported and otherwise carries the localized set_ownership action.
      String projectId = (String)book.getAttribute("PROJECT_ID");
      if (AccessControl.hasOwnerAccess(book.getId(), projectId)) {
        this.addCell("");
      }
      else {
        this.addActionCellOpeningRow(I18n.getText("label.set_ownership"), "set_ownership", false); 
      }
    }
  }

  /**
   * Same highlight and header setup as the constructor, reading the user field.
   */
  private void setupColumns()
  {
    setHighlight(user.getPreferenceOr("document_sort_column", "TITLE"),
                 user.getPreferenceOr("document_sort_mode", "asc"));

    TableColumn[] columns = new TableColumn[9];
    columns[0] = new TableColumn("", "10px; min-width: 10px;");
    columns[1] = new TableColumn("label.title", null, "TITLE");
    columns[2] = new TableColumn("label.subtitle", null, "SUBTITLE");
    columns[3] = new TableColumn("label.edition", null, "EDITION");
    columns[4] = new TableColumn("label.author", null, "AUTHOR");
    columns[5] = new TableColumn("label.locale", null, "LOCALE");
    columns[6] = new TableColumn("label.is_public",null);
    columns[7] = new TableColumn("label.recent_update_time", "150px", "UPDATE_TIME");
    columns[8] = new TableColumn("", "180px");
    writeHeaders(columns);
  }

  /**
   * Same row loop as the constructor over the books field, numbering from 1.
   */
  private void renderRows()
  {
    int rowno = 0;
    for (Object object : books) {
      ++rowno;
      Book book = (Book)object;

      this.setRowId(book.getId());

      this.addCellOpeningRow("<code>"+ rowno + "</code>", true);
      String title;
      if ((title = book.getTitle()) != null) {
        title = StringEscapeUtils.escapeHtml4(title);
      }
      String labelView = book.getLabelView();

      BookAccessChecker checker = new BookAccessChecker(book, 
                                                        AccessControlType.BOOK_OWNER,
                                                        AccessControlType.BOOK_COLLABORATOR,
                                                        AccessControlType.BOOK_REVIEWER);

      if (checker.accessible()) {
        title = "<a href='#' class='view "+ book.getType().toString().toLowerCase() +"_type'>"+ title +"</a>"; 
      }
      else {
        title = "<span class='view "+ book.getType().toString().toLowerCase() +"_type'>"+ title +"</span>"; 
      }

      this.addCellOpeningRow(title + labelView, false);
      this.addCell(book.getSubtitle());
      this.addCell(book.getEdition());
      this.addCell(book.getAuthor());
      this.addCell(AppUtils.getLocaleDisplayName(book.getLocale().toString()));
      this.addCellOpeningRow(buildViewerLinks(book), false);

      this.addCell(AppUtils.formatDateTime(book.getUpdateTimeInMillis())); 

      String projectId = (String)book.getAttribute("PROJECT_ID");
      if (AccessControl.hasOwnerAccess(book.getId(), projectId)) {
        this.addCell("");
      }
      else {
        this.addActionCellOpeningRow(I18n.getText("label.set_ownership"), "set_ownership", false); 
      }
    }
  }

  /**
   * One book's row using the caller's row number, with cells in the same order as the constructor.
   */
  private void renderRow(Book book, int row)
  {
    setRowId(book.getId());

    addCellOpeningRow("<code>"+ row + "</code>", true);

    String title;
    if ((title = book.getTitle()) != null) {
      title = StringEscapeUtils.escapeHtml4(title);
    }
    String labelView = book.getLabelView();

    BookAccessChecker checker = new BookAccessChecker(book, 
                                                      AccessControlType.BOOK_OWNER,
                                                      AccessControlType.BOOK_COLLABORATOR,
                                                      AccessControlType.BOOK_REVIEWER);

    if (checker.accessible()) {
      title = "<a href='#' class='view "+ book.getType().toString().toLowerCase() +"_type'>"+ title +"</a>"; 
    }
    else {
      title = "<span class='view "+ book.getType().toString().toLowerCase() +"_type'>"+ title +"</span>"; 
    }

    addCellOpeningRow(title + labelView, false);
    addCell(book.getSubtitle());
    addCell(book.getEdition());
    addCell(book.getAuthor());
    addCell(AppUtils.getLocaleDisplayName(book.getLocale().toString()));
    addCellOpeningRow(buildViewerLinks(book), false);

    addCell(AppUtils.formatDateTime(book.getUpdateTimeInMillis())); 

    String projectId = (String)book.getAttribute("PROJECT_ID");
    if (AccessControl.hasOwnerAccess(book.getId(), projectId)) {
      addCell("");
    }
    else {
      addActionCellOpeningRow(I18n.getText("label.set_ownership"), "set_ownership", false); 
    }
  }

  /**
   * Only the title cell: the escaped title, wrapped in a link or a span by access, followed by
   * labelView.
   */
  private void renderTitleCell(Book book)
  {
    String title;
    if ((title = book.getTitle()) != null) {
      title = StringEscapeUtils.escapeHtml4(title);
    }
    String labelView = book.getLabelView();

    BookAccessChecker checker = new BookAccessChecker(book, 
                                                      AccessControlType.BOOK_OWNER,
                                                      AccessControlType.BOOK_COLLABORATOR,
                                                      AccessControlType.BOOK_REVIEWER);

    if (checker.accessible()) {
      title = "<a href='#' class='view "+ book.getType().toString().toLowerCase() +"_type'>"+ title +"</a>"; 
    }
    else {
      title = "<span class='view "+ book.getType().toString().toLowerCase() +"_type'>"+ title +"</span>"; 
    }
    addCellOpeningRow(title + labelView, false);
  }

  /**
   * Concatenates one link per public publishing of the book, each pointing at a slash plus the
   * publishing link and labelled with that path and an ellipsis, e.g. link guide gives href /guide
   * with text /guide... and no publishings give an empty string.
   */
  private static String buildViewerLinks(Book book)
  {
    StringBuilder builder = new StringBuilder();
    List<Publishing> publishings = PublishingRepository.listPublicByBookId(book.getId());
    for (Publishing publishing : publishings) {
      String link = "/"+ publishing.getLink();
      builder.append(CssKeyword.createClassedUrlLink(link, "web_viewer", link + "...").toString());
    }
    return builder.toString();
  }
}
