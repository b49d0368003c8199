/*
 * Connects ActivityRequests' annotated fields and click handlers to views found under a root view,
 * and undoes this in unbind. The constructor looks up each required view by id, failing with a
 * message that names the field when one is missing. It stores each view in the target's field and
 * attaches debouncing click listeners that call __circle and __reject. The circle view is both a
 * field and a click target, so it is looked up once and then cast. unbind clears the fields and
 * listeners and may run only once.
 */
package com.dradalin.driver.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradalin.driver.R;

public class ActivityRequests_ViewBinding implements Unbinder {
  private ActivityRequests target;

  private View circleView;
  private View rejectView;

  @UiThread
  public ActivityRequests_ViewBinding(ActivityRequests target) {
    // Uses the window's decor view as the root, so the layout must already be set;
    // Base.setContentView binds right after inflating.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityRequests_ViewBinding(final ActivityRequests target, View source) {
    this.target = target;

    View view;
    target._type_service = Utils.findRequiredViewAsType(source, R.id.type_service, "field '_type_service'", TextView.class);
    target._distancia = Utils.findRequiredViewAsType(source, R.id.distancia, "field '_distancia'", TextView.class);
    target._address = Utils.findRequiredViewAsType(source, R.id.address, "field '_address'", TextView.class);
    target._name = Utils.findRequiredViewAsType(source, R.id.name, "field '_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.circle, "field '_circle' and method '__circle'");
    target._circle = Utils.castView(view, R.id.circle, "field '_circle'", CircleProgressView.class);
    circleView = view;
    // The debouncing listener ignores taps arriving in quick succession, so one tap does not
    // accept twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__circle();
      }
    });
    target._map = Utils.findRequiredViewAsType(source, R.id.map, "field '_map'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.reject, "method '__reject'");
    rejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__reject();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityRequests target = this.target;
    // target is nulled below, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._type_service = null;
    target._distancia = null;
    target._address = null;
    target._name = null;
    target._circle = null;
    target._map = null;

    // Listeners are dropped so the views no longer reference the activity.
    circleView.setOnClickListener(null);
    circleView = null;
    rejectView.setOnClickListener(null);
    rejectView = null;
  }
}
