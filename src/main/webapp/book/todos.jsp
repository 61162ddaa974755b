<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  The proofreading tasks of a book (TodoController.load): its chapters and elements to choose
  from (todo_panel).
--%><div id="app_header">
<h1><%= I18n.translateCurrent("label.todo") %></h1>
</div>
<div id="todo_panel">${todo_panel.text}</div>
