<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.AppHelper,com.zensario.base.domain.User,com.zensario.base.tool.i18n.I18n,org.apache.commons.text.StringEscapeUtils" %><%--
  The profile of a commenter signed in by an account (CommentAuthController.getMyProfilePanel): the
  account's email (hidden, the user's userid), a new name and password, posted to
  /r/comment_auth/update, which answers the header "result".
--%><% User user = AppHelper.getLoginUser(request, response); %><div class="comment_profile_form">
<h1><%= I18n.translateCurrent("label.my_profile") %></h1>
<form id="comment_profile_form" method="post" action="/r/comment_auth/update">
<input type="hidden" name="email" value="<%= StringEscapeUtils.escapeHtml4(user.getUserid()) %>"/>
<dl>
<dt><label for="comment_profile_name"><%= I18n.translateCurrent("label.name") %></label>
<dd><input type="text" id="comment_profile_name" name="name" class="text" value="<%= StringEscapeUtils.escapeHtml4(user.getName()) %>"/>
<dt><label for="comment_profile_password"><%= I18n.translateCurrent("label.password") %></label>
<dd><input type="password" id="comment_profile_password" name="password" class="text"/>
</dl>
<p class="buttons"><button type="submit"><%= I18n.translateCurrent("label.save") %></button>
</form>
</div>
