<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  Shown instead of a page that the licence does not allow: the reason (msg) and the licences of
  this server (renderer).
--%><!DOCTYPE html>
<html>
<head>
<meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
<title><%= I18n.translateCurrent("label.license") %></title>
</head>
<body class="single invalid_license">
<h1><%= I18n.translateCurrent("label.license") %></h1>
<p class="message">${msg}</p>
${renderer.text}
</body>
</html>
