/*
 * Lists the accepted patterns that include seconds. The first and third match the two
 * second-precision defaults in AppSettings.
 */
package com.zensario.base.domain;

public class DateHourMinuteSecondFormatHandler extends AbstractTimeFormatHandler
{
	public DateHourMinuteSecondFormatHandler()
	{
		formats.add("yyyy-MM-dd a hh:mm.ss");
		formats.add("yyyy-MM-dd HH:mm.ss");
		formats.add("dd/MMM/yy h:mm.ss a");
		formats.add("MMM dd, yyyy hh:mm.ss a");
		formats.add("MM/dd/yy hh:mm.ss a");
	}
}
