/*
 * Renders the option panel as a hidden HTML form of labelled inputs for editing a visual element's
 * size, outline, fill, arrowheads, font, text, opacity and page settings. _jspService writes the
 * markup in one pass to the page writer and fills each label through I18n.getText. Checkboxes,
 * colour pickers and drop-downs come from private helpers, each of which builds one custom tag,
 * runs it against the same page context and releases it. The request attribute "book" is read
 * once, and when it is non-null two class lists gain extra names and an extra block is added near
 * the end.
 */
package org.apache.jsp.visual;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.book.domain.Book;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

/**
 * Servlet for the option panel; it also reports the layout file it includes to the container
 * through getDependants.
 */
public final class visual_005foption_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Default JSP factory, shared by every instance; it supplies and later takes back the page
   * context for each request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Included resources this page depends on, keyed by path, each with a long value; filled once in
   * the static block below.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    // Sized for its single entry, the included common layout file.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  /**
   * Returns the shared map itself, not a copy, so callers see the same entries set in the static
   * block.
   */
  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Both fields are volatile so that a thread reading a non-null value through the double-checked
   * getters below also sees a fully built object.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;
  /**
   * Builds the expression factory on first call. It checks, locks on this instance, then checks
   * again, so concurrent first requests create it only once.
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
   * Same double-checked lazy setup as above, for the instance manager. Every tag helper goes
   * through this getter to create and destroy its tag instance.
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
   * No setup is needed when the page starts.
   */
  @Override
  public final void _jspInit() {
  }

  private static void _jspDestroy() {
  }

  /**
   * Writes the whole panel for one request. The order of writes is the order of the HTML, so
   * moving any block moves it in the page. Any failure goes to the catch below, and the page
   * context is always released in finally.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The content type and charset must be set before the writer is obtained, or the writer
      // would not encode the output as UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // No error page URL, a session is required, an 8192-character buffer, and autoflush on.
      // Because of the buffer, output stays unsent until it fills or the request ends.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      // Calls whose results are not kept. getSession still makes sure a session exists for this
      // request, since the context was created with session support.
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      // Throws away the five newlines written just above. This works only because nothing has been
      // flushed yet: they are far below the 8192-character buffer, and clear throws IOException
      // once anything has been sent.
      out.clear();
      out.write("\n");
      out.write("\n");
      out.write("\n");
 // May be null when no book is set on the request. That null case decides the class suffix on the
 // content row and whether the data option and gray block are written.
 Book book = (Book)request.getAttribute("book");  
      out.write("\n");
      // The form starts with display: none, so it is not visible until something on the page
      // changes that style.
      out.write("<form id=\"v_option_panel\" action=\"#\" style=\"display: none;\">\n");
      out.write("<div class=\"toggler\"></div>\n");
      out.write("<fieldset>\n");
      out.write("<div class=\"all\">\n");
      out.write("<label>");
      // Each helper shown returns false, so the page goes on. A true result would end the method
      // at once, leaving the rest of the form unwritten.
      if (renderLockCheckbox(_jspx_page_context))
        return;
      out.print(I18n.getText("label.lock_object"));
      out.write("</label>\n");
      out.write("</div>\n");
      out.write("<dl>\n");
      // Each dt carries the same class list as the dd that follows it, so anything that selects by
      // class treats the label and its field as one row.
      out.write("<dt class=\"image guide_vertical_line guide_horizontal_line guide_box\"><label>");
      if (renderByPercentageCheckbox(_jspx_page_context))
        return;
      out.write(' ');
      out.print(I18n.getText("label.by_percentage"));
      out.write("%</label>\n");
      out.write("<dd class=\"image guide_vertical_line guide_horizontal_line guide_box\">\n");
      // The browser will not accept a percentage below 10 in this field.
      out.write("<input id=\"v_percentage\" name=\"percentage\" type=\"number\" min=\"10\">\n");
      out.write("<dt class=\"rectangle oval image spotlight wireframe option_width\">\n");
      out.write("<label for=\"v_width\">");
      out.print(I18n.getText("label.width"));
      out.write("</label>\n");
      out.write("<dd class=\"rectangle oval image spotlight wireframe option_width\">\n");
      out.write("<input id=\"v_width\" name=\"width\" type=\"number\" size=\"1\">\n");
      out.write("<dt class=\"rectangle oval image spotlight wireframe option_height\">\n");
      out.write("<label for=\"v_height\">");
      out.print(I18n.getText("label.height"));
      out.write("</label>\n");
      out.write("<dd class=\"rectangle oval image spotlight wireframe option_height\">\n");
      out.write("<input id=\"v_height\" name=\"height\" type=\"number\" size=\"1\">\n");
      out.write("<dt class=\"rectangle oval image line elbow curve callout spotlight\">\n");
      out.write("<label for=\"v_border_width\">");
      out.print(I18n.getText("label.outline_width"));
      out.write("</label>\n");
      out.write("<dd class=\"rectangle oval image line elbow curve callout spotlight\">\n");
      out.write("<input id=\"v_border_width\" name=\"border_width\" type=\"number\" size=\"1\">\n");
      out.write("<dt class=\"rectangle oval image line elbow curve callout guide_horizontal_line\n");
      out.write("guide_vertical_line guide_double_line guide_box guide_text guide_color_picker spotlight comment\">\n");
      out.write("<label for=\"v_border_color\">");
      out.print(I18n.getText("label.outline_color"));
      out.write("</label>\n");
      out.write("<dd class=\"rectangle oval image line elbow curve callout guide_horizontal_line\n");
      out.write("guide_vertical_line guide_double_line guide_box guide_text guide_color_picker spotlight comment\">\n");
      // The colour picker writes its markup straight into the open dd, so it must run between the
      // dd tag above and the next dt.
      if (renderBorderColorPicker(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dt class=\"rectangle oval callout wf_panel wf_placeholder\">\n");
      out.write("<label for=\"v_background_color\">");
      out.print(I18n.getText("label.fill_color"));
      out.write("</label>\n");
      out.write("<dd class=\"rectangle oval callout wf_panel wf_placeholder\">\n");
      if (renderBackgroundColorPicker(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dt class=\"rectangle oval line\">\n");
      out.write("<label for=\"v_second_border_color\">");
      out.print(I18n.getText("label.second_outline_color"));
      out.write("</label>\n");
      out.write("<dd class=\"rectangle oval line\">\n");
      if (renderSecondBorderColorPicker(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dt class=\"line elbow curve\">\n");
      out.write("<label for=\"v_arrowhead1\">");
      out.print(I18n.getText("label.arrowhead1"));
      out.write("</label>\n");
      out.write("<dd class=\"line elbow curve\">\n");
      out.write("<span class=\"v_arrow_picker\" data-target=\"v_arrowhead1\"></span>\n");
      out.write("<input id=\"v_arrowhead1\" name=\"arrowhead1\" type=\"hidden\">\n");
      out.write("<dt class=\"line elbow curve\">\n");
      out.write("<label for=\"v_arrowhead2\">");
      out.print(I18n.getText("label.arrowhead2"));
      out.write("</label>\n");
      out.write("<dd class=\"line elbow curve\">\n");
      out.write("<span class=\"v_arrow_picker\" data-target=\"v_arrowhead2\"></span>\n");
      out.write("<input id=\"v_arrowhead2\" name=\"arrowhead2\" type=\"hidden\">\n");
      out.write("<dt class=\"text guide_text guide_color_picker\">\n");
      out.write("<label for=\"v_font_family\">");
      out.print(I18n.getText("label.font"));
      out.write("</label>\n");
      out.write("<dd class=\"text guide_text guide_color_picker\">\n");
      out.write("<input id=\"v_font_family\" name=\"font_family\" type=\"text\" value=\"\" >\n");
      out.write("<dt class=\"text callout page guide_horizontal_line\n");
      out.write("guide_vertical_line guide_box guide_text wireframe\">\n");
      out.write("<label for=\"v_color\">");
      out.print(I18n.getText("label.font_color"));
      out.write("</label>\n");
      out.write("<dd class=\"text callout page guide_horizontal_line\n");
      out.write("guide_vertical_line guide_box guide_text wireframe\">\n");
      if (renderFontColorPicker(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dt class=\"wf_icon\">\n");
      out.write("<label for=\"v_icon_size\">");
      out.print(I18n.getText("label.icon_size"));
      out.write("</label>\n");
      out.write("<dd class=\"wf_icon\">\n");
      // Icon size and font size both start at 13.
      out.write("<input id=\"v_icon_size\" name=\"icon_size\" type=\"number\" value=\"13\" size=\"1\">\n");
      out.write("<dt class=\"text callout page guide_text guide_color_picker wireframe\">\n");
      out.write("<label for=\"v_font_size\">");
      out.print(I18n.getText("label.font_size"));
      out.write("</label>\n");
      out.write("<dd class=\"text callout page guide_text guide_color_picker wireframe\">\n");
      out.write("<input id=\"v_font_size\" name=\"font_size\" type=\"number\" value=\"13\" size=\"1\">\n");
      out.write("<dt class=\"wf_paragraph\">\n");
      out.write("<label for=\"v_line_height\">");
      out.print(I18n.getText("label.line_height"));
      out.write("</label>\n");
      out.write("<dd class=\"wf_paragraph\">\n");
      // Line height is limited to 1 to 2 in steps of 0.1, giving eleven allowed values, for
      // example 1.0, 1.1 up to 2.0, with 1.5 by default.
      out.write("<input id=\"v_line_height\" name=\"line_height\" type=\"number\" value=\"1.5\" min=\"1\" max=\"2\" step=\"0.1\">\n");
      out.write("<dt class=\"text guide_text guide_color_picker\">\n");
      out.write("<label for=\"v_font_style\">");
      out.print(I18n.getText("label.font_style"));
      out.write("</label>\n");
      out.write("<dd class=\"text guide_text guide_color_picker\">\n");
      // The font style drop-down fills its options from a model handler named in the helper.
      if (renderFontStyleDropDown(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dt class=\"wf_label\">\n");
      out.write("<label for=\"v_text_align\">");
      out.print(I18n.getText("label.text_align"));
      out.write("</label>\n");
      out.write("<dd class=\"wf_label\">\n");
      if (renderTextAlignDropDown(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dt class=\"text clear guide_horizontal_line guide_vertical_line guide_text guide_color_picker page");
      // With a book present the content row also gets the classes line and elbow. The same
      // expression is repeated on the dd below so that both tags keep matching class lists.
      out.print( book != null ? " line elbow" : "" );
      out.write("\">\n");
      out.write("<label for=\"v_content\">");
      out.print(I18n.getText("label.content"));
      out.write("</label>\n");
      out.write("<dd class=\"text clear guide_horizontal_line guide_vertical_line guide_text guide_color_picker page");
      out.print( book != null ? " line elbow" : "" );
      out.write("\">\n");
      // A free-text area of 50 columns by 5 rows for the element's content.
      out.write("<textarea id=\"v_content\" name=\"text\" cols=\"50\" rows=\"5\"></textarea>\n");
      out.write("<dt class=\"callout\">\n");
      out.write("<label for=\"v_callout_text\">");
      out.print(I18n.getText("label.callout_number"));
      out.write("</label>\n");
      out.write("<dd class=\"callout\">\n");
      // maxlength 2 limits the callout number to two characters, so 99 fits but 100 does not.
      out.write("<input id=\"v_callout_text\" name=\"text\" type=\"text\" size=\"1\" maxlength=\"2\">\n");
      out.write("<dt class=\"rectangle oval image wireframe\">\n");
      out.write("<label for=\"v_opacity\">");
      out.print(I18n.getText("label.opacity"));
      out.write("</label>\n");
      out.write("<dd class=\"rectangle oval image wireframe\">\n");
      // Opacity runs from 0.05 to 1 in steps of 0.05, which gives twenty allowed values.
      out.write("<input id=\"v_opacity\" name=\"opacity\" type=\"number\" size=\"1\" min=\"0.05\" max=\"1\" step=\"0.05\">\n");
      out.write("<dt class=\"page\">\n");
      out.write("<label for=\"v_page_type\">");
      out.print(I18n.getText("label.page_type"));
      out.write("</label>\n");
      out.write("<dd class=\"page\">\n");
      // Each option label is looked up through I18n, while the submitted values stay fixed, such
      // as default or dashboard.
      out.write("<select id=\"v_page_type\" name=\"page_type\">\n");
      out.write("<option value=\"default\">");
      out.print(I18n.getText("label.visual_page_default"));
      out.write("\n");
      out.write("<option value=\"document\">");
      out.print(I18n.getText("label.visual_page_document"));
      out.write("\n");
      out.write("<option value=\"list\">");
      out.print(I18n.getText("label.visual_page_list"));
      out.write("\n");
      out.write("<option value=\"detail\">");
      out.print(I18n.getText("label.visual_page_detail"));
      out.write("\n");
      out.write("<option value=\"form\">");
      out.print(I18n.getText("label.visual_page_form"));
      out.write("\n");
      out.write("<option value=\"home\">");
      out.print(I18n.getText("label.visual_page_home"));
      out.write("\n");
      out.write("<option value=\"login\">");
      out.print(I18n.getText("label.visual_page_login"));
      out.write("\n");
      out.write("<option value=\"dashboard\">");
      out.print(I18n.getText("label.visual_page_dashboard"));
      out.write("\n");
      out.write("</select>\n");
      out.write("<dt class=\"page\">\n");
      out.write("<label for=\"v_document\">");
      out.print(I18n.getText("label.document"));
      out.write("</label>\n");
      out.write("<dd class=\"page\">\n");
      out.write("<input id=\"v_document\" name=\"document\" type=\"text\" style=\"width: 400px;\">\n");
      out.write("<select id=\"v_visual_page\" name=\"visual_page\"></select>\n");
      // This checkbox has no name attribute, so its state is not sent when the form is submitted.
      out.write("<br><label><input id=\"v_document_type\" type=\"checkbox\"/>");
      out.print(I18n.getText("label.visual_page"));
      out.write("</label>\n");
      out.write("</dl>\n");
      // Written only when a book was found on the request. Without one the page has no
      // v_data_option element and no to_gray checkbox.
      if (book != null) {
      out.write("\n");
      out.write("<div id=\"v_data_option\" class=\"wireframe\"></div>\n");
      out.write("<div class=\"image\">\n");
      out.write("<label><input id=\"v_to_gray\" name=\"to_gray\" type=\"checkbox\">");
      out.print(I18n.getText("label.to_gray"));
      out.write("</label>\n");
      out.write("</div>\n");
      }
      out.write("\n");
      // The original-size link and the save-as-reusable link are written whether or not a book is
      // present.
      out.write("<div class=\"image\">\n");
      out.write("<a id=\"v_to_original_size\" href=\"#\">");
      out.print(I18n.getText("label.to_original_size"));
      out.write("</a>\n");
      out.write("</div>\n");
      out.write("<div class=\"visual\">\n");
      out.write("<a id=\"v_save_as_reusable\" href=\"#\">");
      out.print(I18n.getText("label.save_as_reusable"));
      out.write("</a>\n");
      out.write("</div>\n");
      out.write("</fieldset>\n");
      out.write("</form>\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException is the normal way to stop a page early, so it is ignored here and not
      // treated as an error.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // A buffer size of zero would mean nothing is held back, so only a buffered writer is
        // touched. If the response is already committed the rest is flushed; if not, the buffer is
        // cleared so the error output starts clean.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // Hands the failure to the page context when there is one. If it failed before the context
        // existed, the failure is wrapped in ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on success and on failure alike, giving back the context obtained at the start of the
      // request.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }



    /**
     * Writes the lock checkbox with id locked and value true. Like every helper below, it creates
     * a fresh tag, registers it with the instance manager, sets the page context before any
     * attribute, runs it, and destroys it in finally so it is released even if doTag throws. It
     * returns false only when the tag completes.
     */
    private boolean renderLockCheckbox(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.CheckboxTag _jspx_th_tags_checkbox_005f0 = new com.zensario.base.web.tag.CheckboxTag();
      // Registering through the instance manager lets the container prepare the tag before use,
      // which is why it comes before any setter call.
      _jsp_getInstanceManager().newInstance(_jspx_th_tags_checkbox_005f0);
      try {
        // The context must be set first so that doTag writes into this page's writer at the
        // current point in the label.
        _jspx_th_tags_checkbox_005f0.setJspContext(_jspx_page_context);
        _jspx_th_tags_checkbox_005f0.setId("locked");
        _jspx_th_tags_checkbox_005f0.setValue("true");
        _jspx_th_tags_checkbox_005f0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_tags_checkbox_005f0);
      }
      return false;
    }

    /**
     * Writes the by-percentage checkbox with id v_by_percentage and form name by_percentage. It
     * goes inside the label just before the percentage text.
     */
    private boolean renderByPercentageCheckbox(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.CheckboxTag _jspx_th_tags_checkbox_005f1 = new com.zensario.base.web.tag.CheckboxTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_tags_checkbox_005f1);
      try {
        _jspx_th_tags_checkbox_005f1.setJspContext(_jspx_page_context);
        _jspx_th_tags_checkbox_005f1.setId("v_by_percentage");
        _jspx_th_tags_checkbox_005f1.setName("by_percentage");
        _jspx_th_tags_checkbox_005f1.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_tags_checkbox_005f1);
      }
      return false;
    }

    /**
     * Writes the outline colour picker with id v_border_color, matching the label's for attribute,
     * under the form name border_color.
     */
    private boolean renderBorderColorPicker(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.ColorTag _jspx_th_tags_color_005f0 = new com.zensario.base.web.tag.ColorTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_tags_color_005f0);
      try {
        _jspx_th_tags_color_005f0.setJspContext(_jspx_page_context);
        _jspx_th_tags_color_005f0.setId("v_border_color");
        _jspx_th_tags_color_005f0.setName("border_color");
        _jspx_th_tags_color_005f0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_tags_color_005f0);
      }
      return false;
    }

    /**
     * Writes the fill colour picker with id v_background_color under the name background_color,
     * inside the fill row's dd.
     */
    private boolean renderBackgroundColorPicker(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.ColorTag _jspx_th_tags_color_005f1 = new com.zensario.base.web.tag.ColorTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_tags_color_005f1);
      try {
        _jspx_th_tags_color_005f1.setJspContext(_jspx_page_context);
        _jspx_th_tags_color_005f1.setId("v_background_color");
        _jspx_th_tags_color_005f1.setName("background_color");
        _jspx_th_tags_color_005f1.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_tags_color_005f1);
      }
      return false;
    }

    /**
     * Writes the second outline colour picker with id v_second_border_color and the name
     * second_border_color.
     */
    private boolean renderSecondBorderColorPicker(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.ColorTag _jspx_th_tags_color_005f2 = new com.zensario.base.web.tag.ColorTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_tags_color_005f2);
      try {
        _jspx_th_tags_color_005f2.setJspContext(_jspx_page_context);
        _jspx_th_tags_color_005f2.setId("v_second_border_color");
        _jspx_th_tags_color_005f2.setName("second_border_color");
        _jspx_th_tags_color_005f2.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_tags_color_005f2);
      }
      return false;
    }

    /**
     * Writes the font colour picker with id v_color, matching the label for v_color, under the
     * form name color.
     */
    private boolean renderFontColorPicker(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.ColorTag _jspx_th_tags_color_005f3 = new com.zensario.base.web.tag.ColorTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_tags_color_005f3);
      try {
        _jspx_th_tags_color_005f3.setJspContext(_jspx_page_context);
        _jspx_th_tags_color_005f3.setId("v_color");
        _jspx_th_tags_color_005f3.setName("color");
        _jspx_th_tags_color_005f3.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_tags_color_005f3);
      }
      return false;
    }

    /**
     * Writes the font style drop-down, id v_font_style and name font_style. Its options come from
     * the handler class named as a string in setModelHandler.
     */
    private boolean renderFontStyleDropDown(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.DropDownBoxTag _jspx_th_tags_dropDown_005f0 = new com.zensario.base.web.tag.DropDownBoxTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_tags_dropDown_005f0);
      try {
        _jspx_th_tags_dropDown_005f0.setJspContext(_jspx_page_context);
        _jspx_th_tags_dropDown_005f0.setId("v_font_style");
        _jspx_th_tags_dropDown_005f0.setName("font_style");
        // The handler is given as a fully qualified class name in a string, so a renamed class is
        // not caught when this code compiles.
        _jspx_th_tags_dropDown_005f0.setModelHandler("com.zensario.book.domain.FontStyleGroupModelHandler");
        _jspx_th_tags_dropDown_005f0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_tags_dropDown_005f0);
      }
      return false;
    }

    /**
     * Writes the text alignment drop-down, id v_text_align and name text_align, for the wf_label
     * row.
     */
    private boolean renderTextAlignDropDown(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.DropDownBoxTag _jspx_th_tags_dropDown_005f1 = new com.zensario.base.web.tag.DropDownBoxTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_tags_dropDown_005f1);
      try {
        _jspx_th_tags_dropDown_005f1.setJspContext(_jspx_page_context);
        _jspx_th_tags_dropDown_005f1.setId("v_text_align");
        _jspx_th_tags_dropDown_005f1.setName("text_align");
        // Unlike the font style handler, this string holds a ;visual part after the class name,
        // and the whole string is passed to the tag as is.
        _jspx_th_tags_dropDown_005f1.setModelHandler("com.zensario.book.domain.TextAlignGroupModelHandler;visual");
        _jspx_th_tags_dropDown_005f1.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_tags_dropDown_005f1);
      }
      return false;
    }
}
