<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  The index of a book as it will be published (IndexController.preview): the book and the index
  HTML that IndexBuilder renders; an entry's link opens the editor at its element (/r/index/open_editor).
--%><div id="app_header">
<h1><%= I18n.translateCurrent("label.index") %>: ${book.title}</h1>
</div>
<div id="index_preview">${index_html}</div>
