/*
 * Fills one race row holder: the origin, destination, date and total labels are looked up by id
 * into its fields, and debounced container clicks go to __cont(). The container is not stored in
 * the holder; only this binding keeps it, so unbind() can remove its listener before clearing the
 * four fields.
 */
package com.dradalin.driver.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradalin.driver.R;

public class ARace$ViewHolder_ViewBinding implements Unbinder {
  private ARace.ViewHolder target;

  private View view7f090060;

  @UiThread
  public ARace$ViewHolder_ViewBinding(final ARace.ViewHolder target, View source) {
    this.target = target;

    View view;
    target._org = Utils.findRequiredViewAsType(source, R.id.org, "field '_org'", TextView.class);
    target._dst = Utils.findRequiredViewAsType(source, R.id.dst, "field '_dst'", TextView.class);
    target._date = Utils.findRequiredViewAsType(source, R.id.date, "field '_date'", TextView.class);
    target._total = Utils.findRequiredViewAsType(source, R.id.total, "field '_total'", TextView.class);
    // The container is looked up only for its click, so the error message names the method rather
    // than a field.
    view = Utils.findRequiredView(source, R.id.cont, "method '__cont'");
    view7f090060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__cont();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ARace.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._org = null;
    target._dst = null;
    target._date = null;
    target._total = null;

    view7f090060.setOnClickListener(null);
    view7f090060 = null;
  }
}
