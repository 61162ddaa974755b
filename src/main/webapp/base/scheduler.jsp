<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  The schedulers of the server (SchedulerController.load): each key links to its form.
--%>
<div id="app_header">
<h1><%= I18n.translateCurrent("label.scheduler") %></h1>
</div>
<div id="scheduler_table">${scheuler_list.text}</div>
