<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n,com.zensario.visual.domain.VisualPage,org.apache.commons.text.StringEscapeUtils" %><%--
  The setting form of a visual page (VisualPageController.create and update): "page" is the page
  (new on create, with the book id in "id"); the visual editor's script posts the fields.
--%><%
    VisualPage visualPage = (VisualPage) request.getAttribute("page");
    String bookId = visualPage.getBook() != null ? visualPage.getBook().getId() : (String) request.getAttribute("id");
    Object layoutId = visualPage.getAttribute("LAYOUT_ID");
%><div class="visual_page_setting">
<h1><%= I18n.translateCurrent("label.setting") %></h1>
<form id="visual_page_form" method="post">
<fieldset>
<dl>
<dt><label for="page_title"><%= I18n.translateCurrent("label.title") %></label>
<dd><input type="text" id="page_title" name="page[title]" class="text x-large" value="<%= StringEscapeUtils.escapeHtml4(visualPage.getTitle() == null ? "" : visualPage.getTitle()) %>"/>
<dt><label for="page_layout_id"><%= I18n.translateCurrent("label.layout") %></label>
<dd><select id="page_layout_id" name="page[layout_id]"><option value=""></option><%
    for (VisualPage other : VisualPage.findByBookId(bookId)) {
        if (!other.isGroup() && !other.getId().equals(visualPage.getId())) {
%><option value="<%= other.getId() %>"<%= other.getId().equals(layoutId) ? " selected" : "" %>><%= StringEscapeUtils.escapeHtml4(other.getLabel()) %></option><%
        }
    }
%></select>
<dt><label for="page_background_color"><%= I18n.translateCurrent("label.background_color") %></label>
<dd><input type="text" id="page_background_color" name="page[background_color]" class="text" value="<%= StringEscapeUtils.escapeHtml4(visualPage.getBackgroundColor() == null ? "" : visualPage.getBackgroundColor()) %>"/>
<dt><label for="page_layout_opacity"><%= I18n.translateCurrent("label.layout_opacity") %></label>
<dd><input type="text" id="page_layout_opacity" name="page[layout_opacity]" class="text" value="<%= visualPage.getLayoutOpacity() %>"/>
</dl>
</fieldset>
<p class="buttons"><button type="submit"><%= I18n.translateCurrent("label.save") %></button>
</form>
</div>
