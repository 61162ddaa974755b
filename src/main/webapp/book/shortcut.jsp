<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  The editor's keyboard shortcuts (ShortcutController.load).
--%><div id="app_header">
<h1><%= I18n.translateCurrent("label.shortcut") %></h1>
</div>
<div id="shortcut_list"></div>
