/*
 * Renders an editable form of preference values taken from the request attribute "preference": one
 * label and one text input per item, then a save button. Each item is cast to PreferenceValue. Its
 * toString supplies both the field name and the label key, and get() supplies the initial input
 * value. The button is a body tag whose body is JavaScript: it posts the serialized form to
 * /r/preference/save and, on success, writes a localized message into message_panel. The tag's
 * return codes decide whether that body is skipped, included, buffered or repeated, and whether
 * the page continues.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.PreferenceValue;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.TextTag;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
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
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

public final class preference_005fmanagement_jsp extends BasePage implements JspSourceDependent, JspSourceImports {
  private static final JspFactory jspFactory = JspFactory.getDefaultFactory();

  private static Map<String, Long> dependencyTimestamps = new HashMap<String, Long>(1);
  static {
    dependencyTimestamps.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  public final Map<String, Long> getDependants() {
    return dependencyTimestamps;
  }

  private static final Set<String> packageImports;
  private static final Set<String> classImports;

  static {
    packageImports = new HashSet<String>();
    packageImports.add("javax.servlet");
    packageImports.add("javax.servlet.http");
    packageImports.add("javax.servlet.jsp");
    classImports = new HashSet<String>();
    classImports.add("com.zensario.base.domain.PreferenceInfo");
    classImports.add("com.zensario.base.web.Webs");
    classImports.add("java.util.Collection");
    classImports.add("com.zensario.html.Web");
    classImports.add("com.zensario.base.domain.Preference");
    classImports.add("com.zensario.util.R");
  }

  public final Set<String> getPackageImports() { return packageImports; }
  public final Set<String> getClassImports() { return classImports; }

  /**
   * Volatile so the double-checked locking in getInstanceManager publishes the manager safely to
   * other request threads.
   */
  private volatile InstanceManager instanceManager;
  private InstanceManager getInstanceManager() {
    if (instanceManager == null) {
      synchronized (this) {
        if (instanceManager == null)
          instanceManager =
            InstanceManagerFactory.getInstanceManager(getServletConfig());
      }
    }
    return instanceManager;
  }


  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    String method = request.getMethod();
    // Only GET, POST and HEAD reach the rendering code; any other method gets a 405, unless the
    // request is an error dispatch.
    if (!"GET".equals(method) && !"POST".equals(method) && !"HEAD".equals(method) &&
          !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter writer = null;
    PageContext context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      pageContext = jspFactory.getPageContext(this, request, response, null, true, 8192, true);
      context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      writer = out;

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Discards the buffered blank lines so the form markup starts the response body.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // The request must already hold a Collection of PreferenceValue under "preference". A
      // missing attribute throws NullPointerException at the loop, and a foreign element type
      // throws ClassCastException; both end up in the catch block. An empty collection gives an
      // empty dl with the save button still present.
      Collection preferences = (Collection)request.getAttribute("preference");
      out.write('\n');
      out.write("<form id=\"preference_form\" action=\"#\">\n");
      out.write("<dl class=\"long_label\">\n");
      for (Object item : preferences) {
        PreferenceValue pv = (PreferenceValue)item;
        out.write("\n");
        out.write("<dt>");
        {
          //  web:label
          LabelTag labelTag = new LabelTag();
          getInstanceManager().newInstance(labelTag);
          try {
            labelTag.setJspContext(context);
            // The same string serves as the label's field name and message key, and as the text
            // input's name below, so the label and the input line up with each other.
            labelTag.setName(pv.toString());
            labelTag.setKey(pv.toString());
            labelTag.doTag();
          } finally {
            getInstanceManager().destroyInstance(labelTag);
          }

        }
        out.write("\n");
        out.write("<dd>");
        {
          //  web:text
          TextTag textTag = new TextTag();
          getInstanceManager().newInstance(textTag);
          try {
            textTag.setJspContext(context);
            textTag.setName(pv.toString());
            textTag.setSize("x-large");
            textTag.setValue( pv.get() );
            textTag.doTag();
          } finally {
            getInstanceManager().destroyInstance(textTag);
          }

        }
        out.write('\n');
      }
      out.write('\n');
      out.write("</dl>\n");
      out.write("<div id=\"message_panel\" class=\"messgae\"></div>\n");
      out.write("<div class=\"buttons\">\n");
      {
        //  web:button
        ButtonTag saveButton = new ButtonTag();
        getInstanceManager().newInstance(saveButton);
        try {
          saveButton.setPageContext(context);
          saveButton.setParent(null);
          saveButton.setId("save");
          // SKIP_BODY omits the script body. EVAL_BODY_INCLUDE writes it straight into the current
          // writer. Any other result makes startBufferedBody push a body buffer, so out then
          // writes into the tag's own content instead of the page.
          int evalButton = saveButton.doStartTag();
          if (evalButton != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
            if (evalButton != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
              out = JspRuntimeLibrary.startBufferedBody(context, saveButton);
            }
            do {
              out.write("\n");
              out.write("new Ajax.Request(\"/r/preference/save\", {parameters: $(\"preference_form\").serialize(),\n");
              out.write("onSuccess: function() {\n");
              out.write("$(\"message_panel\").textContent = \"");
              out.print(I18n.text("message.you_saved_preference"));
              out.write("\";\n");
              out.write("}\n");
              out.write("});\n");
              int afterBody = saveButton.doAfterBody();
              // The body is written once more for each EVAL_BODY_AGAIN from doAfterBody; any other
              // result ends the loop.
              if (afterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN) break;
            } while (true);
            // popBody restores the enclosing writer. It has to pair with startBufferedBody, or the
            // rest of the form would be written into the button's buffer.
            if (evalButton != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) out = context.popBody();
          }
          // A SKIP_PAGE from the end tag stops rendering here; the finally blocks still release
          // the tag and the page context.
          if (saveButton.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return;
        } finally {
          JspRuntimeLibrary.releaseTag(saveButton, getInstanceManager(), false);
        }
      }
      out.write('\n');
      out.write("</div>\n");
      out.write("</form>\n");
      out.write('\n');
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        // An exception thrown inside the button body can leave out pointing at a pushed body
        // buffer, so the page's own writer is restored before it is flushed or cleared.
        out = writer;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        if (context != null) context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      jspFactory.releasePageContext(context);
    }
  }
}
