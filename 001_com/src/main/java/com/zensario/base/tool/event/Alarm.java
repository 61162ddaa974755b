package com.zensario.base.tool.event;

import com.zensario.base.domain.User;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.util.SimpleDate;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A reminder a user sets on a subject (a book or document): at its time AlarmScheduler turns it
 * into an event of its type for that user. READY until sent, then SENT.
 */
public class Alarm extends Model {

	private static final long serialVersionUID = 1L;

	public static final String READY = "READY";
	public static final String SENT = "SENT";

	private String subject;
	private String title;
	private EventType type;
	private String state = READY;
	private Timestamp time;

	public static Alarm findById(String id) {
		return ModelDao.findById(Alarm.class, id);
	}

	/**
	 * @return the user's alarms on the subject, earliest first
	 */
	public static List<Alarm> findByUser(String subject, User user) {
		Condition condition = new Condition();
		condition.addEqual("SUBJECT", subject);
		condition.addEqual("CREATOR", user.getUserid());
		return ModelDao.findAllSorted(Alarm.class, condition, new SortOrder("TIME"));
	}

	/**
	 * @return the alarms still to be sent whose time has come
	 */
	static List<Alarm> findDue() {
		Condition condition = new Condition();
		condition.addEqual("STATE", READY);
		condition.addLessOrEqual("TIME", new Timestamp(System.currentTimeMillis()));
		return ModelDao.findAllWhere(Alarm.class, condition);
	}

	public String getSubject() {
		return subject;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public EventType getType() {
		return type;
	}

	public final void setType(EventType type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	final void markSent() {
		state = SENT;
	}

	public Timestamp getTime() {
		return time;
	}

	/**
	 * @param date the day, yyyy-MM-dd
	 * @param hour the hour of that day, 0 to 23
	 */
	public final void setScheduledTime(String date, int hour) {
		GregorianCalendar calendar = new SimpleDate(date).getCalendar();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		time = new Timestamp(calendar.getTimeInMillis());
		state = READY;
	}

	public SimpleDate getDate() {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(time);
		return new SimpleDate(calendar);
	}

	public int getHour() {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(time);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}
}
