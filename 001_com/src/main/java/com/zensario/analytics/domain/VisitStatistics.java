/*
 * Aggregates visits for a date range into per-day counts, per-document counts and a flat list of
 * visit rows, and toJson renders all three. collect, collectForBook and collectModels each take
 * visits from loadVisits into the shared maps; collect and collectModels first load the books and
 * pages the current user may see. loadVisits creates a day entry for each day of the range and
 * reads past days from JSON cache files under the database directory, writing a file the first
 * time that day is queried. It queries today from the database, skips future days, and then
 * applies the bot and user filters. A visit matches a book by category, with "#home" mapped to
 * VisitRecorder.homeBook, or else a web page.
 */
package com.zensario.analytics.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.Publishing;
import com.zensario.book.page.WebPage;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.util.AppUtils;
import com.zensario.util.SimpleDate;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public final class VisitStatistics {

	private Map<String, Book> booksById = new HashMap<>();
	private Map<String, WebPage> pagesById = new HashMap<>();
	private Map<String, Chapter> chaptersById = new HashMap<>();
	/**
	 * Keyed by DateKey.keyOf; as a LinkedHashMap it keeps the day order in which loadVisits
	 * created the range, and any day first seen from a visit is appended.
	 */
	private Map<String, DateKey> dayStats = new LinkedHashMap<>();
	/**
	 * Counts per book or page id; sorted by ContentStat's ordering only when toJson copies them.
	 */
	private Map<String, ContentStat> modelStats = new LinkedHashMap<>();
	/**
	 * One JSON row per visit that matches a known book or page, added by writeVisitFields.
	 */
	private JsonArray userStats = new JsonArray();
	/**
	 * Set only by loadVisits when it gets both dates; a later call with null dates reuses them and
	 * needs such an earlier call.
	 */
	private SimpleDate startDate;
	private SimpleDate endDate;

	/**
	 * Every loaded visit counts toward its day, but only visits matching a visible book or page
	 * add to modelStats and userStats.
	 */
	public final void collect(final String startDate, final String endDate, final String botFilter, final String userFilter) {
		loadDocumentsOfUser();

		// One calendar reused for all rows just to extract the hour of each visit.
		final Calendar target = new GregorianCalendar();

		for (Visit visit : loadVisits(startDate, endDate, botFilter, userFilter)) {
			DateKey dayStat = dayStatFor(visit);
			dayStat.increment();

			ContentStat modelStat = modelStatFor(visit);
			if (modelStat != null)
				modelStat.increment();

			Book book = bookFor(visit);
			if (book != null) {
				final JsonObject node = new JsonObject();

				node.put("document", book.getEscapedTitle(EscapeMode.MD));
				node.put("document_id", book.getId());

				String chapter = "";

				// A subject starting with "#" is copied as the chapter text; other ids resolve to
				// a chapter title, and an unknown id leaves the chapter empty.
				final String id = visit.getSubject();
				if (id != null) {
					if (id.startsWith("#"))
						chapter = id;
					else {
						final Chapter model = chapterFor(book, id);

						if (model != null)
							chapter = model.getEscapedTitle(EscapeMode.MD);
					}
				}

				node.put("chapter", chapter);

				this.writeVisitFields(target, visit, node);
			} else {
				// A visit matching neither a book nor a page adds no row, though it was already
				// counted in dayStats.
				WebPage page = pageFor(visit);
				if (page != null) {
					final JsonObject node = new JsonObject();

					node.put("document", page.getName());
					node.put("document_id", page.getId());
					node.put("chapter", page.getName());

					this.writeVisitFields(target, visit, node);
				}
			}
		}
	}

	// the books and pages whose visits the current user may see
	private void loadDocumentsOfUser() {
		final User currentUser = RequestContext.getCurrentUser();

		// Admins in service mode see every book; everyone else gets the books BookRepository
		// returns for them.
		if (AppUtils.isServiceMode() && currentUser.isAdmin()) {
			ModelDao.findAll(Book.class).forEach(it -> this.booksById.put(it.getId(), it));
		} else {
			BookRepository.findBooksForUser(RequestContext.getCurrentUser(), null, null).forEach(it -> this.booksById.put(it.getId(), it));
		}

		if (currentUser.isEditor())
			WebPage.getPages().forEach(it -> this.pagesById.put(it.getId(), it));
	}

	private void writeVisitFields(final Calendar target, final Visit visit, final JsonObject node) {
		String user = visit.getCreator();
		if (user == null)
			user = "";

		node.put("user", user);

		// Example: a visit at 14:05 in the default time zone gives hour 14, while "time" holds the
		// formatted date and time.
		final long time = visit.getCreateTimeInMillis();
		node.put("time", AppUtils.formatDateTime(time));

		target.setTimeInMillis(time);
		node.put("hour", target.get(Calendar.HOUR_OF_DAY));

		node.put("date", DateKey.keyOf(visit.getCreateTimeInCalendar()));

		node.put("uuid", visit.getUuid());
		node.put("referrer", visit.getReferrer(), EscapeMode.TRUE);
		node.put("userAgent", visit.getUserAgent(), EscapeMode.TRUE);

		this.userStats.add(node);
	}

	/**
	 * Fills only the day counts of the visits to the book.
	 */
	public final void collectForBook(final Book book, final String startDate, final String endDate, final String botFilter, final String userFilter) {
		// Registering the book lets bookFor match it; the identity check below then keeps only
		// visits whose category resolves to this exact instance.
		this.booksById.put(book.getId(), book);
		for (Visit visit : loadVisits(startDate, endDate, botFilter, userFilter)) {
			if (bookFor(visit) != book)
				continue;
			DateKey dayStat = dayStatFor(visit);
			dayStat.increment();
		}
	}

	public final void collectModels(final String startDate, final String botFilter, final String userFilter) {
		loadDocumentsOfUser();
		// startDate is passed as both ends, so only that single day is counted.
		for (Visit visit : loadVisits(startDate, startDate, botFilter, userFilter)) {
			ContentStat modelStat = modelStatFor(visit);
			if (modelStat != null)
				modelStat.increment();
		}
	}

	/**
	 * "models" holds the day counts in day order, "documentModels" the sorted per-document counts,
	 * and "userModels" the visit rows.
	 */
	public final String toJson() {
		final JsonObject rootNode = new JsonObject();

		final JsonArray dayArray = new JsonArray();
		for (DateKey dayStat : this.dayStats.values()) {
			dayArray.add(new JsonObject("id", dayStat.getKey(), "label", dayStat.getLabel(), "value", dayStat.getCount()));
		}
		rootNode.put("models", dayArray);

		final List<ContentStat> modelList = new ArrayList<>(this.modelStats.values());
		Collections.sort(modelList);

		final JsonArray modelArray = new JsonArray();
		for (ContentStat model : modelList) {
			modelArray.add(new JsonObject("id", model.getId(), "type", model.getType(), "label", model.getName(), "value", model.getCount()));
		}
		rootNode.put("documentModels", modelArray);

		rootNode.put("userModels", this.userStats);

		return rootNode.toJson();
	}

	private DateKey dayStatFor(Visit visit) {
		final Calendar calendar = visit.getCreateTimeInCalendar();

		// Visits on the same calendar day share one key, so they increment the same DateKey.
		final String key = DateKey.keyOf(calendar);
		DateKey stat = this.dayStats.get(key);
		if (stat == null) {
			stat = new DateKey(calendar);
			this.dayStats.put(key, stat);
		}

		return stat;
	}

	/**
	 * Returns null when the visit matches neither; a book takes precedence over a page with the
	 * same id.
	 */
	private ContentStat modelStatFor(Visit visit) {
		Book book = bookFor(visit);

		if (book != null) {
			String id = book.getId();
			ContentStat stat = modelStats.get(id);
			if (stat == null) {
				stat = new ContentStat(book);
				modelStats.put(id, stat);
			}

			return stat;
		} else {
			final WebPage page = this.pageFor(visit);
			if (page != null) {
				String id = page.getId();
				ContentStat stat = modelStats.get(id);
				if (stat == null) {
					stat = new ContentStat(page);
					modelStats.put(id, stat);
				}

				return stat;
			}

			return null;
		}
	}

	private WebPage pageFor(Visit visit) {
		return this.pagesById.get(visit.getCategory());
	}

	private Book bookFor(Visit visit) {
		// "#home" visits resolve to the shared placeholder book, so they are counted and listed
		// even though no real book has that id.
		if ("#home".equals(visit.getCategory()))
			return VisitRecorder.homeBook;
		else
			return this.booksById.get(visit.getCategory());
	}

	/**
	 * On a cache miss, loads the book's chapters and the chapters of its Publishing records of
	 * type TIME_TAG, then retries; an id still unknown returns null and repeats this load on each
	 * later miss.
	 */
	private Chapter chapterFor(Book book, String chapterId) {
		Chapter chapter = this.chaptersById.get(chapterId);

		if (chapter == null) {
			for (Chapter it : book.getChapters())
				this.chaptersById.put(it.getId(), it);

			final Condition condition = new Condition();
			condition.addEqual("BOOK_ID", book.getId());
			condition.addEqual("TYPE", "TIME_TAG");

			for (Publishing tp : ModelDao.findAllWhere(Publishing.class, condition)) {
				for (Chapter it : tp.getChapters())
					this.chaptersById.put(it.getId(), it);
			}

			chapter = this.chaptersById.get(chapterId);
		}

		return chapter;
	}

	/**
	 * When both dates are given, the range days are put again, replacing any entries already there
	 * for those days.
	 */
	private List<Visit> loadVisits(final String startDateValue, final String endDateValue, final String botFilterValue, final String userFilterValue) {
		if (startDateValue != null && endDateValue != null) {
			this.startDate = new SimpleDate(startDateValue);
			this.endDate = new SimpleDate(endDateValue);
			SimpleDate end = this.endDate.plusDays(1);

			for (SimpleDate d = this.startDate; d.isBefore(end); d = d.plusDays(1)) {
				// The month read from SimpleDate is decreased by one for DateKey, so month 3 is
				// passed as 2.
				final DateKey dayStat = new DateKey(d.getYear(), d.getMonth() - 1, d.getDay());
				this.dayStats.put(dayStat.getKey(), dayStat);
			}
		}

		// Cache files are stored as <dbDir>/visit/<year>/<month>/<day>_visit.json.
		File dir = new File(SystemSettings.dbDir.get(), "visit");
		if (!dir.exists())
			dir.mkdirs();

		List<Visit> visits = new ArrayList<>();

		final SimpleDate today = SimpleDate.today();
		SimpleDate d = this.startDate;
		SimpleDate stop = this.endDate.plusDays(1);

		// past days are cached as JSON files, today is always queried
		while (d.isBefore(stop)) {
			File f = new File(dir, "" + d.getYear() + "/" + d.getMonth() + "/" + d.getDay() + "_visit.json");

			// Days after today are skipped; today is always queried and never cached, so a later
			// call still sees visits added since.
			if (!d.getDate().after(today.getDate())) {
				if (d.equals(today)) {
					visits.addAll(queryVisits(d.toString()));
				} else if (!f.exists()) {
					final JsonArray middleArray = new JsonArray();

					final List<Visit> collectedVisits = queryVisits(d.toString());
					for (Visit visit : collectedVisits) {
						final JsonObject middleVisit = new JsonObject();

						middleVisit.put("category", visit.getCategory());
						middleVisit.put("subject", visit.getPlainSubject());
						middleVisit.put("uuid", visit.getPlainUuid());
						middleVisit.put("userAgent", visit.getPlainUserAgent());
						middleVisit.put("referrer", visit.getPlainReferrer());
						middleVisit.put("query", visit.getQuery());
						middleVisit.put("type", visit.getType());
						middleVisit.put("creator", visit.getCreator());
						middleVisit.put("time", visit.getCreateTimeInMillis());

						middleArray.add(middleVisit);
					}

					try {
						// Commons-io creates the missing year and month directories when writing.
						org.apache.commons.io.FileUtils.write(f, middleArray.toJson(), StandardCharsets.UTF_8);
					} catch (IOException e) {
						// A failed write only prints the trace; the queried visits are still used,
						// and the missing file means the day is queried again next time.
						e.printStackTrace();
					}

					visits.addAll(collectedVisits);
				} else {
					try {
						// The cast relies on the file holding the JSON array written above.
						JsonArray middleArray = (JsonArray) new JsonParser(org.apache.commons.io.FileUtils.readFileToString(f, StandardCharsets.UTF_8)).parse();

						for (JsonNode node : middleArray.getItems()) {
							final JsonObject middleVisit = (JsonObject) node;

							final Visit visit = new Visit();
							visit.setCategory(middleVisit.getString("category"));
							visit.setSubject(middleVisit.getString("subject"));
							visit.setUuid(middleVisit.getString("uuid"));
							visit.setUserAgent(middleVisit.getString("userAgent"));
							visit.setReferrer(middleVisit.getString("referrer"));
							visit.setQuery(middleVisit.getString("query"));
							visit.setCreator(middleVisit.getString("creator"));
							visit.setCreateTime(new Timestamp(middleVisit.getLong("time")));
							visit.setType(middleVisit.getLong("type"));

							visits.add(visit);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			d = d.plusDays(1);
		}

		// With both filters blank the list is returned as loaded.
		if (StringUtils.isBlank(botFilterValue) && StringUtils.isBlank(userFilterValue))
			return visits;

		// "filter_bot" drops bots then applies the user filter, "show_only_bot" keeps only bots,
		// and any other bot value applies just the user filter.
		return visits.stream().filter(it -> {
			if ("filter_bot".equals(botFilterValue)) {
				if (it.isBot())
					return false;
				else if ("filter_loggined".equals(userFilterValue))
					return !it.isLoggined();
				else if ("show_only_loggined".equals(userFilterValue))
					return it.isLoggined();
				else if ("filter_writer".equals(userFilterValue))
					return !it.isWriter();
				else if ("show_only_writer".equals(userFilterValue))
					return it.isWriter();
				else
					return true;
			}
			else if ("show_only_bot".equals(botFilterValue)) {
				return it.isBot();
			} else {
				if ("filter_loggined".equals(userFilterValue))
					return !it.isLoggined();
				else if ("show_only_loggined".equals(userFilterValue))
					return it.isLoggined();
				else if ("filter_writer".equals(userFilterValue))
					return !it.isWriter();
				else if ("show_only_writer".equals(userFilterValue))
					return it.isWriter();
				else
					return true;
			}
		}).collect(Collectors.toList());
	}

	private static List<Visit> queryVisits(final String day) {
		final Condition condition = new Condition();
		if (day != null) {
			// Limits the query to visits whose CREATE_TIME falls on that day; a null day leaves
			// the condition empty, and results are sorted by CREATE_TIME.
			SimpleDate d = new SimpleDate(day);
			condition.addBetweenDates("CREATE_TIME", d, d);
		}

		return ModelDao.findAllSorted(Visit.class, condition, new SortOrder("CREATE_TIME"));
	}

}
