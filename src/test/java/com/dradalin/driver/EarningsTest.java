/*
 * Robolectric tests for the earnings screen. open signs in and launches VEarnings, and loaded
 * waits until loading has settled. choose opens the date-range dialog, steps through months with
 * the arrow buttons and taps each day. The tests then read the range label, the total, the row
 * count and the first row's fields. Every expected date is built from daysAgo, so the labels
 * follow the clock on which the test runs.
 */
package com.dradalin.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradalin.driver.activities.VEarnings;
import com.dradalin.driver.utils.UDate;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EarningsTest extends AppTestBase {

    /**
     * Shifts the current moment back n calendar days and keeps the time of day. With daysAgo(6) as
     * start and daysAgo(0) as end, the range is seven days, today included.
     */
    private static Calendar daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -n);
        return c;
    }

    private VEarnings open() {
        signInVerified();
        return launch(VEarnings.class, new Intent(app, VEarnings.class)).get();
    }

    /**
     * The box view has two end states: it shows "No hay elementos" when nothing matched, or it is
     * hidden once rows arrived. The empty flag chooses which of the two waitFor polls for.
     */
    private static void loaded(VEarnings a, boolean empty) {
        View box = a.findViewById(R.id.box);
        waitFor("earnings", () -> empty ? findText(box, "No hay elementos") != null : box.getVisibility() == View.GONE);
    }

    /**
     * Counts adapter items rather than laid-out children, so it needs no measure or layout pass.
     */
    private static int rows(VEarnings a) {
        RecyclerView list = a.findViewById(R.id.list);
        return list.getAdapter().getItemCount();
    }

    /**
     * Measuring and laying out the list at a fixed 1080×1920 size makes the RecyclerView create
     * and bind its child views, so getChildAt(0) is the first bound row.
     */
    private static View firstRow(VEarnings a) {
        RecyclerView list = a.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    /** Opens the range dialog (showing the month of the range's start) and taps the given days. */
    private static Dialog choose(VEarnings a, Calendar shown, Calendar... days) {
        a.findViewById(R.id.dates).performClick();
        // Runs pending main-looper tasks so the dialog exists before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        View cal = d.findViewById(R.id.calendar);
        for (Calendar day : days) {
            // Months between the month the calendar shows and the month of the target day. For
            // example, shown in January and target in the previous December gives (−1)·12 + 11 − 0
            // = −1, so "<" is tapped once.
            int diff = (day.get(Calendar.YEAR) - shown.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - shown.get(Calendar.MONTH);
            // Taps "<" or ">" once per month, moving diff one step toward zero each time.
            for (; diff != 0; diff -= Integer.signum(diff)) findText(cal, diff < 0 ? "<" : ">").performClick();
            // The calendar now shows this day's month, so the next day's offset is counted from
            // here.
            shown = day;
            findText(cal, String.valueOf(day.get(Calendar.DAY_OF_MONTH))).performClick();
        }
        return d;
    }

    /** The last seven days count race 4 (yesterday) but not race 5; a wider range chosen on the calendar adds it. */
    @Test
    public void lastSevenDaysThenAnotherRange() {
        VEarnings a = open();
        loaded(a, false);
        // The default range runs from six days ago to today, as "start - end".
        assertEquals(UDate.format(daysAgo(6).getTime()) + " - " + UDate.format(daysAgo(0).getTime()), text(a, R.id.dates));
        assertEquals("S/ 22.50", text(a, R.id.total));
        assertEquals(1, rows(a));
        View row = firstRow(a);
        assertEquals("Plaza Mayor, Lima", text(row, R.id.org));
        assertEquals("Av. Huaylas 200, Chorrillos", text(row, R.id.dst));
        assertEquals("S/ 22.50", text(row, R.id.total));
        // Starts from daysAgo(6) because the dialog opens on the current range's start month, then
        // taps 12 days ago and today as the new start and end.
        Dialog d = choose(a, daysAgo(6), daysAgo(12), daysAgo(0));
        d.findViewById(R.id.accept).performClick();
        assertFalse(d.isShowing());
        assertEquals(UDate.format(daysAgo(12).getTime()) + " - " + UDate.format(daysAgo(0).getTime()), text(a, R.id.dates));
        // The total is reloaded asynchronously after accept, so it is polled instead of asserted
        // at once.
        waitFor("wider range", () -> "S/ 41.50".equals(text(a, R.id.total)));
        assertEquals(2, rows(a));
    }

    /** A trip the server says finished at 12:26 (24-hour) shows as 12:26 PM. */
    @Test
    public void tripFinishedAtNoonShowsPm() throws Exception {
        // Builds the server's stored timestamp in the system date format for yesterday, the day of
        // race 4.
        String day = UDate.format(daysAgo(1).getTime(), UDate.SYSTEM_DATE);
        stored(4).addProperty("fecha_finalizado", day + " 12:26:03");
        VEarnings a = open();
        loaded(a, false);
        assertEquals(UDate.format(daysAgo(1).getTime()) + " 12:26 PM", text(firstRow(a), R.id.date));
    }

    /** A half-chosen range keeps the dialog open with a hint; a range with no paid races shows the empty state. */
    @Test
    public void incompleteAndEmptyRanges() {
        VEarnings a = open();
        loaded(a, false);
        // Only a start day is tapped, which leaves the range half chosen.
        Dialog d = choose(a, daysAgo(6), daysAgo(20));
        d.findViewById(R.id.accept).performClick();
        assertEquals("Seleccione un intervalo de fechas correcto", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        d.findViewById(R.id.cancel).performClick();
        assertFalse(d.isShowing());
        // Twenty to fifteen days ago, a span outside both earlier ranges.
        d = choose(a, daysAgo(6), daysAgo(20), daysAgo(15));
        d.findViewById(R.id.accept).performClick();
        loaded(a, true);
        assertEquals("S/ 0.00", text(a, R.id.total));
        assertEquals(0, rows(a));
    }
}
