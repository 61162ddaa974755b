/*
 * Admin-only mail list. load renders the full page, while reload, page and sort each change stored
 * preferences and then return only the refreshed list HTML. Every list view goes through
 * parseJsonBody, which rebuilds the query from the mail_state, mail_sort_column, mail_sort_mode
 * and mail_page preferences, so those must be set before it is called. view and remove act on one
 * mail, using the id in the third path segment.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.mail.Mail;
import com.zensario.base.tool.mail.MailState;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.CompositePanel;
import com.zensario.base.web.html.PagePanel;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.PageResult;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;

import java.util.List;
import java.util.logging.Logger;

@Route("/mail")
public class MailController extends RequestController {

  private Logger logger = Logger.getLogger(MailController.class.getName());

  @Override
  @AccessControl2(roles = Role.ADMIN)
  public void load() {

    // parseJsonBody yields a CompositePanel holding the table and the pager, placed in the request
    // for the JSP.
    request.setAttribute("mail_list", parseJsonBody());

    forward("/server/mails.jsp");
  }

  @AccessControl2(roles = Role.ADMIN)
  public void reload() {

    User user = getUser();
    user.setPreference("mail_page", "1"); // reset page
    // A new state filter resets to page one, because the old page number may be past the end of
    // the new result.
    user.setPreference("mail_state", getParameter("mail_state"));

    writeText(parseJsonBody().getText());
  }

  @AccessControl2(roles = Role.ADMIN)
  public void page() {

    // The page number is the third path segment. It is stored as text and read back by
    // getIntPreference with a default of 1.
    getUser().setPreference("mail_page", getPathSegment(2));
    writeText(parseJsonBody().getText());
  }

  @AccessControl2(roles = Role.ADMIN)
  public void sort() {

    User user = getUser();
    user.setPreference("mail_page", "1"); // reset page
    user.setPreference("mail_sort_mode", getParameter("sort_mode"));
    user.setPreference("mail_sort_column", getParameter("sort_column"));

    writeText(parseJsonBody().getText());
  }

  private CompositePanel parseJsonBody() {
    final User user = getUser();
    // Only the exact string "asc" sorts ascending. An absent or any other value gives descending.
    final SortType sort_mode = "asc".equals(user.getPreference("mail_sort_mode", "desc"))
        ? SortType.ASC : SortType.DESC;
    // With no preferences set, the sort is CREATE_TIME descending, newest first.
    final SortOrder order =
        new SortOrder(user.getPreference("mail_sort_column", "CREATE_TIME"), sort_mode);

    final Condition condition = new Condition();
    final String state = user.getPreference("mail_state", "all");
    // The stored state is upper-cased before valueOf so that it matches the constant name. An
    // unmatched name makes valueOf throw IllegalArgumentException.
    if (!"all".equals(state)) {
      condition.addEqual("STATE", MailState.valueOf(state.toUpperCase()));
    }

    final int page_no = user.getIntPreference("mail_page", 1);
    final PageResult result = ModelDao.findPageWhere(Mail.class, condition, order, page_no);

    // The PageResult is itself the list of mails on the current page that createTable iterates
    // over.
    TableRenderer cr = createTable(result, false);

    PagePanel pp = new PagePanel(result);

    return new CompositePanel(cr, pp);
  }

  /**
   * Uses the same sort defaults as parseJsonBody, so the highlighted column always matches the
   * active ordering. Each row gets six cells in header order.
   */
  private TableRenderer createTable(List<Mail> list, boolean styled) {
    TableRenderer cr = new TableRenderer(false);

    User user = getUser();
    cr.setSortHighlight(user.getPreference("mail_sort_column", "CREATE_TIME"),
        user.getPreference("mail_sort_mode", "desc"));

    TableColumn[] columns = new TableColumn[6];
    // The third argument names the database column, so the sort preference can be passed straight
    // into SortOrder.
    columns[0] = new TableColumn("label.recipient", "250px", "RECIPIENT");
    columns[1] = new TableColumn("label.title", null, "SUBJECT");
    columns[2] = new TableColumn("label.type", "150px", "TYPE");
    columns[3] = new TableColumn("label.state", "150px", "STATE");
    columns[4] = new TableColumn("label.create_time", "200px", "CREATE_TIME");
    // The sixth column has no label and no sort key; it holds the view and remove links.
    columns[5] = new TableColumn("", "130px");
    cr.renderHeader(columns);

    for (Mail mail : list) {
      cr.setRowId(mail.getId());
      cr.addStyledRowCell(mail.getRecipient(), null, true);
      cr.addStyledRowCell(mail.getSubject(), null, false);
      cr.addLocalizedEnumCell(mail.getType());
      cr.addLocalizedEnumCell(mail.getState());
      cr.addDateCell(mail.getCreateTimeInMillis());
      cr.addLabelLinks(new String[] {"view", "remove"});
    }

    return cr;
  }

  @AccessControl2(roles = Role.ADMIN)
  public void view() {

    Mail mail = ModelDao.findById(Mail.class, getPathSegment(2));
    request.setAttribute("mail", mail);

    forward("/server/mail.jsp");
  }

  @NoTransaction
  @AccessControl2(roles = Role.ADMIN)
  public void remove() {

    Mail mail = ModelDao.findById(Mail.class, getPathSegment(2));
    // The log line below reads the id from the object already loaded in memory, after the delete.
    mail.delete();

    logger.info("Mail(" + mail.getId() + ")_removed_by_" + getUser().getUserid());
  }

}
