<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.book.domain.Book,org.apache.commons.lang3.StringUtils,org.apache.commons.text.StringEscapeUtils" %><%--
  An article in the web viewer (WebViewerStyleController.preview for an ARTICLE style): its title,
  and its content, read from /r/viewer/content (viewer_id).
--%><% Book book = (Book) request.getAttribute("book"); %><!DOCTYPE html>
<html>
<head>
<meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
<title><%= StringEscapeUtils.escapeHtml4(StringUtils.defaultString(book.getTitle())) %></title>
</head>
<body class="article" data-book-id="${viewer_id}">
<div id="book_title"><%= StringEscapeUtils.escapeHtml4(StringUtils.defaultString(book.getTitle())) %></div>
<div id="content_panel"><a href="/r/viewer/content/${viewer_id}"><%= StringEscapeUtils.escapeHtml4(StringUtils.defaultString(book.getTitle())) %></a></div>
</body>
</html>
