<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n, org.apache.commons.text.StringEscapeUtils" %><%--
  The sign-in page, shown for any page asked without a signed-in user. The form posts to
  /r/signon/login, which answers an error as JSON and nothing on success; the page then opens the
  page first asked for (kept in the session under "path").
--%><%
String path = (String) session.getAttribute("path");
String next = request.getContextPath() + (path == null || path.startsWith("/r/signon") ? "/" : path);
%><!DOCTYPE html>
<html>
<head>
<meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
<title><%= I18n.translateCurrent("label.login") %></title>
</head>
<body class="single login">
<form id="login_form" method="post" action="<%= request.getContextPath() %>/r/signon/login">
<dl>
<dt><label for="userid"><%= I18n.translateCurrent("label.userid") %></label>
<dd><input type="text" id="userid" name="userid" autofocus="autofocus"/>
<dt><label for="password"><%= I18n.translateCurrent("label.password") %></label>
<dd><input type="password" id="password" name="password"/>
</dl>
<p><label><input type="checkbox" name="remember_me" value="true"/> <%= I18n.translateCurrent("label.remember_me") %></label>
<p class="buttons"><button type="submit"><%= I18n.translateCurrent("label.login") %></button>
<p id="login_error" class="invalid"></p>
</form>
<script>
document.getElementById("login_form").onsubmit = function(event) {
  event.preventDefault();
  fetch(this.action, {method: "POST", body: new URLSearchParams(new FormData(this)), headers: {"X-Requested-With": "XMLHttpRequest"}})
    .then(function(response) { return response.text(); })
    .then(function(text) {
      var result = text ? JSON.parse(text) : {};
      if (result.error) {
        document.getElementById("login_error").textContent = result.error;
      } else {
        location.href = "<%= StringEscapeUtils.escapeEcmaScript(next) %>";
      }
    });
};
</script>
</body>
</html>
