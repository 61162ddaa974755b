<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n, com.zensario.base.tool.scheduler.*" %><%--
  The form of one scheduler (SchedulerController.update): its interval in minutes, or the hour and
  minute of a fixed-time one, posted back to the same path.
--%><% Object scheduler = request.getAttribute("scheduler"); %>
<form id="scheduler_form" method="post" action="${requestScope['javax.servlet.forward.request_uri']}">
<% if (scheduler instanceof IntervalSchedulerInstance) { %>
<label><%= I18n.translateCurrent("label.interval_time_in_minutes") %>
<input name="interval_time_in_minutes" type="text" value="<%= ((IntervalSchedulerInstance) scheduler).getIntervalText() %>"/></label>
<% } else if (scheduler instanceof FixtimeSchedulerInstance) { %>
<label><%= I18n.translateCurrent("label.time") %>
<input name="hour" type="text" value="<%= ((FixtimeSchedulerInstance) scheduler).getHour() %>"/>
<input name="minute" type="text" value="<%= ((FixtimeSchedulerInstance) scheduler).getMinute() %>"/></label>
<% } %>
<button type="submit"><%= I18n.translateCurrent("label.save") %></button>
</form>
