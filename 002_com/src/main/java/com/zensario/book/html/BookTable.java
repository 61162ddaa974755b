/*
 * Renders one user's list of books as an HTML table, with all of the work done inside the
 * constructor. The constructor first works out from quotas whether copy links may be offered. In
 * service mode for non-admin users, it places fixed lookup books at the head of the list. It then
 * writes the column headers from the user's sort and project preferences, and finally calls
 * renderRows to emit one row per book. Each row holds, in order: an optional project cell, title,
 * subtitle, edition, author, language, public publishing links, update time and an actions cell
 * that depends on owner access.
 */
package com.zensario.book.html;

import com.zensario.Product;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.base.tool.html.HtmlLinks;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.base.web.html.TableColumn;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.BookQuota;
import com.zensario.book.domain.ElementType2;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRepository;
import com.zensario.model.EntityDao;
import com.zensario.project.Project;
import com.zensario.project.ProjectSelectHtml;
import com.zensario.quota.QuotaGate;
import com.zensario.util.AppEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class BookTable extends TableRenderer {

  private List books;
  private User user;

  /**
   * Set once in the constructor and read for every row. It becomes true only when both the book
   * quota and the quota gate for the product's lower-case name allow one more item; a false from
   * either check leaves the default false.
   */
  private boolean copyBookAllowed;
  private boolean copyVisualAllowed;

  /**
   * Built from the user's book_q_project preference before any row is rendered. Whether it has
   * options decides both the header count and which cell comes first in each row, so it must be
   * assigned before renderRows runs.
   */
  private ProjectSelectHtml projectFilter;

  public BookTable(List books, User user) {
    this.books = books;
    this.user = user;

    Product bookProduct = Product.BOOK;
    // Both checks must pass in order for the BOOK copy link to appear; the VISUAL block below
    // repeats the same two-step test with its own quota and gate.
    if (new BookQuota().canCreate()) {
      if (QuotaGate.forMode(bookProduct.getLowerName()).canAddOne()) {
        this.copyBookAllowed = true;
      }
    }

    Product visualProduct = Product.VISUAL;
    if (new BookQuota(ElementType2.VISUAL).canCreate()) {
      if (QuotaGate.forMode(visualProduct.getLowerName()).canAddOne()) {
        this.copyVisualAllowed = true;
      }
    }

    // Lookup books are added only in service mode and only for non-admin users; admins and other
    // modes see the list exactly as it was passed in.
    if (AppEnvironment.isServiceMode() && (!user.isAdmin())) {

      String[] bookIds;
      // Locale.equals compares language, country and variant, so only a locale equal to
      // Locale.KOREAN picks the first pair of IDs. A locale such as ko_KR is not equal to it and
      // takes the second pair.
      if (this.user.getLocale().equals(Locale.KOREAN)) {
        bookIds = new String[]{"268a8a9cbf179925", "e9573f8ed24e0aed"};
      } else {
        bookIds = new String[]{"42dbb02c8444d961", "af8e0d81287c8d4d"};
      }
      List lookupBooks = new ArrayList();
      for (String bookId : bookIds) {
        Book lookupBook = (Book) EntityDao.findFirstById(Book.class, bookId);
        if (lookupBook != null) {
          // Inserting at index 0 reverses the order, and IDs with no matching book are silently
          // skipped. For IDs A and B that both exist, lookupBooks ends up as [B, A].
          lookupBooks.add(0, lookupBook);
        }
      }
      // Put the lookup books first.

      books.addAll(0, lookupBooks);
    }

    // The sort column and sort mode come from user preferences, defaulting to UPDATE_TIME and
    // desc. These strings match the third argument of the sortable TableColumns below.
    setHighlight(user.getPreferenceOr("book_sort_column", "UPDATE_TIME"), user.getPreferenceOr("book_sort_mode", "desc"));

    int columnIndex = 0;
    projectFilter = new ProjectSelectHtml(user.getPreference("book_q_project"));
    TableColumn[] columns;
    // There are eight fixed columns, seven labelled plus the actions column. The project filter
    // column is added as the first slot only when the filter has options, which makes nine in
    // total.
    if (projectFilter.hasOptions()) {
      columns = new TableColumn[9];
      columns[columnIndex++] = new TableColumn(projectFilter.getHtml(), "120px");
    } else {
      columns = new TableColumn[8];
    }
    // The third argument is the sort key matched against the book_sort_column preference. The
    // public flag, project and actions columns have no key.
    columns[columnIndex++] = new TableColumn("label.title", null, "TITLE");
    columns[columnIndex++] = new TableColumn("label.subtitle", null, "SUBTITLE");
    columns[columnIndex++] = new TableColumn("label.edition", null, "EDITION");
    columns[columnIndex++] = new TableColumn("label.author", null, "AUTHOR");
    columns[columnIndex++] = new TableColumn("label.locale", null, "LOCALE");
    columns[columnIndex++] = new TableColumn("label.is_public", null);
    columns[columnIndex++] = new TableColumn("label.recent_update_time", "150px", "UPDATE_TIME");
    // No increment on the last slot: columnIndex is 7 in the eight-column case or 8 in the
    // nine-column case, which is exactly the final array index.
    columns[columnIndex] = new TableColumn("", "180px");

    writeHeaders(columns);

    // Rows must follow the headers, because renderRows relies on projectFilter having been set
    // above.
    renderRows();
  }

  private void prependLookupBooks() {
    if (AppEnvironment.isServiceMode() && (!user.isAdmin())) {

    } else {
      return;
    }

    String[] bookIds;
    if (this.user.getLocale().equals(Locale.KOREAN)) {
      bookIds = new String[]{"268a8a9cbf179925", "e9573f8ed24e0aed"};
    } else {
      bookIds = new String[]{"42dbb02c8444d961", "af8e0d81287c8d4d"};
    }
    List lookupBooks = new ArrayList();
    for (String bookId : bookIds) {
      Book lookupBook = (Book) EntityDao.findFirstById(Book.class, bookId);
      if (lookupBook != null) {
        lookupBooks.add(0, lookupBook);
      }
    }

    // Put the lookup books first.

    books.addAll(0, lookupBooks);
  }

  private void initColumns() {
    setHighlight(user.getPreferenceOr("book_sort_column", "UPDATE_TIME"), user.getPreferenceOr("book_sort_mode", "desc"));

    int columnIndex = 0;
    projectFilter = new ProjectSelectHtml(user.getPreference("book_q_project"));
    TableColumn[] columns;
    if (projectFilter.hasOptions()) {
      columns = new TableColumn[9];
      columns[columnIndex++] = new TableColumn(projectFilter.getHtml(), "120px");
    } else {
      columns = new TableColumn[8];
    }
    columns[columnIndex++] = new TableColumn("label.title", null, "TITLE");
    columns[columnIndex++] = new TableColumn("label.subtitle", null, "SUBTITLE");
    columns[columnIndex++] = new TableColumn("label.edition", null, "EDITION");
    columns[columnIndex++] = new TableColumn("label.author", null, "AUTHOR");
    columns[columnIndex++] = new TableColumn("label.locale", null, "LOCALE");
    columns[columnIndex++] = new TableColumn("label.is_public", null);
    columns[columnIndex++] = new TableColumn("label.recent_update_time", "150px", "UPDATE_TIME");
    columns[columnIndex] = new TableColumn("", "180px");

    writeHeaders(columns);
  }

  private void renderRows() {
    for (Iterator it = books.iterator(); it.hasNext(); ) {
      Book book = (Book) it.next();
      setRowId(book.getId());

      // This is only present when the header has a project column, so each row keeps the same
      // number of cells as the header.
      if (projectFilter.hasOptions()) {
        String projectId;
        String projectHtml = "";

        // A blank PROJECT_ID, or an ID with no stored project, produces an empty cell rather than
        // a skipped one, which keeps the columns aligned.
        if (StringUtils.isNotBlank(projectId = ((String) book.getAttribute("PROJECT_ID")))) {
          Project project = (Project) EntityDao.findFirstById(Project.class, projectId);
          if (project != null) {
            // The name is escaped once and then used both in the title attribute and as the
            // visible text.
            String projectName = StringEscapeUtils.escapeHtml4(project.getName());
            projectHtml = new StringBuilder()
            .append("<span class=\"project\" title=\"").append(projectName).append("\">")
            .append(projectName)
            .append("</span>").toString();
          }
        }
        addCellOpeningRow(projectHtml, true);
      }

      String title = book.getTitle();
      if (title != null) {
        title = StringEscapeUtils.escapeHtml4(title);
      }

      String jobStatus = book.getLabelView();

      // The link class joins "view" with the lower-cased book type followed by "_type". The job
      // status markup from getLabelView is appended after the link without any escaping here.
      String titleCell = new StringBuilder()
      .append("<a href='#' class='view ").append(book.getType().toString().toLowerCase()).append("_type'>")
      .append(title).append("</a>").append(jobStatus).toString();

      // The boolean is true only for whichever cell is first in the row: the project cell when
      // that column exists, otherwise this title cell.
      addCellOpeningRow(titleCell, !projectFilter.hasOptions());

      addCell(book.getSubtitle());
      addCell(book.getEdition());

      addCell(book.getAuthor());
      addCell(AppEnvironment.getLanguageDisplayName(book.getLocale().toString()));

      // Publishing links are already HTML, so they go through addCellOpeningRow with the flag
      // false rather than through addCell.
      addCellOpeningRow(renderPublishings(book), false);

      addCell(AppEnvironment.formatDateTime(book.getUpdateTimeInMillis()));

      /*
       * Owners get the full set of actions.
       */

      BookAccessChecker checker = new BookAccessChecker(book, AccessControlType.BOOK_OWNER);

      // An owner's actions cell holds one open/edit link chosen by book kind, an optional copy
      // link and a remove link, all using href '#'.
      if (checker.accessible()) {

        StringBuilder buf = new StringBuilder();
        if (book.isVisual()) {
          buf.append(String.format("<a href='#' class='%s'>%s</a>", new Object[]{"edit_visual", I18n.getText("label.edit") + "..."}));
        } else if (book.isStatic()) {
          buf.append(String.format("<a href='#' class='%s'>%s</a>", new Object[]{"view_static", I18n.getText("label.view") + "..."}));
        } else {
          buf.append(String.format("<a href='#' class='%s'>%s</a>", new Object[]{"web_viewer", I18n.getText("label.web_viewer") + "..."}));
        }

        // Static books never get a copy link. Visual books depend on copyVisualAllowed, and all
        // other books depend on copyBookAllowed.
        if (!book.isStatic()) {
          if ((!book.isVisual()) && this.copyBookAllowed) {
            buf.append(String.format("<a href='#' class='%s'>%s</a>", new Object[]{"copy", I18n.getText("label.copy")}));
          } else if (book.isVisual() && this.copyVisualAllowed) {
            buf.append(String.format("<a href='#' class='%s'>%s</a>", new Object[]{"copy", I18n.getText("label.copy")}));
          }
        }

        // Every owner row ends with remove, whatever the book kind or quota state.
        buf.append(String.format("<a href='#' class='%s'>%s</a>", new Object[]{"remove", I18n.getText("label.remove")}));
        addCellOpeningRow(buf.toString(), false);

      } else {

        // Collaborators on a visual book see "Edit...", other users "View...".
        if (book.isVisual()) {
          // For a visual book, only a collaborator gets the Edit label; other users see View, but
          // both use the edit_visual class.
          if (book.isCollaborator(this.user)) {
            addStyledLinkCell(I18n.getText("label.edit") + "...", "edit_visual", "#");
          } else {
            addStyledLinkCell(I18n.getText("label.view") + "...", "edit_visual", "#");
          }
        } else if (book.isStatic()) {
          addStyledLinkCell(I18n.getText("label.view") + "...", "view_static", "#");
        } else {
          // Only this case carries a real target, /r/viewer/book/ followed by the book ID; the
          // other non-owner links point to '#'.
          addStyledLinkCell(I18n.getText("label.web_viewer") + "...", "web_viewer", "/r/viewer/book/" + book.getId());
        }
      }
    }
  }

  @SuppressWarnings("unused")
  private void renderRow(Book book) {
    setRowId(book.getId());

    if (projectFilter.hasOptions()) {
      String projectId;
      String projectHtml = "";

      if (StringUtils.isNotBlank(projectId = ((String) book.getAttribute("PROJECT_ID")))) {
        Project project = (Project) EntityDao.findFirstById(Project.class, projectId);
        if (project != null) {
          String projectName = StringEscapeUtils.escapeHtml4(project.getName());
          projectHtml = new StringBuilder()
          .append("<span class=\"project\" title=\"").append(projectName).append("\">")
          .append(projectName)
          .append("</span>").toString();
        }
      }
      addCellOpeningRow(projectHtml, true);
    }

    String title = book.getTitle();
    if (title != null) {
      title = StringEscapeUtils.escapeHtml4(title);
    }

    String jobStatus = book.getLabelView();

    String titleCell = new StringBuilder()
    .append("<a href='#' class='view ").append(book.getType().toString().toLowerCase()).append("_type'>")
    .append(title).append("</a>").append(jobStatus).toString();

    addCellOpeningRow(titleCell, !projectFilter.hasOptions());

    addCell(book.getSubtitle());
    addCell(book.getEdition());

    addCell(book.getAuthor());
    addCell(AppEnvironment.getLanguageDisplayName(book.getLocale().toString()));

    addCellOpeningRow(renderPublishings(book), false);

    addCell(AppEnvironment.formatDateTime(book.getUpdateTimeInMillis()));

    /*
     * Owners get the full set of actions.
     */

    BookAccessChecker checker = new BookAccessChecker(book, AccessControlType.BOOK_OWNER);

    if (checker.accessible()) {

      StringBuilder buf = new StringBuilder();
      if (book.isVisual()) {
        buf.append(String.format("<a href='#' class='%s'>%s</a>", new Object[]{"edit_visual", I18n.getText("label.edit") + "..."}));
      } else if (book.isStatic()) {
        buf.append(String.format("<a href='#' class='%s'>%s</a>", new Object[]{"view_static", I18n.getText("label.view") + "..."}));
      } else {
        buf.append(String.format("<a href='#' class='%s'>%s</a>", new Object[]{"web_viewer", I18n.getText("label.web_viewer") + "..."}));
      }

      if (!book.isStatic()) {
        if ((!book.isVisual()) && this.copyBookAllowed) {
          buf.append(String.format("<a href='#' class='%s'>%s</a>", new Object[]{"copy", I18n.getText("label.copy")}));
        } else if (book.isVisual() && this.copyVisualAllowed) {
          buf.append(String.format("<a href='#' class='%s'>%s</a>", new Object[]{"copy", I18n.getText("label.copy")}));
        }
      }

      buf.append(String.format("<a href='#' class='%s'>%s</a>", new Object[]{"remove", I18n.getText("label.remove")}));
      addCellOpeningRow(buf.toString(), false);

    } else {

      // Collaborators on a visual book see "Edit...", other users "View...".
      if (book.isVisual()) {
        if (book.isCollaborator(this.user)) {
          addStyledLinkCell(I18n.getText("label.edit") + "...", "edit_visual", "#");
        } else {
          addStyledLinkCell(I18n.getText("label.view") + "...", "edit_visual", "#");
        }
      } else if (book.isStatic()) {
        addStyledLinkCell(I18n.getText("label.view") + "...", "view_static", "#");
      } else {
        addStyledLinkCell(I18n.getText("label.web_viewer") + "...", "web_viewer", "/r/viewer/book/" + book.getId());
      }
    }
  }

  private static boolean isOwnerAccessible(Book book) {
    BookAccessChecker checker;
    if ((checker = new BookAccessChecker(book, AccessControlType.BOOK_OWNER)).accessible()) {
      return true;
    }
    return false;
  }

  @SuppressWarnings("unused")
  private void renderTitleCell(Book book) {
    String title = book.getTitle();
    if (title != null) {
      title = StringEscapeUtils.escapeHtml4(title);
    }

    String jobStatus = book.getLabelView();

    String titleCell = new StringBuilder()
    .append("<a href='#' class='view ").append(book.getType().toString().toLowerCase()).append("_type'>")
    .append(title).append("</a>").append(jobStatus).toString();

    addCellOpeningRow(titleCell, !projectFilter.hasOptions());
  }

  @SuppressWarnings("unused")
  private void renderProjectCell(Book book) {
    String projectId;
    String projectHtml = "";

    if (StringUtils.isNotBlank(projectId = ((String) book.getAttribute("PROJECT_ID")))) {
      Project project = (Project) EntityDao.findFirstById(Project.class, projectId);
      if (project != null) {
        String projectName = StringEscapeUtils.escapeHtml4(project.getName());
        projectHtml = new StringBuilder()
        .append("<span class=\"project\" title=\"").append(projectName).append("\">")
        .append(projectName)
        .append("</span>").toString();
      }
    }
    addCellOpeningRow(projectHtml, true);
  }

  private static String renderPublishings(Book book) {
    StringBuilder buf = new StringBuilder();
    // Each public publishing becomes one web_viewer link whose URL and text are its link prefixed
    // with "/", with the text also followed by "...". A book with no public publishing yields an
    // empty cell.
    for (Publishing publishing : (List<Publishing>) PublishingRepository.listPublicByBookId(book.getId())) {
      String link = "/" + publishing.getLink();

      buf.append(HtmlLinks.createClassedUrlLink(link, "web_viewer", link + "...").toString());
    }
    return buf.toString();
  }
}
