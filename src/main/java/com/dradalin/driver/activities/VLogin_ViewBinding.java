/*
 * Connects the VLogin activity to its layout through Butter Knife's Unbinder contract. The
 * constructor looks up each view by id in a root view and stores four of them in the activity's
 * fields. It also attaches an editor-action listener to the clave view and click listeners to
 * three views, each calling the matching activity method. The views that carry listeners are also
 * held here, so unbind can detach them and drop both sets of references; unbind works once and
 * throws on a second call.
 */
package com.dradalin.driver.activities;

import acs.utils.AcsButton;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradalin.driver.R;

public class VLogin_ViewBinding implements Unbinder {
  private VLogin target;

  private View claveView;

  private View loginView;

  private View recoverView;

  private View registerView;

  @UiThread
  public VLogin_ViewBinding(VLogin target) {
    // Binds against the window's decor view, so it must run after the content view is set; a
    // required id that is missing makes the lookup throw IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VLogin_ViewBinding(final VLogin target, View source) {
    this.target = target;

    View view;
    target._version = Utils.findRequiredViewAsType(source, R.id.version, "field '_version'", TextView.class);
    target._usuario = Utils.findRequiredViewAsType(source, R.id.usuario, "field '_usuario'", EditText.class);
    // Looked up once as a plain View because the same view both fills _clave and receives the
    // listener below.
    view = Utils.findRequiredView(source, R.id.clave, "field '_clave' and method '__clave'");
    target._clave = Utils.castView(view, R.id.clave, "field '_clave'", EditText.class);
    claveView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The boolean returned by __clave goes back to the TextView as whether the editor action
        // was handled.
        return target.__clave(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field '_login' and method '__login'");
    target._login = Utils.castView(view, R.id.login, "field '_login'", AcsButton.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__login();
      }
    });
    view = Utils.findRequiredView(source, R.id.recover, "method '__recover'");
    recoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__recover();
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "method '__register'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__register();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._version = null;
    target._usuario = null;
    target._clave = null;
    target._login = null;

    ((TextView) claveView).setOnEditorActionListener(null);
    claveView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    recoverView.setOnClickListener(null);
    recoverView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
