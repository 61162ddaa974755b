<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n, com.zensario.book.domain.Book, org.apache.commons.text.StringEscapeUtils" %><%--
  The panel that rebuilds the files of an always-present publishing (PublishingController.getRebuildPanel:
  book, publishing): its button posts to /r/publishing/remove_web_page_cache/<publishing id>.
--%><div id="app_header">
<h1><%= I18n.translateCurrent("label.rebuild_file") %></h1>
</div>
<form method="post" action="/r/publishing/remove_web_page_cache/${publishing.id}">
<p><%= StringEscapeUtils.escapeHtml4(((Book) request.getAttribute("book")).getTitle()) %> /${publishing.link}</p>
<button type="submit"><%= I18n.translateCurrent("label.rebuild") %></button>
</form>
