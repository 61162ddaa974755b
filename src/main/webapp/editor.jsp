<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  The code editor of the web pages (WebPageEditorController.editor): its script reads a page's code
  from /r/web_page_editor/get/<id>/<locale> and posts it back as {"code": ...} to the save_url given.
--%><!DOCTYPE html>
<html>
<head>
<meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
<title><%= I18n.translateCurrent("label.editor") %></title>
</head>
<body class="single web_page_editor">
<div id="web_page_code_editor"><textarea id="web_page_code" name="code"></textarea></div>
</body>
</html>
