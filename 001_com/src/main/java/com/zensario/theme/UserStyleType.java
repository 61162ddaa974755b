/*
 * Model for user-defined style names whose key encodes the style type in its suffix. create
 * normalizes a key to the r_ prefix plus a tag suffix, and getType later reads the type back from
 * that suffix, so the two must stay in step. The inner tag, the display name and the is* checks
 * all follow from that derived type.
 */
package com.zensario.theme;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.Model;

import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

public class UserStyleType extends Model {

	private static final long serialVersionUID = -9142027665844214918L;

	/**
	 * Lowercases first, then adds r_ and the suffix only if they are missing. For key Note with
	 * ADMONITION the result is r_note_div. Any type other than the six handled gets no suffix, and
	 * getType later returns null. The new object is not saved here.
	 */
	public static UserStyleType create(String key, String name, StyleType type) {
		// keys carry an "r_" prefix and a tag suffix that encodes the style type
		String style_key = key.toLowerCase();
		if (!style_key.startsWith("r_")) {
			style_key = "r_" + style_key;
		}
		if (type == StyleType.NORMAL) {
			if (!style_key.endsWith("_p")) {
				style_key += "_p";
			}
		} else if (type == StyleType.CODE) {
			if (!style_key.endsWith("_pre")) {
				style_key += "_pre";
			}
		} else if (type == StyleType.ADMONITION) {
			if (!style_key.endsWith("_div")) {
				style_key += "_div";
			}
		} else if (type == StyleType.DEFINITION_LIST) {
			if (!style_key.endsWith("_dl")) {
				style_key += "_dl";
			}
		} else if (type == StyleType.TABLE) {
			if (!style_key.endsWith("_table")) {
				style_key += "_table";
			}
		} else if (type == StyleType.CHARACTER) {
			if (!style_key.endsWith("_span")) {
				style_key += "_span";
			}
		}
		UserStyleType style = new UserStyleType(style_key, name);
		return style;
	}

	/**
	 * Matches the stored key exactly, so pass the normalized form; returns the first match or
	 * null.
	 */
	public static UserStyleType findByKey(String key) {
		Condition condition = new Condition();
		condition.addEqual("KEY", key);
		List<UserStyleType> list = ModelDao.findAllWhere(UserStyleType.class, condition);
		if (list.isEmpty()) {
			return null;
		} else {
			return list.get(0);
		}
	}

	private String key;

	private String name;

	private StyleType type;

	public UserStyleType() {

	}

	private UserStyleType(String key, String name) {
		this.key = key;
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only EscapeMode.TRUE escapes; any other mode returns the raw name.
	 */
	public final String getEscapedName(EscapeMode m) {
		if (m == EscapeMode.TRUE) {
			return StringEscapeUtils.escapeHtml4(name);
		}
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		// The name is HTML-escaped but the key is not. For example, "A&B" with key r_x_p gives
		// "A&amp;B(r_x_p/" plus the translated label.normal, then ")".
		String escaped_name = StringEscapeUtils.escapeHtml4(name);
		String display_name = escaped_name + "(" + key;
		StyleType type = getType();
		// TABLE, CHARACTER and keys with no known type show only the key.
		if (type != null && type != StyleType.TABLE && type != StyleType.CHARACTER) {
			display_name += "/" + I18n.translateCurrent("label." + type.toString().toLowerCase());
		}
		return display_name + ")";
	}

	/**
	 * create does not store the type; it is derived from the key suffix on first call and cached.
	 * Testing _p before _pre is harmless, since a key ending in _pre does not end in _p.
	 */
	public StyleType getType() {
		if (type == null) {
			if (key.endsWith("_p")) {
				type = StyleType.NORMAL;
			} else if (key.endsWith("_pre")) {
				type = StyleType.CODE;
			} else if (key.endsWith("_div")) {
				type = StyleType.ADMONITION;
			} else if (key.endsWith("_dl")) {
				type = StyleType.DEFINITION_LIST;
			} else if (key.endsWith("_table")) {
				type = StyleType.TABLE;
			} else if (key.endsWith("_span")) {
				type = StyleType.CHARACTER;
			}
		}
		return type;
	}

	/**
	 * CODE styles use pre; every other type, including a key with no known type, uses div.
	 */
	public String getInnerTag() {
		if (getType() == StyleType.CODE) {
			return "pre";
		} else {
			return "div";
		}
	}

	public boolean isNormal() {
		if (getType() == StyleType.NORMAL) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isDefinitionList() {
		if (getType() == StyleType.DEFINITION_LIST) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isCharacter() {
		if (getType() == StyleType.CHARACTER) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isTable() {
		if (getType() == StyleType.TABLE) {
			return true;
		} else {
			return false;
		}
	}

}
