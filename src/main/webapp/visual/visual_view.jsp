<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.book.domain.Book,org.apache.commons.lang3.StringUtils,org.apache.commons.text.StringEscapeUtils" %><%--
  The viewer of a visual document (ViewerController.main): its title, and the panel that the
  viewer's script fills with the document's pages from /r/visual_viewer/get.
--%><% Book book = (Book) request.getAttribute("book"); %><!DOCTYPE html>
<html>
<head>
<meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
<title><%= StringEscapeUtils.escapeHtml4(StringUtils.defaultString(book.getTitle())) %></title>
</head>
<body class="visual_view">
<h1><%= StringEscapeUtils.escapeHtml4(StringUtils.defaultString(book.getTitle())) %></h1>
<div id="visual_view_panel" data-book-id="<%= book.getId() %>" data-url="/r/visual_viewer/get/<%= book.getId() %>"></div>
</body>
</html>
