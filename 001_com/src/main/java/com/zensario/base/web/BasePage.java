package com.zensario.base.web;

import com.zensario.base.domain.User;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.HttpJspPage;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Base class of the compiled pages: a servlet that runs the page's _jspService, plus the session
 * helpers the pages call. A page sets itself up in _jspInit or initPage, both run once at init.
 */
public abstract class BasePage extends HttpServlet implements HttpJspPage {

	private static final long serialVersionUID = 1L;

	@Override
	public final void init(ServletConfig config) throws ServletException {
		super.init(config);
		jspInit();
		_jspInit();
		initPage();
	}

	@Override
	public void jspInit() {
	}

	public void _jspInit() {
	}

	public void initPage() {
	}

	@Override
	public void jspDestroy() {
	}

	@Override
	public final void destroy() {
		jspDestroy();
	}

	@Override
	public final void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		_jspService(request, response);
	}

	@Override
	public abstract void _jspService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;

	/**
	 * The signed-in user, kept in the session under "user"; null before sign-in.
	 */
	protected static User getCurrentUser(HttpSession session) {
		return session == null ? null : (User) session.getAttribute("user");
	}

	protected static User getUser(HttpSession session) {
		return getCurrentUser(session);
	}

	protected static User getSessionUser(HttpSession session) {
		return getCurrentUser(session);
	}

	protected static User loadUser(HttpSession session) {
		return getCurrentUser(session);
	}

	protected static User checkSession(HttpSession session) {
		return getCurrentUser(session);
	}

	protected static User prepareSession(HttpSession session) {
		return getCurrentUser(session);
	}

	protected static User processSession(HttpSession session) {
		return getCurrentUser(session);
	}

	/**
	 * Closes a table body that got no rows with one empty row across its columns.
	 */
	protected static void writeEmptyRow(JspWriter out, boolean hasRows, int columns) throws IOException {
		if (!hasRows)
			out.write("<tr class=\"empty\"><td colspan=\"" + columns + "\">&nbsp;</td></tr>");
	}

	protected static void padRows(JspWriter out, int rows, int columns) throws IOException {
		writeEmptyRow(out, rows > 0, columns);
	}

	/**
	 * Escapes a message for the page and keeps its line breaks.
	 */
	protected static String formatText(String text) {
		return text == null ? "" : StringEscapeUtils.escapeHtml4(text).replace("\n", "<br />");
	}
}
