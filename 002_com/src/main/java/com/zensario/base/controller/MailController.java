/*
 * Shows administrators a paged, sortable mail table filtered by state, plus viewing and deleting
 * single mails. reload, page and sort save paging, sort and state choices as user preferences. The
 * private builder reads them back to query one page and render the table with its page bar, so
 * each request returns the view the user last chose.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.Mail;
import com.zensario.base.tool.mail.MailState;
import com.zensario.base.web.html.CompositePanel;
import com.zensario.base.web.html.PagePanel;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;
import com.zensario.model.PageList;
import com.zensario.model.SortDirection;
import com.zensario.model.WhereCondition;

import java.util.List;
import java.util.logging.Logger;

@Route(path = "/mail")
public class MailController extends BaseController {
	/**
	 * Preference keys shared by the actions that store choices and the builder that reads them.
	 */
	private static final String pageKey = "mail_page";
	private static final String sortModeKey = "mail_sort_mode";
	private static final String sortColumnKey = "mail_sort_column";
	private static final String stateKey = "mail_state";

	private Logger logger = Logger.getLogger(MailController.class.getName());

	@Override
	@Secured(roles = Role.ADMIN)
	public void load() {
		request.setAttribute("mail_list", ensureWriter());
		forward("/server/mails.jsp");
	}

	@Secured(roles = Role.ADMIN)
	public void reload() {
		User user = getUser();
		// A new state filter resets to page 1, as does a new sort order, since the old page number
		// may not exist in the new result.
		user.setPreference(pageKey, "1");
		user.setPreference(stateKey, getParameter(stateKey));
		this.writeText(ensureWriter().getText());
	}

	@Secured(roles = Role.ADMIN)
	public void page() {
		User user = getUser();
		user.setPreference(pageKey, this.getPathSegment(2));
		this.writeText(ensureWriter().getText());
	}

	@Secured(roles = Role.ADMIN)
	public void sort() {
		User user = getUser();
		user.setPreference(pageKey, "1");
		user.setPreference(sortModeKey, this.getParameter("sort_mode"));
		user.setPreference(sortColumnKey, this.getParameter("sort_column"));
		this.writeText(ensureWriter().getText());
	}

	private CompositePanel ensureWriter() {
		User user = getUser();
		SortDirection sm = SortDirection.DESC;
		// Any stored mode other than asc, including none, sorts descending. The default column is
		// CREATE_TIME.
		if ("asc".equals(user.getPreferenceOr(sortModeKey, "desc"))) {
			sm = SortDirection.ASC;
		}
		OrderBy order = new OrderBy(user.getPreferenceOr(sortColumnKey, "CREATE_TIME"), sm);
		WhereCondition condition = new WhereCondition();
		String current = user.getPreferenceOr(stateKey, "all");
		if (!"all".equals(current)) {
			// all means no filter. Any other value is upper-cased and looked up with valueOf, so
			// sent would look up SENT. A value with no matching constant throws
			// IllegalArgumentException.
			condition.equalTo("STATE", MailState.valueOf(current.toUpperCase()));
		}
		int page = user.getIntPreference(pageKey, 1);
		PageList<Mail> mails = EntityDao.findPageByConditionSorted(Mail.class, condition, order, page);
		TableRenderer tr = buildTable(mails, false);
		return new CompositePanel(tr, new PagePanel(mails));
	}

	private TableRenderer buildTable(List<Mail> mails, boolean table) {
		TableRenderer tr = new TableRenderer(false);
		User user = getUser();
		// Marks the sorted column and direction, using the same defaults as the query.
		tr.setHighlight(user.getPreferenceOr(sortColumnKey, "CREATE_TIME"), user.getPreferenceOr(sortModeKey, "desc"));
		tr.writeHeaders(new TableColumn("label.recipient", "250px", "RECIPIENT"),
						new TableColumn("label.title", null, "SUBJECT"),
						new TableColumn("label.type", "150px", "TYPE"),
						new TableColumn("label.state", "150px", "STATE"),
						new TableColumn("label.create_time", "200px", "CREATE_TIME"),
						new TableColumn("", "130px"));
		// Each row carries the mail id as its row id and ends with view and remove links; type and
		// state are shown as translated labels.
		for (Mail mail : mails) {
			tr.setRowId(mail.getId());
			tr.addCellOpeningRow(mail.getRecipient(), true);
			tr.addCell(mail.getSubject());
			tr.addCell(I18n.getLabel(mail.getType()));
			tr.addCell(I18n.getLabel(mail.getState()));
			tr.addDateCell(mail.getCreateTimeInMillis());
			tr.addActionLinks("view", "remove");
		}
		return tr;
	}

	@Secured(roles = Role.ADMIN)
	public void view() {
		Mail mail = EntityDao.findFirstById(Mail.class, this.getPathSegment(2));
		this.request.setAttribute("mail", mail);
		forward("/server/mail.jsp");
	}

	@NoTransaction
	@Secured(roles = Role.ADMIN)
	public void remove() {
		Mail mail = EntityDao.findFirstById(Mail.class, this.getPathSegment(2));
		mail.delete();
		// The id is read from the object after delete, for the log line.
		logger.info("Mail(" + mail.getId() + ")_removed_by_" + this.getUser().getUserid());
	}
}
