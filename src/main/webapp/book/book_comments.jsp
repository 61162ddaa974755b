<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  The comments on the books of the signed-in user (BookCommentController.list): the page bar and
  the comment table (book_comment_list), each row with its approve, spam and remove links.
--%><div id="app_header">
<h1><%= I18n.translateCurrent("label.comment") %></h1>
</div>
<div id="book_comment_table">${book_comment_list.text}</div>
