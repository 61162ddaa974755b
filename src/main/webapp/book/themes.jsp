<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  The theme list (ThemeController.list): the table of themes (theme_list).
--%><div id="app_header">
<h1><%= I18n.translateCurrent("label.theme") %></h1>
</div>
<div id="theme_list">${theme_list.text}</div>
