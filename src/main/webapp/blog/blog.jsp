<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n,com.zensario.book.domain.Book,org.apache.commons.lang3.StringUtils,org.apache.commons.text.StringEscapeUtils" %><%--
  A blog (BookController.view): its title and labels, the links to its settings (/r/blog_manager),
  to a new post and to the published blog, and the list of its posts, loaded from /r/post/list.
--%><% Book book = (Book) request.getAttribute("book"); %><div id="app_header">
<h1><%= StringEscapeUtils.escapeHtml4(StringUtils.defaultString(book.getTitle())) %> ${book.labelView}</h1>
<div>
<a href="/r/blog_manager/update/<%= book.getId() %>" class="update"><%= I18n.translateCurrent("label.setting") %></a>
<a href="/r/blog_manager/publish/<%= book.getId() %>" class="publish"><%= I18n.translateCurrent("label.publish") %></a>
<a href="/r/post/create/<%= book.getId() %>" class="create_post"><%= I18n.translateCurrent("label.create_post") %></a>
<a href="/r/blog/<%= book.getId() %>" class="view"><%= I18n.translateCurrent("label.preview") %></a>
</div>
</div>
<div id="post_list" data-url="/r/post/list/<%= book.getId() %>"></div>
