/*
 * Fills one row holder of a group list. It looks up the container, destination, info, order, state
 * and loading views by id into the holder's fields and sends debounced container taps to the
 * holder's __cont(). Every id is required, and the order and state views must be acs Text for
 * their casts to succeed. unbind() may run once; it clears the fields and detaches the listener.
 */
package com.dradalin.driver.adapters;

import acs.Text;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradalin.driver.R;

public class AGrupoCarrera$ViewHolder_ViewBinding implements Unbinder {
  private AGrupoCarrera.ViewHolder target;

  private View view7f090060;

  @UiThread
  public AGrupoCarrera$ViewHolder_ViewBinding(final AGrupoCarrera.ViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cont, "field '_cont' and method '__cont'");
    target._cont = view;
    // Kept so unbind() can remove the listener from this exact view.
    view7f090060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__cont();
      }
    });
    target._dst = Utils.findRequiredViewAsType(source, R.id.dst, "field '_dst'", TextView.class);
    target._info = Utils.findRequiredViewAsType(source, R.id.info, "field '_info'", TextView.class);
    target._orden = Utils.findRequiredViewAsType(source, R.id.orden, "field '_orden'", Text.class);
    target._state = Utils.findRequiredViewAsType(source, R.id.state, "field '_state'", Text.class);
    target._loading = Utils.findRequiredView(source, R.id.loading, "field '_loading'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AGrupoCarrera.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._cont = null;
    target._dst = null;
    target._info = null;
    target._orden = null;
    target._state = null;
    target._loading = null;

    view7f090060.setOnClickListener(null);
    view7f090060 = null;
  }
}
