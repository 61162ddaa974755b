<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.book.page.WebPage,org.apache.commons.lang3.StringUtils,org.apache.commons.text.StringEscapeUtils" %><%--
  One web page (WebPageController.view): its name and description; its content is shown by
  /r/web_page/preview.
--%><% WebPage page0 = (WebPage) request.getAttribute("web_page"); %><div id="app_header">
<h1><%= StringEscapeUtils.escapeHtml4(StringUtils.defaultString(page0.getName())) %></h1>
<p><%= StringEscapeUtils.escapeHtml4(StringUtils.defaultString(page0.getDescription())) %></p>
</div>
<iframe id="web_page_preview" src="/r/web_page/preview/<%= page0.getId() %>"></iframe>
