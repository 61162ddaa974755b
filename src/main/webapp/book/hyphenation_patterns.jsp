<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  The uploaded hyphenation patterns (HyphenationPatternController.list): their table (list).
--%><div id="app_header">
<h1><%= I18n.translateCurrent("label.hyphenation_pattern") %></h1>
</div>
<div id="hyphenation_pattern_list">${list.text}</div>
