<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.visual.domain.VisualPage,org.apache.commons.text.StringEscapeUtils" %><%--
  A visual page as it was at a revision (VisualPageRevisionController.view): "visual_page" is the
  page and "visual_page_json" its content and layout as JSON, which the visual viewer script draws.
--%><%
    VisualPage visualPage = (VisualPage) request.getAttribute("visual_page");
%><div class="visual_revision"><% if (visualPage != null) { %>
<h1><%= StringEscapeUtils.escapeHtml4(visualPage.getLabel()) %></h1>
<div id="visual_revision_page" data-id="<%= visualPage.getId() %>"></div>
<script type="application/json" id="visual_page_json">${visual_page_json}</script><% } %>
</div>
