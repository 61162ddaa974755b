<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  The groups (GroupController.list): the table of groups (group_list), sorted by /r/group/sort with
  sort_column and sort_mode; each row's update, change_member and remove links name their action by
  their class.
--%><div id="app_header">
<h1><%= I18n.translateCurrent("label.group_list") %></h1>
<div><a href="/r/group/create" class="create_group"><%= I18n.translateCurrent("label.create_group") %></a></div>
</div>
<div id="group_table">${group_list.text}</div>
