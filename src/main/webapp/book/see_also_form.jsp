<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  A related document (SeeAlso2Controller.create/update: see_also2): the form posts see_also2[title]
  and see_also2[link] to the action that opened it.
--%><form method="post" action="${requestScope['javax.servlet.forward.request_uri']}">
<label><%= I18n.translateCurrent("label.title") %>
<input type="text" name="see_also2[title]"></label>
<label><%= I18n.translateCurrent("label.link") %>
<input type="text" name="see_also2[link]"></label>
<button type="submit"><%= I18n.translateCurrent("label.save") %></button>
</form>
