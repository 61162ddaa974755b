/*
 * Builds an HTML editor form for one object and writes it into the response. The form starts
 * hidden and has a header with an object-type label and drop-down, a section of labelled fields in
 * a definition list, and a footer with save and cancel controls. _jspService writes the fixed
 * markup one character at a time into the page's buffered JspWriter. Between fragments it calls
 * one private render method per control, in a fixed order, so the output order is the call order.
 * Each render method creates a new tag object, registers it with the lazily cached
 * InstanceManager, sets its context and attributes, runs it and disposes of it in a finally block.
 * A render method that returns true makes _jspService return at once, and only the three
 * classic-tag methods (select link, save button, cancel link) can do so.
 */
package org.apache.jsp.book;

import com.zensario.base.web.BasePage;

/**
 * The page servlet extends BasePage and implements JspSourceDependent, so the container can ask
 * getDependants which included files this page relies on and notice when one has changed.
 */
public final class editor_005fbase_005fobject_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent {

    /**
     * One factory shared by all instances. It hands out and takes back the per-request
     * PageContext, and it leads to the application-wide JspApplicationContext that the expression
     * factory comes from.
     */
    private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

    // Included files and their last-modified times
    private static java.util.Map _jspx_dependants;

    static {
        // The capacity of 1 matches the single entry put in below. The map is filled once when the
        // class loads and is only read afterwards.
        _jspx_dependants = new java.util.HashMap<java.lang.String, java.lang.Long>(1);
        // The key is the context-relative path of the included layout file and the value is its
        // last-modified time in milliseconds. The container compares that time with the file on
        // disk to decide whether this page is out of date.
        _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
    }

    /**
     * Null until _jsp_getExpressionFactory first runs. It is volatile so that a reference assigned
     * by one thread inside the lock is seen fully by threads that read it outside the lock.
     */
    private volatile javax.el.ExpressionFactory _el_expressionfactory;
    /**
     * Filled on first use by _jsp_getInstanceManager and volatile for the same double-checked
     * locking reason. Every render method reaches it twice: once to register its tag and once to
     * dispose of it.
     */
    private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

    /**
     * Returns the static map itself rather than a copy, so every caller sees the single entry
     * added in the static block.
     */
    public final java.util.Map getDependants() {
        return _jspx_dependants;
    }

    /**
     * Double-checked lazy initialisation. The unlocked null test skips synchronisation once the
     * value is set. The second test inside synchronized(this) stops two racing threads from both
     * assigning. It relies on getServletConfig, so it must only run after the servlet has been
     * initialised with its config.
     */
    private javax.el.ExpressionFactory _jsp_getExpressionFactory() {
        if (_el_expressionfactory == null) {
            synchronized (this) {
                if (_el_expressionfactory == null) {
                    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
                }
            }
        }
        return _el_expressionfactory;
    }

    /**
     * Same double-checked pattern as the expression factory. The first render method to run on a
     * new servlet instance pays for the lock and the lookup, and later calls return the cached
     * manager. getServletConfig must already be available, which holds during request handling.
     */
    private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
        if (_jsp_instancemanager == null) {
            synchronized (this) {
                if (_jsp_instancemanager == null) {
                    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }
        return _jsp_instancemanager;
    }

    /**
     * Nothing is set up at initialisation. Both cached helpers are obtained on demand instead, so
     * the first request, not startup, triggers their lookup.
     */
    @Override
    public final void _jspInit() {
    }

    /**
     * Does nothing when called; the class holds no per-instance resources of its own to free.
     */
    private static void _jspDestroy() {
    }

    /**
     * Handles one request. It sets the content type, acquires a PageContext, writes the form in
     * order and releases the context in finally on every path, including the early returns taken
     * when a tag asks to skip the rest of the page. Any Throwable, including checked exceptions
     * from the tags, is caught and turned into either a forward to the error handling or a
     * ServletException.
     */
    @Override
    public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

        // Starts as null so that the catch block can tell whether getPageContext succeeded. The
        // finally block passes pageContext to releasePageContext whatever its value is at that
        // point.
        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession session = null;
        final javax.servlet.ServletContext application;
        final javax.servlet.ServletConfig config;
        javax.servlet.jsp.JspWriter out = null;
        final java.lang.Object page = this;
        // Keeps the writer as first obtained. The catch block restores out from this copy before
        // flushing or clearing, so error handling works on the page's top-level writer.
        javax.servlet.jsp.JspWriter _jspx_out = null;


        try {
            // Set before the page context creates its writer and before any character is written,
            // so the UTF-8 charset governs how the response body is encoded.
            response.setContentType("text/html; charset=UTF-8");
            // The arguments mean: this servlet, no error-page URL, a session is required, an
            // 8192-character buffer, and auto-flush on, so a full buffer is sent to the client
            // rather than raising an overflow.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			null, true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            // Because needsSession was passed as true, a session is made available here; the page
            // does not use it further.
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            // These six newlines go only into the buffer. The clear() call after them throws them
            // away before any real markup is written, and that works only because nothing has been
            // flushed yet (6 characters against an 8192 buffer).
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            // clear() empties the buffer and would throw an IOException if part of the buffer had
            // already been sent. With only the six newlines buffered that cannot happen here, and
            // it means the response begins with the form tag.
            out.clear();
            out.write('\n');
            out.write('\n');
            // Writes `<form id="object_editor" class="editor shadow" style="display: none;"
            // action="#" method="post">`, then a newline and `<header>`. The form is hidden by
            // inline style, and action="#" makes the browser post to the current page's URL.
            out.write('<');
            out.write('f');
            out.write('o');
            out.write('r');
            out.write('m');
            out.write(' ');
            out.write('i');
            out.write('d');
            out.write('=');
            out.write('"');
            out.write('o');
            out.write('b');
            out.write('j');
            out.write('e');
            out.write('c');
            out.write('t');
            out.write('_');
            out.write('e');
            out.write('d');
            out.write('i');
            out.write('t');
            out.write('o');
            out.write('r');
            out.write('"');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('e');
            out.write('d');
            out.write('i');
            out.write('t');
            out.write('o');
            out.write('r');
            out.write(' ');
            out.write('s');
            out.write('h');
            out.write('a');
            out.write('d');
            out.write('o');
            out.write('w');
            out.write('"');
            out.write(' ');
            out.write('s');
            out.write('t');
            out.write('y');
            out.write('l');
            out.write('e');
            out.write('=');
            out.write('"');
            out.write('d');
            out.write('i');
            out.write('s');
            out.write('p');
            out.write('l');
            out.write('a');
            out.write('y');
            out.write(':');
            out.write(' ');
            out.write('n');
            out.write('o');
            out.write('n');
            out.write('e');
            out.write(';');
            out.write('"');
            out.write(' ');
            out.write('a');
            out.write('c');
            out.write('t');
            out.write('i');
            out.write('o');
            out.write('n');
            out.write('=');
            out.write('"');
            out.write('#');
            out.write('"');
            out.write(' ');
            out.write('m');
            out.write('e');
            out.write('t');
            out.write('h');
            out.write('o');
            out.write('d');
            out.write('=');
            out.write('"');
            out.write('p');
            out.write('o');
            out.write('s');
            out.write('t');
            out.write('"');
            out.write('>');
            out.write('\n');
            out.write('<');
            out.write('h');
            out.write('e');
            out.write('a');
            out.write('d');
            out.write('e');
            out.write('r');
            out.write('>');
            out.write('\n');
            
            // The header holds the object-type label and its drop-down. Both methods return false
            // only, so these early returns are never taken; they keep the same shape as the calls
            // that can stop the page.
            if (renderObjectTypeLabel(pageContext)) {
                return;
            }
            
            out.write('\n');
            
            // The drop-down is written straight after the label inside the header. The newline
            // between them is only whitespace in the markup.
            if (renderObjectTypeDropDown(pageContext)) {
                return;
            }
            
            out.write('\n');
            // Closes the header, opens `<section>` and `<dl>`, then starts the first term with
            // `<dt class="item toc">`. Each field from here on is a dt holding a label followed by
            // a dd holding its control, and both carry the same class pair.
            out.write('<');
            out.write('/');
            out.write('h');
            out.write('e');
            out.write('a');
            out.write('d');
            out.write('e');
            out.write('r');
            out.write('>');
            out.write('\n');
            out.write('<');
            out.write('s');
            out.write('e');
            out.write('c');
            out.write('t');
            out.write('i');
            out.write('o');
            out.write('n');
            out.write('>');
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('l');
            out.write('>');
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('t');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('t');
            out.write('o');
            out.write('c');
            out.write('"');
            out.write('>');
            
            // Label for the object_toc_level control, with its text looked up by the key
            // label.level.
            if (renderTocLevelLabel(pageContext)) {
                return;
            }
            
            out.write('\n');
            // Opens `<dd class="item toc">` to hold the table-of-contents level drop-down.
            out.write('<');
            out.write('d');
            out.write('d');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('t');
            out.write('o');
            out.write('c');
            out.write('"');
            out.write('>');
            
            if (renderTocLevelDropDown(pageContext)) {
                return;
            }
            
            out.write('\n');
            // Starts the space-height row with `<dt class="item space">`. The label and drop-down
            // below pair up through the shared name object_space_height.
            out.write('<');
            out.write('d');
            out.write('t');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('s');
            out.write('p');
            out.write('a');
            out.write('c');
            out.write('e');
            out.write('"');
            out.write('>');
            
            if (renderSpaceHeightLabel(pageContext)) {
                return;
            }
            
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('d');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('s');
            out.write('p');
            out.write('a');
            out.write('c');
            out.write('e');
            out.write('"');
            out.write('>');
            
            if (renderSpaceHeightDropDown(pageContext)) {
                return;
            }
            
            out.write('\n');
            // Starts the layout-page row with `<dt class="item layout_page">`, and the matching dd
            // follows after the label.
            out.write('<');
            out.write('d');
            out.write('t');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('l');
            out.write('a');
            out.write('y');
            out.write('o');
            out.write('u');
            out.write('t');
            out.write('_');
            out.write('p');
            out.write('a');
            out.write('g');
            out.write('e');
            out.write('"');
            out.write('>');
            
            if (renderLayoutPageLabel(pageContext)) {
                return;
            }
            
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('d');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('l');
            out.write('a');
            out.write('y');
            out.write('o');
            out.write('u');
            out.write('t');
            out.write('_');
            out.write('p');
            out.write('a');
            out.write('g');
            out.write('e');
            out.write('"');
            out.write('>');
            
            if (renderLayoutPageDropDown(pageContext)) {
                return;
            }
            
            out.write('\n');
            // Starts the first include row. Here the dt holds a selector link instead of a label,
            // and the dd below holds the hidden field that carries the chosen element's value with
            // the form.
            out.write('<');
            out.write('d');
            out.write('t');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('i');
            out.write('n');
            out.write('c');
            out.write('l');
            out.write('u');
            out.write('d');
            out.write('e');
            out.write('"');
            out.write('>');
            
            // This is the first call in the body that can really end the page. If the link's
            // doEndTag answers SKIP_PAGE, _jspService returns here and the closing dl, section,
            // footer and form markup is never written.
            if (renderSelectElementLink(pageContext)) {
                return;
            }
            
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('d');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('i');
            out.write('n');
            out.write('c');
            out.write('l');
            out.write('u');
            out.write('d');
            out.write('e');
            out.write('"');
            out.write('>');
            
            if (renderElementToIncludeHidden(pageContext)) {
                return;
            }
            
            out.write('\n');
            // Second include row: the heading-adjustment label and drop-down share the "item
            // include" classes with the selector row above.
            out.write('<');
            out.write('d');
            out.write('t');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('i');
            out.write('n');
            out.write('c');
            out.write('l');
            out.write('u');
            out.write('d');
            out.write('e');
            out.write('"');
            out.write('>');
            
            if (renderHeadingAdjustmentLabel(pageContext)) {
                return;
            }
            
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('d');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('i');
            out.write('n');
            out.write('c');
            out.write('l');
            out.write('u');
            out.write('d');
            out.write('e');
            out.write('"');
            out.write('>');
            
            if (renderHeadingAdjustmentDropDown(pageContext)) {
                return;
            }
            
            out.write('\n');
            // Writes `<dt class="item sidebar single_design_page include">` for the description
            // row. Its dd below repeats the same four classes.
            out.write('<');
            out.write('d');
            out.write('t');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('s');
            out.write('i');
            out.write('d');
            out.write('e');
            out.write('b');
            out.write('a');
            out.write('r');
            out.write(' ');
            out.write('s');
            out.write('i');
            out.write('n');
            out.write('g');
            out.write('l');
            out.write('e');
            out.write('_');
            out.write('d');
            out.write('e');
            out.write('s');
            out.write('i');
            out.write('g');
            out.write('n');
            out.write('_');
            out.write('p');
            out.write('a');
            out.write('g');
            out.write('e');
            out.write(' ');
            out.write('i');
            out.write('n');
            out.write('c');
            out.write('l');
            out.write('u');
            out.write('d');
            out.write('e');
            out.write('"');
            out.write('>');
            
            if (renderDescriptionLabel(pageContext)) {
                return;
            }
            
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('d');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('s');
            out.write('i');
            out.write('d');
            out.write('e');
            out.write('b');
            out.write('a');
            out.write('r');
            out.write(' ');
            out.write('s');
            out.write('i');
            out.write('n');
            out.write('g');
            out.write('l');
            out.write('e');
            out.write('_');
            out.write('d');
            out.write('e');
            out.write('s');
            out.write('i');
            out.write('g');
            out.write('n');
            out.write('_');
            out.write('p');
            out.write('a');
            out.write('g');
            out.write('e');
            out.write(' ');
            out.write('i');
            out.write('n');
            out.write('c');
            out.write('l');
            out.write('u');
            out.write('d');
            out.write('e');
            out.write('"');
            out.write('>');
            
            if (renderDescriptionTextArea(pageContext)) {
                return;
            }
            
            out.write('\n');
            // Glossary row, `<dt class="item glossary">`. Its drop-down gets its choices from a
            // handler kept in a separate glossary package, unlike the other drop-downs.
            out.write('<');
            out.write('d');
            out.write('t');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('g');
            out.write('l');
            out.write('o');
            out.write('s');
            out.write('s');
            out.write('a');
            out.write('r');
            out.write('y');
            out.write('"');
            out.write('>');
            
            if (renderGlossaryLabel(pageContext)) {
                return;
            }
            
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('d');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('g');
            out.write('l');
            out.write('o');
            out.write('s');
            out.write('s');
            out.write('a');
            out.write('r');
            out.write('y');
            out.write('"');
            out.write('>');
            
            if (renderGlossaryDropDown(pageContext)) {
                return;
            }
            
            out.write('\n');
            // The first of three rows classed "item index": index sort, see and see also, in that
            // order.
            out.write('<');
            out.write('d');
            out.write('t');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('i');
            out.write('n');
            out.write('d');
            out.write('e');
            out.write('x');
            out.write('"');
            out.write('>');
            
            if (renderIndexSortLabel(pageContext)) {
                return;
            }
            
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('d');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('i');
            out.write('n');
            out.write('d');
            out.write('e');
            out.write('x');
            out.write('"');
            out.write('>');
            
            if (renderIndexSortDropDown(pageContext)) {
                return;
            }
            
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('t');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('i');
            out.write('n');
            out.write('d');
            out.write('e');
            out.write('x');
            out.write('"');
            out.write('>');
            
            if (renderSeeLabel(pageContext)) {
                return;
            }
            
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('d');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('i');
            out.write('n');
            out.write('d');
            out.write('e');
            out.write('x');
            out.write('"');
            out.write('>');
            
            if (renderSeeTextArea(pageContext)) {
                return;
            }
            
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('t');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('i');
            out.write('n');
            out.write('d');
            out.write('e');
            out.write('x');
            out.write('"');
            out.write('>');
            
            if (renderSeeAlsoLabel(pageContext)) {
                return;
            }
            
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('d');
            out.write(' ');
            out.write('c');
            out.write('l');
            out.write('a');
            out.write('s');
            out.write('s');
            out.write('=');
            out.write('"');
            out.write('i');
            out.write('t');
            out.write('e');
            out.write('m');
            out.write(' ');
            out.write('i');
            out.write('n');
            out.write('d');
            out.write('e');
            out.write('x');
            out.write('"');
            out.write('>');
            
            if (renderSeeAlsoTextArea(pageContext)) {
                return;
            }
            
            out.write('\n');
            // Closes the definition list and the section, then opens `<footer>` for the two action
            // controls.
            out.write('<');
            out.write('/');
            out.write('d');
            out.write('l');
            out.write('>');
            out.write('\n');
            out.write('<');
            out.write('/');
            out.write('s');
            out.write('e');
            out.write('c');
            out.write('t');
            out.write('i');
            out.write('o');
            out.write('n');
            out.write('>');
            out.write('\n');
            out.write('<');
            out.write('f');
            out.write('o');
            out.write('o');
            out.write('t');
            out.write('e');
            out.write('r');
            out.write('>');
            out.write('\n');
            
            // The save button is a classic tag and can stop the page. If it does, the cancel link
            // and the closing footer and form tags are not written.
            if (renderSaveButton(pageContext)) {
                return;
            }
            
            out.write('\n');
            
            // The cancel link is the last control. If it asks to skip the page, only the closing
            // footer and form markup is lost.
            if (renderCancelLink(pageContext)) {
                return;
            }
            
            out.write('\n');
            // Closes the footer and then the form, followed by two newlines, which completes the
            // markup this page writes.
            out.write('<');
            out.write('/');
            out.write('f');
            out.write('o');
            out.write('o');
            out.write('t');
            out.write('e');
            out.write('r');
            out.write('>');
            out.write('\n');
            out.write('<');
            out.write('/');
            out.write('f');
            out.write('o');
            out.write('r');
            out.write('m');
            out.write('>');
            out.write('\n');
            out.write('\n');
        } catch (Throwable _jspx_exception) {
            // A SkipPageException means a tag asked for the page to stop normally. It is swallowed
            // without touching the output, and the finally block still releases the context.
            if (!(_jspx_exception instanceof javax.servlet.jsp.SkipPageException)) {
                out = _jspx_out;
                // A buffer size of 0 would mean unbuffered output with nothing left to flush or
                // clear, so that case is skipped.
                if (out != null && out.getBufferSize() != 0) {
                    try {
                        // Once the response is committed the headers have been sent and cannot be
                        // replaced, so whatever is buffered is flushed. Otherwise the buffer is
                        // cleared so that error handling starts from an empty body.
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (final java.io.IOException e) {}
                }
                // Hands the error to the page context, which applies the container's error
                // handling. If getPageContext itself failed there is no context, so the error is
                // wrapped in a ServletException and thrown to the container.
                if (pageContext != null) {
                    pageContext.handlePageException(_jspx_exception);
                } else {
                    throw new javax.servlet.ServletException(_jspx_exception);
                }
            }
        } finally {
            // Runs after normal completion, after any early return from a render method, and after
            // errors, so every context obtained from the factory is handed back.
            _jspxFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Writes the label for the object_type control. It sets no key, unlike every other label in
     * this form, so its text comes from whatever LabelTag does when only for is given. It returns
     * false only. An exception thrown by doTag, including SkipPageException, propagates to
     * _jspService's catch block.
     */
    private boolean renderObjectTypeLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.LabelTag _jspx_th_wtp_005flabel_005f0 = new com.zensario.base.web.tag.LabelTag();
            // Registers the newly constructed tag with the container's InstanceManager. The
            // matching destroyInstance in finally runs even if doTag throws, so every registered
            // tag is released.
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005flabel_005f0);
            try {
                // setJspContext must come before doTag, because the tag writes through that
                // context's writer, which is the same buffered writer _jspService uses.
                _jspx_th_wtp_005flabel_005f0.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005flabel_005f0.setFor("object_type");
                _jspx_th_wtp_005flabel_005f0.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005flabel_005f0);
            }
        }
        return false;
    }

    /**
     * Writes the object-type drop-down named object_type, which matches the for value of the label
     * before it. The control's model handler is given only as the fully qualified class-name
     * string ending in ObjectTypeModelHandler.
     */
    private boolean renderObjectTypeDropDown(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_wtp_005fdense_005fddb_005f0 = new com.zensario.base.web.tag.DropDownBoxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005fdense_005fddb_005f0);
            try {
                _jspx_th_wtp_005fdense_005fddb_005f0.setJspContext(_jspx_page_context);
                // The name is the form field name. Changing it would break the pairing with the
                // label's for value and change the request parameter sent when the form is posted.
                _jspx_th_wtp_005fdense_005fddb_005f0.setName("object_type");
                _jspx_th_wtp_005fdense_005fddb_005f0.setModelHandler("com.zensario.book.domain.ObjectTypeModelHandler");
                _jspx_th_wtp_005fdense_005fddb_005f0.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005fdense_005fddb_005f0);
            }
        }
        return false;
    }

    /**
     * Label for object_toc_level, with its text found by the key label.level. The key and the for
     * value differ in name, so changing one does not imply changing the other.
     */
    private boolean renderTocLevelLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.LabelTag _jspx_th_wtp_005flabel_005f1 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005flabel_005f1);
            try {
                _jspx_th_wtp_005flabel_005f1.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005flabel_005f1.setFor("object_toc_level");
                _jspx_th_wtp_005flabel_005f1.setKey("label.level");
                _jspx_th_wtp_005flabel_005f1.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005flabel_005f1);
            }
        }
        return false;
    }

    /**
     * Drop-down named object_toc_level with a handler class ending in TocLevelModelHandler. Like
     * every simple-tag method here it cannot end the page by its return value, because it returns
     * false only.
     */
    private boolean renderTocLevelDropDown(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_wtp_005fdense_005fddb_005f1 = new com.zensario.base.web.tag.DropDownBoxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005fdense_005fddb_005f1);
            try {
                _jspx_th_wtp_005fdense_005fddb_005f1.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005fdense_005fddb_005f1.setName("object_toc_level");
                _jspx_th_wtp_005fdense_005fddb_005f1.setModelHandler("com.zensario.book.domain.TocLevelModelHandler");
                _jspx_th_wtp_005fdense_005fddb_005f1.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005fdense_005fddb_005f1);
            }
        }
        return false;
    }

    /**
     * Label for object_space_height whose text comes from the key label.height. It follows the
     * same create, register, run and destroy order as the other label methods.
     */
    private boolean renderSpaceHeightLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.LabelTag _jspx_th_wtp_005flabel_005f2 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005flabel_005f2);
            try {
                _jspx_th_wtp_005flabel_005f2.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005flabel_005f2.setFor("object_space_height");
                _jspx_th_wtp_005flabel_005f2.setKey("label.height");
                _jspx_th_wtp_005flabel_005f2.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005flabel_005f2);
            }
        }
        return false;
    }

    /**
     * Drop-down for object_space_height, backed by the class named SpaceHeightModelHandler. The
     * name must match the label's for value for the two to pair.
     */
    private boolean renderSpaceHeightDropDown(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_wtp_005fdense_005fddb_005f2 = new com.zensario.base.web.tag.DropDownBoxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005fdense_005fddb_005f2);
            try {
                _jspx_th_wtp_005fdense_005fddb_005f2.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005fdense_005fddb_005f2.setName("object_space_height");
                _jspx_th_wtp_005fdense_005fddb_005f2.setModelHandler("com.zensario.book.domain.SpaceHeightModelHandler");
                _jspx_th_wtp_005fdense_005fddb_005f2.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005fdense_005fddb_005f2);
            }
        }
        return false;
    }

    /**
     * Label for object_layout_page with key label.layout_page; here the key and the field suffix
     * are the same word.
     */
    private boolean renderLayoutPageLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.LabelTag _jspx_th_wtp_005flabel_005f3 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005flabel_005f3);
            try {
                _jspx_th_wtp_005flabel_005f3.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005flabel_005f3.setFor("object_layout_page");
                _jspx_th_wtp_005flabel_005f3.setKey("label.layout_page");
                _jspx_th_wtp_005flabel_005f3.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005flabel_005f3);
            }
        }
        return false;
    }

    /**
     * Layout-page drop-down named object_layout_page, with a handler class ending in
     * LayoutPageModelHandler.
     */
    private boolean renderLayoutPageDropDown(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_wtp_005fdense_005fddb_005f3 = new com.zensario.base.web.tag.DropDownBoxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005fdense_005fddb_005f3);
            try {
                _jspx_th_wtp_005fdense_005fddb_005f3.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005fdense_005fddb_005f3.setName("object_layout_page");
                _jspx_th_wtp_005fdense_005fddb_005f3.setModelHandler("com.zensario.book.domain.LayoutPageModelHandler");
                _jspx_th_wtp_005fdense_005fddb_005f3.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005fdense_005fddb_005f3);
            }
        }
        return false;
    }

    /**
     * Writes the selector link with id select_element_to_include into the include row. As a
     * classic tag it takes setPageContext and setParent(null) because it sits at top level and not
     * inside another tag. Nothing is written between doStartTag and doEndTag, so its result has no
     * effect on output. A SKIP_PAGE answer from doEndTag is passed up as true.
     */
    private boolean renderSelectElementLink(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.LinkTag _jspx_th_wtp_005flink_005f0 = new com.zensario.base.web.tag.LinkTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005flink_005f0);
            try {
                _jspx_th_wtp_005flink_005f0.setPageContext(_jspx_page_context);
                _jspx_th_wtp_005flink_005f0.setParent(null);
                _jspx_th_wtp_005flink_005f0.setId("select_element_to_include");
                // Selector mode is switched on for this link only. The cancel link further down
                // sets no such flag.
                _jspx_th_wtp_005flink_005f0.setSelector(true);
                final int _jspx_eval_wtp_005flink_005f0 = _jspx_th_wtp_005flink_005f0.doStartTag();
                // Returning true here is the signal _jspService checks to stop writing the page.
                // Any other doEndTag result lets rendering continue.
                if (_jspx_th_wtp_005flink_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
            } finally {
                // The tag goes back to the runtime library with reused set to false, so it is
                // released and destroyed through the InstanceManager rather than kept for later
                // requests. This runs even when the method returns true.
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_wtp_005flink_005f0, _jsp_getInstanceManager(), false);
            }
        }
        return false;
    }

    /**
     * Writes the hidden field object_element_to_include into the include row's dd. It returns
     * false only, so it never stops the page.
     */
    private boolean renderElementToIncludeHidden(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.HiddenTag _jspx_th_wtp_005fhidden_005f0 = new com.zensario.base.web.tag.HiddenTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005fhidden_005f0);
            try {
                _jspx_th_wtp_005fhidden_005f0.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005fhidden_005f0.setName("object_element_to_include");
                _jspx_th_wtp_005fhidden_005f0.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005fhidden_005f0);
            }
        }
        return false;
    }

    /**
     * Label for object_heading_adjustment with key label.heading_adjustment. It sits in the second
     * include row.
     */
    private boolean renderHeadingAdjustmentLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.LabelTag _jspx_th_wtp_005flabel_005f4 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005flabel_005f4);
            try {
                _jspx_th_wtp_005flabel_005f4.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005flabel_005f4.setFor("object_heading_adjustment");
                _jspx_th_wtp_005flabel_005f4.setKey("label.heading_adjustment");
                _jspx_th_wtp_005flabel_005f4.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005flabel_005f4);
            }
        }
        return false;
    }

    /**
     * Heading-adjustment drop-down named object_heading_adjustment, backed by the class named
     * HeadingAdjustmentModelHandler.
     */
    private boolean renderHeadingAdjustmentDropDown(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_wtp_005fdense_005fddb_005f4 = new com.zensario.base.web.tag.DropDownBoxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005fdense_005fddb_005f4);
            try {
                _jspx_th_wtp_005fdense_005fddb_005f4.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005fdense_005fddb_005f4.setName("object_heading_adjustment");
                _jspx_th_wtp_005fdense_005fddb_005f4.setModelHandler("com.zensario.book.domain.HeadingAdjustmentModelHandler");
                _jspx_th_wtp_005fdense_005fddb_005f4.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005fdense_005fddb_005f4);
            }
        }
        return false;
    }

    /**
     * Label for object_description with key label.description. It is the only label inside the
     * sidebar-classed row.
     */
    private boolean renderDescriptionLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.LabelTag _jspx_th_wtp_005flabel_005f5 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005flabel_005f5);
            try {
                _jspx_th_wtp_005flabel_005f5.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005flabel_005f5.setFor("object_description");
                _jspx_th_wtp_005flabel_005f5.setKey("label.description");
                _jspx_th_wtp_005flabel_005f5.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005flabel_005f5);
            }
        }
        return false;
    }

    /**
     * Multi-line text area named object_description. Unlike the drop-downs it takes no model
     * handler, only a field name.
     */
    private boolean renderDescriptionTextArea(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.TextAreaTag _jspx_th_wtp_005ftextarea_005f0 = new com.zensario.base.web.tag.TextAreaTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005ftextarea_005f0);
            try {
                _jspx_th_wtp_005ftextarea_005f0.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005ftextarea_005f0.setName("object_description");
                _jspx_th_wtp_005ftextarea_005f0.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005ftextarea_005f0);
            }
        }
        return false;
    }

    /**
     * Label for object_glossary whose text comes from label.glossary.
     */
    private boolean renderGlossaryLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.LabelTag _jspx_th_wtp_005flabel_005f6 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005flabel_005f6);
            try {
                _jspx_th_wtp_005flabel_005f6.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005flabel_005f6.setFor("object_glossary");
                _jspx_th_wtp_005flabel_005f6.setKey("label.glossary");
                _jspx_th_wtp_005flabel_005f6.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005flabel_005f6);
            }
        }
        return false;
    }

    /**
     * Glossary drop-down named object_glossary. Its handler string points at GlossaryModelHandler
     * in a glossary package rather than the domain package the other handlers share.
     */
    private boolean renderGlossaryDropDown(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_wtp_005fdense_005fddb_005f5 = new com.zensario.base.web.tag.DropDownBoxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005fdense_005fddb_005f5);
            try {
                _jspx_th_wtp_005fdense_005fddb_005f5.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005fdense_005fddb_005f5.setName("object_glossary");
                _jspx_th_wtp_005fdense_005fddb_005f5.setModelHandler("com.zensario.book.glossary.GlossaryModelHandler");
                _jspx_th_wtp_005fdense_005fddb_005f5.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005fdense_005fddb_005f5);
            }
        }
        return false;
    }

    /**
     * Label for object_index_sort with key label.index_sort, the first of the three index rows.
     */
    private boolean renderIndexSortLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.LabelTag _jspx_th_wtp_005flabel_005f7 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005flabel_005f7);
            try {
                _jspx_th_wtp_005flabel_005f7.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005flabel_005f7.setFor("object_index_sort");
                _jspx_th_wtp_005flabel_005f7.setKey("label.index_sort");
                _jspx_th_wtp_005flabel_005f7.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005flabel_005f7);
            }
        }
        return false;
    }

    /**
     * Index-sort drop-down named object_index_sort, backed by the class named
     * IndexSortModelHandler.
     */
    private boolean renderIndexSortDropDown(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_wtp_005fdense_005fddb_005f6 = new com.zensario.base.web.tag.DropDownBoxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005fdense_005fddb_005f6);
            try {
                _jspx_th_wtp_005fdense_005fddb_005f6.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005fdense_005fddb_005f6.setName("object_index_sort");
                _jspx_th_wtp_005fdense_005fddb_005f6.setModelHandler("com.zensario.book.domain.IndexSortModelHandler");
                _jspx_th_wtp_005fdense_005fddb_005f6.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005fdense_005fddb_005f6);
            }
        }
        return false;
    }

    /**
     * Label for object_see with key label.see. It pairs with the text area of the same name that
     * follows.
     */
    private boolean renderSeeLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.LabelTag _jspx_th_wtp_005flabel_005f8 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005flabel_005f8);
            try {
                _jspx_th_wtp_005flabel_005f8.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005flabel_005f8.setFor("object_see");
                _jspx_th_wtp_005flabel_005f8.setKey("label.see");
                _jspx_th_wtp_005flabel_005f8.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005flabel_005f8);
            }
        }
        return false;
    }

    /**
     * Text area named object_see. It is rendered like the description field: a name only, with no
     * other attributes set.
     */
    private boolean renderSeeTextArea(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.TextAreaTag _jspx_th_wtp_005ftextarea_005f1 = new com.zensario.base.web.tag.TextAreaTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005ftextarea_005f1);
            try {
                _jspx_th_wtp_005ftextarea_005f1.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005ftextarea_005f1.setName("object_see");
                _jspx_th_wtp_005ftextarea_005f1.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005ftextarea_005f1);
            }
        }
        return false;
    }

    /**
     * Label for object_see_also with key label.see_also, the last label in the definition list.
     */
    private boolean renderSeeAlsoLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.LabelTag _jspx_th_wtp_005flabel_005f9 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005flabel_005f9);
            try {
                _jspx_th_wtp_005flabel_005f9.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005flabel_005f9.setFor("object_see_also");
                _jspx_th_wtp_005flabel_005f9.setKey("label.see_also");
                _jspx_th_wtp_005flabel_005f9.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005flabel_005f9);
            }
        }
        return false;
    }

    /**
     * Text area named object_see_also. After it returns, _jspService closes the list and the
     * section.
     */
    private boolean renderSeeAlsoTextArea(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.TextAreaTag _jspx_th_wtp_005ftextarea_005f2 = new com.zensario.base.web.tag.TextAreaTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005ftextarea_005f2);
            try {
                _jspx_th_wtp_005ftextarea_005f2.setJspContext(_jspx_page_context);
                _jspx_th_wtp_005ftextarea_005f2.setName("object_see_also");
                _jspx_th_wtp_005ftextarea_005f2.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_wtp_005ftextarea_005f2);
            }
        }
        return false;
    }

    /**
     * Writes the save button with id save. Like the selector link it is a classic tag with no
     * parent and no body, and it turns a SKIP_PAGE from doEndTag into true so that the cancel link
     * and the closing markup are skipped.
     */
    private boolean renderSaveButton(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.ButtonTag _jspx_th_wtp_005fbutton_005f0 = new com.zensario.base.web.tag.ButtonTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005fbutton_005f0);
            try {
                _jspx_th_wtp_005fbutton_005f0.setPageContext(_jspx_page_context);
                _jspx_th_wtp_005fbutton_005f0.setParent(null);
                _jspx_th_wtp_005fbutton_005f0.setId("save");
                final int _jspx_eval_wtp_005fbutton_005f0 = _jspx_th_wtp_005fbutton_005f0.doStartTag();
                if (_jspx_th_wtp_005fbutton_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
            } finally {
                // Released in finally with reused false, so the button instance is disposed of
                // whether doEndTag returned normally, asked to skip the page or threw.
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_wtp_005fbutton_005f0, _jsp_getInstanceManager(), false);
            }
        }
        return false;
    }

    /**
     * Writes the cancel link with id cancel. It is built like the selector link but without
     * selector mode, and a SKIP_PAGE answer makes _jspService return before writing the closing
     * footer and form tags.
     */
    private boolean renderCancelLink(final javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        
        {
            
            final com.zensario.base.web.tag.LinkTag _jspx_th_wtp_005flink_005f1 = new com.zensario.base.web.tag.LinkTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_wtp_005flink_005f1);
            try {
                _jspx_th_wtp_005flink_005f1.setPageContext(_jspx_page_context);
                _jspx_th_wtp_005flink_005f1.setParent(null);
                _jspx_th_wtp_005flink_005f1.setId("cancel");
                final int _jspx_eval_wtp_005flink_005f1 = _jspx_th_wtp_005flink_005f1.doStartTag();
                if (_jspx_th_wtp_005flink_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
            } finally {
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_wtp_005flink_005f1, _jsp_getInstanceManager(), false);
            }
        }
        return false;
    }
}
