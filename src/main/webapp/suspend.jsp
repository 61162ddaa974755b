<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  Shown for every request while a restore runs (SuspendFilter, which RestoreController.start
  installs until the restore ends).
--%><!DOCTYPE html>
<html>
<head>
<meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
<title><%= I18n.translateCurrent("label.restore") %></title>
</head>
<body class="single suspend">
<h1><%= I18n.translateCurrent("label.restore") %></h1>
<p class="message"><%= I18n.translateCurrent("message.restore_is_progressing") %></p>
</body>
</html>
