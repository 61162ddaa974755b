/*
 * Renders the visual editor screen as HTML for one request, in two variants chosen by whether the
 * request carries a "book" attribute. _jspService reads that attribute and "visual_page_id",
 * builds the body tag's attributes, and then writes the menu panel, the submenus, the canvas, the
 * included option page and the footer panels. The document head, the opening body tag and the
 * closing script block are written only for non-Ajax requests, so an Ajax caller gets just the
 * editor fragment. Each custom tag is created and destroyed through the lazily created
 * InstanceManager. Any failure is routed to the page context's error handling, and the page
 * context is handed back to the factory in finally on every path.
 */
package org.apache.jsp.visual;

import com.zensario.base.domain.AccessControlType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.BrandName;
import com.zensario.base.web.html.WebComponent;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.tag.EscapeTag;
import com.zensario.base.web.tag.FavoriteTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.MenuTag;
import com.zensario.base.web.tag.NumberTag;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.util.AppEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

public final class visual_jsp extends BasePage implements JspSourceDependent {




  /**
   * Shared by all instances; it supplies the page context used in _jspService and takes it back in
   * finally.
   */
  private static final JspFactory jspFactory;
  /**
   * Holds one entry: the included layout path, paired with the long value that getDependants
   * reports for it.
   */
  private static Map dependants;
  /**
   * Volatile, so the double-checked locking in the lookup methods below publishes a fully built
   * object to other request threads.
   */
  private volatile ExpressionFactory expressionFactory;
  private volatile InstanceManager instanceManager;
  static {
    jspFactory = JspFactory.getDefaultFactory();
    dependants = new HashMap<>(1);
    dependants.put("/layout/common.jsp", 1629787166000L);
  }

  @Override
  public final java.util.Map getDependants() {
    return dependants;
  }


      /**
       * Uses double-checked locking: the unsynchronized null test keeps the common path lock-free,
       * and the second test inside the lock stops two threads that raced past the first test from
       * both assigning.
       */
      private ExpressionFactory lookupExpressionFactory() {
        if( expressionFactory == null ) {
          synchronized( this ) {
            if( expressionFactory == null ) {
              expressionFactory = jspFactory.getJspApplicationContext( getServletConfig().getServletContext()).getExpressionFactory();
            }
          }
        }
        return expressionFactory;
      }

      /**
       * Uses the same double-checked pattern; every tag block below calls this twice, once for
       * newInstance and once for destroyInstance, and both calls must return the same manager.
       */
      private InstanceManager getInstanceManager() {
        if( instanceManager == null ) {
          synchronized( this ) {
            if( instanceManager == null ) {
              instanceManager = 
                InstanceManagerFactory.getInstanceManager( getServletConfig());
            }
          }
        }
        return instanceManager;
      }

    
  @Override
  public final void initPage() {

  }

  private static void destroyPage() {

  }

    
  /**
   * Writes the whole page in one pass; the rest of the method branches on whether book is null and
   * on whether the request is Ajax.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    // Left null until the page context exists, so the catch block can tell whether setup got that
    // far before it tries to flush or clear output.
    JspWriter out=null;
    JspWriter jspWriter=null;
    // Stays null if getPageContext throws; the catch block then wraps the error itself, and
    // finally passes this null value on.
    javax.servlet.jsp.PageContext jspPageContext=null;


    try {
      // Set before the page context is created, so the writer it returns encodes with UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments give no error page, request a session, an 8192-character buffer, and
      // autoflush.
      pageContext = jspFactory.getPageContext(this, request, response,
  			null, true, 8192, true);
      jspPageContext = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      jspWriter = out;

out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
// Discards the newlines buffered so far; this works only because nothing has been flushed yet,
// since the output is far below the 8192-character buffer.
out.clear();
out.write('\n');
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");

  // A null book selects the plain variant; a non-null book adds the title, view, sidebar, page tab
  // and zoom sections and the owner, collaborator or reviewer class.
  final Book book = (Book) request.getAttribute("book");
  final String visualPageId = (String) request.getAttribute("visual_page_id");

  // Used unchanged when there is no book.
  String bodyAttr = "class=\"v_panel\"";
  if(book != null) {
    // Example: browser name "chrome", an owner, book id 42 and page id "p1" give class="chrome
    // v_panel visual visual_owner" data-visual="42" data-visual-page="p1", with two spaces after
    // the browser name.
    String val = "class=\"" + WebUtils.getBrowserName( request ) + " " + " v_panel visual";
    // The checks run in order (owner, then collaborator, then reviewer), so exactly one role class
    // is appended, and a user who passes both checks is marked only as owner.
    if(new BookAccessChecker(book, AccessControlType.BOOK_OWNER).accessible()) {
      val += " visual_owner";
    } else if(new BookAccessChecker(book, AccessControlType.BOOK_COLLABORATOR).accessible()) {
      val += " visual_collaborator";
    } else {
      val += " visual_reviewer";
    }

    val += "\""; // end of class
    val += " data-visual=\"" + book.getId() + "\"";
    // If the page id attribute is absent, string concatenation writes the text "null" here.
    val += " data-visual-page=\"" + visualPageId + "\"";
    bodyAttr = val;
  }

// A second clear drops the newlines written since the first one, so a non-Ajax response starts
// with the DOCTYPE and an Ajax response starts with the header section.
out.clear();

  if(!WebUtils.isAjax(request)) {

out.write("<!DOCTYPE html>\n");
out.write("<html lang=\"");
    // The same "lang" text fills both the lang attribute and the class of the html element.
    String key = "lang";
  
out.print(I18n.getText(key));

out.write("\" class=\"");
    key = "lang";
  
out.print(I18n.getText(key));

out.write("\">\n");
out.write("<head>\n");
out.write("<meta charset=\"UTF-8\">\n");
out.write("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n");
out.write("<title>");
    // Without a book, the title is the session key value; with a book, it is the book title
    // escaped through EscapeTag.
    if(book == null) {
      out.print( AppEnvironment.getSessionKey() );
    } else {
      EscapeTag titleEscapeTag = new EscapeTag();
      // The tag is registered before its fields are set, and finally destroys it even if doTag
      // throws.
      getInstanceManager().newInstance(titleEscapeTag);
      try {
          titleEscapeTag.setJspContext( pageContext);
          titleEscapeTag.setValue(book.getTitle());
          titleEscapeTag.doTag();
      }
      finally {
          getInstanceManager().destroyInstance(titleEscapeTag);
      }
    }
out.write("</title>\n");
out.write("<link rel=\"shortcut icon\" href=\"");
new BrandName();
out.print( BrandName.getFaviconUrl() );
out.write("\" />\n");

    // The book variant adds the "visual2" script group; the matching script tags at the end of the
    // page use the same groups.
    if(book == null) {
      WebUtils.writeScripts( out, request, "base", "app", "visual" );
    } else {
      WebUtils.writeScripts( out, request, "base", "app", "visual", "visual2" );
    }
  

out.write('\n');

  // The font import is written only for the book variant.
  if(book != null) {

out.write("\n");
out.write("<style type=\"text/css\">\n");
out.write("@import url(https://fonts.googleapis.com/earlyaccess/nanumpenscript.css);\n");
out.write("</style>\n");

  }

out.write("\n");
out.write("</head>\n");
// bodyAttr is printed as written, so its quotes must stay balanced when it is built above.
out.write("<body ");
out.print( bodyAttr );
out.write(">");
out.write('\n');

  }

out.write("\n");
out.write("<header>\n");
out.write("<section id=\"v_menu_panel\">\n");

  if(book != null) {

out.write("\n");
out.write("<div id=\"v_title\">\n");
out.write("<p>");
          
          // Writes the favorite control for this book, typed "book" and keyed by the book id, just
          // before the escaped title.
          FavoriteTag favoriteTag = new FavoriteTag();
          getInstanceManager().newInstance(favoriteTag);
          try {
              favoriteTag.setJspContext( pageContext);
              favoriteTag.setType("book");
              favoriteTag.setTargetId(book.getId());
              favoriteTag.doTag();
          }
          finally {
              getInstanceManager().destroyInstance(favoriteTag);
          }
          EscapeTag escapeTag = new EscapeTag();
          getInstanceManager().newInstance(escapeTag);
          try {
              escapeTag.setJspContext( pageContext);
              escapeTag.setValue(book.getTitle());
              escapeTag.doTag();
          }
          finally {
              getInstanceManager().destroyInstance(escapeTag);
          }

out.write("\n");
out.write("</div>\n");

  }

out.write("\n");
out.write("<div id=\"v_save\" class=\"v_disabled\">\n");
out.write("<p>");
out.print(I18n.getText("label.save"));
out.write("\n");
out.write("</div>\n");

  // The view button exists only in the book variant.
  if(book != null) {
    // view

out.write("\n");
out.write("<div id=\"v_view\">\n");
out.write("<p>");
out.print(I18n.getText("label.view"));
out.write("\n");
out.write("</div>\n");

  } // view

out.write("\n");
out.write("<div id=\"v_text\">\n");
out.write("<p>");
out.print(I18n.getText("label.text_box"));
out.write("\n");
out.write("</div>\n");

  // The shape button appears only without a book, together with the v_object_menu submenu that it
  // opens further down.
  if(book == null) {

out.write("\n");
out.write("<div id=\"v_object\" class=\"v_has_submenu\">\n");
out.write("<p><span>");
out.print(I18n.getText("label.shape"));
out.write("</span>\n");
out.write("</div>\n");

  }
  // object

out.write("\n");
out.write("<div id=\"v_figure\">\n");
out.write("<form id=\"v_image_upload_form\" action=\"#\" method=\"post\" enctype=\"multipart/form-data\">\n");
out.write("<input id=\"v_image_file\" name=\"image_file\" type=\"file\" style=\"display: none;\">\n");
out.write("<div>\n");
out.write("<p>");
out.print(I18n.getText("label.figure"));
out.write("\n");
out.write("</div>\n");
out.write("</form>\n");
out.write("</div>\n");
// The crop, order, align, group and rotate buttons all start with the v_disabled class in the
// markup.
out.write("<div id=\"v_crop\" class=\"v_disabled\">\n");
out.write("<p>");
out.print(I18n.getText("label.crop"));
out.write("\n");
out.write("</div>\n");
out.write("<div id=\"v_forward\" class=\"v_has_submenu v_disabled\">\n");
out.write("<p><span>");
out.print(I18n.getText("label.bring_forward"));
out.write("</span>\n");
out.write("</div>\n");
out.write("<div id=\"v_backward\" class=\"v_has_submenu v_disabled\">\n");
out.write("<p><span>");
out.print(I18n.getText("label.send_backward"));
out.write("</span>\n");
out.write("</div>\n");
out.write("<div id=\"v_align\" class=\"v_has_submenu v_disabled\">\n");
out.write("<p><span>");
out.print(I18n.getText("label.align"));
out.write("</span>\n");
out.write("</div>\n");
out.write("<div id=\"v_group\" class=\"v_has_submenu v_disabled\">\n");
out.write("<p><span>");
out.print(I18n.getText("label.group"));
out.write("</span>\n");
out.write("</div>\n");
out.write("<div id=\"v_rotate\" class=\"v_has_submenu v_disabled\">\n");
out.write("<p><span>");
out.print(I18n.getText("label.rotate"));
out.write("</span>\n");
out.write("</div>\n");
out.write("<div id=\"v_setting\" class=\"v_has_submenu\">\n");
out.write("<p><span>");
out.print(I18n.getText("label.setting"));
out.write("</span>\n");
out.write("</div>\n");
out.write("<div id=\"v_help\">\n");
out.write("<p><span>");
out.print(I18n.getText("label.help"));
out.write("</span>\n");
out.write("</div>\n");
// The close control starts hidden by an inline style.
out.write("<span class=\"overlay_close\" title=\"");
out.print(I18n.getText("label.close"));
out.write("\" style=\"display: none;\"></span>\n");
out.write("</section>\n");
out.write("<section id=\"v_submenu_panel\">\n");

  // Pairs with the shape button above; both are written only when book is null.
  if(book == null) {
    // object menu

out.write("\n");
out.write("<menu id=\"v_object_menu\" style=\"display: none;\">\n");
out.write("<li value=\"rectangle\">");
out.print(I18n.getText("label.rectangle"));
out.write("\n");
out.write("<li value=\"oval\">");
out.print(I18n.getText("label.oval"));
out.write("\n");
out.write("<li value=\"line\">");
out.print(I18n.getText("label.line"));
out.write("\n");
out.write("<li value=\"elbow\">");
out.print(I18n.getText("label.elbow"));
out.write("\n");
out.write("<li value=\"curve\">");
out.print(I18n.getText("label.curve"));
out.write("\n");
out.write("<li value=\"arrow\">");
out.print(I18n.getText("label.arrow"));
out.write("\n");
out.write("<li value=\"callout\">");
out.print(I18n.getText("label.callout"));
out.write("\n");
out.write("<li value=\"spotlight\">");
out.print(I18n.getText("label.spotlight"));
out.write("\n");
out.write("</menu>\n");

  }

out.write("\n");
out.write("<menu id=\"v_forward_menu\" style=\"display: none;\">\n");
out.write("<li value=\"bring_forward\">");
// Any "<br>" in the label is replaced by a space, so the item shows on one line; the pattern has
// no regex metacharacters, so replaceAll matches it literally.
out.print(I18n.getText("label.bring_forward").replaceAll("<br>", " "));
out.write("\n");
out.write("<li value=\"bring_to_front\">");
out.print(I18n.getText("label.bring_to_front"));
out.write("\n");
out.write("</menu>\n");
out.write("<menu id=\"v_backward_menu\" style=\"display: none;\">\n");
out.write("<li value=\"send_backward\">");
out.print(I18n.getText("label.send_backward").replaceAll("<br>", " "));
out.write("\n");
out.write("<li value=\"send_to_back\">");
out.print(I18n.getText("label.send_to_back"));
out.write("\n");
out.write("</menu>\n");
out.write("<menu id=\"v_align_menu\" style=\"display: none;\">\n");
out.write("<li value=\"align_to_left\">");
out.print(I18n.getText("label.align_to_left"));
out.write("\n");
out.write("<li value=\"align_to_center\">");
out.print(I18n.getText("label.align_to_center"));
out.write("\n");
out.write("<li value=\"align_to_right\">");
out.print(I18n.getText("label.align_to_right"));
out.write("\n");
out.write("<li class=\"v_separator\" value=\"align_to_top\">");
out.print(I18n.getText("label.align_to_top"));
out.write("\n");
out.write("<li value=\"align_to_middle\">");
out.print(I18n.getText("label.align_to_middle"));
out.write("\n");
out.write("<li value=\"align_to_bottom\">");
out.print(I18n.getText("label.align_to_bottom"));
out.write("\n");
out.write("<li class=\"v_separator\" value=\"distribute_horizontally\">");
out.print(I18n.getText("label.distribute_horizontally"));
out.write("\n");
out.write("<li value=\"distribute_vertically\">");
out.print(I18n.getText("label.distribute_vertically"));
out.write("\n");
out.write("</menu>\n");
out.write("<menu id=\"v_group_menu\" style=\"display: none;\">\n");
out.write("<li value=\"group\">");
out.print(I18n.getText("label.group"));
out.write("\n");
out.write("<li value=\"ungroup\">");
out.print(I18n.getText("label.ungroup"));
out.write("\n");
out.write("</menu>\n");
out.write("<menu id=\"v_rotate_menu\" style=\"display: none;\">\n");
out.write("<li value=\"rotate_right\">");
out.print(I18n.getText("label.rotate_right"));
out.write("\n");
out.write("<li value=\"rotate_left\">");
out.print(I18n.getText("label.rotate_left"));
out.write("\n");
out.write("<li value=\"flip_horizontal\">");
out.print(I18n.getText("label.flip_horizontal"));
out.write('\n');
out.write("\n");
out.write("</menu>\n");
out.write("<menu id=\"v_setting_menu\" style=\"display: none;\">\n");
out.write("<li value=\"show_gridlines\">");
out.print(I18n.getText("label.show_gridlines"));
out.write("\n");
out.write("<li value=\"dock_option_panel\">");
out.print(I18n.getText("label.dock_option_panel"));
out.write("\n");
out.write("<li value=\"set_callout_font_size\">");
out.print(I18n.getText("label.set_callout_font_size"));
out.write('\n');

    // Adds a number input named callout_font_size with the initial value "12" to the settings
    // menu.
    NumberTag numberTag = new NumberTag();
    getInstanceManager().newInstance(numberTag);
    try {
        numberTag.setJspContext( pageContext);
        numberTag.setName("callout_font_size");
        numberTag.setValue("12");
        numberTag.doTag();
    }
    finally {
        getInstanceManager().destroyInstance(numberTag);
    }
    out.write('\n');
 // The auto-fit, layout and RGB-color settings are added only in the book variant.
 if(book != null) { 

out.write("\n");
out.write("<li value=\"enable_auto_fit\">");
out.print(I18n.getText("label.enable_auto_fit"));
out.write("\n");
out.write("<li value=\"show_layout\">");
out.print(I18n.getText("label.show_layout"));
out.write("\n");
out.write("<li value=\"show_color_as_rgb\">");
out.print(I18n.getText("label.show_color_as_rgb"));
out.write('\n');
 } 

out.write("\n");
out.write("</menu>\n");
out.write("</section>\n");
out.write("</header>\n");

  if(book != null) {

out.write('\n');
// Both attributes must be set whenever book is: a missing one makes getText throw a
// NullPointerException, which the catch block below handles as a page error.
out.print( ((WebComponent) request.getAttribute( "visual_sidebar" )).getText() );
out.write('\n');
out.print( ((WebComponent) request.getAttribute( "visual_page_tab" )).getText() );
out.write('\n');

  }

out.write("\n");
out.write("<section id=\"v_canvas_panel\">\n");
// The canvas has fixed initial dimensions of 800 by 400, and the browser context menu is
// suppressed on it.
out.write("<canvas id=\"v_canvas\" height=\"400\" width=\"800\" oncontextmenu=\"return false;\"></canvas>\n");
out.write("<div id=\"editor_context_menu\" style=\"display: none;\" oncontextmenu=\"return false;\">\n");
          
          MenuTag menuTag = new MenuTag();
          getInstanceManager().newInstance(menuTag);
          try {
              menuTag.setJspContext( pageContext);
              // The menu content comes from the handler class named by this string.
              menuTag.setHandlerClass("com.zensario.visual.html.ContextMenuModelHandler");
              menuTag.doTag();
          }
          finally {
              getInstanceManager().destroyInstance(menuTag);
          }

out.write("\n");
out.write("</div>\n");
out.write("</section>\n");
// The option page is included for both variants and Ajax modes; with flush false, its output joins
// the same buffered writer.
JspRuntimeLibrary.include(request, response, "/visual/visual_option.jsp", out, false);
out.write('\n');

  if(book != null) {
out.write('\n');
    // The icon overlay and the zoom panel are written only in the book variant.
    JspRuntimeLibrary.include(request, response, "/visual/visual_icon_overlay.jsp", out, false);

out.write("\n");
out.write("<div id=\"v_zoom_panel\">\n");
out.write("<div class=\"v_zoom_scale\"><code>100%</code></div>\n");
out.write("<div class=\"v_zoom_out\"></div>\n");
out.write("<div class=\"v_zoom_range\">\n");
out.write("<div class=\"v_zoom_cursor\"></div>\n");
out.write("</div>\n");
out.write("<div class=\"v_zoom_in\"></div>\n");
out.write("</div>\n");

  } // if(book != null)

out.write("\n");
out.write("<div id=\"v_footer\" style=\"display: none;\">\n");
          
          // A classic tag uses a different life cycle: page context and parent are set, then
          // doStartTag, then doEndTag.
          LinkTag linkTag = new LinkTag();
          getInstanceManager().newInstance(linkTag);
          try {
              linkTag.setPageContext( jspPageContext);
              linkTag.setParent(null);
              linkTag.setId("clear_clipboard");
              linkTag.doStartTag();
              // On SKIP_PAGE the method returns at once, so the rest of the page is not written;
              // finally still releases the tag, and the outer finally releases the page context.
              if (linkTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                  return;
              }
          }
          finally {
              JspRuntimeLibrary.releaseTag( linkTag, getInstanceManager(), false);
          }

out.write("\n");
out.write("</div>\n");
out.write("<div id=\"v_arrow_picker_panel\" style=\"display: none;\">\n");
out.write("<div title=\"");
out.print(I18n.getText("label.none"));
out.write("\"></div>\n");
out.write("<div class=\"opened_arrow\" title=\"");
out.print(I18n.getText("label.opened_arrow"));
out.write("\"></div>\n");
out.write("<div class=\"filled_arrow\" title=\"");
out.print(I18n.getText("label.filled_arrow"));
out.write("\"></div>\n");
out.write("<div class=\"filled_circle\" title=\"");
out.print(I18n.getText("label.filled_circle"));
out.write("\"></div>\n");
out.write("<div class=\"filled_square\" title=\"");
out.print(I18n.getText("label.filled_square"));
out.write("\"></div>\n");
out.write("<div class=\"filled_diamond\" title=\"");
out.print(I18n.getText("label.filled_diamond"));
out.write("\"></div>\n");
out.write("</div>\n");

  // Mirrors the check at the top: the closing script and the closing body and html tags are
  // written only when the opening tags were.
  if(!WebUtils.isAjax(request)) {

out.write('\n');

    if(book == null) {
      WebUtils.writeScriptTags( out, "base", "app", "visual" );
    } else {
      WebUtils.writeScriptTags( out, "base", "app", "visual", "visual2" );
    }
  
out.write("\n");
out.write("<script>\n");
// Once the DOM has loaded, the script creates the controller, stores it on window and runs it.
out.write("document.observe(\"dom:loaded\", function() {\n");
out.write("window.visualController = new visual.base.Controller();\n");
out.write("window.visualController.run();\n");

  if(book != null) {

out.write("\n");
// In the book variant, leaving the page asks for confirmation while any page tab item carries the
// changed class; the localized message goes straight into a JavaScript string literal.
out.write("window.onbeforeunload = function(event) {\n");
out.write("if ($$(\"#page_tab li.changed\").size() > 0) {\n");
out.write("return \"");
    String key = "message.confirm_unsaved_change";
  
out.print(I18n.getText(key));

out.write("\";\n");
out.write("}\n");
out.write("};\n");

  }

out.write("\n");
out.write("});\n");
out.write("</script>\n");
out.write("</body>\n");
out.write("</html>\n");

  }

out.write('\n');
    } catch( Throwable t) {
      // A SkipPageException needs no handling and falls through to finally.
      if(!( t instanceof SkipPageException)){
        out = jspWriter;
        // If the response is already committed, buffered output is flushed; otherwise the buffer
        // is cleared so the error output starts clean. An IOException here is ignored so that the
        // original throwable is still handled.
        if( out != null && out.getBufferSize() != 0) {
          try {
            if( response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch( java.io.IOException e) { }
        }
        // Without a page context, the throwable is wrapped in a ServletException and rethrown.
        if( jspPageContext != null) {
          jspPageContext.handlePageException( t);
        } else {
          throw new ServletException( t);
        }
      }
    } finally {
      // Runs on normal completion, early return and error alike.
      jspFactory.releasePageContext( jspPageContext);
    }
  }

}
