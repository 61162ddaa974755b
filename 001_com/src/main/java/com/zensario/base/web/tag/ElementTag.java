/*
 * Base of the page tags. isVisible decides, before the body is evaluated and again before
 * rendering, whether a tag appears at all, using its visible flag, a book access rule and a
 * required role. The helpers below derive a field's id, posted name and shown value from the
 * nearest enclosing FormTag, found by walking up the parents. They also build escaped attributes
 * and load option lists from a model handler class named in an attribute.
 */
package com.zensario.base.web.tag;

import com.zensario.base.domain.ItemSource;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.message.MessageMap;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.model.Model;
import com.zensario.util.AppUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.SimpleTag;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagAdapter;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Base of the page tags. The pages use each tag either as a classic body tag (setPageContext,
 * doStartTag, doEndTag) or as a simple tag (setJspContext, doTag), so both contracts are served
 * here; attributes are kept by name and each tag writes its HTML in render.
 */
public abstract class ElementTag implements BodyTag, SimpleTag, DynamicAttributes {

	/**
	 * Insertion-ordered. Every setter and dynamic attribute lands here, so get() can try several
	 * alias names, and id, name and value are also mirrored into the fields below.
	 */
	protected final Map<String, Object> attributes = new LinkedHashMap<>();
	protected String id;
	protected String name;
	protected String value;
	/**
	 * The evaluated body, or null when the tag has none.
	 */
	protected String body;
	/**
	 * The classic lifecycle stores its PageContext here. It is also used to reach the page writer,
	 * the session user, request messages and the page's attributes.
	 */
	protected JspContext context;
	/**
	 * Typed as JspTag so the parents of both lifecycles fit. getParent returns null when the
	 * parent is not a classic Tag.
	 */
	private JspTag parent;
	private BodyContent bodyContent;
	private JspFragment jspBody;

	/**
	 * Called only when isVisible holds, after body has been set.
	 */
	protected abstract void render(JspWriter out) throws IOException, JspException;

	@Override
	public void setPageContext(PageContext pageContext) { this.context = pageContext; }
	@Override
	public void setJspContext(JspContext context) { this.context = context; }
	@Override
	public void setParent(Tag parent) { this.parent = parent; }
	@Override
	public void setParent(JspTag parent) { this.parent = parent; }
	@Override
	public Tag getParent() { return parent instanceof Tag ? (Tag) parent : null; }
	@Override
	public void setJspBody(JspFragment jspBody) { this.jspBody = jspBody; }
	@Override
	public void setBodyContent(BodyContent bodyContent) { this.bodyContent = bodyContent; }
	/**
	 * The namespace uri is ignored, and a later attribute of the same name overwrites an earlier
	 * one.
	 */
	@Override
	public void setDynamicAttribute(String uri, String name, Object value) { attributes.put(name, value); }

	@Override
	public int doStartTag() throws JspException {
		// Reset so that a reused instance does not render a previous use's body when the container
		// supplies none this time.
		bodyContent = null;
		// Buffered evaluation lets doEndTag read the body as a string. An invisible tag skips its
		// body.
		return isVisible() ? EVAL_BODY_BUFFERED : SKIP_BODY;
	}

	@Override
	public void doInitBody() throws JspException {
	}

	@Override
	public int doAfterBody() throws JspException {
		// The body is evaluated only once.
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		try {
			if (isVisible()) {
				// With no body content the body stays null, which subclasses treat as having no
				// body.
				body = bodyContent == null ? null : bodyContent.getString();
				render(context.getOut());
			}
		} catch (IOException e) {
			// Wrapped because doEndTag may throw only JspException.
			throw new JspException(e);
		}
		// The rest of the page is evaluated whether or not this tag rendered.
		return EVAL_PAGE;
	}

	@Override
	public void doTag() throws JspException, IOException {
		// An invisible simple tag neither runs its body nor writes anything.
		if (!isVisible())
			return;
		if (jspBody != null) {
			StringWriter writer = new StringWriter();
			// The fragment is run into a buffer so that render gets the body as text, as it does
			// on the classic path.
			jspBody.invoke(writer);
			body = writer.toString();
		}
		render(context.getOut());
	}

	@Override
	public void release() {
		// Emptying the map means the next use starts without the previous use's attributes.
		attributes.clear();
		bodyContent = null;
	}

	public String getId() {
		// Reads the attribute map rather than the id field.
		return get("id");
	}

	/**
	 * Each setter only stores its value under its own name. setOnClick and setOnclick, for
	 * example, keep separate keys.
	 */
	public void setAbsolute(Object value) { attributes.put("absolute", value); }
	public void setAccess(Object value) { attributes.put("access", value); }
	public void setAction(Object value) { attributes.put("action", value); }
	public void setActive(Object value) { attributes.put("active", value); }
	public void setAjax(Object value) { attributes.put("ajax", value); }
	public void setAreaId(Object value) { attributes.put("areaId", value); }
	public void setAttributeName(Object value) { attributes.put("attributeName", value); }
	public void setAutoResize(Object value) { attributes.put("autoResize", value); }
	public void setBean(Object value) { attributes.put("bean", value); }
	public void setChecked(Object value) { attributes.put("checked", value); }
	public void setCode(Object value) { attributes.put("code", value); }
	public void setCompact(Object value) { attributes.put("compact", value); }
	public void setCssClass(Object value) { attributes.put("cssClass", value); }
	public void setCssProperty(Object value) { attributes.put("cssProperty", value); }
	public void setDeclaredRoles(Object value) { attributes.put("declaredRoles", value); }
	public void setDefaultValue(Object value) { attributes.put("defaultValue", value); }
	public void setDialog(Object value) { attributes.put("dialog", value); }
	public void setDisabled(Object value) { attributes.put("disabled", value); }
	public void setDocId(Object value) { attributes.put("docId", value); }
	public void setEditable(Object value) { attributes.put("editable", value); }
	public void setEmptyText(Object value) { attributes.put("emptyText", value); }
	public void setEnabled(Object value) { attributes.put("enabled", value); }
	public void setExcludedValues(Object value) { attributes.put("excludedValues", value); }
	public void setExternal(Object value) { attributes.put("external", value); }
	public void setField(Object value) { attributes.put("field", value); }
	public void setFieldId(Object value) { attributes.put("fieldId", value); }
	public void setFieldName(Object value) { attributes.put("fieldName", value); }
	public void setFileSelector(Object value) { attributes.put("fileSelector", value); }
	public void setFixed(Object value) { attributes.put("fixed", value); }
	public void setFor(Object value) { attributes.put("for", value); }
	public void setForId(Object value) { attributes.put("forId", value); }
	public void setFormat(Object value) { attributes.put("format", value); }
	public void setFragment(Object value) { attributes.put("fragment", value); }
	public void setFullWidth(Object value) { attributes.put("fullWidth", value); }
	public void setGo(Object value) { attributes.put("go", value); }
	public void setGroup(Object value) { attributes.put("group", value); }
	public void setGroupModelHandler(Object value) { attributes.put("groupModelHandler", value); }
	public void setHandler(Object value) { attributes.put("handler", value); }
	public void setHandlerClass(Object value) { attributes.put("handlerClass", value); }
	public void setHiddenName(Object value) { attributes.put("hiddenName", value); }
	public void setHighlighted(Object value) { attributes.put("highlighted", value); }
	public void setHref(Object value) { attributes.put("href", value); }
	public void setHtml(Object value) { attributes.put("html", value); }
	public void setIcon(Object value) { attributes.put("icon", value); }
	public void setIconOnly(Object value) { attributes.put("iconOnly", value); }
	public void setIconPath(Object value) { attributes.put("iconPath", value); }
	/**
	 * The id is mirrored as text, and a null value clears the field.
	 */
	public void setId(Object value) { attributes.put("id", value); id = value == null ? null : value.toString(); }
	public void setImage(Object value) { attributes.put("image", value); }
	public void setInitAction(Object value) { attributes.put("initAction", value); }
	public void setInline(Object value) { attributes.put("inline", value); }
	public void setInputId(Object value) { attributes.put("inputId", value); }
	public void setItemId(Object value) { attributes.put("itemId", value); }
	public void setItemType(Object value) { attributes.put("itemType", value); }
	public void setKey(Object value) { attributes.put("key", value); }
	public void setLabel(Object value) { attributes.put("label", value); }
	public void setLabelKey(Object value) { attributes.put("labelKey", value); }
	public void setLayout(Object value) { attributes.put("layout", value); }
	public void setLink(Object value) { attributes.put("link", value); }
	public void setMessage(Object value) { attributes.put("message", value); }
	public void setMessageKey(Object value) { attributes.put("messageKey", value); }
	public void setModel(Object value) { attributes.put("model", value); }
	public void setModelHandler(Object value) { attributes.put("modelHandler", value); }
	public void setModelHandlerClass(Object value) { attributes.put("modelHandlerClass", value); }
	public void setModelName(Object value) { attributes.put("modelName", value); }
	public void setName(Object value) { attributes.put("name", value); name = value == null ? null : value.toString(); }
	public void setNewWindow(Object value) { attributes.put("newWindow", value); }
	public void setOnClick(Object value) { attributes.put("onClick", value); }
	public void setOnclick(Object value) { attributes.put("onclick", value); }
	public void setOpenInNewWindow(Object value) { attributes.put("openInNewWindow", value); }
	public void setPage(Object value) { attributes.put("page", value); }
	public void setPager(Object value) { attributes.put("pager", value); }
	public void setParameterName(Object value) { attributes.put("parameterName", value); }
	public void setPath(Object value) { attributes.put("path", value); }
	public void setPermission(Object value) { attributes.put("permission", value); }
	public void setPickerType(Object value) { attributes.put("pickerType", value); }
	public void setPopup(Object value) { attributes.put("popup", value); }
	public void setPrefix(Object value) { attributes.put("prefix", value); }
	public void setPressed(Object value) { attributes.put("pressed", value); }
	public void setPrimary(Object value) { attributes.put("primary", value); }
	public void setReadOnly(Object value) { attributes.put("readOnly", value); }
	public void setReplaceLocal(Object value) { attributes.put("replaceLocal", value); }
	public void setRequired(Object value) { attributes.put("required", value); }
	public void setRequiredRole(Object value) { attributes.put("requiredRole", value); }
	public void setResizable(Object value) { attributes.put("resizable", value); }
	public void setRule(Object value) { attributes.put("rule", value); }
	public void setScript(Object value) { attributes.put("script", value); }
	public void setScriptOnly(Object value) { attributes.put("scriptOnly", value); }
	public void setSelected(Object value) { attributes.put("selected", value); }
	public void setSelection(Object value) { attributes.put("selection", value); }
	public void setSelector(Object value) { attributes.put("selector", value); }
	public void setSeparator(Object value) { attributes.put("separator", value); }
	public void setShowIcon(Object value) { attributes.put("showIcon", value); }
	public void setSize(Object value) { attributes.put("size", value); }
	public void setSmall(Object value) { attributes.put("small", value); }
	public void setSource(Object value) { attributes.put("source", value); }
	public void setSrc(Object value) { attributes.put("src", value); }
	public void setStyle(Object value) { attributes.put("style", value); }
	public void setStyleClass(Object value) { attributes.put("styleClass", value); }
	public void setStyleId(Object value) { attributes.put("styleId", value); }
	public void setStyleProperty(Object value) { attributes.put("styleProperty", value); }
	public void setSubmit(Object value) { attributes.put("submit", value); }
	public void setTarget(Object value) { attributes.put("target", value); }
	public void setTargetId(Object value) { attributes.put("targetId", value); }
	public void setTargetType(Object value) { attributes.put("targetType", value); }
	public void setText(Object value) { attributes.put("text", value); }
	public void setTextKey(Object value) { attributes.put("textKey", value); }
	public void setTitle(Object value) { attributes.put("title", value); }
	public void setTitleKey(Object value) { attributes.put("titleKey", value); }
	public void setToggle(Object value) { attributes.put("toggle", value); }
	public void setType(Object value) { attributes.put("type", value); }
	public void setUrl(Object value) { attributes.put("url", value); }
	public void setValue(Object value) { attributes.put("value", value); this.value = value == null ? null : value.toString(); }
	public void setVisible(Object value) { attributes.put("visible", value); }

	/**
	 * The first of the named attributes that is set, as text.
	 */
	protected final String get(String... names) {
		// Names are tried in the given order and a null value counts as unset. For example,
		// get("areaId", "id") with both set returns the areaId value.
		for (String name : names) {
			Object value = attributes.get(name);
			if (value != null)
				return value.toString();
		}
		return null;
	}

	protected final boolean is(String name) {
		Object value = attributes.get(name);
		// Only Boolean.TRUE or the exact text "true" count. "TRUE" or "1" are false.
		return Boolean.TRUE.equals(value) || "true".equals(value);
	}

	protected static String translate(String key) {
		// A null key gives an empty string without a lookup.
		return key == null ? "" : I18n.translateCurrent(key);
	}

	protected static String escape(Object value) {
		return value == null ? "" : StringEscapeUtils.escapeHtml4(value.toString());
	}

	protected final User currentUser() {
		// Null when the session holds no user attribute.
		return (User) context.getAttribute("user", PageContext.SESSION_SCOPE);
	}

	/**
	 * A tag with a required role, written as {role: 'writer, visual'}, shows only to a user who
	 * holds one of those roles; one with an access, written as {bean: 'book', param: 'owner'},
	 * only to a user with that access to the book the page holds under the bean's name.
	 */
	protected boolean isVisible() {
		// Only an explicit visible attribute that is not true hides the tag; without one the tag
		// stays visible.
		if (attributes.containsKey("visible") && !is("visible"))
			return false;
		// The bean and param are cut out by regex. For example, {bean: 'book', param: 'owner'}
		// gives the attribute book and the param owner. Text without the pattern is left whole by
		// replaceAll, and findAttribute then searches the page, request, session and application
		// scopes for it.
		String access = get("access", "permission", "declaredRoles");
		if (access != null && !new BookAccessChecker(context.findAttribute(access.replaceAll(".*bean:\\s*'([^']*)'.*", "$1")),
				access.replaceAll(".*param:\\s*'([^']*)'.*", "$1")).accessible())
			return false;
		String required = get("requiredRole");
		if (required == null)
			return true;
		User user = currentUser();
		// For example, {role: 'writer, visual'} gives "writer, visual", which is split on commas,
		// trimmed and upper-cased to WRITER and VISUAL. Holding any one of them is enough.
		String roles = required.replaceAll(".*role:\\s*'([^']*)'.*", "$1");
		// With no user in the session no role matches, so the tag is hidden.
		for (String role : roles.split(","))
			if (user != null && Role.hasRole(user.getRole(), Role.valueOf(role.trim().toUpperCase())))
				return true;
		return false;
	}

	protected final FormTag getForm() {
		// Walks upward through an ElementTag's own parent field, through a TagAdapter to the
		// simple tag it wraps, or through a classic Tag's getParent. The nearest FormTag wins, and
		// the result is null when there is none.
		for (JspTag tag = parent; tag != null; tag = tag instanceof ElementTag ? ((ElementTag) tag).parent
				: tag instanceof TagAdapter ? ((TagAdapter) tag).getAdaptee() : tag instanceof Tag ? ((Tag) tag).getParent() : null)
			if (tag instanceof FormTag)
				return (FormTag) tag;
		return null;
	}

	/**
	 * The key of the field this tag draws or labels.
	 */
	protected String fieldKey() {
		// Uses the first of these attributes that is set. For example, a label with for=email and
		// no id yields email.
		return get("id", "inputId", "fieldId", "for", "forId", "field", "fieldName", "path", "name", "styleId", "target");
	}

	/**
	 * Inside a named form a field's id is prefixed with the form name and an underscore.
	 */
	protected final String htmlId(String key) {
		String prefix = formName();
		// For example, form name user and key email gives user_email. Outside a named form the key
		// is returned unchanged, null included.
		return prefix == null || prefix.isEmpty() || key == null ? key : prefix + "_" + key;
	}

	/**
	 * A field's parameterName is posted as given; else inside a named form a field is posted as
	 * form[field], unless its name gives the brackets.
	 */
	protected final String htmlName() {
		String key = paramKey();
		String prefix = formName();
		if (get("parameterName") != null)
			return get("parameterName");
		// parameterName wins outright. Otherwise, form user and name email give user[email], while
		// a name such as address[city] is kept as it is.
		return prefix == null || prefix.isEmpty() || key == null || key.indexOf('[') >= 0 ? key : prefix + "[" + key + "]";
	}

	private String paramKey() {
		// Name-like attributes come before fieldKey's id-like ones, so a field's posted name may
		// differ from its id.
		String name = get("name", "parameterName", "hiddenName", "fieldName");
		return name != null ? name : fieldKey();
	}

	/**
	 * The name of the form this tag stands in, else its model, bean, type or an action given as a
	 * plain name (the model its controller binds): the prefix of its fields and the attribute that
	 * holds the model its fields show.
	 */
	protected final String formName() {
		FormTag form = getForm();
		// The first of these attributes set on the form tag is used. A value with non-word
		// characters, such as an action path /book/save, is not taken as a name, so the result is
		// null.
		String name = form == null ? null : form.get("name", "modelName", "model", "bean", "prefix", "type", "action");
		return name == null || name.matches("\\w+") ? name : null;
	}

	/**
	 * The field's own value, else the stored value of the model its form shows, else its default.
	 */
	protected final String fieldValue() {
		String own = get("value", "selected");
		// The model is looked up only when there is no own value and the tag sits in a named form.
		Object model = own != null || formName() == null ? null : context.findAttribute(formName());
		// Only a Model instance is read, under paramKey, through AppUtils.timeHelper.
		Object stored = model instanceof Model && paramKey() != null ? AppUtils.timeHelper.getFieldValue(model, paramKey()) : null;
		// The order is: own value, then the stored value as text, then defaultValue, else null.
		return own != null ? own : stored != null ? stored.toString() : get("defaultValue");
	}

	/**
	 * The message a failed server-side check left for this field in the request's "_vr", to follow
	 * the field as the UI components write one (InvalidMessage); else nothing.
	 */
	protected final String invalidMessage() {
		Object messages = context.getAttribute("_vr", PageContext.REQUEST_SCOPE);
		String key = fieldKey();
		// The message is escaped. No MessageMap under _vr, or no entry for the key, gives an empty
		// string, so callers can always append the result.
		return messages instanceof MessageMap && key != null && ((MessageMap) messages).containsKey(key)
				? "<span class=\"invalid\">" + escape(((MessageMap) messages).getMessage(key)) + "</span>" : "";
	}

	/**
	 * The text of a label or link: its own key or text, else label.&lt;key&gt;.
	 */
	protected final String labelText(String key) {
		String text = get("key", "labelKey", "messageKey", "textKey", "code", "label", "message", "text", "titleKey", "title");
		return translate(text != null ? text : "label." + key);
	}

	protected final String cssClass(String base) {
		// The first styling attribute set is appended after base with a space. For example, base
		// checkbox_group and cssClass wide give "checkbox_group wide".
		String css = get("cssClass", "styleClass", "style", "size", "rule");
		return base == null ? css : css == null ? base : base + " " + css;
	}

	protected static StringBuilder attr(StringBuilder html, String name, Object value) {
		// A null value writes no attribute. Other values are HTML-escaped, so a double quote
		// becomes &quot;.
		if (value != null)
			html.append(' ').append(name).append("=\"").append(escape(value)).append('"');
		return html;
	}

	/**
	 * Opens an element with its id, name, class and the flags the tags share.
	 */
	protected final StringBuilder open(String tagName, String id, String name, String css) {
		StringBuilder html = new StringBuilder("<").append(tagName);
		attr(html, "id", id);
		attr(html, "name", name);
		attr(html, "class", css);
		// disabled is written when disabled is true, or when enabled is present but not true.
		if (is("disabled") || attributes.containsKey("enabled") && !is("enabled"))
			html.append(" disabled=\"disabled\"");
		if (is("readOnly"))
			html.append(" readonly=\"readonly\"");
		if (is("required"))
			html.append(" required=\"required\"");
		return html;
	}

	/**
	 * The options of a model handler, named as "class" or "class;filter".
	 */
	protected final List<LocalizedText> items() throws JspException {
		// For example, a.B;open loads class a.B and then calls select("open") on it. With no
		// handler attribute set, the list is empty.
		String handler = get("modelHandler", "modelHandlerClass", "groupModelHandler", "handler", "handlerClass", "source", "model");
		if (handler == null)
			return new ArrayList<>();
		// Splits at the first semicolon only, so the filter may itself contain semicolons.
		String[] parts = handler.trim().split(";", 2);
		try {
			// A new source is created on every call through the class's no-argument constructor. A
			// class that is not an ItemSource fails with a ClassCastException, which is not
			// wrapped.
			ItemSource source = (ItemSource) Class.forName(parts[0].trim()).getDeclaredConstructor().newInstance();
			if (parts.length > 1)
				source.select(parts[1]);
			return source.getItems();
		} catch (ReflectiveOperationException e) {
			// Reflection failures, such as an unknown class or a missing constructor, become a
			// JspException carrying the handler text.
			throw new JspException(handler, e);
		}
	}
}
