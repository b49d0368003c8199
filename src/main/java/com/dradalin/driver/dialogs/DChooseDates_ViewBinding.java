/*
 * Connects DChooseDates to its layout. It looks up the calendar view into the dialog's field,
 * routes clicks on the cancel and overlay views to __cancel and on the accept view to __accept,
 * and keeps each clicked view so that unbind can detach its listener and clear the references.
 */
package com.dradalin.driver.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.dradalin.driver.R;

public class DChooseDates_ViewBinding implements Unbinder {
  private DChooseDates target;

  private View view2131296277;

  private View view2131296327;

  private View view2131296609;

  @UiThread
  public DChooseDates_ViewBinding(DChooseDates target) {
    // With no explicit root, views are looked up from the dialog window's decor view, so the
    // layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DChooseDates_ViewBinding(final DChooseDates target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field or method if its id is missing
    // from the layout.
    target._calendar = Utils.findRequiredViewAsType(source, R.id.calendar, "field '_calendar'", DateRangeCalendarView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method '__cancel'");
    view2131296327 = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.overlay, "method '__cancel'");
    view2131296609 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.accept, "method '__accept'");
    view2131296277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__accept();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DChooseDates target = this.target;
    // The first unbind nulls target, so a second call throws instead of clearing views that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._calendar = null;

    view2131296327.setOnClickListener(null);
    view2131296327 = null;
    view2131296609.setOnClickListener(null);
    view2131296609 = null;
    view2131296277.setOnClickListener(null);
    view2131296277 = null;
  }
}
