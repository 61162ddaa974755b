<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.book.domain.Book,org.apache.commons.lang3.StringUtils,org.apache.commons.text.StringEscapeUtils" %><%--
  A memo document (BookController.view): its title and labels, and the memo board, loaded from
  /r/memo/edit; the board's script calls the other /r/memo actions.
--%><% Book book = (Book) request.getAttribute("book"); %><div id="app_header">
<h1><%= StringEscapeUtils.escapeHtml4(StringUtils.defaultString(book.getTitle())) %> ${book.labelView}</h1>
</div>
<div id="memo_panel" data-book-id="<%= book.getId() %>" data-url="/r/memo/edit/<%= book.getId() %>"></div>
