/*
 * Connects VSplash's four annotated fields to the views with the same ids and sends debounced taps
 * on the retry button to VSplash.__retrying(). unbind() reverses both steps.
 */
package com.dradalin.driver.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradalin.driver.R;

@UiThread
public class VSplash_ViewBinding implements Unbinder {
  private VSplash target;

  private View view7f090180;

  @UiThread
  public VSplash_ViewBinding(VSplash target) {
    // This form searches the activity's whole window, so it only works after setContentView has
    // inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VSplash_ViewBinding(final VSplash target, View source) {
    this.target = target;

    View view;
    target._message = Utils.findRequiredViewAsType(source, R.id.message, "field '_message'", TextView.class);
    // The retry view is looked up once and used for both the field and the click listener. It is
    // kept so unbind() can detach that listener.
    view = Utils.findRequiredView(source, R.id.retrying, "field '_retrying' and method '__retrying'");
    target._retrying = Utils.castView(view, R.id.retrying, "field '_retrying'", Button.class);
    view7f090180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__retrying();
      }
    });
    target._beta = Utils.findRequiredViewAsType(source, R.id.beta, "field '_beta'", TextView.class);
    target._version = Utils.findRequiredViewAsType(source, R.id.version, "field '_version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VSplash target = this.target;
    // unbind() may run only once; a second call throws rather than clearing an already released
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._message = null;
    target._retrying = null;
    target._beta = null;
    target._version = null;

    view7f090180.setOnClickListener(null);
    view7f090180 = null;
  }
}
