<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  The editor's related documents of a chapter (SeeAlsoController.get: see_also_panel); the panel's
  script posts see_also_type, reference, title and link to /r/see_also/add/<chapter id>.
--%><div id="see_also_task">
<h3><%= I18n.translateCurrent("label.related_documents") %></h3>
${see_also_panel.text}
</div>
