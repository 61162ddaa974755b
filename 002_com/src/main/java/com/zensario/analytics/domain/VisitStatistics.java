/*
 * Builds the JSON for the visit statistics charts: per-day counts, per-document counts and one
 * detail row per visit. Each public collect method queries Visit rows and fills some of these
 * collections, and toJson then renders all three lists. booksById must be filled by
 * applyCategoryFilter or collectBookVisits before the visit loop, because bookOf resolves only
 * categories found there or "#home". An instance is meant for one collect call followed by toJson,
 * since the collections are never cleared.
 */
package com.zensario.analytics.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;
import com.zensario.model.WhereCondition;
import com.zensario.util.AppEnvironment;
import com.zensario.util.CalendarDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VisitStatistics
{
	/**
	 * Books the current view may show, keyed by id. Visits whose category is missing here get no
	 * document count and no detail row.
	 */
	private Map booksById = new HashMap();
	/**
	 * Chapter cache keyed by chapter id, filled one whole book at a time by chapterOf.
	 */
	private Map chaptersById = new HashMap();
	/**
	 * Insertion order is kept, so days added by fillDayModels come out in date order. A day
	 * outside that range added later by dateModelFor is appended at the end.
	 */
	private Map dateModels = new LinkedHashMap();
	private Map documentModels = new LinkedHashMap();
	/**
	 * Each entry is an already-rendered JSON object string for one visit.
	 */
	private List userModels = new ArrayList();
	private CalendarDate startDate;
	private CalendarDate endDate;

	public final void collectVisits(String startDateStr, String endDateStr, String botFilter)
	{
		this.startDate = new CalendarDate(startDateStr);
		this.endDate = new CalendarDate(endDateStr);
		// Day entries are created before the query so that days with no visits are still reported,
		// with a count of 0.
		this.fillDayModels();

		// The same strings are parsed into CalendarDate for the day list and concatenated into the
		// timestamp bounds. Appending 00:00:00 and 23:59:59 makes both end days count in full.
		WhereCondition whereX;

		(whereX = new WhereCondition()).between("CREATE_TIME", (Object)(String.valueOf(startDateStr) + " 00:00:00"), (Object)(String.valueOf(endDateStr) + " 23:59:59"));
		applyBotFilter(whereX, botFilter);
		// Besides narrowing the query, this fills booksById, which bookOf needs inside the loop.
		this.applyCategoryFilter(whereX);
		List visitorList = EntityDao.findSortedByCondition(Visit.class, whereX, new OrderBy("CREATE_TIME"));

		for (Visit visitX : (List<Visit>)visitorList)
		{
			// Every visit is counted on the day of its creation time, whether or not a book is
			// found for it.
			DateStatistic dateModelX;

			(dateModelX = this.dateModelFor(visitX)).incrementVisits();
			DocumentStatistic documentModelX;

			if ((documentModelX = this.documentModelFor(visitX)) != null)
			{
				documentModelX.incrementVisits();
			}

			Book bookX;

			// A detail row is built only for visits whose book is known. Strings go through
			// jsonText, while the time and date values are written unescaped.
			if ((bookX = this.bookOf(visitX)) != null)
			{
				StringBuilder veryTempStrB;
				(veryTempStrB = new StringBuilder()).append("{\"document\":\"" + jsonText(bookX.getTitle()) + "\"");
				veryTempStrB.append(",\"document_id\":\"" + jsonText(bookX.getId()) + "\"");

				String chapterTitle = "";
				String referringBookOrChapter;

				if ((referringBookOrChapter = visitX.getSubject()) != null)
				{
					// Subjects starting with "#" are labels such as "#q(...)" from recordSearch
					// and are shown as-is. Any other subject is looked up as a chapter id of the
					// book.
					if (referringBookOrChapter.startsWith("#"))
					{
						// getSubject doubles each backslash; restore the stored text
						chapterTitle = referringBookOrChapter.replace("\\\\", "\\");
					}
					else
					{
						Chapter chapterX;

						if ((chapterX = this.chapterOf(bookX, referringBookOrChapter)) != null)
						{
							chapterTitle = chapterX.getTitle();
						}
					}
				}

				veryTempStrB.append(",\"chapter\":\"" + jsonText(chapterTitle) + "\"");

				String userNickname;

				// Anonymous visits have no creator, so an empty string is sent.
				if ((userNickname = visitX.getCreator()) == null)
				{
					userNickname = "";
				}

				veryTempStrB.append(",\"user\":\"" + jsonText(userNickname) + "\"");
				veryTempStrB.append(",\"time\":\"" + AppEnvironment.formatDateTime(visitX.getCreateTimeInMillis()) + "\"");
				// The date uses the same yyyyMMdd key as the day models, so a row can be matched
				// to its bar or passed to collectDay.
				veryTempStrB.append(",\"date\":\"" + DateStatistic.keyOf(visitX.getCreateTimeInCalendar()) + "\"");
				veryTempStrB.append(",\"uuid\":\"" + jsonText(visitX.getUuid()) + "\"");
				veryTempStrB.append(",\"referrer\":\"" + jsonText(visitX.getReferrer()) + "\"");
				veryTempStrB.append(",\"userAgent\":\"" + jsonText(visitX.getUserAgent()) + "\"");
				veryTempStrB.append("}");

				this.userModels.add(veryTempStrB.toString());
			}
		}
	}

	/**
	 * Only day counts are filled here. With a given book, only visits in that category are queried
	 * and booksById holds just that book. With a null book, the user's visible books apply.
	 */
	public final void collectBookVisits(Book categoryBook, String startDateStr, String endDateStr, String botFilter)
	{
		this.startDate = new CalendarDate(startDateStr);
		this.endDate = new CalendarDate(endDateStr);
		this.fillDayModels();

		WhereCondition whereX = new WhereCondition();

		if (categoryBook == null)
		{
			this.applyCategoryFilter(whereX);
		}
		else
		{
			this.booksById.put(categoryBook.getId(), categoryBook);
			whereX.equalTo("CATEGORY", categoryBook.getId());
		}

		whereX.between("CREATE_TIME", (Object)(String.valueOf(startDateStr) + " 00:00:00"), (Object)(String.valueOf(endDateStr) + " 23:59:59"));
		applyBotFilter(whereX, botFilter);

		List visitorList = EntityDao.findSortedByCondition(Visit.class, whereX, new OrderBy("CREATE_TIME"));

		for (Visit visitX : (List<Visit>)visitorList)
		{
			DateStatistic dateModelX;

			(dateModelX = this.dateModelFor(visitX)).incrementVisits();
		}
	}

	// one entry per day of the range, so days without visits are listed too
	private void fillDayModels()
	{
		DateStatistic dateModelX;

		// dayAfterEnd makes the end date inclusive: start day 4 and end day 10 give seven entries,
		// while a start after the end gives none. getMonth() - 1 converts to the zero-based month
		// DateStatistic expects.
		for (CalendarDate dayAfterEnd = this.endDate.plusDays(1), currentDate = this.startDate; currentDate.isBefore(dayAfterEnd); currentDate = currentDate.plusDays(1))
		{
			dateModelX = new DateStatistic(currentDate.getYear(), currentDate.getMonth() - 1, currentDate.getDay());
			this.dateModels.put(dateModelX.getKey(), dateModelX);
		}
	}

	// dateStr is a yyyyMMdd key
	public final void collectDay(String dateStr, String botFilter)
	{
		// A key "YYYYMMDD" is split into "YYYY-MM-DD" for the timestamp bounds. A null key adds no
		// time condition, and a key shorter than six characters makes substring throw. Only
		// document counts are filled, so the "models" array comes out empty.
		WhereCondition whereX = new WhereCondition();

		if (dateStr != null)
		{
			String dateStr2 = String.valueOf(dateStr.substring(0, 4)) + "-" + dateStr.substring(4, 6) + "-" + dateStr.substring(6);
			whereX.between("CREATE_TIME", (Object)(String.valueOf(dateStr2) + " 00:00:00"), (Object)(String.valueOf(dateStr2) + " 23:59:59"));
		}

		applyBotFilter(whereX, botFilter);
		this.applyCategoryFilter(whereX);

		List visitorList = EntityDao.findSortedByCondition(Visit.class, whereX, new OrderBy("CREATE_TIME"));

		for (Visit visitX : (List<Visit>)visitorList)
		{
			DocumentStatistic documentModelX;

			if ((documentModelX = this.documentModelFor(visitX)) != null)
			{
				documentModelX.incrementVisits();
			}
		}
	}

	public final String toJson()
	{
		StringBuilder visitX;
		(visitX = new StringBuilder()).append("{");
		visitX.append("\"models\": [");

		// flag is 0 until the first entry is written, so commas go only between entries. The same
		// pattern repeats for the other two lists.
		int flag = 0;

		for (DateStatistic dateModelX : (Collection<DateStatistic>)this.dateModels.values())
		{
			if (flag != 0)
			{
				visitX.append(",");
			}
			else
			{
				flag = 1;
			}

			// Keys and labels hold only digits and "/", so they are written without escaping.
			visitX.append("{\"id\": \"" + dateModelX.getKey() + "\",");
			visitX.append("\"label\": \"" + dateModelX.getLabel() + "\",");
			visitX.append("\"value\": " + dateModelX.getVisits());
			visitX.append("}");
		}

		visitX.append("]");
		visitX.append(", \"documentModels\": [");

		flag = 0;

		// The values are copied into a list and sorted with DocumentStatistic.compareTo, which
		// orders by title.
		List orderedModelList = new ArrayList(this.documentModels.values());
		Collections.sort(orderedModelList);

		for (DocumentStatistic documentModelX : (List<DocumentStatistic>)orderedModelList)
		{
			if (flag != 0)
			{
				visitX.append(",");
			}
			else
			{
				flag = 1;
			}

			visitX.append("{\"id\": \"" + jsonText(documentModelX.getId()) + "\",");
			visitX.append("\"type\": \"" + jsonText(documentModelX.getType()) + "\",");
			visitX.append("\"label\": \"" + jsonText(documentModelX.getTitle()) + "\",");
			visitX.append("\"value\": " + documentModelX.getVisits());
			visitX.append("}");
		}

		visitX.append("]");

		visitX.append(", \"userModels\": [");

		flag = 0;

		for (String userModelX : (List<String>)this.userModels)
		{
			if (flag != 0)
			{
				visitX.append(",");
			}
			else
			{
				flag = 1;
			}

			// User models are already JSON objects and are appended verbatim.
			visitX.append(userModelX);
		}

		visitX.append("]");
		visitX.append("}");

		return visitX.toString();
	}

	private static String jsonText(String value)
	{
		String text = String.valueOf(value);
		StringBuilder textB = new StringBuilder(text.length() + 16);

		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);

			if (c == '"' || c == '\\')
			{
				textB.append('\\').append(c);
			}
			else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\'' || c == 0x2028 || c == 0x2029)
			{
				textB.append(String.format("\\u%04x", (int)c));
			}
			else
			{
				textB.append(c);
			}
		}

		return textB.toString();
	}

	private DateStatistic dateModelFor(Visit visit)
	{
		Calendar calendarX;
		// A visit on a day with no entry gets a new one, appended after the existing days.
		String dateKey = DateStatistic.keyOf(calendarX = visit.getCreateTimeInCalendar());
		DateStatistic dateStatisticX;

		if ((dateStatisticX = (DateStatistic)this.dateModels.get(dateKey)) == null)
		{
			dateStatisticX = new DateStatistic(calendarX);
			this.dateModels.put(dateKey, dateStatisticX);
		}

		return dateStatisticX;
	}

	private DocumentStatistic documentModelFor(Visit visit)
	{
		Book bookX;

		// Visits whose category is neither "#home" nor in booksById are left out of the document
		// counts.
		if ((bookX = this.bookOf(visit)) == null)
		{
			return null;
		}

		DocumentStatistic documentStatisticX;

		// There is one statistic per book id, so repeat visits to a book share one counter.
		if ((documentStatisticX = (DocumentStatistic)this.documentModels.get(bookX.getId())) == null)
		{
			documentStatisticX = new DocumentStatistic(bookX);
			this.documentModels.put(bookX.getId(), documentStatisticX);
		}

		return documentStatisticX;
	}

	private Book bookOf(Visit visit)
	{
		if ("#home".equals(visit.getCategory()))
		{
			return VisitRecorder.homeBook;
		}

		return (Book)this.booksById.get(visit.getCategory());
	}

	private Chapter chapterOf(Book bookOf, String chapterId)
	{
		Chapter chapterX;

		// On a miss, every chapter of the book is cached. A chapter id not in that book misses
		// again, and the list is reloaded on each call.
		if ((chapterX = (Chapter)this.chaptersById.get(chapterId)) == null)
		{
			List chapterList = bookOf.getChapters();

			for (Chapter chapterX2 : (List<Chapter>)chapterList)
			{
				this.chaptersById.put(chapterX2.getId(), chapterX2);
			}

			chapterX = (Chapter)this.chaptersById.get(chapterId);
		}

		return chapterX;
	}

	private static void applyBotFilter(WhereCondition where, String botFilter)
	{
		if (botFilter != null)
		{
			// Any other value, including the empty option, adds no condition.
			if (botFilter.equals("filter_bot"))
			{
				where.notEqualTo("TYPE", Visit.BOT);
			}
			else if (botFilter.equals("show_only_bot"))
			{
				where.equalTo("TYPE", Visit.BOT);
			}
		}
	}

	// admins in service mode see every book; others only their own, or nothing when they have none
	private void applyCategoryFilter(WhereCondition where)
	{
		User userX = RequestContext.getUser();

		// In the admin branch no CATEGORY condition is added, so visits of every category are
		// queried and all books are cached.
		if (AppEnvironment.isServiceMode() && userX.isAdmin())
		{
			List bookList = EntityDao.findAll(Book.class);

			for (Book bookX : (List<Book>)bookList)
			{
				this.booksById.put(bookX.getId(), bookX);
			}
		}
		else
		{
			List bookList;

			// With no visible books, the condition compares CATEGORY with a freshly generated
			// random token.
			if ((bookList = BookUtils.findBooks(RequestContext.getUser(), null)).isEmpty())
			{
				where.equalTo("CATEGORY", AppEnvironment.randomHexToken());
			}
			else
			{
				// Each id is also cached in booksById so that bookOf can resolve these visits.
				String[] bookIdArr = new String[bookList.size()];
				int count = 0;

				for (Book bookX : (List<Book>)bookList)
				{
					bookIdArr[count++] = bookX.getId();
					this.booksById.put(bookX.getId(), bookX);
				}

				where.addCondition("CATEGORY", bookIdArr);
			}
		}
	}
}
