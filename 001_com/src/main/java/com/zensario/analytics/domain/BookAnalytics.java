/*
 * Gathers a book's statistics and the per-chapter issue lists that validation later checks.
 * analyze walks the chapters and elements once, adding to a map keyed by strings such as
 * "ELEMENT_count", "chapter_<id>_WORD_count" and "<element type>_LETTER_count". It creates a
 * ChapterIssues for each non-annotated chapter and for each annotated chapter whose actual chapter
 * is gone. The public count getters rebuild a key from their arguments and read it through
 * lookupCount, so nothing is counted until analyze has run, and a second run adds every count
 * again.
 */
package com.zensario.analytics.domain;

import com.zensario.base.web.WebBean;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.StyleType;
import com.zensario.theme.UserStyleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Book对象所有相关信息的统计
 */
public class BookAnalytics implements WebBean {
	/**
	 * Characters that end a word: space, CR, LF, tab and the CJK enumeration comma and full stop.
	 * WordCounter splits on the same set, so its words line up with the WORD counts here.
	 */
	static final Set<Character> SEPARATORS = new HashSet<>();
	static {
		SEPARATORS.add(' ');		
		SEPARATORS.add('\r');
		SEPARATORS.add('\n');
		SEPARATORS.add('\t');
		SEPARATORS.add('、');
		SEPARATORS.add('。');
	}
	
	private Book book;
	
	// 统计结果
	private Map<String, Integer> counts = new HashMap<>();

	// 各章节的检查单位
	private List<ChapterIssues> chapterUnits = new ArrayList<>();
	private ElementTextExtractor textExtractor = new ElementTextExtractor();

	
	public BookAnalytics(Book book) {
		this.book = book;
	}

	/**
	 * 得到所有的计数
	 * @return
	 */
	public Map<String, Integer> getCounts() {
		return counts;
	}
	
	public Book getBook() {
		return book;
	}

	/**
	 * 按名称取得计数，错误数由各章节单位合计
	 * @param name
	 * @return
	 */
	private int lookupCount(String name) {
		// These four issue totals are not kept in counts; they are the summed list sizes of all
		// chapter units, e.g. units holding 1 and 3 illegal includes give 4.
		if ("unescaped_content_count".equals(name)) {
			int count = 0;
			for (ChapterIssues chapterUnit : chapterUnits) {
				count += chapterUnit.unescapedContents.size();
			}
			return count;
		} else if ("illegal_html_structure_count".equals(name)) {
			int count = 0;
			for (ChapterIssues chapterUnit : chapterUnits) {
				count += chapterUnit.illegalStructures.size();
			}
			return count;
		} else if ("illegal_include_count".equals(name)) {
			int count = 0;
			for (ChapterIssues chapterUnit : chapterUnits) {
				count += chapterUnit.illegalIncludes.size();
			}
			return count;
		} else if ("illegal_chapter_count".equals(name)) {
			int count = 0;
			for (ChapterIssues chapterUnit : chapterUnits) {
				count += chapterUnit.illegalChapters.size();
			}
			return count;
		}
		// Any other key missing from the map counts as 0, which is every key before analyze runs.
		if (counts.containsKey(name)) {
			return counts.get(name);
		} else {
			return 0;
		}
	}

	/**
	 * 按类型取得计数 默认0
	 * 
	 * @param type 
	 * @return
	 */
	public final int countOf(DocumentAnalyticsType type) {
		return lookupCount(type.toString() + "_count");
	}

	/**
	 * 按样式取得计数
	 * 
	 * @param type style
	 * @param counterType 
	 * @return
	 */
	public final int countOfStyle(final StyleType type,
			final DocumentAnalyticsType counterType) {
		return lookupCount(String.format("%s_%s_count", type.toString().toLowerCase(), counterType.toString()));
	}

	/**
	 * 自定义样式
	 * @param type style
	 * @param counterType 
	 * @return
	 */
	public final int countOfUserStyle(final UserStyleType type,
			final DocumentAnalyticsType counterType) {
		return lookupCount(String.format("%s_%s_count", type.getKey(), counterType.toString()));
	}

	/**
	 * 在章节内的计算
	 * 
	 * @param chapter
	 * @param type 
	 * @return
	 */
	public final int countOfChapter(final Chapter chapter,
			final DocumentAnalyticsType type) {
		return lookupCount(String.format("chapter_%s_%s_count", chapter.getId(), type.toString()));
	}

	/**
	 * 累加计数
	 * @param type
	 * @param count
	 */
	private void increment(final String type, final int count) {
		// Creates the key with the given amount on first use, so adding 0 still makes the key
		// present with value 0.
		Integer number = counts.get(type);
		if (number == null) {
			counts.put(type, count);
		} else {
			counts.put(type, number + count);
		}
	}

	/**
	 * 添加document统计
	 * @param type
	 */
	final void incrementDocument(DocumentAnalyticsType type) {		
		increment(type + "_count", 1);
	}
	
	/**
	 * 计算Element
	 */
	final void countElement(final Chapter chapter, final ChapterElement element, final DocumentAnalyticsType type) {
		addElementCount(chapter, element, type, 1);
	}

	/**
	 * 添加一个元素统计信息
	 * 总数 章节内统计
	 * 各种元素类型统计
	 * @param chapter
	 * @param element
	 * @param type
	 * @param count
	 */
	private void addElementCount(final Chapter chapter,final ChapterElement element, 
			final DocumentAnalyticsType type, final int count) {
		// One call raises three totals by the same amount: the book-wide one for the type, the one
		// for this chapter's id, and the one for the element's type.
		final String suffix = type.toString();
		increment(suffix + "_count", count);
		increment(String.format("chapter_%s_%s_count", chapter.getId(), suffix), count);
		increment(String.format("%s_%s_count", element.getType(), suffix), count);
	}

	public List<ChapterIssues> getChapterUnits() {
		return chapterUnits;
	}

	/**
	 * 章节的统计
	 */
	public final void analyze() {
		final List<Chapter> chapters = book.getChapters();
		// Every chapter counts toward CHAPTER_count, including the annotated ones skipped below.
		increment("CHAPTER_count", chapters.size());
		for (final Chapter chapter : chapters) {
			// Chapters for which applyPreSaveAnnotation is true add no element or text counts;
			// they get a ChapterIssues, holding one illegal-chapter entry with the escaped title,
			// only when getActualChapter returns null.
			if(chapter.applyPreSaveAnnotation()) {
				Chapter actualChapter = chapter.getActualChapter();
				if (actualChapter == null) {
					ChapterIssues chapterUnit = new ChapterIssues(this, chapter);
					chapterUnits.add(chapterUnit);
					chapterUnit.addIllegalChapter("REFERENCED_CHAPTER_REMOVED(" + chapter.getEscapedTitle(EscapeMode.ESCAPE_MD) + ')');
				}
				continue;
			}
			final ChapterIssues chapterUnit = new ChapterIssues(this, chapter);
			chapterUnits.add(chapterUnit);
			final List<ChapterElement> elements = chapter.getElements();
			// Stored under a lowercase "element" key, separate from the
			// "chapter_<id>_ELEMENT_count" key that countElement raises one element at a time.
			increment("chapter_" + chapter.getId() + "_element_count", elements.size());
			for (final ChapterElement element : elements) {
				countElement(chapter, element, DocumentAnalyticsType.ELEMENT);
				// Object elements count only as elements and get no letter or word counts; those
				// styled INCLUDE are handed to IncludeValidator with this chapter's unit.
				if (element.isObject()) {
					if (element.getStyleType() == StyleType.INCLUDE) {
						new IncludeValidator();
						IncludeValidator.validateIncludes(chapterUnit, element);
					}
					continue;
				}
				final String content = textExtractor.extractText(element, chapterUnit);
				if (StringUtils.isNotBlank(content)) {
					int letters = 0;
					int words = 0;
					int textLength = content.length();
					StringBuilder word = new StringBuilder();
					// Letters are all non-separator characters, and a word ends at each separator
					// that follows at least one letter, so runs of separators add nothing: "ab
					// cd。" yields 4 letters and 2 words.
					for (int i = 0; i < textLength; i++) {
						char currentChar = content.charAt(i);
						if (SEPARATORS.contains(currentChar)) {
							if (word.length() > 0) {
								words++;
								word.setLength(0);
							}
						} else {
							letters++;
							word.append(currentChar);
						}
					}
					// Counts a last word that no separator closes, such as "cd" in "ab cd".
					if (word.length() > 0) {
						words++;
					}
					addElementCount(chapter, element, DocumentAnalyticsType.LETTER, letters);
					addElementCount(chapter, element, DocumentAnalyticsType.WORD, words);
				}
				// Image elements go to the chapter unit whether or not their text was blank.
				if (element.isImage()) {
					chapterUnit.addContent(element);
				}
			}
		}
	}
}
