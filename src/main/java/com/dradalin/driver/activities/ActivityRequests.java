/*
 * Shows incoming ride requests one at a time over the lock screen and lets the driver accept or
 * reject the one at the head of a static queue. The static init adds requests to the queue,
 * skipping ids already queued and skipping unscheduled requests while FTracker reports a race in
 * progress, then starts the screen. processIntent displays the head with sound and vibration, or
 * finishes when the queue is empty. A runnable ticks once a second, lowering every request's time
 * left, dropping expired ones and redrawing the head. Answering removes the head and shows the
 * next before sending the accept or reject call for the removed request.
 */
package com.dradalin.driver.activities;

import acs.Toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dradalin.driver.R;
import com.dradalin.driver.functions.FTracker;
import com.dradalin.driver.listeners.LL;
import com.dradalin.driver.models.Point;
import com.dradalin.driver.models.Race;
import com.dradalin.driver.models.Rsp;
import com.dradalin.driver.utils.Pref;
import com.dradalin.driver.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityRequests extends Base {
	@BindView(R.id.type_service) TextView _type_service;
	@BindView(R.id.distancia) TextView _distancia;
	@BindView(R.id.address) TextView _address;
	@BindView(R.id.name) TextView _name;
	@BindView(R.id.circle) CircleProgressView _circle;
	@BindView(R.id.map) ImageView _map;
	
	/**
	 * Static, so it outlives any instance and is shared between init, which may be called from any
	 * context, and the running screen; index 0 is always the request on display.
	 */
	private static List<Race> mRaces = new ArrayList<>();
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.lockOn(this);
		final Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_requests);
		handler = new Handler();
		// The posted runnable runs after onCreate returns and reschedules itself every second,
		// which starts the countdown.
		handler.post(mRunnable);
		// showValues sets the ring's value to the request's time left, so the ring shows the
		// fraction remaining against this maximum, e.g. 15 left of 30 draws half the ring.
		_circle.setMaxValue(stg.tiempo_solicitud);
		processIntent();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.lockOff();
		// Stops the self-rescheduling tick, which would otherwise keep firing after the screen is
		// gone.
		handler.removeCallbacks(mRunnable);
	}
	
	@OnClick(R.id.circle) void __circle(){
		answerRace(true);
	}
	
	/**
	 * Unlike accepting, rejecting closes the screen even when more requests are queued; those stay
	 * in the static list.
	 */
	@OnClick(R.id.reject) void __reject(){
		answerRace(false);
		finish();
	}
	
	@SuppressLint("SetTextI18n")
	private void showValues(final @NonNull Race race){
		if (race.isProgramado()){
			_type_service.setText(R.string.service_scheduled);
		} else {
			_type_service.setText(R.string.service_automatic);
		}
		// Estimated minutes from the driver's stored position to the pickup, printed with no
		// decimals, e.g. 4.6 shows as "5 minutos".
		double minutes = Util.duration(Pref.ins(ctx).getPoint(), race.getOrigen());
		String msg = String.format(Locale.getDefault(), "%.0f minutos", minutes);
		_distancia.setText(msg);
		_address.setText(race.getOrigen().getAddress());
		_name.setText(race.cliente.nombre);
		_circle.setValue(race.getTime_left());
		final Point origen = race.getOrigen();
		
		// Calculando la URL del mapa
		String mapa = String.format(
			"https://maps.googleapis.com/maps/api/staticmap?key=%s&center=%s,%s&zoom=18&size=600x600&sensor=false",
			stg.google_maps_api_key,
			origen.getLat(), origen.getLng()
		);
		
		// Cargando el mapa
		Picasso.with(ctx).load(mapa).into(_map);
	}
	
	/**
	 * Back does nothing, so the screen is left only by accepting, rejecting or running out of
	 * requests.
	 */
	@Override
	public void onBackPressed() {}
	
	@Override
	protected void onNewIntent(Intent intent) {
		processIntent();
	}

	private void processIntent() {
		Log.i(TAG, "processIntent()::races = " + mRaces.size());
		if (mRaces.size() > 0) {
			final Race race = mRaces.get(0);
			showValues(race);
			
			// Reproducir sonido
			final MediaPlayer player = MediaPlayer.create(this, R.raw.claxon);
			player.setVolume(100, 100);
			player.start();
			// The player is released once the sound ends, since no reference to it is kept after
			// this method.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) { mp.release(); }
			});
			
			// Vibrar
			final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Waits 0 ms, then gives five 200 ms pulses separated by 500 ms pauses; -1 means the
			// pattern plays once.
			vibrator.vibrate(new long[]{0, 200, 500, 200, 500, 200, 500, 200, 500, 200}, -1);
		} else {
			finish();
		}
	}
	
	/**
	 * The screen is started only when the queue ends up non-empty; FLAG_ACTIVITY_NEW_TASK is
	 * needed because the context may not be an activity.
	 */
	public static void init(Context context, List<Race> races) {
		if (mRaces.size() > 0 || races.size() > 0){
			for(Race race : races){
				if (!FTracker.inRace() || race.isProgramado()){
					if (!contains(mRaces, race)) {
						mRaces.add(race);
					}
				}
			}
			
			if (mRaces.size() > 0) {
				Intent intent = new Intent(context, ActivityRequests.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * Matches by getId rather than by object, so a request received again as a new object is not
	 * queued twice.
	 */
	public static boolean contains(List<Race> races, Race race){
		for (Race race1 : races) {
			if (race1.getId() == race.getId()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * The head is removed and the next one shown before any network call, so the screen moves on
	 * at once; the removed race stays in a final local for the callbacks.
	 */
	private void answerRace(boolean answer){
		if (mRaces.size() > 0) {
			final Race race = mRaces.get(0);
			mRaces.remove(0);
			processIntent();
			
			if (answer) {
				// Groups use their own accept call and open the group view; an accepted
				// unscheduled request opens the splash screen, while a scheduled one only shows a
				// toast.
				if (race.es_grupo){
					api.aceptarGrupo(race.getId(), new LL<Rsp>() {
						@Override public void onSuccess(Rsp rsp) {
							if (rsp.success()) {
								Util.toast(ctx, "Grupo aceptado");
								VGrupo.open(ctx, race.getId());
							} else {
								Toast.danger(ctx, rsp.msg);
							}
						}
					});
				} else {
					api.aceptarCarrera(race.getId(), new LL<Rsp>() {
						@Override public void onSuccess(Rsp rsp) {
							if (rsp.success()) {
								if (race.isProgramado()){
									Util.toast(ctx, "Servicio programado aceptado");
								} else {
									VSplash.open(ctx);
									Util.toast(ctx, "Servicio aceptado");
								}
							} else {
								Toast.danger(ctx, rsp.msg);
							}
						}
					});
				}
				
			} else {
				// Rejection is sent without a callback, so its result is not checked.
				api.rechazarCarrera(race.getId());
			}
		}
	}
	
	/**
	 * Expired requests are gathered first and removed afterwards, because removing from mRaces
	 * inside the for-each would throw ConcurrentModificationException. A request with 1 left
	 * reaches 0 and stays, then reaches -1 on the next tick and is dropped.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mRaces.size() > 0){
				List<Race> races = new ArrayList<>();
				
				for (Race race : mRaces){
					race.setTime_left(race.getTime_left() - 1);
					if (race.getTime_left() < 0){
						races.add(race);
					}
				}
				
				// Eliminando de los races si tiempo_left < 0
				for (Race race : races){
					mRaces.remove(race);
				}
				
				if (mRaces.size() > 0){
					// Han quedado algunos races
					showValues(mRaces.get(0));
				} else {
					// Ya no quedan carreras
					finish();
				}
			} else {
				finish();
			}
			
			// Reschedules even after finish(); the loop ends only when onDestroy removes the
			// callback.
			handler.postDelayed(mRunnable, 1000);
		}
	};
}
