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
  private List books;
  private User user;

  public DocumentTable(List books, User user) 
  {
    this.books = books;
    this.user = user;

    setHighlight(this.user.getPreferenceOr("document_sort_column", "TITLE"),
                 this.user.getPreferenceOr("document_sort_mode", "asc"));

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

    int rowno = 0;
    DocumentTable table = this;
    for (Object object : table.books) {
      ++rowno;
      int row = rowno;
      Book book = (Book)object;
      DocumentTable table1 = table;
      table.setRowId(book.getId());
      table1.addCellOpeningRow("<code>"+ row + "</code>", true);
      Book book1 = book;
      DocumentTable table2 = table1;
      String title;
      if ((title = book1.getTitle()) != null) {
        title = StringEscapeUtils.escapeHtml4(title);
      }
      String labelView = book1.getLabelView();

      BookAccessChecker checker = new BookAccessChecker(book1, 
                                                        AccessControlType.BOOK_OWNER,
                                                        AccessControlType.BOOK_COLLABORATOR,
                                                        AccessControlType.BOOK_REVIEWER);

      if (checker.accessible()) {
        title = "<a href='#' class='view "+ book1.getType().toString().toLowerCase() +"_type'>"+ title +"</a>"; 
      }
      else {
        title = "<span class='view "+ book1.getType().toString().toLowerCase() +"_type'>"+ title +"</span>"; 
      }

      table2.addCellOpeningRow(title + labelView, false);
      table1.addCell(book.getSubtitle());
      table1.addCell(book.getEdition());
      table1.addCell(book.getAuthor());
      table1.addCell(AppUtils.getLocaleDisplayName(book.getLocale().toString()));
      table1.addCellOpeningRow(buildViewerLinks(book), false);

      long update_time;
      table1.addCell(AppUtils.formatDateTime(update_time = book.getUpdateTimeInMillis())); 

      String projectId = (String)book.getAttribute("PROJECT_ID");
      if (AccessControl.hasOwnerAccess(book.getId(), projectId)) {
        table1.addCell("");
      }
      else {
        table1.addActionCellOpeningRow(I18n.getText("label.set_ownership"), "set_ownership", false); 
      }
      table = table1;
    }
  }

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

  private void renderRows()
  {
    int rowno = 0;
    for (Object object : books) {
      ++rowno;
      int row = rowno;
      Book book = (Book)object;

      DocumentTable table = this;
      table.setRowId(book.getId());

      table.addCellOpeningRow("<code>"+ row + "</code>", true);
      Book book1 = book;
      DocumentTable table1 = table;
      String title;
      if ((title = book1.getTitle()) != null) {
        title = StringEscapeUtils.escapeHtml4(title);
      }
      String labelView = book1.getLabelView();

      BookAccessChecker checker = new BookAccessChecker(book1, 
                                                        AccessControlType.BOOK_OWNER,
                                                        AccessControlType.BOOK_COLLABORATOR,
                                                        AccessControlType.BOOK_REVIEWER);

      if (checker.accessible()) {
        title = "<a href='#' class='view "+ book1.getType().toString().toLowerCase() +"_type'>"+ title +"</a>"; 
      }
      else {
        title = "<span class='view "+ book1.getType().toString().toLowerCase() +"_type'>"+ title +"</span>"; 
      }

      table1.addCellOpeningRow(title + labelView, false);
      table.addCell(book.getSubtitle());
      table.addCell(book.getEdition());
      table.addCell(book.getAuthor());
      table.addCell(AppUtils.getLocaleDisplayName(book.getLocale().toString()));
      table.addCellOpeningRow(buildViewerLinks(book), false);

      long update_time;
      table.addCell(AppUtils.formatDateTime(update_time = book.getUpdateTimeInMillis())); 

      String projectId = (String)book.getAttribute("PROJECT_ID");
      if (AccessControl.hasOwnerAccess(book.getId(), projectId)) {
        table.addCell("");
      }
      else {
        table.addActionCellOpeningRow(I18n.getText("label.set_ownership"), "set_ownership", false); 
      }
    }
  }

  private void renderRow(Book book, int row)
  {
    setRowId(book.getId());

    addCellOpeningRow("<code>"+ row + "</code>", true);

    Book book1 = book;
    DocumentTable table = this;
    String title;
    if ((title = book1.getTitle()) != null) {
      title = StringEscapeUtils.escapeHtml4(title);
    }
    String labelView = book1.getLabelView();

    BookAccessChecker checker = new BookAccessChecker(book1, 
                                                      AccessControlType.BOOK_OWNER,
                                                      AccessControlType.BOOK_COLLABORATOR,
                                                      AccessControlType.BOOK_REVIEWER);

    if (checker.accessible()) {
      title = "<a href='#' class='view "+ book1.getType().toString().toLowerCase() +"_type'>"+ title +"</a>"; 
    }
    else {
      title = "<span class='view "+ book1.getType().toString().toLowerCase() +"_type'>"+ title +"</span>"; 
    }

    table.addCellOpeningRow(title + labelView, false);
    addCell(book.getSubtitle());
    addCell(book.getEdition());
    addCell(book.getAuthor());
    addCell(AppUtils.getLocaleDisplayName(book.getLocale().toString()));
    addCellOpeningRow(buildViewerLinks(book), false);

    long update_time;
    addCell(AppUtils.formatDateTime(update_time = book.getUpdateTimeInMillis())); 

    String projectId = (String)book.getAttribute("PROJECT_ID");
    if (AccessControl.hasOwnerAccess(book.getId(), projectId)) {
      addCell("");
    }
    else {
      addActionCellOpeningRow(I18n.getText("label.set_ownership"), "set_ownership", false); 
    }
  }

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
