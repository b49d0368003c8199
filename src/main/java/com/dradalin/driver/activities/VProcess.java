/*
 * Runs a driver's active race one stop at a time: it fetches the race, draws the stop or fare
 * summary, and sends each step to the server. onResume registers the receivers and calls
 * getCurrentRace. Every race response, whether from that fetch, a RACE_EDITED refresh or an action
 * sent through callbackRace, reaches mLRace. mLRace stores the race and either ends it or calls
 * updateValues, which rebuilds the screen and the map. Swiping the lock calls onLock to advance
 * the current stop, while a Handler ticks the waiting time each second. Cropped photo paths arrive
 * in onActivityResult, and uploadSignPic sends them as one multipart request.
 */
package com.dradalin.driver.activities;

import acs.utils.Acs;
import acs.utils.AcsBox;
import acs.utils.AcsButton;
import acs.utils.AcsLock;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dradalin.driver.Action;
import com.dradalin.driver.R;
import com.dradalin.driver.controllers.Api;
import com.dradalin.driver.dialogs.DRaceNextWait;
import com.dradalin.driver.functions.FMaps;
import com.dradalin.driver.functions.FTracker;
import com.dradalin.driver.listeners.LBoolean;
import com.dradalin.driver.listeners.LL;
import com.dradalin.driver.models.Parada;
import com.dradalin.driver.models.Point;
import com.dradalin.driver.models.Race;
import com.dradalin.driver.models.Rsp;
import com.dradalin.driver.receivers.RTracker;
import com.dradalin.driver.utils.Pref;
import com.dradalin.driver.utils.Util;
import com.dradalin.driver.utils.mep.listeners.MepListener;
import com.dradalin.driver.utils.mep.models.MepMarker;
import com.dradalin.driver.utils.mep.providers.GMap;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

/**
 * Listens for rating changes, tracker locations and lock swipes. The click handlers and onLock
 * read race.parada, so they depend on a race with a current stop having been stored by mLRace.
 */
@SuppressLint("SetTextI18n")
public class VProcess extends Base implements RatingBar.OnRatingBarChangeListener, RTracker.OnLocationListener, AcsLock.OnLock {
    public static final String TAG = "ACS.Process";

    @BindView(R.id.title) TextView _title;
    @BindView(R.id.not_appear) View _not_appear;
    @BindView(R.id.loading) View _loading;
    @BindView(R.id.carrera) View _carrera;

    /**
     * Fare summary panel, shown by updateValues only when the race has no current stop.
     */
    @BindView(R.id.pagar) View _pagar;

    @BindView(R.id.org_cont) View _org_cont;
    @BindView(R.id.dst_cont) View _dst_cont;

    @BindView(R.id.org_mkr) ImageView _org_mkr;

    @BindView(R.id.nombre) TextView _nombre;
    @BindView(R.id.method) TextView _method;
    @BindView(R.id.fecha_programado) TextView _fecha_programado;

    @BindView(R.id.box) AcsBox _box;

    @BindView(R.id.rating_bar) RatingBar _rating_bar;
    @BindView(R.id.review) EditText _review;

    @BindView(R.id.org_adr) TextView _org_adr;
    @BindView(R.id.dst_adr) TextView _dst_adr;
    @BindView(R.id.monto) TextView _monto;

    /**
     * Fare rows, each hidden in updateValues when its amount is not above zero.
     */
    @BindView(R.id.py_base_cont) View _py_base_cont;
    @BindView(R.id.py_toll_cont) View _py_toll_cont;
    @BindView(R.id.py_wait_cont) View _py_wait_cont;
    @BindView(R.id.py_promo_cont) View _py_promo_cont;

    @BindView(R.id.py_base) TextView _py_base;
    @BindView(R.id.py_toll) TextView _py_toll;
    @BindView(R.id.py_wait) TextView _py_wait;
    @BindView(R.id.py_promo) TextView _py_promo;

    @BindView(R.id.agregar_parada) AcsButton _agregar_parada;
    @BindView(R.id.finish) AcsButton _finish;
    @BindView(R.id.arrived) AcsButton _arrived;
    @BindView(R.id.navigate) AcsButton _navigate;
    @BindView(R.id.fotos) AcsButton _fotos;

    @BindView(R.id.py_details) View _py_details;
    @BindView(R.id.info) TextView _info;

    /**
     * Swipe control whose unlock calls onLock; updateValues sets its label and colours for the
     * next step of the current stop.
     */
    @BindView(R.id.lock) AcsLock _lock;

    @BindView(R.id.map_cont) RelativeLayout _map_cont;

    //MEP
    private GMap map;
    /**
     * Null until the map's onReady creates it; updateMapRoutes checks for that before use.
     */
    private MepMarker markerOrigen;
    /**
     * Created in onReady and moved to the current stop by updateMap, which runs only once the map
     * is ready.
     */
    private MepMarker markerDestino;

    //DATA
    private Race race;
    /**
     * Receives ACTION_LOCATION broadcasts only between onResume and onPause; it reports to
     * onLocation, which does nothing here.
     */
    private RTracker mRTracker;

    /**
     * Chooses which photo slot the next crop result fills in onActivityResult; nothing in this
     * class sets it.
     */
    public boolean esperandoFoto2 = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_process);

        // The notification sound plays once on creation, and the completion listener releases the
        // player after playback.
        MediaPlayer mp = MediaPlayer.create(ctx, R.raw.notification);
        mp.setVolume(100, 100);
        mp.start();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) { mp.release(); }
        });

        mRTracker = new RTracker();
        mRTracker.onLocation(this);

        initViews();

        // The map is built after initViews, so the views it is placed in are already bound.
        map = new GMap(this);
        // The map starts at (0, 0). The markers are created there once the map is ready and moved
        // to real positions by updateMapRoutes and updateMap, at once if the race came first.
        map.initialize(savedInstanceState, _map_cont, new Point(0, 0),
                new MepListener() {
                    @Override
                    public void onReady() {
                        markerOrigen = new MepMarker(new Point(0, 0), R.drawable.ic_marker_from);
                        markerDestino = new MepMarker(new Point(0, 0), R.drawable.ic_marker_to);

                        map.addMarker(markerOrigen);
                        map.addMarker(markerDestino);

                        // Acs.px converts 150 and 160 for this context and sets them as top and
                        // bottom map padding, which updateMap's setBounds then works within.
                        map.setPadding(0, Acs.px(ctx, 150), 0, Acs.px(ctx, 160));

                        // The race can arrive before the map is ready; in that case the markers
                        // are placed here. Otherwise getCurrentRace's success path places them.
                        if (race != null) {
                            updateMapRoutes();
                            updateMap();
                        }
                    }

                    @Override
                    public void onCenterChanged(double latitude, double longitude) {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both receivers are registered only while resumed and are paired with the unregister
        // calls in onPause.
        registerReceiver(mRTracker, new IntentFilter(RTracker.ACTION_LOCATION));

        IntentFilter filter = new IntentFilter();
        filter.addAction(Action.RACE_EDITED);
        registerReceiver(mReceiver, filter);

        // The race is fetched again on every resume, so changes made while the screen was paused
        // are shown.
        getCurrentRace();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mRTracker);
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the waiting timer, which would otherwise keep posting itself every second.
        mHandler.removeCallbacks(mRunnable);
    }

    private void updateMapRoutes() {
        // The marker exists only once the map is ready; onReady places it then.
        if (markerOrigen == null) return;
        markerOrigen.setPosition(race.getOrigen());
    }

    private void getCurrentRace() {
        // With no race recorded in FTracker there is nothing to show, so the screen goes straight
        // to endRace.
        if (FTracker.inRace() == false) {
            endRace();
            return;
        }

        _box.setLoading();

        // The race id comes from FTracker, not from the race field, because the field is still
        // null on the first load.
        api.carreraActiva(FTracker.id_carrera(), new LL<Race>() {
            @Override
            public void onSuccess(Race obj) {
                _box.hide();

                mLRace.onSuccess(obj);

                // A refused race is not stored, so there is nothing to draw.
                if (obj.success() == false) return;

                updateMapRoutes();
                updateMap();
            }

            @Override
            public void onError() {
                _box.hide();

                mLRace.onError();
            }
        });
    }

    //region RaceEdited
    private void updateRace() {
        api.carreraActiva(race.getId(), new LL<Race>() {
            @Override
            public void onSuccess(Race obj) {
                mLRace.onSuccess(obj);
                updateMapRoutes();
            }

            @Override
            public void onError() {
                mLRace.onError();
            }
        });
    }

    /**
     * Handles only RACE_EDITED; a null action or any other action is ignored.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null) {
                return;
            }

            switch (action) {
                case Action.RACE_EDITED:
                    updateRace();
                    break;
            }
        }
    };
    //endregion

    private void initViews() {
        // Swiping the lock calls onLock, and any rating change reveals the review field.
        _lock.onUnlock(this);
        _rating_bar.setOnRatingBarChangeListener(this);
    }

    //region RACE
    private LL<Race> callbackRace = new LL<Race>() {
        @Override
        public void onError() {
            mLRace.onError();
        }

        @Override
        public void onSuccess(Race obj) {
            if (obj.success()) {
                mLRace.onSuccess(obj);
            } else {
                onError();
            }
        }
    };

    /**
     * Single point where race responses land. It stops the finish button's spinner first, since
     * __finish started it.
     */
    private final LL<Race> mLRace = new LL<Race>() {
        @Override
        public void onSuccess(Race obj) {
            _finish.hideLoading();

            // On a refused race, the server message is shown and endRace runs when the alert
            // closes; race is left unchanged.
            if (obj.success() == false) {
                Util.alert(ctx, obj.msg, new LBoolean() {
                    @Override
                    public void onBoolean(boolean response) {
                        endRace();
                    }
                });

                return;
            }

            race = obj;

            // CANCELADO shows the cancel reason and PAGADO shows a toast, and both end the race;
            // any other state hides the loading overlay and redraws the screen.
            switch (race.getEstado()) {
                case Race.CANCELADO:
                    Util.alert(ctx, "Servicio cancelado", race.motivo_cancelado, false, new LBoolean() {
                        @Override
                        public void onBoolean(boolean response) {
                            endRace();
                        }
                    });
                    break;

                case Race.PAGADO:
                    Util.toast(ctx, "Se ha completado el servicio");
                    endRace();
                    break;

                default:
                    _loading.setVisibility(View.GONE);
                    updateValues();
                    break;
            }
        }

        @Override
        public void onError() {
            // The answer to the confirm is ignored, so endRace runs whichever button is chosen.
            Util.confirm(ctx, getString(R.string.was_error), new LBoolean() {
                @Override
                public void onBoolean(boolean response) {
                    endRace();
                }
            });
        }
    };

    /**
     * Rebuilds the whole screen from race on each response, so defaults are reset before the
     * per-state changes below.
     */
    private void updateValues() {
        //region Log
        Log.i(TAG, race.getEstado());
        //endregion

        mHandler.removeCallbacks(mRunnable);

        _carrera.setVisibility(View.VISIBLE);

        //region resumen
        _nombre.setText(race.cliente.nombreCompleto());

        if (race.getFecha_programado() > 0) {
            // "hh:mm a" gives a 12-hour time with a marker, for example 02:30 PM.
            _fecha_programado.setText(String.format("Hora programada: %s", DateFormat.format("hh:mm a", race.getFecha_programado())));
        } else {
            _fecha_programado.setVisibility(View.GONE);
        }

        //region Route and time
        if (stg.mostrar_origen_destino) {
            _org_cont.setVisibility(View.VISIBLE);
            _dst_cont.setVisibility(View.VISIBLE);
        } else {
            _org_cont.setVisibility(View.VISIBLE);
            _dst_cont.setVisibility(View.GONE);
        }

        _dst_cont.setVisibility(View.GONE);
        //endregion

        //reset
        _arrived.hideLoading();
        _arrived.setEnabled(true);
        _arrived.setIconVisible(true);
        _arrived.setTextVisible(false);

        _lock.setEnabled(true);
        _lock.setVisibility(View.VISIBLE);
        _pagar.setVisibility(View.GONE);

        // Maps the payment method to its label; any other value shows "---".
        switch (race.getMetodo()) {
            case Race.METHOD_CASH:
                _method.setText("Efectivo");
                break;

            case Race.METHOD_CARD:
                _method.setText("Tarjeta de crédito");
                break;

            case Race.METHOD_CORP:
                _method.setText("Corporativo");
                break;

            case Race.METHOD_CORP_CARD:
                _method.setText("Tarjeta de crédito corporativa");
                break;

            default:
                _method.setText("---");
                break;
        }

        _not_appear.setVisibility(View.GONE);

        // A race with no current stop is ready for payment, so the stop view is swapped for the
        // fare summary. For example, precio_peaje of 0 hides the toll row.
        if (race.parada == null) { //Pagar
            _title.setText("Resumen de la tarifa");
            _carrera.setVisibility(View.GONE);
            _pagar.setVisibility(View.VISIBLE);

            _py_base_cont.setVisibility(race.costo > 0 ? View.VISIBLE : View.GONE);
            _py_toll_cont.setVisibility(race.precio_peaje > 0 ? View.VISIBLE : View.GONE);
            _py_wait_cont.setVisibility(race.costo_espera > 0 ? View.VISIBLE : View.GONE);
            _py_promo_cont.setVisibility(race.precio_promo > 0 ? View.VISIBLE : View.GONE);

            _monto.setText(Util.getCoin(stg.moneda, race.costo_total));
            _py_base.setText(Util.getCoin(stg.moneda, race.costo));
            _py_toll.setText(Util.getCoin(stg.moneda, race.precio_peaje));
            // The waiting time is counted in seconds, so integer division gives whole minutes: 150
            // s shows as 2 min.
            _py_wait.setText("(" + getString(R.string.x_min, race.getTiempo_espera() / 60) + ") " + Util.getCoin(stg.moneda, race.costo_espera));
            _py_promo.setText(Util.getCoin(stg.moneda, race.precio_promo));
        } else {
            // The first stop uses the origin marker icon; every other stop uses the destination
            // icon.
            _org_mkr.setImageResource(race.parada.parada_inicial ? R.drawable.ic_marker_from : R.drawable.ic_marker_to);
            _org_adr.setText(race.parada.direccion);

            _agregar_parada.setVisibility(View.GONE);
            _fotos.setVisibility(View.GONE);

            // The stop state picks the lock action. EN_CAMINO finishes. ESPERANDO finishes on the
            // final stop, or goes on to the next stop otherwise. PENDIENTE marks arrival at stop
            // numero.
            switch (race.parada.estado) {
                case Parada.EN_CAMINO:
                    _title.setText("Completar servicio");

                    if (!stg.mostrar_origen_destino) {
                        _org_cont.setVisibility(View.GONE);
                        _dst_cont.setVisibility(View.VISIBLE);
                    }

                    _lock.setThumbTextOff("Finalizar");
                    _lock.setBgColorOffRes(R.color.btn_lock_process_end);
                    _lock.setThumbTextColorOffRes(R.color.btn_lock_process_end);
                    _lock.setThumbIconColorOffRes(R.color.btn_lock_process_end);
                    break;

                case Parada.ESPERANDO:
                    _title.setText("Realizando servicio");

                    // While waiting, the arrived button is disabled and shows the timer text in
                    // place of its icon.
                    _arrived.setVisibility(View.VISIBLE);
                    _arrived.hideLoading();
                    _arrived.setEnabled(false);
                    _arrived.setIconVisible(false);
                    _arrived.setTextVisible(true);
                    // post runs the timer at once, and it then reschedules itself every second.
                    mHandler.post(mRunnable);

                    _fotos.setVisibility(View.VISIBLE);

                    if (race.parada.parada_final) {
                        _lock.setThumbTextOff("Finalizar");
                        _lock.setBgColorOffRes(R.color.btn_lock_process_end);
                        _lock.setThumbTextColorOffRes(R.color.btn_lock_process_end);
                        _lock.setThumbIconColorOffRes(R.color.btn_lock_process_end);
                        // Adding a stop is offered only at the final stop and only when the race
                        // allows it.
                        _agregar_parada.setVisibility(race.agregar_paradas ? View.VISIBLE : View.GONE);
                    } else {
                        _lock.setThumbTextOff("Ir destino " + (race.parada.numero));
                        _lock.setBgColorOffRes(R.color.btn_lock_process_start);
                        _lock.setThumbTextColorOffRes(R.color.btn_lock_process_start);
                        _lock.setThumbIconColorOffRes(R.color.btn_lock_process_start);
                    }
                    break;

                case Parada.PENDIENTE:
                    _title.setText("Realizando servicio");

                    _arrived.setVisibility(View.GONE);
                    _arrived.setIconVisible(true);
                    _arrived.setTextVisible(false);

                    _lock.setThumbTextOff("Llegué " + (race.parada.numero));
                    _lock.setBgColorOffRes(R.color.btn_lock_process_arrived);
                    _lock.setThumbTextColorOffRes(R.color.btn_lock_process_arrived);
                    _lock.setThumbIconColorOffRes(R.color.btn_lock_process_arrived);
                    break;

                default:
                    Util.toast(this, "ERROR: Estado desconocido: " + race.parada.estado);
                    break;
            }

            // A green border shows the required photos are present; otherwise the border is black.
            if (race.parada.tieneFotosRequeridas()) {
                _fotos.setBorderColor(ContextCompat.getColor(ctx, R.color.green));
            } else {
                _fotos.setBorderColor(Color.BLACK);
            }

            String info = buildInfo();

            // The info line is hidden when armarInfo returns nothing.
            if (Acs.isEmpty(info)) {
                _info.setVisibility(View.GONE);
            } else {
                _info.setVisibility(View.VISIBLE);
                _info.setText(info);
            }
        }
        //endregion

        _lock.setOff();

        updateMap();
    }

    private String buildInfo() {
        return race.armarInfo();
    }

    @Override
    public void onLock(AcsLock view, boolean on) {
        _lock.setEnabled(false);

        if (Parada.ESPERANDO.equals(race.parada.estado)) {
            if (race.parada.tieneFotosRequeridas()) {
                api.paradaCompletado(race.parada.id, false, callbackRace);
            } else {
                // No request is sent, so the lock is re-enabled and reset here for another try.
                _lock.setEnabled(true);
                _lock.setOff();

                new MaterialDialog.Builder(this)
                        .content("Las fotos son requeridas.")
                        .positiveText("Aceptar")
                        .show();
            }
        } else {
            api.paradaEsperando(race.parada.id, callbackRace);
        }
    }
    //endregion

    //region CLICKEABLES
    @OnClick(R.id.races)
    void __races() {
        VRaces.open(ctx);
    }

    @OnClick(R.id.message)
    void __message() {
        messageClient();
    }

    @OnClick(R.id.navigate)
    void __navigate() {
        chooseNavigationProvider();
    }

    /**
     * alwaysCallSingleChoiceCallback runs the callback on the tap itself. Item 0 dials the stop's
     * phone and any other item dials the client's. ACTION_DIAL opens the dialer without placing
     * the call.
     */
    @OnClick(R.id.call)
    void __call() {
        new MaterialDialog.Builder(this)
                .title("Llamar")
                .items("Llamar al contacto del punto", "Llamar al solicitante (Urgencia)")
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        dialog.dismiss();

                        String num;

                        if (which == 0) {
                            num = race.parada.telefono;
                        } else {
                            num = race.cliente.telefono;
                        }

                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + num));
                        startActivity(intent);
                        return false;
                    }
                })
                .alwaysCallSingleChoiceCallback()
                .positiveText("Cancelar")
                .show();
    }

    @OnClick(R.id.agregar_parada)
    void __agregar_parada() {
        // Only a yes answer sends the add-stop request; the response redraws through callbackRace.
        Util.confirm(ctx, "¿Estás seguro de que deseas agregar una nueva parada?", new LBoolean() {
            @Override
            public void onBoolean(boolean response) {
                if (response) {
                    api.agregarParada(race.getId(), callbackRace);
                }
            }
        });
    }

    @OnClick(R.id.fotos)
    void __fotos() {
        // Accepting the photo dialog uploads whatever photo paths have been collected so far.
        new DRaceNextWait(this, new DRaceNextWait.Listener() {
            @Override
            public void onAccept() {
                uploadSignPic();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @OnClick(R.id.arrived)
    void __arrived() {
        // The overlay and spinner stay until mLRace's default path hides the overlay and
        // updateValues resets the button.
        _loading.setVisibility(View.VISIBLE);
        _arrived.setLoading();

        api.paradaEsperando(race.parada.id, callbackRace);
    }

    @OnClick(R.id.finish)
    void __finish() {
        // Sends the rating and review text with the finish request; mLRace.onSuccess clears this
        // spinner.
        _finish.setLoading();

        float score = _rating_bar.getRating();
        String comment = _review.getText().toString();

        api.terminarCarrera(race.getId(), score, comment, callbackRace);
    }

    @OnClick(R.id.info)
    void __info() {
        new MaterialDialog.Builder(this)
                .title("Detalles")
                .content(buildInfo())
                .positiveText("Cerrar")
                .show();
    }
    //endregion

    //region NOT APPEAR
    @OnClick(R.id.not_appear)
    void __not_appear() {
        // Reporting a no-show needs the required photos too; it completes the stop with the
        // not-appear flag set to true. The timer shows this button only once the wait reaches
        // stg.tiempo_no_aparece minutes.
        if (race.parada.tieneFotosRequeridas()) {
            new MaterialDialog.Builder(ctx)
                    .title("¿El cliente no aparece?")
                    .negativeText("Regresar")
                    .negativeColor(Color.GRAY)
                    .positiveText("No aparece")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            _loading.setVisibility(View.VISIBLE);
                            api.paradaCompletado(race.parada.id, true, callbackRace);
                        }
                    }).show();
        } else {
            new MaterialDialog.Builder(this)
                    .content("Las fotos son requeridas.")
                    .positiveText("Aceptar")
                    .show();
        }
    }

    /**
     * Created with the activity on the main thread, so the timer's UI updates run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Shows the current wait and then adds one second to the race's local count. For example, 125
     * shows 02:05 and becomes 126. The count is replaced when updateValues receives a new race
     * from the server.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            int minutos = race.getTiempo_espera() / 60;
            int segundos = race.getTiempo_espera() % 60;

            race.setTiempo_espera(race.getTiempo_espera() + 1);

            _not_appear.setVisibility(minutos >= stg.tiempo_no_aparece ? View.VISIBLE : View.GONE);

            _arrived.setText(String.format(Locale.getDefault(), "%02d:%02d", minutos, segundos));
            mHandler.postDelayed(mRunnable, 1000);
        }
    };
    //endregion

    //region IMAGENES
    public DRaceNextWait dRaceNextWait = null;
    public String tmp_path_photo = null;
    public String tmp_path_photo2 = null;
    public String tmp_path_sign = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                if (resultCode == RESULT_OK) {
                    if (esperandoFoto2) {
                        tmp_path_photo2 = result.getUri().getPath();
                    } else {
                        tmp_path_photo = result.getUri().getPath();
                    }

                    if (dRaceNextWait != null) {
                        dRaceNextWait.pathUpdate();
                    }
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Sends only the non-empty paths, each under its own form field, together with the stop id and
     * the token. The upload is retried up to five times. Both a failed upload and an exception
     * while building the request offer a retry that calls this method again, and the same paths
     * are still kept.
     */
    private void uploadSignPic() {
        final ProgressDialog dialog = ProgressDialog.show(ctx, null, "Cargando fotos...", true);

        try {
            String UPLOAD_URL = Api.URL_BASE + "/driver/requests/subirFotos";

            MultipartUploadRequest req = new MultipartUploadRequest(this, UPLOAD_URL);

            if (!Acs.isEmpty(tmp_path_photo)) {
                req.addFileToUpload(tmp_path_photo, "pic_foto");
            }

            if (!Acs.isEmpty(tmp_path_photo2)) {
                req.addFileToUpload(tmp_path_photo2, "pic_foto2");
            }

            if (!Acs.isEmpty(tmp_path_sign)) {
                req.addFileToUpload(tmp_path_sign, "pic_firma");
            }

            req.addParameter("id_parada", String.valueOf(race.parada.id))
                    .addParameter("token", pref.getToken())
                    .setMaxRetries(5);

            dialog.show();
            req
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            dialog.dismiss();

                            new AlertDialog.Builder(ctx)
                                    .setTitle("Se produjo un error")
                                    .setMessage("Por favor, inténtalo de nuevo en un momento.")
                                    .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            uploadSignPic();
                                        }
                                    })
                                    .setNegativeButton("Cancelar", null)
                                    .show();
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            // The paths are copied into the stop before the temporary fields are
                            // cleared, so the photo check in updateValues sees them.
                            race.parada.pic_firma = tmp_path_sign;
                            race.parada.pic_foto = tmp_path_photo;
                            race.parada.pic_foto2 = tmp_path_photo2;

                            tmp_path_photo = null;
                            tmp_path_photo2 = null;
                            tmp_path_sign = null;

                            dialog.dismiss();

                            Util.toast(ctx, "La foto se guardó correctamente.");
                            updateValues();

                            //region Log
                            Log.i(TAG, serverResponse.getBodyAsString());
                            //endregion
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {

                        }
                    });

            req.startUpload();
        } catch (Exception ex) {
            dialog.dismiss();

            new AlertDialog.Builder(ctx)
                    .setTitle("Se produjo un error")
                    .setMessage(ex.getMessage())
                    .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uploadSignPic();
                        }
                    })
                    .setNegativeButton("Cancelar", null)
                    .show();

            Log.e(TAG, ex.getMessage(), ex);
        }
    }
    //endregion

    private void messageClient() {
        // Item 3 opens a free-text prompt; any other item sends its own text as the message.
        new MaterialDialog.Builder(this)
                .title("Mensaje para el pasajero")
                .items(R.array.messages)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        dialog.dismiss();

                        if (which == 3) {
                            new MaterialDialog.Builder(ctx)
                                    .title("Mensaje para el pasajero")
                                    .inputType(InputType.TYPE_CLASS_TEXT)
                                    .positiveText("Listo")
                                    .input("", "", false, new MaterialDialog.InputCallback() {
                                        @Override
                                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                            sendMessageClient(input.toString());
                                        }
                                    })
                                    .show();
                        } else {
                            sendMessageClient(text.toString());
                        }

                        return false;
                    }
                })
                .alwaysCallSingleChoiceCallback()
                .positiveText("Cancelar")
                .show();
    }

    /**
     * Shows the overlay while sending and hides it on a response, with a toast for success or
     * failure.
     */
    private void sendMessageClient(String msg) {
        _loading.setVisibility(View.VISIBLE);

        api.contactarCliente(race.getId(), msg, new LL<Rsp>() {
            @Override
            public void onSuccess(Rsp obj) {
                _loading.setVisibility(View.GONE);

                if (obj.success()) {
                    Util.toast(ctx, "Enviado correctamente");
                } else {
                    Util.toast(ctx, "Se produjo un error");
                }
            }
        });
    }

    //region OnRatingChange
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Any rating change, from the user or not, reveals the review field.
        _review.setVisibility(View.VISIBLE);
    }
    //endregion

    //region GPS
    @Override
    public void onLocation(Point point) {

    }
    //endregion

    private void endRace() {
        // Clears the race in FTracker and goes back to the splash screen.
        FTracker.endRace(ctx);
        VSplash.open(ctx);
    }

    public static void open(Context ctx) {
        Intent intent = new Intent(ctx, VProcess.class);
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    //MAPS
    private void updateMap() {
        List<Point> points = new ArrayList<>();

        switch (race.getEstado()) {
            case Race.INICIADO:
            case Race.ESPERANDO:
                if (map.isReady()) {
                    points.add(Pref.ins(this).getPoint());
                    points.add(race.parada);

                    markerDestino.setPosition(race.parada);
                    map.setBounds(points);
                }
                break;

            case Race.EN_CAMINO:
                if (map.isReady()) {
                    points.add(Pref.ins(this).getPoint());
                    points.add(race.parada);

                    markerDestino.setPosition(race.parada);
                    map.setBounds(points);
                }
                break;
        }
    }

    /**
     * Offers a choice of app only when the package com.waze is installed, and index 1 selects
     * Waze. Without it, navigation opens straight away with waze set to false.
     */
    private void chooseNavigationProvider() {
        final Point point = race.parada;

        if (Util.isPackageInstalled(ctx, "com.waze")) {
            new MaterialDialog.Builder(this)
                    .title("Elegir proveedor")
                    .items(R.array.navigation_apps)
                    .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            boolean waze = which == 1;

                            FMaps.openNavigation(ctx, point, waze);

                            dialog.dismiss();
                            return false;
                        }
                    })
                    .alwaysCallSingleChoiceCallback()
                    .positiveText("Cancelar")
                    .show();
        } else {
            FMaps.openNavigation(ctx, point, false);
        }
    }
}
