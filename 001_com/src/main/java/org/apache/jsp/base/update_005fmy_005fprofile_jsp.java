/*
 * Renders the update-my-profile form for the user taken from the session: a back link, a
 * translated title, then a FormTag bound to the request attribute user that posts to
 * update_my_profile. The form body shows the userid as escaped text, name and email fields, and
 * locale and time zone drop-downs, followed by an update button and a cancel link. Every custom
 * tag is created per use through a lazily fetched InstanceManager and released in a finally block.
 * Helpers returning true mean their tag asked to skip the rest of the page, and _jspService then
 * returns at once. A MyProfile script is started after the form.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextTag;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

public final class update_005fmy_005fprofile_jsp extends BasePage
  implements JspSourceDependent, JspSourceImports
{
  private static final JspFactory jspFactory = JspFactory.getDefaultFactory();
  private static Map<String, Long> dependants = new HashMap(1);

  private static final Set<String> packageImports = new HashSet();
  private static final Set<String> classImports = new HashSet();
  /**
   * volatile makes the double-checked initialisation in getInstanceManager publish a fully built
   * manager to other request threads.
   */
  private volatile InstanceManager instanceManager;

  static {
    dependants.put("/layout/common.jsp", 1753319888520L);
    packageImports.add("javax.servlet");
    packageImports.add("javax.servlet.http");
    packageImports.add("javax.servlet.jsp");
    classImports.add("com.zensario.base.web.Webs");
    classImports.add("com.zensario.html.Web");
    classImports.add("com.zensario.base.domain.User");
    classImports.add("com.zensario.base.domain.Preference");
    classImports.add("com.zensario.util.R");
  }

  public final Map<String, Long> getDependants()
  {
    return dependants;
  }

  public final Set<String> getPackageImports() {
    return packageImports;
  }

  public final Set<String> getClassImports() {
    return classImports;
  }

  /**
   * Fetched lazily because it needs the servlet config. The second null check inside the lock
   * stops two threads that both saw null from each creating a manager.
   */
  private InstanceManager getInstanceManager() {
    if (this.instanceManager == null) {
      synchronized (this) {
        if (this.instanceManager == null) {
          this.instanceManager = InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return this.instanceManager;
  }

  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    String _jspx_method = request.getMethod();
    if ((!"GET".equals(_jspx_method)) && (!"POST".equals(_jspx_method)) && (!"HEAD".equals(_jspx_method)) && (!DispatcherType.ERROR.equals(request.getDispatcherType())))
    {
      response.sendError(405, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");

      return;
    }

    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;
    try
    {
      response.setContentType("text/html; charset=UTF-8");
      PageContext pageContext = _jspx_page_context = jspFactory.getPageContext(this, request, response, null, true, 8192, true);

      pageContext.getServletContext();
      pageContext.getServletConfig();
      // The session is kept because getSessionUser reads the profile owner from it.
      HttpSession session = pageContext.getSession();
      JspWriter out = _jspx_out = pageContext.getOut();

      out.write(10);
      out.write("\n\n\n\n\n\n");
      out.clear();
      out.write(10);
      out.write("\n\n<div>\n");
      // A true result means the back link's end tag returned SKIP_PAGE, so nothing more is
      // written. The finally block still releases the page context.
      if (renderBackLink(_jspx_page_context)) {
        return;
      }
      out.write("\n</div>\n<h1>");

      String updateMyProfileKey = "label.update_my_profile";
      String updateMyProfileText = I18n.translateCurrent("label.update_my_profile");

      out.print(updateMyProfileText);
      out.write("</h1>\n");
      User user = getSessionUser(session);
      // Stored under the name user because the form tag below is bound with setBean("user").
      request.setAttribute("user", user);
      // The boolean returned here becomes the read-only flag for the name and email fields only.
      // The locale and time zone boxes do not receive it.
      boolean read_only = user.incrementVersion();
      out.write(10);

      FormTag formTag = new FormTag();
      // newInstance lets the container prepare the tag before any setter is called. Each tag in
      // this file is paired with a destroy or release in a finally block.
      getInstanceManager().newInstance(formTag);
      try
      {
        formTag.setPageContext(_jspx_page_context);
        formTag.setParent(null);
        formTag.setBean("user");
        formTag.setAction("update_my_profile");
        // A result of 0 (SKIP_BODY) skips the body entirely. A result of 1 (EVAL_BODY_INCLUDE)
        // writes the body straight to the page. Any other value, such as 2 (EVAL_BODY_BUFFERED),
        // captures the body into a buffer for the tag.
        int startResult = formTag.doStartTag();
        if (startResult != 0) {
          if (startResult != 1) {
            // From here on, out points at the tag's body content, so every body write below goes
            // to the form tag until popBody.
            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, formTag);
          }
          do {
            out.write("\n<fieldset>\n<legend><span>");

            String basicsKey = "label.basics";
            out.print(I18n.translateCurrent("label.basics"));
            out.write("</span></legend>\n<dl>\n<dt>");
            renderUseridLabel(formTag, _jspx_page_context);
            out.write("\n<dd>");
            // The userid is shown as text, not as an input, and is HTML-escaped; for example "<a>"
            // is printed as "&lt;a&gt;".
            out.print(org.apache.commons.text.StringEscapeUtils.escapeHtml4(user.getUserid()));
            out.write("\n<dt>");
            renderNameLabel(formTag, _jspx_page_context);
            out.write("\n<dd>");

            TextTag nameText = new TextTag();
            getInstanceManager().newInstance(nameText);
            try {
              nameText.setJspContext(_jspx_page_context);
              // The enclosing form is set as parent so the field can reach the form and its bound
              // bean.
              nameText.setParent(formTag);
              nameText.setName("name");
              nameText.setSize("medium");
              nameText.setReadOnly(read_only);
              nameText.doTag();
            } finally {
              getInstanceManager().destroyInstance(nameText);
            }

            out.write("\n<dt>");
            renderEmailLabel(formTag, _jspx_page_context);
            out.write("\n<dd>");

            TextTag emailText = new TextTag();
            getInstanceManager().newInstance(emailText);
            try {
              emailText.setJspContext(_jspx_page_context);
              emailText.setParent(formTag);
              emailText.setName("email");
              emailText.setSize("medium");
              emailText.setReadOnly(read_only);
              emailText.doTag();
            } finally {
              getInstanceManager().destroyInstance(emailText);
            }

            out.write("\n<dt>");
            renderLocaleLabel(formTag, _jspx_page_context);
            out.write("\n<dd>");

            DropDownBoxTag localeBox = new DropDownBoxTag();
            getInstanceManager().newInstance(localeBox);
            try {
              localeBox.setJspContext(_jspx_page_context);
              localeBox.setParent(formTag);
              localeBox.setName("locale");
              // The current choice is preselected from the user's locale string, for example
              // en_US. The time zone box below uses the zone ID, for example Asia/Tokyo.
              localeBox.setValue(user.getLocale().toString());
              localeBox.setModelHandler("com.zensario.base.domain.LanguageGroupModelHandler;user");
              localeBox.doTag();
            } finally {
              getInstanceManager().destroyInstance(localeBox);
            }

            out.write("\n<dt>");
            renderTimeZoneLabel(formTag, _jspx_page_context);
            out.write("\n<dd>");

            DropDownBoxTag timeZoneBox = new DropDownBoxTag();
            getInstanceManager().newInstance(timeZoneBox);
            try {
              timeZoneBox.setJspContext(_jspx_page_context);
              timeZoneBox.setParent(formTag);
              timeZoneBox.setName("time_zone");
              timeZoneBox.setValue(user.getTimeZone().getID());
              timeZoneBox.setModelHandler("com.zensario.base.domain.TimeZoneGroupModelHandler");
              timeZoneBox.doTag();
            } finally {
              getInstanceManager().destroyInstance(timeZoneBox);
            }

            out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
            // A true result from either helper means SKIP_PAGE, and the method returns before the
            // closing markup is written.
            if (renderUpdateButton(formTag, _jspx_page_context)) {
              return;
            }
            out.write(10);
            if (renderCancelLink(formTag, _jspx_page_context)) {
              return;
            }
            out.write("\n</div>\n");
          }
          while (formTag.doAfterBody() == 2);
          // Restores the page writer that startBufferedBody replaced. This is needed only on the
          // buffered path and must pair with that call.
          if (startResult != 1) {
            out = _jspx_page_context.popBody();
          }
        }

        // 5 is SKIP_PAGE
        if (formTag.doEndTag() == 5)
          return;
      }
      finally {
        // Runs even when the body or doEndTag throws, so the form tag instance never outlives this
        // request.
        JspRuntimeLibrary.releaseTag(formTag, getInstanceManager(), false);
      }

      // Placed after the form so MyProfile finds the rendered fields.
      out.write("\n<script>\nmyProfile = new MyProfile();\n</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)) {
        JspWriter out = _jspx_out;
        // Uses the original page writer, not a body buffer the form may have left in place.
        // Committed output is flushed, and uncommitted output is discarded before error handling.
        if ((out != null) && (out.getBufferSize() != 0))
          try { if (response.isCommitted())
              out.flush();
            else
              out.clearBuffer();  } catch (IOException e) {
            // ignored
        }
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t); else
          throw new ServletException(t);
      }
    } finally {
      jspFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * A classic tag with no parent that points back to the profile view. It returns true only when
   * doEndTag returns 5 (SKIP_PAGE), which tells the caller to stop rendering.
   */
  private boolean renderBackLink(PageContext context) throws Throwable {
    context.getOut();
    LinkTag link = new LinkTag();
    getInstanceManager().newInstance(link);
    try {
      link.setPageContext(context);
      link.setParent(null);
      link.setId("back");
      link.setHref("/!#/r/my_profile");
      link.doStartTag();
      if (link.doEndTag() != 5) {
        return false;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(link, getInstanceManager(), false);
    }
    return true;
  }

  /**
   * The label is a simple tag, so its instance is destroyed rather than released. Only the target
   * field is set, with no key or required mark.
   */
  private boolean renderUseridLabel(JspTag parent, PageContext context) throws Throwable {
    context.getOut();
    LabelTag label = new LabelTag();
    getInstanceManager().newInstance(label);
    try {
      label.setJspContext(context);
      label.setParent(parent);
      label.setFor("userid");
      label.doTag();
    } finally {
      getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Unlike the other labels, this one names an explicit message key and is marked as required.
   */
  private boolean renderNameLabel(JspTag parent, PageContext context) throws Throwable {
    context.getOut();
    LabelTag label = new LabelTag();
    getInstanceManager().newInstance(label);
    try {
      label.setJspContext(context);
      label.setParent(parent);
      label.setFor("name");
      label.setKey("label.full_name");
      label.setRequired(true);
      label.doTag();
    } finally {
      getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Marked as required, but with no explicit key, unlike the name label.
   */
  private boolean renderEmailLabel(JspTag parent, PageContext context) throws Throwable {
    context.getOut();
    LabelTag label = new LabelTag();
    getInstanceManager().newInstance(label);
    try {
      label.setJspContext(context);
      label.setParent(parent);
      label.setFor("email");
      label.setRequired(true);
      label.doTag();
    } finally {
      getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Labels the locale drop-down and sets only the target field, with no key or required mark.
   */
  private boolean renderLocaleLabel(JspTag parent, PageContext context) throws Throwable {
    context.getOut();
    LabelTag label = new LabelTag();
    getInstanceManager().newInstance(label);
    try {
      label.setJspContext(context);
      label.setParent(parent);
      label.setFor("locale");
      label.doTag();
    } finally {
      getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Labels the time zone drop-down and sets only the target field, with no key or required mark.
   */
  private boolean renderTimeZoneLabel(JspTag parent, PageContext context) throws Throwable {
    context.getOut();
    LabelTag label = new LabelTag();
    getInstanceManager().newInstance(label);
    try {
      label.setJspContext(context);
      label.setParent(parent);
      label.setFor("time_zone");
      label.doTag();
    } finally {
      getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * The parent is cast to Tag because classic tags accept only a Tag parent; the form tag passed
   * in is one. It returns true only on SKIP_PAGE.
   */
  private boolean renderUpdateButton(JspTag parent, PageContext context) throws Throwable {
    context.getOut();
    ButtonTag button = new ButtonTag();
    getInstanceManager().newInstance(button);
    try {
      button.setPageContext(context);
      button.setParent((Tag) parent);
      button.setId("update_my_profile");
      button.doStartTag();
      if (button.doEndTag() != 5) {
        return false;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(button, getInstanceManager(), false);
    }
    return true;
  }

  /**
   * Points to the same target as the back link. It returns true only when doEndTag returns 5
   * (SKIP_PAGE).
   */
  private boolean renderCancelLink(JspTag parent, PageContext context) throws Throwable {
    context.getOut();
    LinkTag link = new LinkTag();
    getInstanceManager().newInstance(link);
    try {
      link.setPageContext(context);
      link.setParent((Tag) parent);
      link.setId("cancel");
      link.setHref("/!#/r/my_profile");
      link.doStartTag();
      if (link.doEndTag() != 5) {
        return false;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(link, getInstanceManager(), false);
    }
    return true;
  }
}
