/*
 * Reports search counts taken from Visit rows that the SUBJECT condition with #q() selects, over a
 * date range kept in the search_start_date and search_end_date preferences. load sets a default
 * range and renders the page. summary stores the range it is sent and counts visits per category
 * across all libraries and the user's books. get counts visits per query keyword for one book or
 * library, reading the range from preferences, so it relies on load or summary having stored one.
 */
package com.zensario.analytics.controller;

import com.zensario.analytics.domain.BatchCollector;
import com.zensario.analytics.domain.StatisticsType;
import com.zensario.analytics.domain.Visit;
import com.zensario.analytics.html.StatisticsPage;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.RequestContext;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.library.Library;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.util.SimpleDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/search_statistics")
public class SearchStatisticsController extends RequestController {
	@Override
	public void load() {
		User user = getUser();
		if (StringUtils.isBlank(user.getPreference("search_start_date"))) {
			SimpleDate today = SimpleDate.today();
			user.setPreference("search_end_date", today.toString());
			// The default start is 30 days before today, and it applies only when the stored start
			// is blank.
			user.setPreference("search_start_date", today.minusDays(30).toString());
		}
		
		StatisticsPage page = new StatisticsPage(StatisticsType.SEARCH);		
		// Both dates are parsed and turned back into text, so the page receives them in
		// SimpleDate's own string form.
		page.putParam("start_date", new SimpleDate(user.getPreference("search_start_date")).toString());
		page.putParam("end_date", new SimpleDate(user.getPreference("search_end_date")).toString());
		
		writeText(page.toHtml());
	}
	
	@AccessControl2(roles = Role.WRITER)
	public void summary() {
		User user = getUser();		
		// The submitted parameters overwrite the stored range before it is read back, so get later
		// uses the same range.
		user.setPreference("search_start_date", getParameter("start_date"));
		user.setPreference("search_end_date", getParameter("end_date"));		
		SimpleDate startDate = new SimpleDate(user.getPreference("search_start_date"));
		SimpleDate endDate = new SimpleDate(user.getPreference("search_end_date"));

		// Collects the ids of all libraries and of the current user's books, queried in batches
		BatchCollector<String> bc = new BatchCollector<>(collector -> {
			ModelDao.findAll(Library.class).forEach(library -> collector.add(library.getId()));
			BookRepository.findBooksForUser(RequestContext.getCurrentUser(), (SortOrder) null, null).forEach(book -> collector.add(book.getId()));
		});

		// Maps a category id, meaning a library or book id, to its visit count; an id with no
		// visits gets no entry.
		Map<String, Integer> searchMap = new HashMap<>();
		// The visit query runs once per batch, with only that batch's ids in the IN condition.
		bc.forEachBatch(keys -> {
			ModelDao.findAllWhere(Visit.class, conditions -> {
				conditions.addIn("CATEGORY", keys.toArray(new String[keys.size()]));
				conditions.addNull("SUBJECT", "#q()");
				conditions.addBetweenDates("CREATE_TIME", startDate, endDate);
			}).forEach(v -> {
				String keyword = v.getCategory();
				Integer count = searchMap.getOrDefault(keyword, 0);
				searchMap.put(keyword, count + 1);
			});
		});

		// Writes one object with id and count per entry, in HashMap order.
		writeJsonArray(array -> searchMap.entrySet().forEach(entry -> array.addObject(obj -> {
			obj.put("id", entry.getKey());
			obj.put("count", entry.getValue());
		})));
	}
	
	@AccessControl2(roles = Role.WRITER)
	public void get() {		
		String categoryId = getPathSegment(2);
		Book category = BookRepository.findBook(categoryId);
		// A library id is wrapped in a new, unsaved Book carrying the library's id and name, so
		// the code below deals with one type.
		if (category == null) {
			Library library = Library.loadById(categoryId);
			if (library != null) {
				category = new Book();
				category.setId(library.getId());
				category.setTitle(library.getName());
			}
		}
		
		if (category == null) {
			sendNotFound();
			return;
		}

		User user = RequestContext.getCurrentUser();
		SimpleDate startDate = new SimpleDate(user.getPreference("search_start_date"));
		SimpleDate endDate = new SimpleDate(user.getPreference("search_end_date"));
		
		// category is reassigned above, so the lambda captures this final copy.
		final Book bk = category;
		Map<String, KeywordCount> searchMap = new HashMap<>();
		ModelDao.findAllWhere(Visit.class,  conditions -> {
			conditions.addNull("CATEGORY", bk.getId());
			conditions.addNull("SUBJECT", "#q()");
			conditions.addBetweenDates("CREATE_TIME", startDate, endDate);
		}).forEach(visit -> {
			String keyword = visit.getQuery();
			// The first visit with a query creates its KeywordCount at 1 and later ones increment
			// it; the queries a, b, a give a:2 and b:1.
			KeywordCount count = searchMap.get(keyword);
			if (count != null) {
				count.increment();
			} else {
				searchMap.put(keyword, new KeywordCount(keyword));
			}
		});
		
		List<KeywordCount> list = new ArrayList<>(searchMap.values());
		
		writeJsonArray(array -> {
			list.forEach(kc -> {
				array.addObject(obj -> {
					obj.put("search_keyword", kc.keyword);
					obj.put("count", kc.count);
				});
			});
		});
	}
}
