<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.book.domain.Book,org.apache.commons.text.StringEscapeUtils" %><%--
  A book shown as a presentation (PresentationController.load, /r/p/<book or chapter>): "slides"
  holds the slides' HTML and "map" the list of chapters and their headings that links to them.
--%><%
    Book book = (Book) request.getAttribute("book");
%><!DOCTYPE html>
<html>
<head>
<meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
<title><%= StringEscapeUtils.escapeHtml4(book.getTitle()) %></title>
</head>
<body class="presentation">
<div id="presentation_map">${map}</div>
<div id="presentation_slides">${slides}</div>
</body>
</html>
