<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n, com.zensario.book.domain.Book, org.apache.commons.text.StringEscapeUtils" %><%--
  Copies settings of a book to other documents (BookConfigurationController.load: book, type_panel,
  document_panel): the form posts the chosen "type" and "book_id" values to
  /r/book_configuration/configure/<book id>.
--%><div id="app_header">
<h1><%= StringEscapeUtils.escapeHtml4(((Book) request.getAttribute("book")).getTitle()) %></h1>
</div>
<form method="post" action="/r/book_configuration/configure/${book.id}">
<div id="type_panel">${type_panel.text}</div>
<div id="document_panel">${document_panel.text}</div>
<button type="submit"><%= I18n.translateCurrent("label.save") %></button>
</form>
