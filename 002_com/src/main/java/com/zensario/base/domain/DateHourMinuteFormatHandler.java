/*
 * Lists the accepted date-hour-minute patterns. The first and third are the two defaults
 * AppSettings chooses between.
 */
package com.zensario.base.domain;

public class DateHourMinuteFormatHandler extends AbstractTimeFormatHandler
{
	public DateHourMinuteFormatHandler()
	{
		formats.add("yyyy-MM-dd a hh:mm");
		formats.add("yyyy-MM-dd HH:mm");
		formats.add("dd/MMM/yy h:mm a");
		formats.add("MMM dd, yyyy hh:mm a");
		formats.add("MM/dd/yy hh:mm a");
	}
}
