<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  Shown for every page while a "restore" file stands in the app home (RestoreController.load): the
  backup and transaction log files found (backup_files_renderer), and the button that posts to
  /r/start, which restores the database from them and starts the program.
--%><!DOCTYPE html>
<html>
<head>
<meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
<title><%= I18n.translateCurrent("label.restore") %></title>
</head>
<body class="single restore">
<h1><%= I18n.translateCurrent("label.restore") %></h1>
${backup_files_renderer.text}
<form id="restore_form" method="post" action="<%= request.getContextPath() %>/r/start">
<p><label><input type="checkbox" name="iclude_file_restore" value="true"/> <%= I18n.translateCurrent("label.include_file_restore") %></label>
<p class="buttons"><button type="submit"><%= I18n.translateCurrent("label.restore") %></button>
</form>
</body>
</html>
