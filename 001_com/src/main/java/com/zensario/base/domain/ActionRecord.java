/*
 * Instances record one book action: subject id, action type, time, and a title built from a
 * chapter. The static helpers query and delete Comment models through ModelDao, and build small
 * HTML fragments. getCommentTree loads all comments of one subject, oldest first, and passes them
 * to CommentTree, which links replies into threads. hasReplies counts only direct children. The
 * link helpers and timeOptions return RawHtml built from translated label keys.
 */
package com.zensario.base.domain;

import com.zensario.api.domain.BookActionType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.RawHtml;
import com.zensario.book.domain.Chapter;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;

import java.sql.Timestamp;
import java.util.List;

public class ActionRecord {
	private String id;
	private BookActionType actionType;
	private String title;
	private Timestamp time;
	
	public static Comment findComment(String commentId){
		return ModelDao.findById(Comment.class, commentId);
	}
	
	public static CommentTree getCommentTree(String subjectId){
		Condition condition = new Condition();
		condition.addEqual("R_SUBJECT", subjectId);
		
		// Ascending creation time matters because CommentTree filters its roots from this list in
		// the same order.
		List<Comment> comments = ModelDao.findAllSorted(Comment.class, 
			condition, new SortOrder("R_CREATE_TIME", SortType.ASC));
		CommentTree tree = new CommentTree(comments);
		
		return tree;
	}
	
	public static boolean hasReplies(Comment comment){
		// Null gives false without running a query.
		if(comment == null){
			return false;
		}
		
		// Counts only direct replies, whose R_PARENT_ID equals this comment's id.
		long count = ModelDao.countWhere(Comment.class, 
			(condition) -> condition.addEqual("R_PARENT_ID", comment.getId()));
		
		return count > 0;
	}

	public static void deleteCommentsOf(Model model) {
		ModelDao.deleteWhere(Comment.class,
			(condition) -> condition.addEqual("R_SUBJECT", model.getId()));
	}

	public ActionRecord(String subjectId, BookActionType actionType, Timestamp actionTime) {
		this.id = subjectId;
		this.actionType = actionType;
		this.time = actionTime;
	}

	public void setTitleFromChapter(Chapter chapter){
		// The chapter must have a book; for example, book "Guide" and chapter "Intro" give
		// "Guide-Intro".
		this.title = chapter.getBook().getTitle() + "-" + chapter.getTitle();
	}

	public Timestamp getTime(){
		return this.time;
	}
	
	public String getId(){
		return id;
	}

	public String getActionName() {
		return this.actionType.toString();
	}

	public String getTitle() {
		return this.title;
	}

	public long getTimeMillis() {
		return this.time.getTime();
	}

	public static RawHtml labelLink(String id){
		// For example, id "save" reads key "label.save", and the same id also becomes the link's
		// CSS class.
		String key = "label." + id;
		String label = I18n.translateCurrent(key);
		return link(label, id);
	}
	
	public static RawHtml link(String text, String cssClass){
		// Both arguments are inserted into the markup as given, and the link targets "#".
		String html = String.format("<a href=\"#\" class=\"%s\">%s</a>", cssClass, text);
		return new RawHtml(html);
	}
	
	public static RawHtml linkWithTitle(String text, String cssClass, String title){
		String html = String.format("<a href=\"#\" class=\"%s\" title=\"%s\">%s</a>", cssClass, title, text);
		return new RawHtml(html);
	}

	// select box with one option per half hour of the day
	public static RawHtml timeOptions(){
		HtmlBuilder html = new HtmlBuilder();
		
		html.openTag("select", "class", "time");

		// One hour is 3,600,000 ms; 24 passes with two options each give 48 options, valued from 0
		// up to 84,600,000 (23:30).
		long hour = 1000 * 60 * 60;
		long millis = 0;
		String labelKey = null;
		for(int v = 0; v < 24; ++v){
			labelKey = labelKey(v, 0);
			millis = v * hour;
			addOption(html, millis, labelKey);
			
			labelKey = labelKey(v, 30);
			millis = v * hour + (hour / 2);
			addOption(html, millis, labelKey);
		}
		
		html.openTag("/select");
		return new RawHtml(html.toString());
	}

	/**
	 * Pads both parts to two digits; for example, (9, 30) gives "label.09_30" and (14, 0) gives
	 * "label.14_00".
	 */
	private static String labelKey(int hour, int minute){
		StringBuilder idBuilder = new StringBuilder();
		idBuilder.append("label.");
		
		if(hour < 10){
			idBuilder.append("0");
		}
		idBuilder.append(hour).append("_");
		if(minute < 10){
			idBuilder.append("0");
		}
		idBuilder.append(minute);
		
		return idBuilder.toString();
	}
	
	private static void addOption(HtmlBuilder html, long millis, String labelKey){
		// The option value is milliseconds from midnight, and the visible text is the translated
		// label.
		html.openTag("option", "value", millis);
		html.appendText(I18n.translateCurrent(labelKey));
		html.openTag("/option");
	}
}
