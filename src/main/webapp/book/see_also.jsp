<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  The related documents of the chapters (SeeAlso2Controller.load: see_also_panel).
--%><div id="app_header">
<h1><%= I18n.translateCurrent("label.related_documents") %></h1>
</div>
<div id="see_also_panel">${see_also_panel.text}</div>
