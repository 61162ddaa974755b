package com.zensario.book;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.User;
import com.zensario.base.tool.html.DocumentParser;
import com.zensario.base.tool.html.Element;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.HtmlNormalizer;
import com.zensario.book.domain.HtmlToText;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRepository;
import com.zensario.book.domain.TextBlock;
import com.zensario.book.domain.render.HtmlRewriter;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.PageResult;
import com.zensario.model.Model;
import com.zensario.model.Condition;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * A helper class for book domain with various utils
 * 
 */
public class BookUtils
{
	
	/**
	 * Book whose content the alias lookups search. It is set once by the constructor and every
	 * lookup is limited to it.
	 */
	public String bookId;
	/**
	 * Set only when findElementByAlias matches an element through a chapter that references the
	 * element's chapter. A direct match or a failed search leaves the earlier value in place, so
	 * read it right after such a lookup.
	 */
	public String chapterId;
	
	/**
	 * Private hide constructor for utils class, use BookUtils(String bookId) or BookUtils(Book book) to init the instance
	 */
	private BookUtils()
	{		
	}
	
	/**
	 * Constructor with reference to the book for searching content by alias
	 * Note that BookUtils only works for finding content in the referenced book.
	 * @param book
	 */
	public BookUtils(Book book)
	{
		// The book must be non-null. Only its id is kept.
		this(book.getId());
	}
	
	/**
	 * Constructor with reference to a book for searching content by alias
	 * Note that BookUtils only works for finding content in the referenced book.
	 * @param bookId
	 */
	public BookUtils(String bookId)
	{
		this.bookId = bookId;
	}
	
	/**
	 * Find the chapter or element by alias within the book referenced in BookUtils constructor.
	 * Return the first chapter if more than one chapter have the same alias.
	 * Return the first element if more than one element have the same alias.
	 * Chapter and element share the same alias name space with chapter as first priority  
	 * @param alias
	 * @return
	 */
	public Model findContent(String alias)
	{
		// Chapters and elements share one alias space. A chapter with the alias hides any element
		// with the same alias.
		Chapter chapter = findChapterByAlias(alias);
		if (chapter != null)
			return chapter;
		else
			return findElementByAlias(alias);
	}
	
	
	/**
	 * Search through the book specified in BookUtils constructor for
	 * chapter having the same alias
	 * Return the first chapter found.
	 * @param alias
	 * @return
	 */
	public Chapter findChapterByAlias(String alias)
	{
		Condition condition = new Condition();
		condition.equalTo("ALIAS", alias);
		condition.equalTo("BOOK_ID", bookId);
		// Both conditions must match. If several chapters share the alias, the first one in the
		// order the DAO returns is used.
		List chapters = ModelDao.findAllWhere(Chapter.class, condition);
		if (chapters.isEmpty())
			return null;
		else
			return (Chapter)chapters.get(0);
	}
	
	
	/**
	 * Search through the book specified in BookUtils constructor for
	 * chapter element having the same alias
	 * A referenced element will be return if its alias specified in a reference chapter of the
	 * referred chapter from the book.
	 * 
	 * Return the first element found
	 * @param alias
	 * @return
	 */
	public ChapterElement findElementByAlias(String alias)
	{	
		// The query matches the alias across all books. The book filter is applied in memory by
		// the two loops below.
		List elements = ModelDao.findAllWhere(ChapterElement.class, Condition.fromPairs(new String[]{"ALIAS", alias}));
		
		// Search non-referenced elements first
		for (Iterator it = elements.iterator(); it.hasNext(); ) {
			// This pass must finish before the reference pass, so a direct match in this book wins
			// even over a referenced element listed earlier.
			ChapterElement element = (ChapterElement) it.next();
			if (element.getChapter().getAttribute("BOOK_ID").equals(bookId))
				return element;
		}
		
		// Then search the referenced elements
		for (ChapterElement element : (List<ChapterElement>) elements) {
			// Finds chapters whose REF_CHAPTER_ID points at this element's chapter. The first such
			// chapter in this book is recorded in chapterId, not the element's own chapter.
			List chapters = ModelDao.findAllWhere(Chapter.class, Condition.fromPairs(new String[]{"REF_CHAPTER_ID", (String)element.getAttribute("CHAPTER_ID")}));
			for (Iterator it = chapters.iterator(); it.hasNext(); ) {
				Chapter chapter = (Chapter) it.next();
				if (chapter.getAttribute("BOOK_ID").equals(bookId)) {
					chapterId = chapter.getId();
					return element;
				}
			}
		}
		
		return null;		
	}
	
	public String getChapterId() 
	{
		return chapterId;
	}
	
	/**
	 * Return true if the type is an admonition type
	 * @param type The block type in string
	 * @return true if the block is an admonition type, otherwise false 
	 */
	public static boolean isAdmonition(String type)
	{
		// Exact, case-sensitive match. A null type returns false.
		if ("caution".equals(type)) return true;
		if ("important".equals(type)) return true;
		if ("note".equals(type)) return true;
		if ("tip".equals(type)) return true;
		if ("warning".equals(type)) return true;
		return false;
	}
	
	/**
	 * Return true if the type is one of the standard heading types, i.e. 
	 * starts with "heading"
	 * @param type The block type in string
	 * @return true if the block is one of the standard heading types
	 */
	private static boolean isHeading(String type)
	{
		// Type must be non-null.
		if (type.startsWith("heading")) return true;
		return false;
	}
	
	/**
	 * Return true if the type is one of the special block type
	 * @param type The block type in string
	 * @return true if the block is of special block type
	 */
	public static boolean isSpecialBlockType(String type)
	{
		// Exact, case-sensitive match. A null type returns false.
		if ("toc".equals(type)) return true;
		if ("list_of_figures".equals(type)) return true;
		if ("list_of_tables".equals(type)) return true;
		if ("index".equals(type)) return true;
		if ("page_break".equals(type)) return true;
		if ("blank_page".equals(type)) return true;
		if ("space".equals(type)) return true;
		if ("horizontal_line".equals(type)) return true;
		if ("clear_float".equals(type)) return true;
		if ("layout_page".equals(type)) return true;
		if ("single_design_page".equals(type)) return true;
		if ("include".equals(type)) return true;
		return false;
	}
	
	/**
	 * Check if a chapter is a main chapter or appendix only. This will 
	 * exclude tocs, references and any other sub type chapters.
	 * 
	 * @param chapter The chapter to check
	 * @return true if the chapter is either main chapter or appendix, otherwise false
	 */
	public static boolean isContentChapter(Chapter chapter)
	{
		return chapter.isMainChapter() || chapter.isAppendix();
	}
	
	/**
	 * Clean up the html of content of the block or sub-block
	 * @param html The html to clean up
	 * @return The cleaned up html
	 */
	public static String cleanHtml(String html)
	{
		return sanitizeHtml(html, true);
	}
	
	/**
	 * Convert the html to text for ordered list or un-ordered list
	 * Particular handling for cleaning up the list
	 * @param html The html to format
	 * @param type can be either ordered_list or unordered_list
	 * @return The cleaned up text
	 */
	public static String formatList(String html, String type)
	{
		html = sanitizeHtml(html, true);
		
		// Format the text as list item
		if (type.equals("ordered_list"))
			html = toOrderedList(html);
		else if (type.equals("unordered_list"))
			html = toUnorderedList(html);
		
		return html;
	}
	
	/**
	 * Convert the html to text
	 * @param html The html to format
	 * @param replaceNewlinesWithHtml Convert newlines "\n" to html "<br>" if replaceNewlinesWithHtml is true, otherwise 
	 * newlines "\n" will remain as newlines "\n" in the sanitized html 
	 * @return The converted text
	 */
	public static String sanitizeHtml(String html, boolean replaceNewlinesWithHtml)
	{
		if (html != null) {
			if ( !StringUtils.isEmpty(html) ) {
				// remove nbsp
				html = html.replaceAll("&nbsp;", " ");
				
				// remove div for beginning of block
				if (html.startsWith("<div>")) {
					// Unwraps a leading block and closes it with a break. For example,
					// "<div>abc</div><div>def<br></div>" becomes "abc<br><div>def<br></div>" here
					// and "abc<br>def" after the replacements below.
					html = html.replaceFirst("<div>", "");
					html = html.replaceFirst("</div>", "<br>");
				}
			}
	
			html = html.replaceAll("^<div>", "");		
			// Adjacent blocks collapse to one "<div>", so the next steps turn them into a single
			// "<br>".
			html = html.replaceAll("</div><div>", "<div>");
			// Must run before the general "<div>" replacement, or a break already followed by a
			// block would become two breaks.
			html = html.replaceAll("<br/?><div>", "<br>");
			html = html.replaceAll("<div>", "<br>");
			html = html.replaceAll("</div>", "");
			html = html.replaceAll("<P>&nbsp;</P>", "<br>");
			html = html.replaceAll("<p>&nbsp;</p>", "<br>");
			html = html.replaceAll("<br><p><br></p>", "<br>");
			html = html.replaceAll("<p><br></p>", "<br>");
			// Only one trailing break is removed.
			html = html.replaceAll("<br>$", "");
		}
		
		html = new HtmlToText().convertHtml(html, replaceNewlinesWithHtml);
		
		return html;
	}
	
	/**
	 * Parses the html content, break by structure and special characters, 
	 * return a list found
	 * @param html
	 * @return
	 */
	public static List parseBlocks(String html)
	{
		html = new HtmlNormalizer().normalizeHtml(html);
		// Newlines become breaks after normalizing, so parseFragments sees them as structure.
		html = html.replaceAll("\n", "<br>");
		List blocks = new HtmlToText().parseFragments(html);
		List finals = new ArrayList();
		TextBlock pending = null;
		// Consecutive list items merge into the first item of the run. An empty non-list block
		// does not end the run: it adds a newline to the pending item, so items A, empty, B give
		// one block "A\n\nB". A non-empty non-list block ends the run. Empty blocks are never
		// added.
		for (Iterator it = blocks.iterator(); it.hasNext(); ) {
			TextBlock block = (TextBlock)it.next();
			
			if (block.isListItem()) {
				if (pending == null) {
					pending = block;
					finals.add(pending);
				}
				else
					pending.appendText("\n" + block.toHtml()); // Merge consecutive list items into the first one
			}
			else {
				if (StringUtils.isNotEmpty(block.toHtml())) {
					pending = null;
					finals.add(block);
				}
				else {
					if (pending != null) {
						pending.appendText("\n");
					}
				}
			}
		}
		return finals;
	}

	/**
	 * Convert newline character to html break tag 
	 * @param text The input text
	 * @return The text with newline character converted to html
	 */
	private static String newlinesToBr(String text)
	{
		if (StringUtils.isEmpty(text)) return text;
		text = text.replaceAll("\n", "<br>");
		return text;
	}
	
	private static String unquote(String text)
	{
		if (StringUtils.isEmpty(text)) return text;
		char firstChar = text.charAt(0);
		char lastChar = text.charAt(text.length() - 1);
		// Strips one pair of quotes only when both ends hold the same quote character. "'abc'"
		// gives "abc", while "'abc\"" stays unchanged.
		if (firstChar != lastChar) return text;
		if (firstChar != '\'' && firstChar != '\"') {
			return text;
		}
		return text.substring(1, text.length() - 1);
	}
	
	/**
	 * Retrieve the current book of user from his projects
	 * @return The current book is the first book in the user's project list, otherwise sample book
	 */
	public static Book findCurrentBook()
	{
		Condition condition = new Condition();
		// Requires a user in RequestContext. The first accessible subject that is a book, in DAO
		// order, wins.
		condition.equalTo("ACCESSOR", RequestContext.getUser().getId());
		List accessControls = ModelDao.findAllWhere(AccessControl.class, condition);
		if (accessControls.size() > 0) {
			for (Iterator it = accessControls.iterator(); it.hasNext(); ) {
				AccessControl accessControl = (AccessControl) it.next();
				Book availableBook = findBook(accessControl.getSubject());
				if (availableBook != null && availableBook.isBook())
					return availableBook;
			}
		}					
		// Fallback when no accessible subject is a book.
		return findBook("BOOK_SAMPLE");
	}
	
	/**
	 * Retrieve the current latest updated article of user from his projects
	 * @return The current latest updated article or null if there is no article
	 */
	public static Book findLatestArticle()
	{
		// Requires a user in RequestContext.
		List accessControls = ModelDao.findAllWhere(AccessControl.class, Condition.fromPairs(new String[]{"ACCESSOR", RequestContext.getUser().getId()}));
		if (accessControls.size() > 0) {
			
			Book latestArticle = null;

			for (Iterator it = accessControls.iterator(); it.hasNext(); ) {
				AccessControl accessControl = (AccessControl) it.next();
				Book availableBook = findBook(accessControl.getSubject());
				if (availableBook != null && availableBook.isArticle()) {
					if (latestArticle == null)
						latestArticle = availableBook;
					else if (latestArticle.getUpdateTimeInMillis() < availableBook.getUpdateTimeInMillis())
						latestArticle = availableBook;
				}
			}					
			// Null when no accessible subject is an article.
			return latestArticle;
		}
		
		return null;
	}
	
	/**
	 * Parse the timeTag and format the revision number into revision title
	 * @param timeTag
	 * @return The title of the revision
	 */
	public static String formatRevisionTitle(String timeTag)
	{
		if ("current_time".equals(timeTag))
			return I18n.getFormattedText("label.revision_title", I18n.getText("label.current_revision"));
		else {
			// convert string time tag to long value
			SimpleDateFormat timeFormat = AppUtils.getDateFormat();
			// Any tag other than "current_time" must be epoch milliseconds. Long.valueOf throws
			// NumberFormatException otherwise.
			Long publishedTime = Long.valueOf(timeTag);

			// set Where Condition with long value above
			Condition whereCondition = new Condition();
			whereCondition.equalTo("TIME_TAG", new Timestamp(publishedTime.longValue())); 
			List publishings = ModelDao.findAllWhere(Publishing.class, whereCondition);
			if ( publishings.size() ==0 )
				return I18n.getFormattedText("label.revision_title", timeFormat.format(new Date(publishedTime.longValue())));
			StringBuilder publishingList = new StringBuilder();
			// With several matches, the first one supplies the name and time. The result looks
			// like "name [formatted time]".
			Publishing publishing =  (Publishing)publishings.get(0);
			publishingList.append(publishing.getName());
			publishingList.append(" ");
			publishingList.append("[");
			publishingList.append(timeFormat.format(new Date(publishing.getTimeTagInMillis())));
			publishingList.append("]");
			return I18n.getFormattedText("label.revision_title", publishingList.toString());
		}
	}
	
	public static void deleteBook(String bookId)
	{
		ModelDao.purgeById(Book.class, bookId);
	}
	
	public static ChapterElement findChapterElement(String elementId)
	{
		ChapterElement element = ModelDao.findById(ChapterElement.class, elementId);
		if (element == null)
			element = ModelDao.findIfAccessible(ChapterElement.class, elementId);
		return element;
	}
	
	public static Book findBook(String bookId) 
	{
		return ModelDao.findById(Book.class, bookId);
	}
	
	public static List findBooks(User user, SortOrder orderBy)
	{
		// A null condition leaves only the access rules built for the user.
		return findBooksMatching(user, orderBy, null);
	}

	public static List findBooksMatching(User user, SortOrder orderBy, Condition whereCondition) 
	{
		return ModelDao.findAllSorted(Book.class, BookProgress.buildAccessRules(user, whereCondition), orderBy);
	}
	
	private static PageResult findBooksPage(User user, SortOrder orderBy, Condition whereCondition, int startPageNo, int pageSize)
	{
		return ModelDao.findPageWhere(Book.class, BookProgress.buildAccessRules(user, whereCondition), orderBy, startPageNo, pageSize);
	}
	
	/**
	 * Pass every publishing of the book to the publishing repository for deletion
	 * @param book The book whose publishings are deleted
	 */
	public static void deletePublishings(Book book)
	{
		List publishings = PublishingRepository.findByBookId(book.getId());
		for (Iterator it = publishings.iterator(); it.hasNext(); ) {
			Publishing publishing = (Publishing) it.next();
			PublishingRepository.delete(publishing);
		}
	}
	
	/**
	 * Render the content of the element as html. Newlines become "<br>", links are
	 * rewritten and, if white space is reserved, every space outside of tags is
	 * replaced by nbsp.
	 * @param element The element to render
	 * @return The rendered content
	 */
	public static String renderElementContent(ChapterElement element)
	{
		// Render newlines as html
		String content = element.getContent();
		// Null or empty content is passed on unchanged. Breaks are added before link rewriting, so
		// the rewriter sees them.
		String withBreaks = StringUtils.isEmpty(content) ? content : content.replaceAll("\n", "<br>");
		
		// rewrite links
		String text = new HtmlRewriter().rewriteLinks(withBreaks);
		
		if (element.isWhiteSpaceReserved()) {
			
			if (text != null) {
				StringBuilder result = new StringBuilder();
				boolean isInTag = false;
		        // Spaces inside tags are kept so attributes still parse. For example, "<a href=x>a
		        // b</a>" becomes "<a href=x>a&nbsp;b</a>".
		        for (int i = 0; i < text.length(); i++) {
		            char c = text.charAt(i);        
		            if (c == '<') {
		                isInTag = true;
		            }
		            else if (c == '>') {
		                isInTag = false;
		            }
		            else if (!isInTag && c == ' ') {
		                result.append("&nbsp;");
		                continue;
		            }
		            result.append(c);
		        }
		        return result.toString();
			}
			
		}
		return text;
	}
	
	/**
	 * Remove all list markers in the block of text with markers in the following order:
	 * +, #+, ##+, ###+, ..., or +, *+, **+, ***+, ...
	 * @param text The block of text to remove list markers
	 * @param isHTML Indicate the chapter or content is html (decide which markers to use)
	 * @return The text with list markers removed
	 */
	public static String stripListMarkersPerLine(String text, boolean isHTML)
	{
		if (StringUtils.isEmpty(text)) return text;
		StringBuilder strippedText = new StringBuilder();
		// String.split drops trailing empty strings, so trailing newlines are lost. Because the
		// separator depends on the builder being non-empty, leading empty lines are lost too.
		for (String line : text.split("\n")) {
			if (strippedText.length() > 0)
				strippedText.append("\n");
			line = stripListMarker(line, isHTML);
			strippedText.append(line);				
		}
		return strippedText.toString();
	}
	
	/**
	 * Remove all list markers in the text
	 * @param text The text to remove list markers
	 * @param isHTML Indicate the markers to be removed
	 * @return The content with leading list markers removed
	 */
	public static String stripListMarker(String text, boolean isHTML)
	{
		if (StringUtils.isEmpty(text)) return text;
		// At the start or after "<br>": any run of "#" (or "*" when not HTML), an optional "+",
		// then a required space are removed. "## a" gives "a" and "#+ b" gives "b", but "#a" is
		// kept.
		if (isHTML)
			return text.replaceAll("(^|(<br>))(#)*(\\+)? ", "$1");
		else 
			return text.replaceAll("(^|(<br>))(\\*)*(\\+)? ", "$1");
	}
	
	/**
	 * Return the same text with list markers being swapped
	 * @param text
	 * @param isHTML
	 * @return The text with list markers swapped
	 */
	public static String swapListMarkers(String text, boolean isHTML)
	{
		if (StringUtils.isEmpty(text)) return text;
		// Every occurrence is swapped, not only leading markers.
		if (isHTML)
			return text.replaceAll("\\*","#");
		else
			return text.replaceAll("#","*");
	}
	
	/**
	 * Convert a block of text to ordered list format for html, the text must not contain any html
	 * @param text The text in which newlines will be used for each entry's line break
	 * @return The ordered list html text
	 */
	public static String toOrderedList(String text) {
		
		if (StringUtils.isEmpty(text)) return text;
		
		boolean isNeedEntryBullet = false;
		String ordered = "";
		String[] splits = text.split("\n");

		for (String split : splits) {		
			// Lines are trimmed. Non-empty lines without an ordered-list marker get "# ", so "a\n#
			// b" becomes "# a\n# b".
			String entry = split.trim();
		
			if (StringUtils.isNotEmpty(ordered))
				ordered += "\n";
			
			// Prefix with ordered list bullet if not ordered list entry
			if (StringUtils.isNotEmpty(entry) &&
				!entry.startsWith("#") &&
				!entry.startsWith("+") &&
				!entry.startsWith("**") &&
				!entry.startsWith("*+") &&
				!entry.startsWith("**+")) {
				
				isNeedEntryBullet = true;
				entry = "# " + entry;				
			}
			
			ordered += entry;
		}
		
		// If no line needed a bullet, the input is returned untouched, with its original
		// whitespace and trailing newlines.
		if (isNeedEntryBullet)
			return ordered;
		else
			return text;
	}
	
	/**
	 * Convert a block of text to un-ordered list format without html
	 * @param text The text in which newlines will be used for each entry's line break
	 * @return The un ordered list text
	 */
	public static String toUnorderedList(String text) {
		
		if (StringUtils.isEmpty(text)) return text;
		
		boolean isNeedEntryBullet = false;
		String ordered = "";
		String[] splits = text.split("\n");

		for (String split : splits) {		
			// Same rules as toOrderedList with "* ". For example, "a\n* b" becomes "* a\n* b".
			String entry = split.trim();
		
			if (StringUtils.isNotEmpty(ordered))
				ordered += "\n";
			
			// Prefix with unordered list bullet if not unordered list entry
			if (StringUtils.isNotEmpty(entry) &&
				!entry.startsWith("*") &&
				!entry.startsWith("+") &&
				!entry.startsWith("##") &&
				!entry.startsWith("#+") &&
				!entry.startsWith("#*+")) {
				
				isNeedEntryBullet = true;
				entry = "* " + entry;				
			}
			
			ordered += entry;
		}
		
		// If no line needed a bullet, the input is returned untouched.
		if (isNeedEntryBullet)
			return ordered;
		else
			return text;
	}
	
	/**
	 * Normalize html containing div tag -- begins with <div> and ends with <div> 
	 * with the last one replaced by <br>
	 * @param html The html to normalize, e.g. <div>abc</div><div>def<br></div>
	 * @return The html with normalized div, e.g. abc<br>def<br>
	 */
	private static String normalizeDivMarkup(String html)
	{
		if (StringUtils.isEmpty(html)) return html;
		
		if ( !StringUtils.isEmpty(html) ) {
			// remove nbsp
			html = html.replaceAll("&nbsp;", " ");
			
			// remove div for beginning of block
			if (html.startsWith("<div>")) {
				html = html.replaceFirst("<div>", "");
				html = html.replaceFirst("</div>", "<br>");
			}
		}

		html = html.replaceAll("^<div>", "");		
		html = html.replaceAll("</div><div>", "<div>");
		html = html.replaceAll("<br/?><div>", "<br>");
		html = html.replaceAll("<div>", "<br>");
		html = html.replaceAll("</div>", "");
		html = html.replaceAll("<P>&nbsp;</P>", "<br>");
		html = html.replaceAll("<p>&nbsp;</p>", "<br>");
		html = html.replaceAll("<br><p><br></p>", "<br>");
		html = html.replaceAll("<p><br></p>", "<br>");
		html = html.replaceAll("<br>$", "");
	    
		return html;
	}
	
	/**
	 * If a youtube iframe src does not have wmode, append wmode=transparent to its src.
	 * Otherwise set wmode to transparent on the embed and param tags.
	 * @param html The html containing iframe, embed or param tags
	 * @return The html with wmode set to transparent
	 */
	public static String addTransparentWmode(String html)
	{
		if (StringUtils.isEmpty(html)) return html;

		// Taken only when "wmode" appears nowhere in the html. Otherwise the embed/param branch
		// runs, even for iframes.
		if (html.contains("<iframe") && html.contains("youtube") && !html.contains("wmode")) {
			DocumentParser parser = new DocumentParser(html);
			// The result is rebuilt from the first parsed element alone.
			Element element = parser.parseAndClean(true).firstChild();
			String value = element.getAttribute("src");
			if (value != null) {
				// For example, ".../embed/x" gets "?wmode=transparent", while ".../embed/x?rel=0"
				// gets "&wmode=transparent".
				if (value.indexOf('?')  == -1)
					value += "?wmode=transparent";
				else
					value += "&wmode=transparent";
				element.setAttribute("src", value);
				html = element.toString();
			}
		}
		else {	
			// Detect the pattern <tag wmode='value' > or <tag wmode="value" > or <tag wmode="value">
			String beforeExistenceQuotePattern = "(?i)wmode\\s*=\\s*('|\")[a-zA-Z]+('|\")";
			Pattern beforeExistencePattern = Pattern.compile(beforeExistenceQuotePattern);
			Matcher beforeExistenceMatcher = beforeExistencePattern.matcher(html);
			

			String afterHtml = html;
			// Replace with new wmode string, use quote, no white spaces allowed
			String newWMODE = "wmode=\"transparent\"";
			// If does find any existence of wmode attribute
			if (beforeExistenceMatcher.find()) {
				// Every quoted alphabetic wmode value becomes "transparent".
				afterHtml = afterHtml.replaceAll(beforeExistenceQuotePattern, newWMODE);
			}
			// no wmode field found, add it in
			else {
				// Inserted only into the first "<embed" followed by whitespace. Without one,
				// nothing changes.
				afterHtml = afterHtml.replaceFirst("(?i)<embed\\s", "<embed " + newWMODE + " ");
			}
			
			
			// Detect the pattern <param name='value' value='value' /> or <param name="value" value="value" />
			String beforeParamExistenceQuotePattern = "(?i)<param\\s+name\\s*=\\s*('|\")wmode('|\")"
				+ "\\s+value\\s*=\\s*('|\")[a-zA-Z]+('|\")\\s*\\/?>";
			Pattern beforeParamExistencePattern = Pattern.compile(beforeParamExistenceQuotePattern);
			Matcher beforeParamExistenceMatcher = beforeParamExistencePattern.matcher(afterHtml);
			
			// Replace with new param wmode string, use quote, no white spaces allowed
			String newParamWMODE = "<param name=\"wmode\" value=\"transparent\" />";
			// If does find any existence of wmode param
			if (beforeParamExistenceMatcher.find()) {
				// Every wmode param with a quoted alphabetic value is rewritten to the fixed form.
				afterHtml = afterHtml.replaceAll(beforeParamExistenceQuotePattern, newParamWMODE);
			}
			else {
				// A new wmode param goes before the first "<param" only. Html with no param tag is
				// left unchanged.
				afterHtml = afterHtml.replaceFirst("(?i)<param", newParamWMODE + "<param");
			}
			
			html = afterHtml;
		
		}

		return html;
	}
	
}
