<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.zensario.base.tool.i18n.I18n,com.zensario.theme.PropertyType,com.zensario.theme.Style,org.apache.commons.lang3.StringUtils,org.apache.commons.text.StringEscapeUtils" %><%--
  The options of a paragraph-like style of a theme (ThemeController.viewStyle: normal text,
  headline, code, quotes, admonitions, ...): one field per property, named style_<property> as
  ThemeRequestParser reads them for /r/theme/preview and /r/theme/update_style.
--%><% Style style = (Style) request.getAttribute("style");
    PropertyType[] types = { PropertyType.FONT_FAMILY, PropertyType.FONT_SIZE, PropertyType.COLOR,
        PropertyType.BACKGROUND_COLOR, PropertyType.LINE_HEIGHT, PropertyType.TEXT_ALIGN,
        PropertyType.TEXT_INDENT, PropertyType.MARGIN_TOP, PropertyType.MARGIN_BOTTOM }; %><fieldset>
<legend><span><%= I18n.getText("label.text") %></span></legend>
<dl>
<% for (PropertyType type : types) { String name = "style_" + type.toString().toLowerCase(); %>
<dt><label for="<%= name %>"><%= name.substring(6) %></label>
<dd><input type="text" id="<%= name %>" name="<%= name %>" value="<%= StringEscapeUtils.escapeHtml4(StringUtils.defaultString(style == null ? null : style.getRawValue(type))) %>" />
<% } %>
</dl>
</fieldset>
