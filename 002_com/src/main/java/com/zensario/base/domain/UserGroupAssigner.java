/*
 * Replaces a user's group memberships and formats elapsed time as a localized phrase. assignGroups
 * deletes the user's existing UserGroup rows when the user is persistent, then saves one row per
 * given group id. timeAgo compares an epoch with the request start time and picks a unit by
 * threshold.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;
import com.zensario.util.AppUtils;

import java.util.concurrent.TimeUnit;

public class UserGroupAssigner {
	private User user;

	public UserGroupAssigner(final User old) {
		user = old;
	}

	public final void assignGroups(final String... groups) {
		if (user.isPersistent()) {
			final Condition where = new Condition();
			where.equalTo("USER_ID", user.getId());
			ModelDao.deleteWhere(UserGroup.class, where);
		}
		// A null array only clears memberships, and a repeated id is saved twice.
		if (groups != null) {
			for (final String groupId : groups) {
				final UserGroup group = new UserGroup();
				group.setGroupId(groupId);
				group.setValue(user.getId());
				group.save2();
			}
		}
	}

	private void removeGroups() {
		if (user.isPersistent()) {
			final Condition where = new Condition();
			where.equalTo("USER_ID", user.getId());
			ModelDao.deleteWhere(UserGroup.class, where);
		}
	}

	private void addGroups(final String[] groups) {
		if (groups == null)
			return;

		for (final String groupId : groups) {
			final UserGroup userGroup = new UserGroup();
			userGroup.setGroupId(groupId);
			userGroup.setValue(user.getId());
			userGroup.save2();
		}
	}

	public static String timeAgo(final long epoch) {
		// The thresholds are inclusive: 60,000 ms still counts as seconds (60), and a negative
		// difference also falls in the seconds branch.
		final long now = RequestContext.getStartTime();
		final long timeDiff = now - epoch;
		if (timeDiff <= TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES)) {
			return formatSecondsAgo(timeDiff);
		} else if (timeDiff <= TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS)) {
			// 90,000 ms is past one minute and within one hour, so it reads as 1 minute.
			return formatMinutesAgo(timeDiff);
		} else if (timeDiff <= TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS)) {
			return formatHoursAgo(timeDiff);
		} else if (timeDiff <= TimeUnit.MILLISECONDS.convert(3, TimeUnit.DAYS)) {
			// Up to three days shows days and hours: 30 hours gives day 1 and remainder 6.
			return formatDaysHoursAgo(timeDiff);
		} else if (timeDiff <= TimeUnit.MILLISECONDS.convert(30, TimeUnit.DAYS)) {
			return formatDaysAgo(timeDiff);
		} else {
			// Past thirty days, the absolute date is shown instead.
			return AppUtils.formatDate(epoch);
		}
	}

	private static String formatSecondsAgo(final long timeDiff) {
		long seconds = TimeUnit.MILLISECONDS.toSeconds(timeDiff);
		// Under one second rounds up to 1, so 400 ms reads as 1 second.
		if (seconds == 0) {
			seconds = 1;
		}
		return I18n.getFormattedText("label.second_ago", seconds);
	}

	private static String formatMinutesAgo(final long timeDiff) {
		final long minutes = TimeUnit.MILLISECONDS.toMinutes(timeDiff);
		return I18n.getFormattedText("label.minute_ago", minutes);
	}

	private static String formatHoursAgo(final long timeDiff) {
		final long hours = TimeUnit.MILLISECONDS.toHours(timeDiff);
		return I18n.getFormattedText("label.hour_ago", hours);
	}

	private static String formatDaysHoursAgo(final long timeDiff) {
		final long hours = TimeUnit.MILLISECONDS.toHours(timeDiff);
		final long days = hours / 24;
		final long remainder = hours % 24;
		// Exact whole days use the shorter day-only message; for example, 48 hours gives 2.
		if (remainder == 0) {
			return I18n.getFormattedText("label.day_ago", days);
		} else {
			return I18n.getFormattedText("label.day_hour_ago", days, remainder);
		}
	}

	private static String formatDaysAgo(final long timeDiff) {
		// Days are truncated, so three days and one hour reads as 3.
		final long days = TimeUnit.MILLISECONDS.toDays(timeDiff);
		return I18n.getFormattedText("label.day_ago", days);
	}

	public UserGroupAssigner() {
		super();
	}
}
