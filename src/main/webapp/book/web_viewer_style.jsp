<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.book.webviewer.style.WebViewerStyle,org.apache.commons.lang3.StringUtils,org.apache.commons.text.StringEscapeUtils" %><%--
  One web viewer style (WebViewerStyleController.view): its name and description, and the menu of
  its parts (list_menu) whose items load /r/web_viewer_style/view_item into item_panel.
--%><% WebViewerStyle style = (WebViewerStyle) request.getAttribute("web_viewer_style"); %><div id="app_header">
<h1><%= StringEscapeUtils.escapeHtml4(StringUtils.defaultString(style.getName())) %></h1>
<p><%= StringEscapeUtils.escapeHtml4(StringUtils.defaultString(style.getDescription())) %></p>
</div>
<div id="web_viewer_style_item_panel">${list_menu.text}</div>
<div id="item_panel" data-style="<%= style.getId() %>"></div>
