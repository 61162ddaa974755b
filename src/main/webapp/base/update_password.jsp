<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n, com.zensario.base.tool.message.MessageMap, org.apache.commons.text.StringEscapeUtils" %><%--
  The form that changes the password of the logged-in user (MyProfileController.updatePassword),
  posted back to the same path; a failed check comes back under "_vr" with a message per field.
--%><% MessageMap vr = (MessageMap) request.getAttribute("_vr"); %>
<h1><%= I18n.translateCurrent("label.update_password") %></h1>
<form id="update_password_form" method="post" action="/r/my_profile/update_password">
<dl class="form">
<% for (String field : new String[] {"current_password", "new_password"}) { %>
<dt><label for="<%= field %>"><%= I18n.translateCurrent("label." + field) %></label></dt>
<dd><input id="<%= field %>" name="<%= field %>" type="password"/><% if (vr != null && vr.containsKey(field)) { %><span class="invalid"><%= StringEscapeUtils.escapeHtml4(vr.getMessage(field)) %></span><% } %></dd>
<% } %>
</dl>
<div class="buttons"><button type="submit"><%= I18n.translateCurrent("label.save") %></button></div>
</form>
