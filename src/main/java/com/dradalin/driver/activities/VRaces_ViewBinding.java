/*
 * Binds VRaces's AcsBox and RecyclerView to its _box and _list fields with type checks, and unbind
 * nulls both; a second unbind throws IllegalStateException.
 */
package com.dradalin.driver.activities;

import acs.utils.AcsBox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradalin.driver.R;

public class VRaces_ViewBinding implements Unbinder {
  private VRaces target;

  @UiThread
  public VRaces_ViewBinding(VRaces target) {
    // Uses the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VRaces_ViewBinding(VRaces target, View source) {
    this.target = target;

    target._box = Utils.findRequiredViewAsType(source, R.id.box, "field '_box'", AcsBox.class);
    target._list = Utils.findRequiredViewAsType(source, R.id.list, "field '_list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VRaces target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first marks the binding as cleared.
    this.target = null;

    target._box = null;
    target._list = null;
  }
}
