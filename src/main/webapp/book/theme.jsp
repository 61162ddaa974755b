<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.theme.Theme,org.apache.commons.lang3.StringUtils,org.apache.commons.text.StringEscapeUtils" %><%--
  One theme (ThemeController.view): its name and description, and the menu of its styles
  (list_menu) whose items load the style pages into style_panel.
--%><% Theme theme = (Theme) request.getAttribute("theme"); %><div id="app_header">
<h1><%= StringEscapeUtils.escapeHtml4(StringUtils.defaultString(theme.getName())) %></h1>
<p><%= StringEscapeUtils.escapeHtml4(StringUtils.defaultString(theme.getDescription())) %></p>
</div>
<div id="theme_item_panel">${list_menu.text}</div>
<div id="style_panel" data-theme="<%= theme.getId() %>"></div>
