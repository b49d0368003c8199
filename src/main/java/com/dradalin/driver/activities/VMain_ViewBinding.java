/*
 * Binds VMain's map container and lock control to the activity's fields and sends clicks on the
 * location view to __location. unbind nulls those fields, detaches the click listener and throws
 * if it is called a second time.
 */
package com.dradalin.driver.activities;

import acs.utils.AcsLock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradalin.driver.R;

public class VMain_ViewBinding implements Unbinder {
  private VMain target;

  /**
   * Held only so unbind can remove its click listener, since no field on the activity stores this
   * view.
   */
  private View locationView;

  @UiThread
  public VMain_ViewBinding(VMain target) {
    // Uses the decor view, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VMain_ViewBinding(final VMain target, View source) {
    this.target = target;

    View view;
    target._map_cont = Utils.findRequiredViewAsType(source, R.id.map_cont, "field '_map_cont'", RelativeLayout.class);
    target._lock = Utils.findRequiredViewAsType(source, R.id.lock, "field '_lock'", AcsLock.class);
    view = Utils.findRequiredView(source, R.id.location, "method '__location'");
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__location();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VMain target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._map_cont = null;
    target._lock = null;

    locationView.setOnClickListener(null);
    locationView = null;
  }
}
