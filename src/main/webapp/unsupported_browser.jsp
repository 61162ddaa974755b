<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  Shown by UnsupportedBrowserController (/r/unsupported_browser) to a browser the pages can't serve.
--%><!DOCTYPE html>
<html>
<head>
<meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
<title><%= I18n.translateCurrent("label.unsupported_browser") %></title>
</head>
<body class="single unsupported_browser">
<h1><%= I18n.translateCurrent("label.unsupported_browser") %></h1>
<p class="message"><%= I18n.translateCurrent("message.unsupported_browser") %></p>
</body>
</html>
