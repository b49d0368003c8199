/*
 * Shows a calendar dialog preselected with a given date range and returns the chosen start and end
 * through its Listener once the user confirms a complete range. The cancel button and taps on the
 * overlay just close it.
 */
package com.dradalin.driver.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.dradalin.driver.R;
import com.dradalin.driver.utils.Util;

import java.util.Calendar;

public class DChooseDates extends Dialog {

    public interface Listener {
        void onDates(Calendar start, Calendar end);
    }

    @BindView(R.id.calendar) DateRangeCalendarView _calendar;

    public Context ctx;

    private Listener listener;
    private Calendar start;
    private Calendar end;

    public DChooseDates(Context ctx, Listener listener, Calendar start, Calendar end) {
        super(ctx, R.style.Dialog);
        this.ctx = ctx;
        this.listener = listener;
        this.start = start;
        this.end = end;
    }

    // Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_choose_dates);
        // Binding must follow setContentView, because the calendar view can only be found once the
        // layout is inflated.
        ButterKnife.bind(this);

        // Applies the range passed to the constructor as the initial selection.
        this._calendar.setSelectedDateRange(start, end);
    }

    @OnClick({R.id.cancel, R.id.overlay})
    void __cancel() {
        dismiss();
    }

    @OnClick(R.id.accept)
    void __accept() {
        Calendar start = _calendar.getStartDate();
        Calendar end = _calendar.getEndDate();

        // If either end of the range is unset, the dialog stays open and only shows a toast. The
        // listener is called only when both dates are present, and after the dialog is dismissed.
        if (start == null || end == null) {
            Util.toast(ctx, "Seleccione un intervalo de fechas correcto");
        }
        else {
            dismiss();
            listener.onDates(start, end);
        }
    }
}
