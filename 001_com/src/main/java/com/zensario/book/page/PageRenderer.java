/*
 * Turns a stored page into a PageContent of text and dynamic elements. It splices the requested
 * subpage's HTML into the ${subpage} placeholder and, when there is a request, injects shared
 * styles, the joined page and subpage CSS, and common scripts. It then cuts the text at each
 * ${...} placeholder and has PageFactory build the named element. It feeds that element request
 * data such as a path segment or query parameters, and adds everything to the PageContent in
 * document order.
 */
package com.zensario.book.page;

import com.zensario.base.web.WebUtils;
import com.zensario.book.domain.PublishingRequestWrapper;
import com.zensario.html.Web;

import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public final class PageRenderer {

  private PageFactory tagFactory = new PageFactory();

  private WebPage page;

  public PageRenderer(WebPage page) {
    this.page = page;
  }

  public final PageContent render(WebPageType type, HttpServletRequest request) {
    // getSubpage makes an empty subpage when this type has none, so subpage1 is never null here.
    var subpage1 = page.getSubpage(type);
    String html = page.getHtml();
    String html1;
    // replace the ${subpage} placeholder with the subpage's html
    if (html == null)
      html1 = "";
    else {
      int start = html.indexOf("${subpage}");
      if (start == -1)
        html1 = html;
      else {
        // Only the first ${subpage} is replaced, up to the first } that follows it.
        int end = html.indexOf("}", start);
        if (end == -1)
          html1 = html;
        else
          html1 = new StringBuilder().append(html.substring(0, start)).append(subpage1.getHtml())
              .append(html.substring(end + 1)).toString();
      }
    }

    // getCss returns "" for null, so css2 is at least one space; the isNotBlank check below keeps
    // an empty <style> block out.
    var css2 = page.getCss() + " " + subpage1.getCss();

    try {
      PageContent html3 = new PageContent(page);
      String base;
      // Without a request the text is tokenized as is, with no styles or scripts added.
      if (StringUtils.isBlank(html1))
        base = "";
      else if (request == null)
        base = html1;
      else {
        StringBuilder sb = new StringBuilder();
        // Styles go before the first <style tag, or before </head> if there is none; with neither,
        // nothing is injected.
        int styleIndex = StringUtils.indexOfIgnoreCase(html1, "<style");
        if (styleIndex == -1)
          styleIndex = StringUtils.indexOfIgnoreCase(html1, "</head>");
        if (styleIndex == -1)
          base = html1;
        else {
          sb.append(html1.substring(0, styleIndex));

          StringWriter styles = new StringWriter();
          WebUtils.writeStyles(styles, request, Web.WP);
          sb.append(styles.toString());
          if (StringUtils.isNotBlank(css2))
            sb.append("<style>").append(css2).append("</style>");
          // Scripts are written just before </body>, or at the end if there is none, after the
          // page's own markup.
          int bodyEnd = StringUtils.indexOfIgnoreCase(html1, "</body>");
          if (bodyEnd == -1)
            bodyEnd = html1.length();
          sb.append(html1.substring(styleIndex, bodyEnd));

          StringWriter scripts = new StringWriter();
          WebUtils.writeScripts(scripts, "prototype", "base", "wp");
          sb.append(scripts.toString());
          sb.append(html1.substring(bodyEnd, html1.length()));
          base = sb.toString();
        }
      }

      // For ${a} x ${b} the content becomes text "", element a, text " x ", element b, then text
      // "".
      int start = base.indexOf("${");
      if (start != -1) {
        int from = 0;
        for (int end = findClosingBrace(base, start); end != -1; end = findClosingBrace(base, start)) {
          html3.addItem(new TextElement(base.substring(from, start)));
          String tag = base.substring(start + 2, end);
          PageElement element = tagFactory.create(tag);
          if (request != null)
            if (element instanceof ContentPage) {
              // getServletPath starts with /, so split gives an empty first piece and parts[5] is
              // the fifth segment: /a/b/c/d/key yields key. Shorter paths leave the element
              // unloaded.
              String[] parts = request.getServletPath().split("/");
              if (parts.length > 5)
                ((ContentPage) element).load(parts[5]);
            } else if (element instanceof ChapterNavigatorPage) {
              String[] parts = request.getServletPath().split("/");
              if (parts.length > 5)
                ((ChapterNavigatorPage) element).setTarget(parts[5]);
            } else if (element instanceof BreadcrumbPage) {
              String[] parts = request.getServletPath().split("/");
              if (parts.length > 5)
                ((BreadcrumbPage) element).load(parts[5]);
            } else if (element instanceof SearchFormPage)
              ((SearchFormPage) element).setValue(request.getParameter("query"));
            else if (element instanceof SearchResultPage) {
              ((SearchResultPage) element).setQuery(request.getParameter("query"));
              String pageNumber = request.getParameter("page");
              // isCreatable also accepts values such as 2.5 or 0x10, which parseInt rejects, so
              // the parse is still guarded.
              if (NumberUtils.isCreatable(pageNumber))
                try {
                  ((SearchResultPage) element).setPageNumber(Integer.parseInt(pageNumber));
                } catch (NumberFormatException e) {
                  // not a plain int; the page number is left unset
                }
            } else if (element instanceof DocumentListPage) {
              String servletPath = request.getServletPath();
              if (request instanceof PublishingRequestWrapper)
                servletPath = ((PublishingRequestWrapper) request).getRawServletPath();
              ((DocumentListPage) element).setSrc(servletPath);
            }
          html3.addItem(element);
          from = end + 1;
          if ((start = base.indexOf("${", from)) == -1) {
            html3.addItem(new TextElement(base.substring(from, base.length())));
            return html3;
          }
        }
        // Reached only when a "${" has no closing brace; text from the last element onward is
        // added as plain text.
        html3.addItem(new TextElement(base.substring(from)));
        return html3;
      }
      html3.addItem(new TextElement(base));
      return html3;
    }
    catch (Throwable ex) {
      // Any failure, errors included, is rethrown unchecked with the original as its cause.
      throw new RuntimeException(ex);
    }
  }

  // Finds the '}' that closes the placeholder starting at i, skipping nested braces.
  private int findClosingBrace(String s, int i) {
    for (;;) {
      int last = s.indexOf("}", i);
      // Searching for { from i+2 skips the placeholder's own ${. When a { comes before the
      // candidate }, that } is taken as closing the nested brace and the search resumes after it.
      // For ${a{b}c}, the } after b is skipped and the last one is returned. With no } left the
      // method returns -1, which ends the loop in render.
      int next = s.indexOf("{", i + 2);
      if (next != -1 && next < last) {
        i = last + 1;
        continue;
      }
      return last;
    }
  }

}
