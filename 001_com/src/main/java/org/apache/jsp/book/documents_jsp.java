/*
 * Renders the document list page: a header with a storage icon, a translated title and a summary,
 * then a panel holding list markup, then an inline script that turns the panel into a sortable
 * table and routes row clicks. _jspService is the only entry point. It checks the HTTP method,
 * gets a page context and a buffered writer, and writes the markup in a fixed order. On failure it
 * hands the throwable to the page context, and it always releases that context. The summary and
 * the list markup come from EL expressions, so a missing attribute simply produces empty output.
 */
package org.apache.jsp.book;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet class for the page; the two Jasper interfaces let the container ask which other page it
 * depends on and which imports its expressions may resolve against.
 */
public final class documents_jsp extends com.zensario.base.web.BasePage implements org.apache.jasper.runtime.JspSourceDependent, org.apache.jasper.runtime.JspSourceImports {

	/**
	 * Shared factory that hands out and takes back the page context used by every request.
	 */
	private static final javax.servlet.jsp.JspFactory _jspxFactory =
			javax.servlet.jsp.JspFactory.getDefaultFactory();

	/**
	 * Other pages this one depends on, keyed by path; filled once in the static block and handed
	 * out by getDependants.
	 */
	private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

	/**
	 * Package imports offered to expression evaluation, filled once in the static block.
	 */
	private static final java.util.Set<java.lang.String> _jspx_imports_packages;

	/**
	 * Fully qualified class imports, also filled once in the static block and returned by
	 * getClassImports.
	 */
	private static final java.util.Set<java.lang.String> _jspx_imports_classes;

	static {
		// Capacity 1 fits the single entry, the shared layout page.
		_jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
		_jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
		_jspx_imports_packages = new java.util.HashSet<>();
		_jspx_imports_packages.add("javax.servlet");
		_jspx_imports_packages.add("javax.servlet.http");
		_jspx_imports_packages.add("javax.servlet.jsp");
		_jspx_imports_classes = new java.util.HashSet<>();
		_jspx_imports_classes.add("com.zensario.base.web.Webs");
		_jspx_imports_classes.add("com.zensario.html.Web");
		_jspx_imports_classes.add("com.zensario.base.domain.Preference");
		_jspx_imports_classes.add("com.zensario.util.R");
	}

	/**
	 * Returns the shared map itself, not a copy.
	 */
	public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
		return _jspx_dependants;
	}

	public final java.util.Set<java.lang.String> getPackageImports() {
		return _jspx_imports_packages;
	}

	public final java.util.Set<java.lang.String> getClassImports() {
		return _jspx_imports_classes;
	}

	/**
	 * Handles every request to the page; output is buffered, so nothing reaches the client until
	 * the buffer fills, the writer is flushed or the context is released.
	 */
	@Override
	public final void _jspService(final HttpServletRequest request, final HttpServletResponse response) throws java.io.IOException, ServletException {
		java.lang.String _jspx_method = request.getMethod();
		// Only GET, POST and HEAD are served, but an error dispatch is let through whatever its
		// method; a PUT, for example, gets 405 and nothing else is written.
		if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
			response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
			return;
		}

		// Both start null so the catch and finally blocks can cope with a failure that happens
		// before either exists.
		javax.servlet.jsp.JspWriter out = null;
		javax.servlet.jsp.PageContext _jspx_page_context = null;


		try {
			// Setting the content type before the first write makes the response writer encode the
			// page as UTF-8.
			response.setContentType("text/html; charset=UTF-8");
			// No error page URL, a session is required, an 8192-character buffer and auto-flush;
			// because a session is required, getSession below returns one, creating it if needed.
			_jspx_page_context = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			final javax.servlet.ServletContext application = _jspx_page_context.getServletContext();
			final javax.servlet.ServletConfig config = _jspx_page_context.getServletConfig();
			final javax.servlet.http.HttpSession session = _jspx_page_context.getSession();
			out = _jspx_page_context.getOut();

			// These seven newlines are written and then thrown away by the clear that follows.
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
			// Discards the buffered blank lines so the response begins with the markup; this only
			// works while nothing has been flushed, which holds because 7 characters are far below
			// the 8192-character buffer.
			out.clear();
			out.write('\n');
			out.write('\n');
			// Opens the app_header block, which holds the icon, the title and the summary.
			out.write('<');
			out.write('d');
			out.write('i');
			out.write('v');
			out.write(' ');
			out.write('i');
			out.write('d');
			out.write('=');
			out.write('"');
			out.write('a');
			out.write('p');
			out.write('p');
			out.write('_');
			out.write('h');
			out.write('e');
			out.write('a');
			out.write('d');
			out.write('e');
			out.write('r');
			out.write('"');
			out.write('>');
			out.write('\n');
			// Empty i element carrying data-icon="storage"; it has no text of its own.
			out.write('<');
			out.write('i');
			out.write(' ');
			out.write('d');
			out.write('a');
			out.write('t');
			out.write('a');
			out.write('-');
			out.write('i');
			out.write('c');
			out.write('o');
			out.write('n');
			out.write('=');
			out.write('"');
			out.write('s');
			out.write('t');
			out.write('o');
			out.write('r');
			out.write('a');
			out.write('g');
			out.write('e');
			out.write('"');
			out.write('>');
			out.write('<');
			out.write('/');
			out.write('i');
			out.write('>');
			out.write('\n');
			// Title heading; its text is the translation of label.document_list.
			out.write('<');
			out.write('h');
			out.write('1');
			out.write('>');

			final String key = "label.document_list";
			// The translation is printed unescaped; if translateCurrent returns null, print writes
			// the four letters null.
			out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.document_list"));

			out.write('<');
			out.write('/');
			out.write('h');
			out.write('1');
			out.write('>');
			out.write('\n');
			out.write('<');
			out.write('d');
			out.write('i');
			out.write('v');
			out.write('>');
			// summary is looked up through the page context scopes and coerced to a String, so a
			// missing attribute becomes an empty string; the text is written raw, so any HTML in
			// it renders as markup.
			out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${summary}", java.lang.String.class, _jspx_page_context, null));
			out.write('<');
			out.write('/');
			out.write('d');
			out.write('i');
			out.write('v');
			out.write('>');
			out.write('\n');
			out.write('<');
			out.write('/');
			out.write('d');
			out.write('i');
			out.write('v');
			out.write('>');
			out.write('\n');
			// After closing the summary and header, opens document_list_panel, the element the
			// script below binds to.
			out.write('<');
			out.write('d');
			out.write('i');
			out.write('v');
			out.write(' ');
			out.write('i');
			out.write('d');
			out.write('=');
			out.write('"');
			out.write('d');
			out.write('o');
			out.write('c');
			out.write('u');
			out.write('m');
			out.write('e');
			out.write('n');
			out.write('t');
			out.write('_');
			out.write('l');
			out.write('i');
			out.write('s');
			out.write('t');
			out.write('_');
			out.write('p');
			out.write('a');
			out.write('n');
			out.write('e');
			out.write('l');
			out.write('"');
			out.write('>');
			out.write('\n');
			// Writes the text property of book_list raw as the panel content; with no book_list in
			// any scope the panel stays empty and the click handler has nothing to act on.
			out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book_list.text}", java.lang.String.class, _jspx_page_context, null));
			out.write('\n');
			out.write('<');
			out.write('/');
			out.write('d');
			out.write('i');
			out.write('v');
			out.write('>');
			out.write('\n');
			out.write('<');
			out.write('s');
			out.write('c');
			out.write('r');
			out.write('i');
			out.write('p');
			out.write('t');
			out.write('>');
			// The script wraps the panel in a TableUI, passing /r/document_list/sort as its url
			// and the click handler written below.
			out.write('\n');
			out.write('n');
			out.write('e');
			out.write('w');
			out.write(' ');
			out.write('T');
			out.write('a');
			out.write('b');
			out.write('l');
			out.write('e');
			out.write('U');
			out.write('I');
			out.write('(');
			out.write('$');
			out.write('(');
			out.write('"');
			out.write('d');
			out.write('o');
			out.write('c');
			out.write('u');
			out.write('m');
			out.write('e');
			out.write('n');
			out.write('t');
			out.write('_');
			out.write('l');
			out.write('i');
			out.write('s');
			out.write('t');
			out.write('_');
			out.write('p');
			out.write('a');
			out.write('n');
			out.write('e');
			out.write('l');
			out.write('"');
			out.write(')');
			out.write(',');
			out.write(' ');
			out.write('{');
			out.write('\n');
			out.write('u');
			out.write('r');
			out.write('l');
			out.write(':');
			out.write(' ');
			out.write('"');
			out.write('/');
			out.write('r');
			out.write('/');
			out.write('d');
			out.write('o');
			out.write('c');
			out.write('u');
			out.write('m');
			out.write('e');
			out.write('n');
			out.write('t');
			out.write('_');
			out.write('l');
			out.write('i');
			out.write('s');
			out.write('t');
			out.write('/');
			out.write('s');
			out.write('o');
			out.write('r');
			out.write('t');
			out.write('"');
			out.write(',');
			out.write('\n');
			out.write('c');
			out.write('l');
			out.write('i');
			out.write('c');
			out.write('k');
			out.write(':');
			out.write(' ');
			out.write('f');
			out.write('u');
			out.write('n');
			out.write('c');
			out.write('t');
			out.write('i');
			out.write('o');
			out.write('n');
			out.write('(');
			out.write('e');
			out.write('v');
			out.write('e');
			out.write('n');
			out.write('t');
			out.write(')');
			out.write(' ');
			out.write('{');
			out.write('\n');
			// The handler takes the clicked element from the event; when there is none, it stops
			// the event and returns without doing anything else.
			out.write('v');
			out.write('a');
			out.write('r');
			out.write(' ');
			out.write('e');
			out.write('l');
			out.write('e');
			out.write('m');
			out.write('e');
			out.write('n');
			out.write('t');
			out.write(' ');
			out.write('=');
			out.write(' ');
			out.write('e');
			out.write('v');
			out.write('e');
			out.write('n');
			out.write('t');
			out.write('.');
			out.write('f');
			out.write('i');
			out.write('n');
			out.write('d');
			out.write('E');
			out.write('l');
			out.write('e');
			out.write('m');
			out.write('e');
			out.write('n');
			out.write('t');
			out.write('(');
			out.write(')');
			out.write(';');
			out.write('\n');
			out.write('i');
			out.write('f');
			out.write(' ');
			out.write('(');
			out.write('!');
			out.write('e');
			out.write('l');
			out.write('e');
			out.write('m');
			out.write('e');
			out.write('n');
			out.write('t');
			out.write(')');
			out.write(' ');
			out.write('{');
			out.write('\n');
			out.write('e');
			out.write('v');
			out.write('e');
			out.write('n');
			out.write('t');
			out.write('.');
			out.write('s');
			out.write('t');
			out.write('o');
			out.write('p');
			out.write('(');
			out.write(')');
			out.write(';');
			out.write('\n');
			out.write('r');
			out.write('e');
			out.write('t');
			out.write('u');
			out.write('r');
			out.write('n');
			out.write(';');
			out.write('\n');
			out.write('}');
			out.write('\n');
			// row is the clicked element's second ancestor, and that ancestor's id attribute
			// supplies the document id for every URL below; for a link in a cell of a row with id
			// 42, a view click executes /r/book/view/42.
			out.write('v');
			out.write('a');
			out.write('r');
			out.write(' ');
			out.write('r');
			out.write('o');
			out.write('w');
			out.write(' ');
			out.write('=');
			out.write(' ');
			out.write('e');
			out.write('l');
			out.write('e');
			out.write('m');
			out.write('e');
			out.write('n');
			out.write('t');
			out.write('.');
			out.write('u');
			out.write('p');
			out.write('(');
			out.write('1');
			out.write(')');
			out.write(';');
			out.write('\n');
			out.write('v');
			out.write('a');
			out.write('r');
			out.write(' ');
			out.write('i');
			out.write('d');
			out.write(' ');
			out.write('=');
			out.write(' ');
			out.write('r');
			out.write('o');
			out.write('w');
			out.write('.');
			out.write('g');
			out.write('e');
			out.write('t');
			out.write('A');
			out.write('t');
			out.write('t');
			out.write('r');
			out.write('i');
			out.write('b');
			out.write('u');
			out.write('t');
			out.write('e');
			out.write('(');
			out.write('\"');
			out.write('i');
			out.write('d');
			out.write('\"');
			out.write(')');
			out.write(';');
			out.write('\n');
			// The clicked element's class names choose the action, tested in the order view,
			// web_viewer, set_ownership; an element with none of them only has its event stopped.
			out.write('i');
			out.write('f');
			out.write(' ');
			out.write('(');
			out.write('e');
			out.write('l');
			out.write('e');
			out.write('m');
			out.write('e');
			out.write('n');
			out.write('t');
			out.write('.');
			out.write('h');
			out.write('a');
			out.write('s');
			out.write('C');
			out.write('l');
			out.write('a');
			out.write('s');
			out.write('s');
			out.write('N');
			out.write('a');
			out.write('m');
			out.write('e');
			out.write('(');
			out.write('\"');
			out.write('v');
			out.write('i');
			out.write('e');
			out.write('w');
			out.write('\"');
			out.write(')');
			out.write(')');
			out.write(' ');
			out.write('{');
			out.write('\n');
			// view passes /r/book/view/ plus the id to executer.execute.
			out.write('e');
			out.write('x');
			out.write('e');
			out.write('c');
			out.write('u');
			out.write('t');
			out.write('e');
			out.write('r');
			out.write('.');
			out.write('e');
			out.write('x');
			out.write('e');
			out.write('c');
			out.write('u');
			out.write('t');
			out.write('e');
			out.write('(');
			out.write('\"');
			out.write('/');
			out.write('r');
			out.write('/');
			out.write('b');
			out.write('o');
			out.write('o');
			out.write('k');
			out.write('/');
			out.write('v');
			out.write('i');
			out.write('e');
			out.write('w');
			out.write('/');
			out.write('\"');
			out.write(' ');
			out.write('+');
			out.write(' ');
			out.write('i');
			out.write('d');
			out.write(')');
			out.write(';');
			out.write('\n');
			out.write('}');
			out.write(' ');
			out.write('e');
			out.write('l');
			out.write('s');
			out.write('e');
			out.write(' ');
			// web_viewer opens a new window: when the href attribute is exactly #, it opens
			// /r/viewer/book/ plus the id, and any other href is opened as it stands.
			out.write('i');
			out.write('f');
			out.write(' ');
			out.write('(');
			out.write('e');
			out.write('l');
			out.write('e');
			out.write('m');
			out.write('e');
			out.write('n');
			out.write('t');
			out.write('.');
			out.write('h');
			out.write('a');
			out.write('s');
			out.write('C');
			out.write('l');
			out.write('a');
			out.write('s');
			out.write('s');
			out.write('N');
			out.write('a');
			out.write('m');
			out.write('e');
			out.write('(');
			out.write('\"');
			out.write('w');
			out.write('e');
			out.write('b');
			out.write('_');
			out.write('v');
			out.write('i');
			out.write('e');
			out.write('w');
			out.write('e');
			out.write('r');
			out.write('\"');
			out.write(')');
			out.write(')');
			out.write(' ');
			out.write('{');
			out.write('\n');
			out.write('v');
			out.write('a');
			out.write('r');
			out.write(' ');
			out.write('h');
			out.write('r');
			out.write('e');
			out.write('f');
			out.write(' ');
			out.write('=');
			out.write(' ');
			out.write('e');
			out.write('l');
			out.write('e');
			out.write('m');
			out.write('e');
			out.write('n');
			out.write('t');
			out.write('.');
			out.write('r');
			out.write('e');
			out.write('a');
			out.write('d');
			out.write('A');
			out.write('t');
			out.write('t');
			out.write('r');
			out.write('i');
			out.write('b');
			out.write('u');
			out.write('t');
			out.write('e');
			out.write('(');
			out.write('\"');
			out.write('h');
			out.write('r');
			out.write('e');
			out.write('f');
			out.write('\"');
			out.write(')');
			out.write(';');
			out.write('\n');
			out.write('i');
			out.write('f');
			out.write(' ');
			out.write('(');
			out.write('h');
			out.write('r');
			out.write('e');
			out.write('f');
			out.write(' ');
			out.write('=');
			out.write('=');
			out.write('=');
			out.write(' ');
			out.write('\"');
			out.write('#');
			out.write('\"');
			out.write(')');
			out.write(' ');
			out.write('{');
			out.write('\n');
			out.write('w');
			out.write('i');
			out.write('n');
			out.write('d');
			out.write('o');
			out.write('w');
			out.write('.');
			out.write('o');
			out.write('p');
			out.write('e');
			out.write('n');
			out.write('(');
			out.write('\"');
			out.write('/');
			out.write('r');
			out.write('/');
			out.write('v');
			out.write('i');
			out.write('e');
			out.write('w');
			out.write('e');
			out.write('r');
			out.write('/');
			out.write('b');
			out.write('o');
			out.write('o');
			out.write('k');
			out.write('/');
			out.write('\"');
			out.write(' ');
			out.write('+');
			out.write(' ');
			out.write('i');
			out.write('d');
			out.write(')');
			out.write(';');
			out.write('\n');
			out.write('}');
			out.write(' ');
			out.write('e');
			out.write('l');
			out.write('s');
			out.write('e');
			out.write(' ');
			out.write('{');
			out.write('\n');
			out.write('w');
			out.write('i');
			out.write('n');
			out.write('d');
			out.write('o');
			out.write('w');
			out.write('.');
			out.write('o');
			out.write('p');
			out.write('e');
			out.write('n');
			out.write('(');
			out.write('h');
			out.write('r');
			out.write('e');
			out.write('f');
			out.write(')');
			out.write(';');
			out.write('\n');
			out.write('}');
			out.write('\n');
			out.write('}');
			out.write(' ');
			out.write('e');
			out.write('l');
			out.write('s');
			out.write('e');
			out.write(' ');
			out.write('i');
			out.write('f');
			out.write(' ');
			out.write('(');
			out.write('e');
			out.write('l');
			out.write('e');
			out.write('m');
			out.write('e');
			out.write('n');
			out.write('t');
			out.write('.');
			out.write('h');
			out.write('a');
			out.write('s');
			out.write('C');
			out.write('l');
			out.write('a');
			out.write('s');
			out.write('s');
			out.write('N');
			out.write('a');
			out.write('m');
			out.write('e');
			out.write('(');
			out.write('\"');
			out.write('s');
			out.write('e');
			out.write('t');
			out.write('_');
			out.write('o');
			out.write('w');
			out.write('n');
			out.write('e');
			out.write('r');
			out.write('s');
			out.write('h');
			out.write('i');
			out.write('p');
			out.write('\"');
			out.write(')');
			out.write(')');
			out.write(' ');
			out.write('{');
			out.write('\n');
			// set_ownership replaces the content of layout_inner_main with the response from
			// /r/document_list/set_ownership/ plus the id.
			out.write('n');
			out.write('e');
			out.write('w');
			out.write(' ');
			out.write('A');
			out.write('j');
			out.write('a');
			out.write('x');
			out.write('.');
			out.write('U');
			out.write('p');
			out.write('d');
			out.write('a');
			out.write('t');
			out.write('e');
			out.write('r');
			out.write('(');
			out.write("'layout_inner_main'");
			out.write(", ");
			out.write("'/r/document_list/set_ownership/'");
			out.write(" + ");
			out.write("id");
			out.write(')');
			out.write(';');
			out.write('\n');
			out.write('}');
			out.write('\n');
			// Reached after every branch, so the browser never also follows a clicked link inside
			// the panel.
			out.write('e');
			out.write('v');
			out.write('e');
			out.write('n');
			out.write('t');
			out.write('.');
			out.write('s');
			out.write('t');
			out.write('o');
			out.write('p');
			out.write('(');
			out.write(')');
			out.write(';');
			out.write('\n');
			out.write('}');
			out.write('\n');
			out.write('}');
			out.write(')');
			out.write(';');
			out.write('\n');
			// Closes the script; the trailing newline is the last output of the page.
			out.write('<');
			out.write('/');
			out.write('s');
			out.write('c');
			out.write('r');
			out.write('i');
			out.write('p');
			out.write('t');
			out.write('>');
			out.write('\n');
			out.write('\n');
		} catch (final java.lang.Throwable t) {
			// SkipPageException means a tag asked to end the page quietly, so it is swallowed;
			// every other throwable is reported.
			if (!(t instanceof javax.servlet.jsp.SkipPageException)){
				// When a buffer is in use, output that is already committed is flushed so the
				// client keeps a whole prefix, and uncommitted output is cleared so error handling
				// starts from an empty buffer; an IOException here is ignored so the original
				// throwable still gets reported.
				if (out != null && out.getBufferSize() != 0)
					try {
						if (response.isCommitted()) {
							out.flush();
						} else {
							out.clearBuffer();
						}
					} catch (java.io.IOException e) {}
				// The page context routes the throwable to error handling; if setup failed before
				// the context existed, the throwable is wrapped in a ServletException instead.
				if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
				else throw new ServletException(t);
			}
		} finally {
			// Runs on success and failure alike and returns the context to the factory; it
			// receives null when getPageContext itself failed.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}
}
