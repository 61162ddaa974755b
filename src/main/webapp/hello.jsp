<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%--
  A greeting form (HelloController.load) that asks /r/hello/call to answer.
--%>
<form id="hello_form" method="post" action="/r/hello/call">
<input name="name" type="text"/>
<button type="submit">Hello</button>
</form>
