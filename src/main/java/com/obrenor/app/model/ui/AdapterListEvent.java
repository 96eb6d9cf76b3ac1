/*
 * Builds a flat list of event rows grouped under dated header rows, by day, by month, by upcoming
 * or archived, or with no grouping. addEvent decides whether an item needs a new header, and
 * getSection derives the header label from the event's dates. It uses android.text.format.Time
 * when DataManager reports Android, and Calendar and Date otherwise. Headers carry the item's date
 * with the time of day cleared, so they sort next to their items when the list is re-sorted.
 */
package com.obrenor.app.model.ui;

import android.text.format.Time;

import com.obrenor.app.DataManager;
import com.obrenor.app.ResourceFetcher;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Event;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdapterListEvent {

    public static final int CATEGORY_TYPE_NONE = 0;
    public static final int CATEGORY_TYPE_DAY = 1;
    public static final int CATEGORY_TYPE_MONTH = 2;
    public static final int CATEGORY_TYPE_UPCOMING_ARCHIVED = 3;

    /**
     * One day in milliseconds
     */
    private static final long ONE_DAY = 86400000;

    private List<AdapterItemEvent> list;
    private int categoryType;
    private boolean autoSort;

    private static Logger logger = LoggerFactory
            .getLogger(AdapterListEvent.class.getSimpleName());

    public AdapterListEvent(int categoryType) {
        this.categoryType = categoryType;
        this.list = new ArrayList<AdapterItemEvent>();
        // Sorting on out-of-order adds stays on unless the two-argument constructor turns it off.
        this.autoSort = true;

    }

    public AdapterListEvent(boolean autoSort, int categoryType) {
        this(categoryType);
        this.autoSort = autoSort;

    }

    /**
     * With no grouping the item is appended as is, with no header and no sort. For
     * upcoming/archived, a header is added whenever the section differs from the last row's,
     * whatever the order. For other types a header is added only when the item sorts strictly
     * after the last row. The last row may itself be a header, in which case its section is the
     * one compared.
     */
    public void addEvent(AdapterItemEvent item) {
        if (getCategoryType() == AdapterListEvent.CATEGORY_TYPE_NONE) {
            this.list.add(item);
            return;
        }
        AdapterItemEvent lastItem = null;
        if (this.list.size() < 1) {
            addSectionHeader(item);
        } else {
            lastItem = this.list.get((this.list.size() - 1));
            if (AdapterListEvent.CATEGORY_TYPE_UPCOMING_ARCHIVED == categoryType) {
                if (!lastItem.isSectionSame(item.getSection())) {
                    addSectionHeader(item);
                }
            } else if (lastItem.compareTo(item) < 0) {
                if (!lastItem.isSectionSame(item.getSection())) {
                    addSectionHeader(item);
                }
            }
        }
        this.list.add(item);

        // Re-sorting happens only when the new item sorts before the previous last row; with
        // autoSort off, the rows stay in call order.
        if (autoSort && lastItem != null && lastItem.compareTo(item) > 0) {
            sortList();
        }
    }

    private void addSectionHeader(AdapterItemEvent item) {
        // The header label comes from getSection(event), while the check in addEvent compares the
        // item's stored section.
        String sectionName = getSection(item.getEvent());
        AdapterItemEvent header = new AdapterItemEvent(removeTime(item.getDate()),
                sectionName);
        list.add(header);
    }

    public String getSection(Event event) {
        return getSection(event, getCategoryType());
    }

    /**
     * Events without a usable start date are labelled by their date text, or otherwise by the
     * literal fallback string. On Android, upcoming/archived uses the later of start and end, so
     * an event that began yesterday but ends today counts as upcoming. Anything before today's
     * midnight is archived. Month and day labels use the start date. The day label first switches
     * to the event's time zone and gives the Today or Tomorrow header where it applies.
     */
    public static String getSection(Event event, int categoryType) {
        if (DataManager.IS_RUNNING_ON_ANDROID) {
            Time time = new Time();
            Date dateTime = event.getStartDate();
            if (dateTime == null || dateTime.getTime() <= 0) {
                // If event start date is null or 0, use event date text as
                // section header.
                if (!TmUtil.isEmpty(event.getEventDateText())) {
                    return event.getEventDateText();
                }
                return "CATEGORY_TYPE_NONE(0)";
            }

            if (AdapterListEvent.CATEGORY_TYPE_UPCOMING_ARCHIVED == categoryType) {
                time.setToNow();
                time.hour = 0;
                time.minute = 0;
                time.second = 0;
                long todayMilis = time.toMillis(true);
                // Today's window runs from local midnight to midnight plus one day, where ONE_DAY
                // is 24 × 60 × 60 × 1000 ms.
                long tomarrowMillis = todayMilis + ONE_DAY;

                long startDateMilis = dateTime != null ? dateTime.getTime() : 0;
                if (event.getEndDate() != null) {
                    if (event.getEndDate().getTime() > startDateMilis) {
                        startDateMilis = event.getEndDate().getTime();

                    }
                }

                if (startDateMilis >= todayMilis && startDateMilis < tomarrowMillis) {
                    return ResourceFetcher.getUpcomingEventHeader();
                } else if ((startDateMilis <= 0 && event.getEventDateText() != null)
                        || startDateMilis >= todayMilis) {
                    return ResourceFetcher
                            .getUpcomingEventHeader();
                } else {
                    return ResourceFetcher.getArchiveEventHeader();
                }

            } else if (CATEGORY_TYPE_MONTH == categoryType) {
                time.set(event.getStartDate().getTime());
                return time.format("%b %Y");

            } else if (CATEGORY_TYPE_DAY == categoryType) {
                time.set(event.getStartDate().getTime());
                if (!TmUtil.isEmpty(event.getTimeZone())) {
                    time.switchTimezone(event.getTimeZone());
                }
                if (isToday(time)) {
                    return ResourceFetcher.getTodayHeader();
                } else if (isTomorrow(time)) {
                    return ResourceFetcher.getTomorrowHeader();
                } else {
                    return time.format("%A, %b %d, %Y");
                }
            }
            return "CATEGORY_TYPE_NONE(0)";
        } else {
            // Off Android, the later end date replaces the start date for every grouping, not only
            // upcoming/archived. Day and month labels come from the Utils formatters.
            Date endDate = event.getEndDate();
            Date startDate = event.getStartDate();
            if (endDate != null && startDate != null && endDate.getTime() > startDate.getTime()) {
                startDate = endDate;
            }

            if (startDate == null || startDate.getTime() <= 0) {
                if (!TmUtil.isEmpty(event.getEventDateText())) {
                    return event.getEventDateText();
                }
                return "CATEGORY_TYPE_NONE(0)";
            }
            if (AdapterListEvent.CATEGORY_TYPE_UPCOMING_ARCHIVED == categoryType) {

                Calendar calendar = Calendar.getInstance();
                Date date = Utils.getStartOfToday();
                calendar.setTime(date);
                long val = calendar.getTimeInMillis();
                if (startDate.getTime() < val) {
                    return ResourceFetcher.getArchiveEventHeader();
                } else {
                    return ResourceFetcher.getUpcomingEventHeader();
                }
            } else if (CATEGORY_TYPE_MONTH == categoryType) {
                return Utils.getMonthYearDateFormatter().format(startDate);
            } else if (CATEGORY_TYPE_DAY == categoryType) {
                return Utils.getDayMonthYearDateFormatter()
                        .format(startDate);
            }
            return "CATEGORY_TYPE_NONE(0)";
        }
    }

    /**
     * Clears hours, minutes and seconds in the local time zone; on the Date path, milliseconds are
     * left as they were.
     */
    private long removeTime(long time) {
        if (DataManager.IS_RUNNING_ON_ANDROID) {
            Time t = new Time();
            t.set(time);
            t.hour = 0;
            t.minute = 0;
            t.second = 0;
            time = t.toMillis(true);
        } else {
            Date d = new Date(time);
            d.setHours(0);
            d.setMinutes(0);
            d.setSeconds(0);
            time = d.getTime();
        }
        return time;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public List<AdapterItemEvent> getList() {
        return list;
    }

    /**
     * Positions count header rows too, and a header row's event is null.
     */
    public AdapterItemEvent getItem(int position) {
        return list.get(position);
    }

    public Event getEvent(int position) {
        return list.get(position).getEvent();
    }

    private List<AdapterItemEvent> sortList() {
        if (AdapterListEvent.CATEGORY_TYPE_UPCOMING_ARCHIVED == categoryType) {
            logger.debug("AdapterListEvent.sortList()");
        }
        Collections.sort(this.list);
        return this.list;
    }

    /**
     * Compares year, month and day fields against the current time in the default time zone. A
     * Time switched to the event's zone is compared by its own fields.
     */
    private static boolean isToday(Time time) {
        Time t = new Time();
        t.setToNow();
        boolean isSameDay = (time.year == t.year)
                && (time.month == t.month) && (time.monthDay == t.monthDay);
        return isSameDay;
    }

    /**
     * normalize rolls the added day over month and year ends, so the last day of a month is
     * followed by the first day of the next.
     */
    private static boolean isTomorrow(Time time) {
        Time t = new Time();
        t.setToNow();
        t.monthDay += 1;
        t.normalize(true);
        boolean isSameDay = (time.year == t.year)
                && (time.month == t.month) && (time.monthDay == t.monthDay);
        return isSameDay;
    }
}
