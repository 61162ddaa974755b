<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  The presentation's setting panel (PresentationController.load, /r/p/setting), answered before any
  book is looked up; the presentation script fills and keeps its options.
--%><div id="presentation_setting">
<h1><%= I18n.translateCurrent("label.setting") %></h1>
</div>
