<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%--
  The application's main page for a signed-in user: the layout's header and footer, between which
  the layout script loads each page.
--%><jsp:include page="/layout/base_header.jsp"/><jsp:include page="/layout/base_footer.jsp"/>
