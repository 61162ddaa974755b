/*
 * Serves revision statistics to admins. load stores a seven-day default date range in the user's
 * preferences when no start date is stored, then forwards to the JSP. get streams JSON from a
 * RevisionAnalytics configured with the start date, end date and user filter request parameters.
 */
package com.zensario.analytics.controller;

import com.zensario.analytics.domain.RevisionAnalytics;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.util.SimpleDate;

@Route(path = "/revision_statistics")
public class RevisionStatisticsController extends RequestController {
	@Override
	@AccessControl2(roles = Role.ADMIN)
	public void load() {
		User user = getUser();
		if (user.getPreference("revision_start_date") == null) {
			SimpleDate today = SimpleDate.today();
			user.setPreference("revision_end_date", today.toString());
			// Today and the six days before it make seven days; the end date is set as well, so
			// both preferences are filled together.
			user.setPreference("revision_start_date", today.minusDays(6).toString());
		}
		
		forward("/book/revision_statistics.jsp");
	}
	
	@AccessControl2(roles = Role.ADMIN)
	public void get() {
		writeJsonStream(streamer -> {
			String startDate = getParameter("start_date");
			String endDate = getParameter("end_date");
			String userFilter = getParameter("user_filter");
			
			RevisionAnalytics ra = new RevisionAnalytics();
			ra.configure(startDate, endDate, userFilter);			
			ra.export(streamer);
		});
	}
}
