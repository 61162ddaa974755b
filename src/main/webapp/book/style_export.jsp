<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n,com.zensario.model.Model,com.zensario.model.ModelDao,com.zensario.theme.Theme,com.zensario.theme.ThemeType,com.zensario.book.webviewer.style.WebViewerStyle,com.zensario.book.domain.layout.PdfPageLayout,org.apache.commons.lang3.StringUtils,org.apache.commons.text.StringEscapeUtils" %><%--
  The style export form (ExportStyleController.load): a web theme, a PDF theme, a web viewer layout
  and a PDF page layout to choose, posted to /r/export_style/export, which sends them as a zip.
--%><%!
    private static String option(Model model, String name) {
        return "<option value=\"" + model.getId() + "\">" + StringEscapeUtils.escapeHtml4(StringUtils.defaultString(name)) + "</option>";
    }
%><div id="app_header">
<h1><%= I18n.translateCurrent("label.style_export") %></h1>
</div>
<form id="style_export_form" method="post" action="/r/export_style/export">
<select name="web_theme"><option value=""></option><% for (Theme t : ModelDao.findAll(Theme.class)) if (t.getType() == ThemeType.WEB) out.print(option(t, t.getName())); %></select>
<select name="pdf_theme"><option value=""></option><% for (Theme t : ModelDao.findAll(Theme.class)) if (t.getType() == ThemeType.PDF) out.print(option(t, t.getName())); %></select>
<select name="web_viewer_layout"><option value=""></option><% for (WebViewerStyle s : ModelDao.findAll(WebViewerStyle.class)) out.print(option(s, s.getName())); %></select>
<select name="pdf_page_layout"><option value=""></option><% for (PdfPageLayout l : ModelDao.findAll(PdfPageLayout.class)) out.print(option(l, l.getName())); %></select>
<button type="submit"><%= I18n.translateCurrent("label.export_style") %></button>
</form>
