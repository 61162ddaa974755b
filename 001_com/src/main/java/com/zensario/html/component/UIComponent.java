package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.Html;
import com.zensario.html.MenuBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Each HTML element which build using HtmlBuilder class should inherit from UIComponent
 * <p>
 * Ideally, any HTML element uses only 3 methods for rendering
 * <ul>
 * <li>Overrides public abstract void render(HtmlBuilder htmlBuilder)
 * <li>Constructs by passing optional list of options (UI)
 * <li>Uses renderTag() method for easier tag rendering
 * </ul>
 * <p>
 * Golden rule, DO NOT use StringBuilder or StringBuffer directly, use HtmlBuilder
 */
public abstract class UIComponent<T extends UIComponent<?>> extends Html {

	private String id;

	private Map<String, String> attributes;

	private UIComponent<?> parent;

	private List<UIComponent<?>> components;

	/**
	 * Holds a set of possible options, mainly used for design
	 */
	private Set<UI> options;

	private InvalidMessages messages;

	private MenuBuilder contextMenu;

	public UIComponent() {}

	public UIComponent(String id) {
		this(id, null);
	}

	public UIComponent(UI[] options) {
		this(null, options);
	}

	public UIComponent(String id, UI[] options) {
		this.id = id;
		// A null options array leaves the option set unallocated.
		addOptions(options);
	}

	public String getId() {
		return id;
	}

	/**
	 * Sets the ID after the component has been created
	 */
	public final void setId(String id) {
		this.id = id;
	}

	/**
	 * Applies the consumer to this component and returns the component
	 */
	public final T configure(Consumer<T> consumer) {
		// Unchecked cast; it holds only when T is the concrete subclass, as in UIContainer extends
		// UIComponent<UIContainer>.
		consumer.accept((T) this);
		return (T) this;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public final void configureClass(Consumer<CssClassBuilder> consumer) {
		var cssBuilder = new CssClassBuilder();
		consumer.accept(cssBuilder);
		// Replaces any class attribute set earlier.
		setAttribute("class", cssBuilder.toString());
	}

	
	/**
	 * The map is created on first use; a repeated name replaces the earlier value. HashMap gives
	 * no fixed attribute order when rendering.
	 */
	public void setAttribute(String name, String value) {
		if (attributes == null) {
			attributes = new HashMap<>();
		}
		attributes.put(name, value);
	}

	/**
	 * Sets a boolean attribute as its string value
	 */
	public final void setBooleanAttribute(String name, boolean value) {
		setAttribute(name, Boolean.toString(value));
	}

	/**
	 * Constructs attributes for element, ignored if the value is null
	 * 
	 * @param name
	 *            attribute name
	 * @param value
	 *            attribute value will be converted to lower case
	 */
	public final void setEnumAttribute(String name, Enum<?> value) {
		if (value == null) {
			return;
		}
		
		// Uses the enum's toString, lower-cased; a constant TOP with default toString renders as
		// "top".
		setAttribute(name, value.toString().toLowerCase());
	}

	protected final void renderTag(String tag, HtmlBuilder tb) {
		renderTagWithId(tag, getId(), tb);
	}

	/**
	 * Render component tag with id and attributes
	 * 
	 * @param tag
	 *            element tag such as "div", "input" ...
	 * @param id
	 *            html tag's id attribute
	 */
	protected final void renderTagWithId(String tag, String id, HtmlBuilder tb) {
		// Slot 0 holds the tag, slots 1 and 2 the id pair, then two slots per attribute; with 2
		// attributes the array has 3 + 2*2 = 7 entries.
		var size = 3 + (attributes == null ? 0 : attributes.size() << 1);
		var tagArray = new String[size];
		tagArray[0] = tag;
		tagArray[1] = "id";
		tagArray[2] = id;
		var i = 3;

		if (attributes != null) {
			for (var entry : attributes.entrySet()) {
				tagArray[i++] = entry.getKey();
				tagArray[i++] = entry.getValue();
			}
		}

		// The array is passed as the whole varargs list, read as the tag followed by alternating
		// name/value pairs.
		tb.openTag((Object[]) tagArray);
	}

	/**
	 * Starts at this component's parent and returns the nearest ancestor whose class equals type
	 * exactly, so subclasses of type never match. Returns null for a root or when nothing matches.
	 */
	final UIComponent<?> findAncestor(Class<?> type) {
		for (UIComponent<?> component = this; (component.parent != null); component = component.parent) {
			if (component.parent.getClass() == type) {
				return component.parent;
			}
		}
		return null;
	}

	public List<UIComponent<?>> getComponents() {
		// Until the first addComponent this is a shared immutable empty list, so children must be
		// added through addComponent.
		return components == null ? Collections.emptyList() : components;
	}

	public void addComponent(UIComponent<?> component) {
		if (components == null) {
			components = new ArrayList<>();
		}
		// The parent is overwritten, so a component added to two containers keeps only the last as
		// parent while both lists still hold and render it.
		component.parent = this;
		components.add(component);
	}

	public final void addHtml(Html builder) {
		var uiAny = new UIAny();
		uiAny.setContent(tb -> builder.render(tb));
		addComponent(uiAny);
	}

	public final void addContent(Consumer<HtmlBuilder> consumer) {
		var uiAny = new UIAny();
		uiAny.setContent(consumer);
		addComponent(uiAny);
	}

	/**
	 * Generate components often being used by sub classes
	 */
	protected final void renderComponents(HtmlBuilder tb) {
		if (components != null) {
			components.forEach(c -> c.render(tb));
		}
	}

	protected Set<UI> getOptions() {
		// Immutable empty set until an option is added; use addOptions or addAllOptions to add.
		return (options == null) ? Collections.emptySet() : options;
	}

	public final void addOptions(UI... options) {
		if (options == null) {
			return;
		}

		if (this.options == null) {
			this.options = new HashSet<>();
		}

		for (var option : options) {
			this.options.add(option);
		}
	}

	public final void addAllOptions(Set<UI> options) {
		if (options == null) {
			return;
		}

		if (this.options == null) {
			this.options = new HashSet<>();
		}

		this.options.addAll(options);
	}

	public boolean hasOption(UI... options) {
		if (options == null || this.options == null) {
			return false;
		}

		boolean hasOptions = false;

		for (var option : options) {
			hasOptions |= this.options.contains(option);
		}

		return hasOptions;
	}

	/**
	 * Retrieves size from options, return default if not found
	 */
	protected UI getSize() {
		// look for size option if not found default to X_LARGE
		for (var option : getOptions()) {
			if (option.isSizeOption()) {
				return option;
			}
		}
		// Set iteration order is unspecified, so with several size options any one of them may be
		// returned.
		return UI.X_LARGE;
	}

	public final InvalidMessage getMessage(String id) {
		// Null when no messages were set.
		return (messages == null) ? null : messages.getMessage(id);
	}

	public InvalidMessages getMessages() {
		return messages;
	}

	public final void setMessages(InvalidMessages messages) {
		this.messages = messages;
	}

	protected MenuBuilder getContextMenu() {
		return contextMenu;
	}

	public final void configureContextMenu(Consumer<MenuBuilder> consumer) {
		this.contextMenu = new MenuBuilder();
		consumer.accept(contextMenu);
		// Flags the component so renderers can detect the menu through hasOption.
		addOptions(UI.CONTEXT_MENU);
	}

	protected final void renderWrapper(String tag, HtmlBuilder tb) {
		renderTag(tag, tb);
	}

	protected final void renderWrapperWithId(String tag, String id, HtmlBuilder tb) {
		renderTagWithId(tag, id, tb);
	}

	protected final void renderStartTag(String tag, HtmlBuilder tb) {
		renderTag(tag, tb);
	}

	protected final void openWithAttributes(String tag, HtmlBuilder tb) {
		renderTag(tag, tb);
	}

	protected final void openWithClass(String tag, String cssClass, HtmlBuilder tb) {
		setAttribute("class", cssClass);
		renderTag(tag, tb);
	}

	protected final void renderChildren(HtmlBuilder tb) {
		renderComponents(tb);
	}

	protected final void renderExtras(HtmlBuilder tb) {
		renderComponents(tb);
	}

	public final String getHtml() {
		return toHtml();
	}

	public String getText() {
		return toHtml();
	}
}
