<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n" %><%--
  The full-text index of the books (LuceneIndexController): /r/lucene_index/create|update|remove/<book id>
  add, rebuild or drop a book's documents; the search form asks /r/search/list/<page>.
--%><div id="app_header">
<h1><%= I18n.translateCurrent("label.search") %></h1>
</div>
<form id="lucene_search" method="get" action="/r/search/list/1">
<input type="text" name="query">
<input type="submit" value="<%= I18n.translateCurrent("label.search") %>">
</form>
