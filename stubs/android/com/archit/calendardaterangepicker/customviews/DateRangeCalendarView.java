// Stand-in for the unserved library com.archit.calendardaterangepicker (DateRangeCalendarView),
// written from the app's calls.
package com.archit.calendardaterangepicker.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month of days where the driver picks a range: the first tap sets the start (and clears the
 * end), the next one the end; a tap before the start starts the range again there.
 */
public class DateRangeCalendarView extends LinearLayout {

    private static final int SELECTED = Color.parseColor("#2196F3"), IN_RANGE = Color.parseColor("#BBDEFB");
    private final TextView title;
    private final LinearLayout weeks;
    private final Calendar month = Calendar.getInstance();
    private Calendar start, end;

    public DateRangeCalendarView(Context ctx) { this(ctx, null); }

    /**
     * Here the layout's attributes reach only LinearLayout, so the library's custom attributes
     * (colours, fonts) have no effect. This stub also has no setCalendarListener, so a pick is
     * only seen by reading getStartDate and getEndDate afterwards.
     */
    public DateRangeCalendarView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(ctx);
        header.setGravity(Gravity.CENTER_VERTICAL);
        title = cell("");
        header.addView(arrow("<", -1));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(arrow(">", 1));
        addView(header);
        LinearLayout names = new LinearLayout(ctx);
        for (String n : new String[]{"L", "M", "X", "J", "V", "S", "D"}) names.addView(cell(n), weight());
        addView(names);
        weeks = new LinearLayout(ctx);
        weeks.setOrientation(VERTICAL);
        addView(weeks);
        month.setTime(day(month).getTime());
        render();
    }

    /** Selects this range and shows the month of its start. */
    public void setSelectedDateRange(Calendar start, Calendar end) {
        this.start = day(start);
        this.end = day(end);
        if (this.start != null) month.setTime(this.start.getTime());
        render();
    }

    public Calendar getStartDate() { return start; }

    public Calendar getEndDate() { return end; }

    private void pick(Calendar d) {
        if (start == null || end != null || d.before(start)) {
            start = d;
            end = null;
        } else {
            end = d;
        }
        render();
    }

    private void render() {
        month.set(Calendar.DAY_OF_MONTH, 1);
        title.setText(new SimpleDateFormat("MMMM yyyy", new Locale("es")).format(month.getTime()));
        weeks.removeAllViews();
        int blanks = (month.get(Calendar.DAY_OF_WEEK) + 5) % 7, days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int i = 0; i < blanks + days; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                weeks.addView(row);
            }
            TextView c = cell(i < blanks ? "" : String.valueOf(i - blanks + 1));
            if (i >= blanks) {
                final Calendar d = (Calendar) month.clone();
                d.set(Calendar.DAY_OF_MONTH, i - blanks + 1);
                c.setOnClickListener(v -> pick(d));
                boolean edge = d.equals(start) || d.equals(end);
                boolean inside = start != null && end != null && d.after(start) && d.before(end);
                c.setBackgroundColor(edge ? SELECTED : inside ? IN_RANGE : Color.TRANSPARENT);
                if (edge) c.setTextColor(Color.WHITE);
            }
            row.addView(c, weight());
        }
        for (int i = (blanks + days) % 7; i > 0 && i < 7; i++) row.addView(cell(""), weight());
    }

    private Button arrow(String s, int step) {
        Button b = new Button(getContext());
        b.setText(s);
        b.setOnClickListener(v -> { month.add(Calendar.MONTH, step); render(); });
        return b;
    }

    private TextView cell(String s) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setGravity(Gravity.CENTER);
        int p = Math.round(8 * getResources().getDisplayMetrics().density);
        t.setPadding(0, p, 0, p);
        return t;
    }

    private static LayoutParams weight() { return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1); }

    /** A copy at midnight, or null. */
    private static Calendar day(Calendar c) {
        if (c == null) return null;
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d;
    }
}
