<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  The web pages (WebPageController.list): their table (web_page_list).
--%><div id="app_header">
<h1><%= I18n.translateCurrent("label.web_page") %></h1>
</div>
<div id="web_page_list">${web_page_list.text}</div>
