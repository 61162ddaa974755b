/*
 * Stores an outline as a named, localised model whose items are separate OutlineItem rows keyed by
 * R_OUTLINE_ID. getTops() loads those rows and links them into a tree by R_PARENT_ID, and toJson()
 * serialises that tree from its top nodes. delete() removes every item row before the outline
 * itself.
 */
package com.zensario.book.outline;

import com.zensario.json.JsonArray;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 代表大纲
 */
public class Outline extends Model
{
	private static final long serialVersionUID = -9070202313138472972L;

	public static final String ALL = "all";

	public static final String LIBRARY_SELECTED = "library_selected";

	/**
	 * 大纲名称
	 */
	private String name;

	/**
	 * 描述
	 */
	private String description;

	/**
	 * 使用的语言环境
	 */
	private Locale locale;

	public static Outline findById(String id)
	{
		return ModelDao.findById(Outline.class, id);
	}

	public String getName()
	{
		return name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public final void setDescription(String description)
	{
		this.description = description;
	}

	public Locale getLocale()
	{
		if (locale == null)
		{
			// The request locale is cached in the field, so later calls return it even after the
			// request locale changes.
			locale = AppUtils.getRequestLocale();
		}
		return locale;
	}

	public final void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	@Override
	public final void delete()
	{
		ModelDao.deleteWhere(OutlineItem.class, con -> con.addEqual("R_OUTLINE_ID", getId()));

		super.delete();
	}

	/**
	 * 转换为JSON
	 */
	public final JsonArray toJson()
	{
		JsonArray ja = new JsonArray();
		getTops().forEach(i -> ja.add(i.toJson()));
		return ja;
	}

	/**
	 * 获取树形结构顶端节点
	 * 
	 * @return 节点列表
	 */
	public List<OutlineItem> getTops()
	{
		// A fresh tree is built on each call, and every item is loaded first so a child can find
		// its parent whatever order the rows come in.
		Map<String, OutlineItem> map = new LinkedHashMap<>();
		ModelDao.forEachModel(OutlineItem.class, con -> con.addEqual("R_OUTLINE_ID", this.getId()),
				i -> map.put(i.getId(), i));

		List<OutlineItem> tops = new ArrayList<>();

		map.values().forEach(i -> {
			String pid;
			// An item whose parent id is the outline's own id is a top node; one whose parent is
			// not among the loaded items ends up in neither the result nor any child list.
			if (getId().equals(pid = i.getStringAttribute("R_PARENT_ID")))
			{
				tops.add(i);
			}
			else
			{
				OutlineItem pi;
				if ((pi = map.get(pid)) != null)
				{
					pi.addChild(i);
				}
			}
		});

		return tops;
	}
}
