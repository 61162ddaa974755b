<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.RequestContext, com.zensario.base.tool.i18n.I18n" %><%--
  The revision statistics page (RevisionStatisticsController.load): the period kept in the user's
  revision_start_date / revision_end_date preferences; the table comes from /r/revision_statistics/get.
--%><div id="app_header">
<h1><%= I18n.translateCurrent("label.revision_statistics") %></h1>
</div>
<form id="revision_statistics_form" method="get" action="/r/revision_statistics/get">
<input type="date" name="start_date" value="<%= RequestContext.getCurrentUser().getPreference("revision_start_date") %>">
<input type="date" name="end_date" value="<%= RequestContext.getCurrentUser().getPreference("revision_end_date") %>">
<input type="hidden" name="user_filter" value="">
</form>
<div id="revision_statistics_panel"></div>
