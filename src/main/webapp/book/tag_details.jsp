<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  The time tags of a book with their publishing details (TagController.viewDetails: tag_details_panel).
--%><div id="app_header">
<h1><%= I18n.translateCurrent("label.tag") %></h1>
</div>
<div id="tag_details_table">${tag_details_panel.text}</div>
