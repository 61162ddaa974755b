<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.domain.Group,com.zensario.base.tool.i18n.I18n,org.apache.commons.text.StringEscapeUtils" %><%--
  The members of a group (GroupController.changeMembers): a checkbox "member" for each user
  (members_panel), posted back to the same path, which makes the checked users the whole membership.
--%><% Group group = (Group) request.getAttribute("group"); %><div class="group_member_form">
<h1><%= I18n.translateCurrent("label.change_member") %>: <%= StringEscapeUtils.escapeHtml4(group.getName()) %></h1>
<form id="group_member_form" method="post" action="${requestScope['javax.servlet.forward.request_uri']}">
${members_panel.text}
<p class="buttons"><button type="submit"><%= I18n.translateCurrent("label.save") %></button>
</form>
</div>
