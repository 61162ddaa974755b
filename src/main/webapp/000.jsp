<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  A message page: the i18n key in the request attribute "message" (e.g. a viewer style preview
  without a book to show).
--%><div class="message"><%= I18n.translateCurrent((String) request.getAttribute("message")) %></div>
