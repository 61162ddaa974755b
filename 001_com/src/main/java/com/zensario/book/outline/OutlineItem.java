/*
 * Models one node of an outline tree and turns it into book content. Parent and children links
 * exist only in memory and are set by addChild, so getType and toJson depend on the tree having
 * been built, as Outline.getTops does. addToBook attaches a top node as a Chapter, then turns its
 * descendants into chapter elements in depth-first order, each saved after the one before it.
 * delete removes descendants recursively through R_PARENT_ID before the node itself.
 */
package com.zensario.book.outline;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.json.JsonObject;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 大纲项目。
 */
public class OutlineItem extends Model
{
	private static final long serialVersionUID = -4013707373893899012L;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 类型。 <br>
	 * 1. 第一级节点可以是：篇、章、序、附录。输出时作为Chapter添加到书籍。<br>
	 * 2. 章节节点之下的节点作为标题(Heading)输出，标题样式(StyleType)根据深度而定
	 */
	private ChapterType type;

	/**
	 * 父节点
	 */
	private OutlineItem parent;

	/**
	 * 子节点列表
	 */
	private List<OutlineItem> children;

	public static OutlineItem findById(String id)
	{
		return ModelDao.findById(OutlineItem.class, id);
	}

	public static List<OutlineItem> findSiblings(OutlineItem item)
	{
		// Matches on the stored R_PARENT_ID, not on the in-memory parent link.
		return ModelDao.findAllWhere(OutlineItem.class,
				con -> con.addEqual("R_PARENT_ID", item.getStringAttribute("R_PARENT_ID")));
	}

	public String getTitle()
	{
		return title;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * 获取类型。<br>
	 * 如果没有父节点，则<br>
	 * 1.如果类型是PART｜CHAPTER｜PREFACE｜APPENDIX之一，则类型不变 <br>
	 * 2.否则替换为CHAPTER类型 <br>
	 * <br>
	 * 如果有父节点： <br>
	 * 1. 如果父节点是PART(篇)，则类型替换为CHAPTER <br>
	 * 2. 否则为null
	 * 
	 * @return 类型
	 */
	public ChapterType getType()
	{
		if (parent == null)
		{
			if (type == ChapterType.PART || type == ChapterType.CHAPTER || type == ChapterType.PREFACE
					|| type == ChapterType.APPENDIX)
			{
				return type;
			}
			else
			{
				return ChapterType.CHAPTER;
			}
		}
		else
		{
			// The parent's type is resolved recursively, so a child of a top PART node is CHAPTER,
			// while a child of that chapter gets null because its parent resolves to CHAPTER.
			if (parent.getType() == ChapterType.PART)
			{
				return ChapterType.CHAPTER;
			}
			else
			{
				return null;
			}
		}
	}

	public final void setType(ChapterType type)
	{
		this.type = type;
	}

	public final void setParent(OutlineItem parent)
	{
		this.parent = parent;
	}

	/**
	 * 添加子节点
	 * 
	 * @param child 子节点
	 */
	public final void addChild(OutlineItem child)
	{
		if (children == null)
		{
			children = new ArrayList<>();
		}

		child.parent = this;
		children.add(child);
	}

	public List<OutlineItem> getChildren()
	{
		if (children == null)
		{
			return Collections.emptyList();
		}
		else
		{
			return children;
		}
	}

	@Override
	public final void delete()
	{
		// Each child's own delete runs first, so a whole subtree is removed from the bottom up
		// before this row.
		ModelDao.forEachModel(OutlineItem.class, con -> con.addEqual("R_PARENT_ID", getId()), i -> i.delete());

		super.delete();
	}

	/**
	 * 转换为JSON
	 */
	public final JsonObject toJson()
	{
		JsonObject jo = new JsonObject();
		jo.put("id", getId());
		jo.put("title", title);
		jo.put("type", getType());

		if (children != null)
		{
			jo.putArray("children", ja -> children.forEach(i -> ja.add(i.toJson())));
		}

		return jo;
	}

	/**
	 * 添加到书籍
	 * 
	 * @param book 书籍
	 * @param sort 排序
	 */
	public final void addToBook(Book book, int sort)
	{
		// 创建章节
		Chapter chapter = new Chapter();
		chapter.setTitle(getTitle());
		chapter.setType(getType());
		chapter.setAttribute("R_SORT", sort);
		book.attachChapter(chapter);

		// 添加标题等下级内容
		if (children == null || chapter.isPart())
		{
			return;
		}

		ChapterElement before = null;
		for (OutlineItem i : children)
		{
			// Each call returns the last element it saved, which becomes the anchor for the next
			// sibling.
			before = i.appendElement(chapter, before, 1);
		}
	}

	/**
	 * 添加标题到章节
	 * 
	 * @param chapter 章节
	 * @param before 上一个标题
	 * @param level 级别。如果level超过5，则使用HEADLINE样式
	 */
	private ChapterElement appendElement(Chapter chapter, ChapterElement before, int level)
	{
		// 创建标题内容
		ChapterElement element = new ChapterElement();
		element.setContent(getTitle());

		// 创建格式
		StyleType style;
		// Levels 1 to 5 map to HEADING1 to HEADING5; level 6 and deeper all use HEADLINE.
		if (level > 5)
		{
			style = StyleType.HEADLINE;
		}
		else
		{
			style = StyleType.valueOf("HEADING" + level);
		}
		element.setStyleType(style);

		// 设置章节
		element.setAttribute("R_CHAPTER_ID", chapter.getId());
		// The first element of a chapter is saved with no predecessor; each later one is placed
		// after the element passed in.
		element.saveRevision(before == null ? null : before.getId(), null, false);

		// 如果没有下级内容，则返回
		if (children == null || children.isEmpty())
		{
			return element;
		}

		for (OutlineItem i : children)
		{
			// Threading element through the loop keeps the subtree in order: for children A, which
			// has child A1, and B, A1 is saved after A and B after A1.
			element = i.appendElement(chapter, element, level + 1);
		}

		return element;
	}
}
