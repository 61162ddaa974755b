<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n,com.zensario.book.domain.Chapter,org.apache.commons.text.StringEscapeUtils" %><%--
  The form of a topic (TopicManagerController.create and update): "book" is the topic document and
  "chapter" the topic (new on create, with its parent); the topic manager's script posts the fields.
--%><%
    Chapter chapter = (Chapter) request.getAttribute("chapter");
    Object parent = chapter.getAttribute("PARENT_ID");
%><div class="topic_form">
<h1><%= I18n.translateCurrent(chapter.isPersistent() ? "label.update" : "label.setting") %></h1>
<form id="topic_form" method="post">
<input type="hidden" name="chapter[parent]" value="<%= parent == null ? "" : StringEscapeUtils.escapeHtml4(parent.toString()) %>"/>
<input type="hidden" name="chapter[type]" value="<%= chapter.getType() == null ? "" : chapter.getType() %>"/>
<fieldset>
<dl>
<dt><label for="chapter_title"><%= I18n.translateCurrent("label.title") %></label>
<dd><input type="text" id="chapter_title" name="chapter[title]" class="text x-large" value="<%= StringEscapeUtils.escapeHtml4(chapter.getTitle() == null ? "" : chapter.getTitle()) %>"/>
<dt><label for="chapter_subtitle"><%= I18n.translateCurrent("label.subtitle") %></label>
<dd><input type="text" id="chapter_subtitle" name="chapter[subtitle]" class="text x-large" value="<%= StringEscapeUtils.escapeHtml4(chapter.getSubtitle() == null ? "" : chapter.getSubtitle()) %>"/>
<dt><label for="chapter_author"><%= I18n.translateCurrent("label.author") %></label>
<dd><input type="text" id="chapter_author" name="chapter[author]" class="text large" value="<%= StringEscapeUtils.escapeHtml4(chapter.getAuthor() == null ? "" : chapter.getAuthor()) %>"/>
<dt><label for="chapter_edit_disabled"><%= I18n.translateCurrent("label.edit_disabled") %></label>
<dd><input type="checkbox" id="chapter_edit_disabled" name="chapter[edit_disabled]" value="true"<%= "true".equals(chapter.getConfigValue("edit_disabled")) ? " checked" : "" %>/>
</dl>
</fieldset>
<p class="buttons"><button type="submit"><%= I18n.translateCurrent("label.save") %></button>
</form>
</div>
