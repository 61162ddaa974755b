/*
 * Builds a visit report for a date range, either as streamed JSON statistics or as an Excel sheet
 * of single visits. configure must run first. It parses the dates and stores them and the filters
 * as preferences of the current user. It also fills categoryNames with the visible books and, for
 * editors, with web pages. forEachFilteredVisit reads visits created in the range and keeps those
 * whose category has a name (or is "#home" for admins) and that pass the bot and user filters.
 * While doing so it collects non-"#" subjects as chapter ids. writeJson aggregates into
 * per-category VisitStats and then streams category and chapter names; exportExcel writes one row
 * per accepted visit.
 */
package com.zensario.analytics.domain;

import com.zensario.AppType;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.page.WebPage;
import com.zensario.excel.ExcelMaker;
import com.zensario.json.JsonStreamer;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;
import com.zensario.util.SimpleDate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;

public final class VisitReport {

	private boolean admin;
	private SimpleDate startDate;
	private SimpleDate endDate;
	private String botFilter;
	private String userFilter;

	/**
	 * Keyed by category id, plus the "all" aggregate that writeJson adds before walking the
	 * visits.
	 */
	private Map<String, VisitStats> visitsByCategory = new HashMap<>();
	private Map<String, String> categoryNames = new HashMap<>();
	/**
	 * Chapter ids of accepted visits, filled as a side effect of forEachFilteredVisit and read by
	 * writeJson to look up chapter titles.
	 */
	private Set<String> subjectIds = new HashSet<>();

	/**
	 * Throws IllegalArgumentException if either date is blank; a null or unrecognised filter value
	 * acts as no filter in forEachFilteredVisit.
	 */
	public final void configure(final String startDate, final String endDate, final String botFilter, final String userFilter) {
		if (StringUtils.isBlank(startDate) || StringUtils.isBlank(endDate))
			throw new IllegalArgumentException();

		this.startDate = new SimpleDate(startDate);
		this.endDate = new SimpleDate(endDate);
		this.botFilter = botFilter;
		this.userFilter = userFilter;

		final User currentUser = RequestContext.getCurrentUser();

		currentUser.setPreference("visit_start_date", startDate);
		currentUser.setPreference("visit_end_date", endDate);
		currentUser.setPreference("visit_bot_filter", botFilter);
		currentUser.setPreference("visit_user_filter", userFilter);

		// Admin status needs both a registered HOME app and an admin user; it widens the book list
		// to all books and lets "#home" visits pass the filter.
		this.admin = AppRegistry.getAppByType(AppType.HOME) != null && currentUser.isAdmin();

		if (this.admin)
			ModelDao.findAll(Book.class).forEach(it -> this.categoryNames.put(it.getId(), it.getEscapedTitle(EscapeMode.MD)));
		else
			BookRepository.findBooksForUser(currentUser, null, null).forEach(it -> this.categoryNames.put(it.getId(), it.getEscapedTitle(EscapeMode.MD)));

		// Pages are put after books, so a page whose id equals a book id replaces that book's
		// name.
		if (currentUser.isEditor())
			WebPage.getPages().forEach(it -> this.categoryNames.put(it.getId(), it.getName()));
	}

	public final void writeJson(JsonStreamer streamer) {
		this.visitsByCategory.put("all", new VisitStats("all", this.startDate, this.endDate));

		this.forEachFilteredVisit(it -> {
			this.visitsByCategory.get("all").record(it);

			// Category entries are created on their first accepted visit, so categories without
			// visits in range are absent from the JSON.
			VisitStats catStats = this.visitsByCategory.get(it.getCategory());
			if (catStats == null) {
				catStats = new VisitStats(it.getCategory(), this.startDate, this.endDate);
				this.visitsByCategory.put(it.getCategory(), catStats);
			}

			catStats.record(it);
		});

		streamer.writeObject(() -> {
			for (Map.Entry<String, VisitStats> entry : this.visitsByCategory.entrySet()) {
				streamer.writeNodeProperty(entry.getKey(), entry.getValue().toJson());
			}

			streamer.writeProperty("names", () -> streamer.writeObject(() -> {
				this.categoryNames.entrySet().forEach(it -> streamer.writeStringProperty(it.getKey(), it.getValue()));

				// subjectIds is filled only by the walk above, so this block must stay after it;
				// the "names" object mixes category names and chapter titles keyed by id.
				if (!this.subjectIds.isEmpty()) {
					final int size = this.subjectIds.size();
					final List<String> list = new ArrayList<>(this.subjectIds);

					// chapter names are loaded in batches of 100 ids
					for (int i = 0; i < size; i += 100) {
						// Example: 250 ids give slices [0,100), [100,200) and [200,250); Math.min
						// keeps the last slice inside the list.
						final List<String> subList = list.subList(i, Math.min(size, i + 100));

						// Each batch selects chapters whose ID is in the slice; ids with no
						// matching chapter get no name entry.
						ModelDao.forEachModel(Chapter.class, it -> it.addIn("ID", subList.toArray(new String[subList.size()])), it -> streamer.writeStringProperty(it.getId(), it.getEscapedTitle(EscapeMode.MD)));
					}
				}
			}));
		});
	}

	public final File exportExcel() {
		final ExcelMaker maker = new ExcelMaker();

		maker.addSheet(s -> {
			// Seven widths, one per header column added below, in the same order.
			s.setColumnWidths(30.0, 30.0, 10.0, 20.0, 50.0, 120.0, 25.0);

			s.writeRows(() -> {
				s.addRow(it -> {
					it.addHeader(I18n.translateCurrent("label.document"));
					it.addHeader(I18n.translateCurrent("label.chapter"));
					it.addHeader(I18n.translateCurrent("label.user"));
					it.addHeader("UUID");
					it.addHeader("REFERRER");
					it.addHeader("User Agent");
					it.addHeader(I18n.translateCurrent("label.time"));
				});

				// Caches resolved subject names across rows so a repeated subject is looked up
				// only once; an id without a chapter maps to itself.
				final Map<String, String> subjectNames = new HashMap<>();
				this.forEachFilteredVisit(v -> s.addRow(it -> {
					String category = v.getCategory();

					// The filter passes only named categories or "#home", so "#home" is the only
					// raw id that can appear here.
					if (this.categoryNames.containsKey(category))
						category = this.categoryNames.get(category);

					it.addCell(category);

					String subject = v.getSubject();

					if (subjectNames.containsKey(subject))
						subject = subjectNames.get(subject);
					else if (subject != null && !subject.startsWith("#")) {
						Chapter chapter = ModelDao.findById(Chapter.class, subject);

						if (chapter != null) {
							subject = chapter.getEscapedTitle(EscapeMode.MD);
							subjectNames.put(chapter.getId(), subject);
						} else {
							subjectNames.put(subject, subject);
						}
					}

					it.addCell(subject);

					// Visits without a creator get an empty cell rather than null.
					String user = v.getCreator();
					if (user == null)
						user = "";

					it.addCell(user);
					it.addCell(v.getUuid());
					it.addCell(v.getReferrer());
					it.addCell(v.getUserAgent());
					it.addCell(AppUtils.formatDateTime(v.getCreateTimeInMillis()));
				}));
			});
		});

		return maker.createFile();
	}

	private void forEachFilteredVisit(final Consumer<Visit> handler) {
		// The date range is applied in the query; the category and filter checks below run on each
		// loaded model.
		ModelDao.forEachModel(Visit.class, it -> it.addBetweenDates("CREATE_TIME", this.startDate, this.endDate), it -> {
			final String filter1 = this.botFilter;
			final String filter2 = this.userFilter;

			boolean accepted;

			final String category = it.getCategory();

			// only known categories (or home for admins) pass on to the bot and user filters
			if (this.categoryNames.containsKey(category) || this.admin && "#home".equals(category)) {
				// "filter_bot" drops bots and then applies the user filter, "show_only_bot" keeps
				// only bots and ignores the user filter, and any other value applies just the user
				// filter.
				if ("filter_bot".equals(filter1)) {
					if (it.isBot())
						accepted = false;
					else if ("filter_loggined".equals(filter2))
						accepted = !it.isLoggined();
					else if ("show_only_loggined".equals(filter2))
						accepted = it.isLoggined();
					else if ("filter_writer".equals(filter2))
						accepted = !it.isWriter();
					else if ("show_only_writer".equals(filter2))
						accepted = it.isWriter();
					else
						accepted = true;
				}
				else if ("show_only_bot".equals(filter1)) {
					accepted = it.isBot();
				} else {
					// Example: botFilter null and userFilter "show_only_writer" accept only visits
					// whose isWriter is true.
					if ("filter_loggined".equals(filter2))
						accepted = !it.isLoggined();
					else if ("show_only_loggined".equals(filter2))
						accepted = it.isLoggined();
					else if ("filter_writer".equals(filter2))
						accepted = !it.isWriter();
					else if ("show_only_writer".equals(filter2))
						accepted = it.isWriter();
					else
						accepted = true;
				}
			} else {
				accepted = false;
			}

			if (accepted) {
				final String subject = it.getSubject();
				// Adding ids only after acceptance means writeJson looks up titles just for
				// chapters that appear in counted visits.
				if (subject != null && !subject.startsWith("#"))
					this.subjectIds.add(subject);

				handler.accept(it);
			}
		});
	}

}
