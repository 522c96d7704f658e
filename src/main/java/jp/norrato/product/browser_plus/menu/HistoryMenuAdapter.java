/*
 * Groups history entries by age into up to five period rows for a menu list, each row showing a
 * title and an entry count. rebuildPeriods computes the period boundaries from local midnights,
 * counts the timestamps that getHistoryEntries returns into them, keeps only the periods with a
 * nonzero count, and hands those to the list as items. The constructor runs it once, and the
 * method is protected so it can be run again later. Rows have no subtitle, no item time, no
 * sub-window actions and no "more" handling.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.content.res.Resources;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.Timestamped;

public abstract class HistoryMenuAdapter extends MenuListAdapter
{
    /**
     * Reused on each rebuild. It is cleared before refilling, and its contents become the list
     * items.
     */
    List<MenuItemEntry> nonEmptyPeriods;
    /**
     * All five periods in fixed order, including empty ones; replaced on each rebuild.
     */
    MenuItemEntry[] periods;

    public HistoryMenuAdapter(BaseAdapter parent, MenuAreaView root,
            Context context) {
        // rebuildPeriods runs here and calls the abstract getHistoryEntries before the subclass's
        // own field initializers have run, so that method must not depend on them.
        super(parent, root, context, false);
        this.nonEmptyPeriods = new ArrayList<MenuItemEntry>();
        rebuildPeriods();
    }

    /**
     * Returns the local midnight that starts the day daysOffset days from now. For example, at
     * 15:30 an offset of -1 moves back 24 hours to 15:30 on the previous day, and the Calendar
     * fields then truncate that to 00:00 of that day.
     */
    private static long dayStartMillis(int daysOffset) {
        // The cast to long must happen before multiplying: -30 * 86400000 is -2,592,000,000, which
        // is outside the int range and would wrap.
        long millis = System.currentTimeMillis() + ((long) daysOffset) * 86400000;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    protected final long getItemTime(Object item) {
        return -1;
    }

    @Override
    protected final void onSubwindowAction(Object item, int index) {
    }

    @Override
    protected final boolean isSubwindowActionEnabled(int actionId) {
        return false;
    }

    @Override
    protected final String getSubtitle(Object dataItem) {
        return null;
    }

    @Override
    protected final String getDateText(Object dataItem) {
        // The second column shows the period's entry count, formatted by the menu_history_count
        // string.
        return getContext().getString(R.string.menu_history_count,
                ((MenuItemEntry) dataItem).count);
    }

    @Override
    protected final String getItemTitle(Object dataItem) {
        return ((MenuItemEntry) dataItem).title;
    }

    @Override
    protected final void onMoreClicked() {
    }

    @Override
    protected int getPlaceholderIcon() {
        return R.drawable.menu_list_item_history;
    }

    abstract Timestamped[] getHistoryEntries();

    protected final void rebuildPeriods() {
        long todayStart = dayStartMillis(0);
        long yesterdayStart = dayStartMillis(-1);
        long weekStart = dayStartMillis(-7);
        long monthStart = dayStartMillis(-30);
        Resources res = getContext().getResources();
        // Each period covers timestamps t with startTime <= t < endTime. The boundaries are the
        // midnights 1, 7 and 30 days back, and the last period starts at 0.
        MenuItemEntry[] buckets = new MenuItemEntry[5];
        buckets[0] = new MenuItemEntry(res.getString(R.string.menu_history_today),
                todayStart, 0);
        buckets[1] = new MenuItemEntry(res.getString(R.string.menu_history_yesterday),
                yesterdayStart, todayStart);
        buckets[2] = new MenuItemEntry(res.getString(R.string.menu_history_week), weekStart,
                yesterdayStart);
        buckets[3] = new MenuItemEntry(res.getString(R.string.menu_history_month), monthStart,
                weekStart);
        buckets[4] = new MenuItemEntry(res.getString(R.string.menu_history_older), 0,
                monthStart);
        this.periods = buckets;
        Timestamped[] entries = getHistoryEntries();
        // Each entry is counted in the first period whose range holds its timestamp; the break
        // stops it from being counted twice. Timestamps that fall in no range are not counted
        // anywhere.
        for (Timestamped timestamped : entries) {
            for (MenuItemEntry period : this.periods) {
                long time = timestamped.getTimestamp();
                if ((time >= period.startTime) && (time < period.endTime)) {
                    period.count++;
                    break;
                }
            }
        }
        // Periods with a zero count are dropped, so the list can hold between zero and five rows.
        this.nonEmptyPeriods.clear();
        for (MenuItemEntry period : this.periods) {
            if (period.count > 0) {
                this.nonEmptyPeriods.add(period);
            }
        }
        setItems(this.nonEmptyPeriods.toArray(new MenuItemEntry[0]));
        notifyDataSetChanged();
    }
}
