/*
 * Maps a user-defined style key to its display name, and derives from a suffix on the key which
 * template style type the user style belongs to. create builds a normalized key, and findByKey
 * loads a stored entity through ModelDao by its KEY column. getType works out the type from the
 * key's suffix and caches it. The display name and the is-checks all build on getType.
 */
package com.zensario.theme;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.model.ModelDao;
import com.zensario.model.Model;
import com.zensario.model.Condition;

import java.util.List;
import java.util.Locale;

/**
 * 用户样式类型和样式名称的映射关系类
 * 
 * 
 */
public class UserStyleType extends Model {
	private static final long serialVersionUID = -9142027665844214918L;

	/**
	 * 创建一个用户样式类型
	 * 
	 * @param key
	 *            样式类型键
	 * @param name
	 *            样式类型名
	 * @param type
	 *            样式所属的模板样式类型
	 * @return 一个样式类型对象
	 */
	public static UserStyleType create(String key, String name, StyleType type) {
		// A null key throws here. Example: create("Note", name, ADMONITION) gives "r_note_div",
		// while "r_note_div" passed with ADMONITION stays unchanged.
		String typeKey = key.toLowerCase();
		if (!typeKey.startsWith("r_")) {
			typeKey = "r_" + typeKey;
		}

		// Types not listed here get no suffix, so getType later returns null for keys built for
		// them.
		if (type == StyleType.NORMAL) {
			if (!typeKey.endsWith("_p")) {
				typeKey = typeKey + "_p";
			}
		} else if (type == StyleType.CODE) {
			if (!typeKey.endsWith("_pre")) {
				typeKey = typeKey + "_pre";
			}
		} else if (type == StyleType.ADMONITION) {
			if (!typeKey.endsWith("_div")) {
				typeKey = typeKey + "_div";
			}
		} else if (type == StyleType.DEFINITION_LIST) {
			if (!typeKey.endsWith("_dl")) {
				typeKey = typeKey + "_dl";
			}
		} else if (type == StyleType.TABLE) {
			if (!typeKey.endsWith("_table")) {
				typeKey = typeKey + "_table";
			}
		} else if (type == StyleType.CHARACTER) {
			if (!typeKey.endsWith("_span")) {
				typeKey = typeKey + "_span";
			}
		}

		// The type argument is not stored; it only picks the suffix, and getType reads the type
		// back from that suffix.
		UserStyleType entity = new UserStyleType(typeKey, name);

		return entity;
	}

	/**
	 * 根据一个key的值，查询出一个样式对象
	 */
	public static UserStyleType findByKey(String value) {
		Condition condition = new Condition();
		// Only exact equality on the stored key is tested, and the first match is returned, or
		// null when nothing matches.
		condition.equalTo("KEY", value);

		List items = ModelDao.findAllWhere(UserStyleType.class, condition);
		if (items.isEmpty()) {
			return null;
		}

		return (UserStyleType) items.get(0);
	}

	private String key;
	private String name;
	private StyleType type;

	/**
	 * Creates a new {@code UserStyleType} entity
	 */
	public UserStyleType() {
	}

	/**
	 * 创建一个用户样式类型实例
	 * 
	 * @param key
	 *            样式类型的键值
	 * @param name
	 *            样式类型的名称
	 */
	private UserStyleType(String key, String name) {
		this.key = key;
		this.name = name;
	}

	public String getKey() {
		return this.key;
	}

	public String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * 用以显示用户样式的名称，包含名称，样式的key和所属的类型
	 */
	public String getDisplayName() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.name);
		sb.append("(");
		sb.append(this.key);

		StyleType styleType = getType();

		// Table and character styles show only name and key, for example "Name(r_x_table)"; the
		// other types add "/" and the text I18n returns for "label." plus the lowercased type.
		if ((styleType != null) && (styleType != StyleType.TABLE) && (styleType != StyleType.CHARACTER)) {
			sb.append("/").append(I18n.getText("label." + styleType.toString().toLowerCase(Locale.ROOT)));
		}

		sb.append(")");

		return sb.toString();
	}

	/**
	 * 根据不同的样式类型key，返回常用的模板样式类型
	 * 
	 * @return 样式属于的类型
	 */
	public StyleType getType() {
		// The result is cached only when a suffix matches; a key with none of these suffixes is
		// checked again on every call and yields null.
		if (this.type == null) {
			if (this.key.endsWith("_p"))
				this.type = StyleType.NORMAL;
			else if (this.key.endsWith("_pre"))
				this.type = StyleType.CODE;
			else if (this.key.endsWith("_div"))
				this.type = StyleType.ADMONITION;
			else if (this.key.endsWith("_dl"))
				this.type = StyleType.DEFINITION_LIST;
			else if (this.key.endsWith("_table"))
				this.type = StyleType.TABLE;
			else if (this.key.endsWith("_span")) {
				this.type = StyleType.CHARACTER;
			}
		}
		return this.type;
	}

	// 代码块或提示块样式
	public final boolean isBlockStyle() {
		StyleType styleType = getType();
		if ((styleType == StyleType.CODE) || (styleType == StyleType.ADMONITION))
			return true;
		return false;
	}

	/**
	 * 返回当前样式需要的生成块，块类型为 pre|div
	 */
	public String getInnerTag() {
		// Any type other than CODE, including a null type, gets "div".
		if (getType() == StyleType.CODE)
			return "pre";
		return "div";
	}

	/**
	 * 是否为普通段落，<p>
	 */
	public boolean isNormal() {
		if (getType() == StyleType.NORMAL) {
			return true;
		}
		return false;
	}

	/**
	 * 是否为定义列表
	 */
	public boolean isDefinitionList() {
		if (getType() == StyleType.DEFINITION_LIST) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否为行内样式
	 */
	public boolean isCharacter() {
		if (getType() == StyleType.CHARACTER) {
			return true;
		}
		return false;
	}

	/**
	 * 判别是否为表格样式
	 */
	public boolean isTable() {
		if (getType() == StyleType.TABLE) {
			return true;
		}
		return false;
	}

	private boolean isDefinitionListStyle() {
		if (getType() == StyleType.DEFINITION_LIST) {
			return true;
		}
		return false;
	}
}
