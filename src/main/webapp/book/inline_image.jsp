<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  Moves the inline images of documents (InlineImageController.load: book_selection_panel, the filters
  and the document list); the page's script calls /r/inline_image/getGroup and /r/inline_image/save.
--%><div id="app_header">
<h1><%= I18n.translateCurrent("label.inline_image") %></h1>
</div>
<div id="book_selection_panel">${book_selection_panel}</div>
