/*
 * Binds VProcess's views to the activity's fields and wires ten clickable views to the activity's
 * matching handler methods. The constructor resolves each id against the root view and checks the
 * type of every view stored as a specific widget. A missing or wrongly typed view throws
 * IllegalStateException, with the field or method named in its description. The View fields kept
 * here hold the clickable views so unbind can detach their listeners. unbind nulls every bound
 * field on the activity and may run only once.
 */
package com.dradalin.driver.activities;

import acs.utils.AcsBox;
import acs.utils.AcsButton;
import acs.utils.AcsLock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradalin.driver.R;

public class VProcess_ViewBinding implements Unbinder {
  private VProcess target;

  /**
   * Each of these ten views carries a click listener set in the constructor; they are kept only so
   * unbind can clear it.
   */
  private View navigateView;

  private View infoView;

  private View arrivedView;

  private View finishView;

  private View agregarParadaView;

  private View fotosView;

  private View notAppearView;

  private View racesView;

  private View messageView;

  private View callView;

  @UiThread
  public VProcess_ViewBinding(VProcess target) {
    // The single-argument form reads from the window's decor view, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VProcess_ViewBinding(final VProcess target, View source) {
    this.target = target;

    View view;
    // The description string names the field, so a failure message points to the binding that
    // could not be made.
    target._box = Utils.findRequiredViewAsType(source, R.id.box, "field '_box'", AcsBox.class);
    target._title = Utils.findRequiredViewAsType(source, R.id.title, "field '_title'", TextView.class);
    // No type is given because the field is a plain View, so any widget with this id is accepted.
    target._loading = Utils.findRequiredView(source, R.id.loading, "field '_loading'");
    target._map_cont = Utils.findRequiredViewAsType(source, R.id.map_cont, "field '_map_cont'", RelativeLayout.class);
    target._carrera = Utils.findRequiredView(source, R.id.carrera, "field '_carrera'");
    target._org_cont = Utils.findRequiredView(source, R.id.org_cont, "field '_org_cont'");
    target._org_mkr = Utils.findRequiredViewAsType(source, R.id.org_mkr, "field '_org_mkr'", ImageView.class);
    target._org_adr = Utils.findRequiredViewAsType(source, R.id.org_adr, "field '_org_adr'", TextView.class);
    target._dst_cont = Utils.findRequiredView(source, R.id.dst_cont, "field '_dst_cont'");
    target._dst_adr = Utils.findRequiredViewAsType(source, R.id.dst_adr, "field '_dst_adr'", TextView.class);
    // Lookups that serve both a field and a handler fetch the view once as View; castView then
    // checks the type for the field, while the listener goes on the same object.
    view = Utils.findRequiredView(source, R.id.navigate, "field '_navigate' and method '__navigate'");
    target._navigate = Utils.castView(view, R.id.navigate, "field '_navigate'", AcsButton.class);
    navigateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // DebouncingOnClickListener drops a second tap that arrives before the first click has
        // finished being handled, so a quick double tap calls __navigate once.
        target.__navigate();
      }
    });
    target._nombre = Utils.findRequiredViewAsType(source, R.id.nombre, "field '_nombre'", TextView.class);
    view = Utils.findRequiredView(source, R.id.info, "field '_info' and method '__info'");
    target._info = Utils.castView(view, R.id.info, "field '_info'", TextView.class);
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__info();
      }
    });
    target._fecha_programado = Utils.findRequiredViewAsType(source, R.id.fecha_programado, "field '_fecha_programado'", TextView.class);
    // _arrived is both a field and the source of __arrived, bound the same way as navigate.
    view = Utils.findRequiredView(source, R.id.arrived, "field '_arrived' and method '__arrived'");
    target._arrived = Utils.castView(view, R.id.arrived, "field '_arrived'", AcsButton.class);
    arrivedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__arrived();
      }
    });
    // From here through _review only fields are bound; none of these views gets a listener.
    target._lock = Utils.findRequiredViewAsType(source, R.id.lock, "field '_lock'", AcsLock.class);
    target._pagar = Utils.findRequiredView(source, R.id.pagar, "field '_pagar'");
    target._method = Utils.findRequiredViewAsType(source, R.id.method, "field '_method'", TextView.class);
    target._monto = Utils.findRequiredViewAsType(source, R.id.monto, "field '_monto'", TextView.class);
    target._py_details = Utils.findRequiredView(source, R.id.py_details, "field '_py_details'");
    target._py_base_cont = Utils.findRequiredView(source, R.id.py_base_cont, "field '_py_base_cont'");
    target._py_base = Utils.findRequiredViewAsType(source, R.id.py_base, "field '_py_base'", TextView.class);
    target._py_toll_cont = Utils.findRequiredView(source, R.id.py_toll_cont, "field '_py_toll_cont'");
    target._py_toll = Utils.findRequiredViewAsType(source, R.id.py_toll, "field '_py_toll'", TextView.class);
    target._py_wait_cont = Utils.findRequiredView(source, R.id.py_wait_cont, "field '_py_wait_cont'");
    target._py_wait = Utils.findRequiredViewAsType(source, R.id.py_wait, "field '_py_wait'", TextView.class);
    target._py_promo_cont = Utils.findRequiredView(source, R.id.py_promo_cont, "field '_py_promo_cont'");
    target._py_promo = Utils.findRequiredViewAsType(source, R.id.py_promo, "field '_py_promo'", TextView.class);
    // _rating_bar and _review are type-checked as RatingBar and EditText, so a layout change to
    // another widget type fails at bind time instead of later.
    target._rating_bar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field '_rating_bar'", RatingBar.class);
    target._review = Utils.findRequiredViewAsType(source, R.id.review, "field '_review'", EditText.class);
    // finish, agregar_parada and fotos follow the same pattern: one lookup, a typed cast to
    // AcsButton for the field, and a click handler.
    view = Utils.findRequiredView(source, R.id.finish, "field '_finish' and method '__finish'");
    target._finish = Utils.castView(view, R.id.finish, "field '_finish'", AcsButton.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__finish();
      }
    });
    view = Utils.findRequiredView(source, R.id.agregar_parada, "field '_agregar_parada' and method '__agregar_parada'");
    target._agregar_parada = Utils.castView(view, R.id.agregar_parada, "field '_agregar_parada'", AcsButton.class);
    agregarParadaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__agregar_parada();
      }
    });
    view = Utils.findRequiredView(source, R.id.fotos, "field '_fotos' and method '__fotos'");
    target._fotos = Utils.castView(view, R.id.fotos, "field '_fotos'", AcsButton.class);
    fotosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__fotos();
      }
    });
    view = Utils.findRequiredView(source, R.id.not_appear, "field '_not_appear' and method '__not_appear'");
    // _not_appear is a plain View field, so the view is assigned directly without castView.
    target._not_appear = view;
    notAppearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__not_appear();
      }
    });
    // races, message and call have handlers but no fields, so only the listener and the View kept
    // here tie them to the activity.
    view = Utils.findRequiredView(source, R.id.races, "method '__races'");
    racesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__races();
      }
    });
    view = Utils.findRequiredView(source, R.id.message, "method '__message'");
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__message();
      }
    });
    view = Utils.findRequiredView(source, R.id.call, "method '__call'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__call();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VProcess target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws
    // instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the flag is set even if a later step throws.
    this.target = null;

    // Each of the 34 fields set in the constructor is cleared, so the activity holds no views
    // after unbinding.
    target._box = null;
    target._title = null;
    target._loading = null;
    target._map_cont = null;
    target._carrera = null;
    target._org_cont = null;
    target._org_mkr = null;
    target._org_adr = null;
    target._dst_cont = null;
    target._dst_adr = null;
    target._navigate = null;
    target._nombre = null;
    target._info = null;
    target._fecha_programado = null;
    target._arrived = null;
    target._lock = null;
    target._pagar = null;
    target._method = null;
    target._monto = null;
    target._py_details = null;
    target._py_base_cont = null;
    target._py_base = null;
    target._py_toll_cont = null;
    target._py_toll = null;
    target._py_wait_cont = null;
    target._py_wait = null;
    target._py_promo_cont = null;
    target._py_promo = null;
    target._rating_bar = null;
    target._review = null;
    target._finish = null;
    target._agregar_parada = null;
    target._fotos = null;
    target._not_appear = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // keeps the activity reachable through its captured target.
    navigateView.setOnClickListener(null);
    navigateView = null;
    infoView.setOnClickListener(null);
    infoView = null;
    arrivedView.setOnClickListener(null);
    arrivedView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    agregarParadaView.setOnClickListener(null);
    agregarParadaView = null;
    fotosView.setOnClickListener(null);
    fotosView = null;
    notAppearView.setOnClickListener(null);
    notAppearView = null;
    racesView.setOnClickListener(null);
    racesView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    callView.setOnClickListener(null);
    callView = null;
  }
}
