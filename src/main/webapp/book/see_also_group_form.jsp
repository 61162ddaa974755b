<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  A group of related documents (SeeAlsoController.createGroup/updateGroup: group): the form posts
  group[title] to the action that opened it.
--%><form method="post" action="${requestScope['javax.servlet.forward.request_uri']}">
<label><%= I18n.translateCurrent("label.title") %>
<input type="text" name="group[title]"></label>
<button type="submit"><%= I18n.translateCurrent("label.save") %></button>
</form>
