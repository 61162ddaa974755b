/*
 * Stores one page or page group of a visual book as a model, with static finders that query by id
 * or by BOOK_ID. Further values come from model attributes (BOOK_ID, LAYOUT_ID, PARENT_ID) and
 * config text (background_color, layout_opacity). buildTree turns a book's pages into a PageTree,
 * copyToBook clones a page into another book, and delete also removes rows keyed by the page id
 * from a second table.
 */
package com.zensario.visual.domain;

import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.imports.ReferenceResolver;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.executor.ModelBatch;
import com.zensario.visual.html.PageTree;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public class VisualPage extends Model implements VisualItem {
	private static final long serialVersionUID = -253969995379059736L;

	public static VisualPage findById(String id) {
		return ModelDao.findById(VisualPage.class, id);
	}
	public static List<VisualPage> findByBook(Book book) {
		return findByBookId(book.getId());
	}
	public static List<VisualPage> findByBookId(String bookId) {
		Condition condition = Condition.fromPairs(
			"BOOK_ID", bookId
		);
		return ModelDao.findAllWhere(VisualPage.class, condition);
	}
	/**
	 * All pages are added in a first pass and linked to their parents in a second, so a parent's
	 * place in the query result does not matter to its children.
	 */
	public static PageTree buildTree(Book book) {
		PageTree tree = new PageTree();
		List<VisualPage> bookPages = findByBookId(book.getId());
		for (VisualPage page : bookPages) {
			tree.addPage(page);
		}
		for (VisualPage page : bookPages) {
			tree.linkToParent(page);
		}
		return tree;
	}
	
	private String title;
	private String content;
	private VisualPageType type;

	/**
	 * New pages default to PAGE; only GROUP makes isGroup true.
	 */
	public VisualPage() {
		type = VisualPageType.PAGE;
	}

	public String getContent() {
		return content;
	}
	public final void setContent(String content) {
		this.content = content;
	}
	/**
	 * A null title falls back to the id; getTitleHtml does the same but HTML-escapes a set title.
	 */
	public String getTitle() {
		return title == null ? getId() : title;
	}
	public String getTitleHtml() {
		return title == null ? getId() : StringEscapeUtils.escapeHtml4(title);
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public VisualPageType getType() {
		return type;
	}
	public final void setType(VisualPageType type) {
		this.type = type;
	}
	@Override
	public boolean isGroup() {
		return type == VisualPageType.GROUP;
	}
	public String getBackgroundColor() {
		String color = getConfigText("background_color");
		// Blank or missing config yields an empty string, never null.
		return StringUtils.isBlank(color) ? "" : color;
	}
	
	public final void applyPreSaveAnnotation() {
		save();
		ModelDao.stampModel(getBook());
	}
	public Book getBook() {
		return BookRepository.findBook((String) this.getAttribute("BOOK_ID"));
	}
	public VisualPage getLayout() {
		String id = (String) this.getAttribute("LAYOUT_ID");
		return StringUtils.isNotBlank(id) ? ModelDao.findById(VisualPage.class, id) : null;
	}
	public float getLayoutOpacity() {
		String text = getConfigText("layout_opacity");
		// Blank or missing text means fully opaque (1); any other text must parse as a float or
		// NumberFormatException is thrown.
		return StringUtils.isBlank(text) ? 1f : Float.parseFloat(text);
	}

	public final VisualPage copyToBook(Book book, ReferenceResolver resolver) {
		VisualPage newPage = new VisualPage();
		newPage.title = this.title;
		newPage.content = this.content;
		newPage.type = this.type;
		// Attributes are copied before BOOK_ID is set, so the target book's id overrides the
		// source's.
		for (Map.Entry<String, Object> entry : getAttributes().entrySet()) {
			newPage.setAttribute(entry.getKey(), entry.getValue());
		}
		newPage.setAttribute("BOOK_ID", book.getId());
		newPage.save();
		// A null resolver simply skips recording the source-to-copy mapping.
		if (resolver != null) {
			resolver.registerMapping(this, newPage);
		}
		return newPage;
	}
	
	@Override
	public String getParentId() {
		return (String) this.getAttribute("PARENT_ID");
	}
	@Override
	public String getLabel() {
		return getTitleHtml();
	}
	@Override
	public final void delete() {
		super.delete();
		// Runs after the model itself is deleted, removing rows in R_VISUAL_PAGE_R that reference
		// this page id.
		ModelBatch batch = new ModelBatch();
		batch.addStatement(builder -> {
			builder.append("DELETE FROM R_VISUAL_PAGE_R");
			builder.append("WHERE R_VISUAL_PAGE_ID = ?");
			builder.addParameter((Object) this.getId());
		});
		batch.execute();
	}
}
