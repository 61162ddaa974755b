<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n, com.zensario.book.domain.Book, org.apache.commons.text.StringEscapeUtils" %><%--
  Who may open a book (BookAccessController.load: book, owner_panel, collaborator_panel,
  reviewer_panel): the form posts the "owner", "collaborator" and "reviewer" values to
  /r/book_access/save/<book id>.
--%><div id="app_header">
<h1><%= StringEscapeUtils.escapeHtml4(((Book) request.getAttribute("book")).getTitle()) %> - <%= I18n.translateCurrent("label.access_control") %></h1>
</div>
<form method="post" action="/r/book_access/save/${book.id}">
<div id="owner_panel">${owner_panel.text}</div>
<div id="collaborator_panel">${collaborator_panel.text}</div>
<div id="reviewer_panel">${reviewer_panel.text}</div>
<button type="submit"><%= I18n.translateCurrent("label.save") %></button>
</form>
