/*
 * Wraps each server call the driver app makes in its own method. Each call stages its form
 * parameters on one shared Http object, often with the device's current location, then issues a
 * GET or POST to a fixed path and hands the parsed response type to the caller's listener. One
 * instance is kept in a static field and is built with the base URL and an Authorization header
 * taken from the stored token. reload must run whenever that token changes, because this class
 * sets the header nowhere else. Calls that pass null as the listener report nothing back to the
 * caller.
 */
package com.dradalin.driver.controllers;

import acs.utils.Acs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.dradalin.driver.listeners.L;
import com.dradalin.driver.models.Earnings;
import com.dradalin.driver.models.First;
import com.dradalin.driver.models.Grupo;
import com.dradalin.driver.models.Login;
import com.dradalin.driver.models.MapRoute;
import com.dradalin.driver.models.Message;
import com.dradalin.driver.models.Point;
import com.dradalin.driver.models.Race;
import com.dradalin.driver.models.Rsp;
import com.dradalin.driver.models.RspArr;
import com.dradalin.driver.models.User;
import com.dradalin.driver.utils.Http;
import com.dradalin.driver.utils.Pref;
import com.dradalin.driver.utils.Util;
import com.google.gson.reflect.TypeToken;

/**
 * The lint warning is suppressed because the static singleton keeps a Context for as long as the
 * class stays loaded.
 */
@SuppressLint("StaticFieldLeak")
public class Api {
    public static final boolean DEBUG = false;
    /**
     * The JVM system property api.url overrides the server address, and the built-in default is
     * used when it is unset; the value is handed to Http as the base for the request paths below.
     */
    public static final String URL_BASE = System.getProperty("api.url", "https://admin.rideapp.example");
    /**
     * Built once when the class loads, so a later change to the system property does not affect
     * it.
     */
    public static final String URL_TERMS = URL_BASE + "/legal.html";

    private Context ctx;
    private Http http;


    // Singleton

    private static Api instance;
    /**
     * Lazily creates the single instance on the first call; later calls ignore their argument and
     * return the instance built with the first Context. There is no locking, so two threads
     * arriving together before creation could each construct one.
     */
    public static Api ins(Context appContext) {
        if (instance == null) {
            instance = new Api(appContext);
        }
        return instance;
    }

    public Api(Context ctx) {
        this.ctx = ctx;

        http = new Http();

        http.setUrlBase(URL_BASE);

        // Sets the Authorization header at once, so requests made right after construction carry
        // any token that was already saved.
        reload();
    }

    /**
     * Re-reads the saved token and replaces the Authorization header. A stored token t gives
     * "Bearer t", while a missing or empty token gives an empty header value rather than a bare
     * Bearer prefix.
     */
    public void reload() {
        String token = Pref.ins(ctx).getToken();
        http.baseHeader("Authorization", Acs.isEmpty(token) ? "" : "Bearer " + token);
    }

    // Request

    public void mapRoute(Point origin, Point dest, L<MapRoute> listener) {
        // Points are sent as indexed keys, origin at index 0 and destination at index 1, so
        // swapping the arguments reverses the route.
        http.param("points[0][lat]", origin.getLat());
        http.param("points[0][lng]", origin.getLng());

        http.param("points[1][lat]", dest.getLat());
        http.param("points[1][lng]", dest.getLng());

        http.get("/api/map/route", MapRoute.class, listener);
    }

    public void register(User user, L<Login> listener) {
        // The whole User model goes under the single key data instead of one parameter per field.
        http.paramModel("data", user);
        http.post("/driver/auth/register", Login.class, listener);
    }

    public void login(String email, String pass, L<Login> listener) {
        http.param("email", email);
        http.param("clave", pass);
        // Attaches the device location to the login, as several of the race and session calls
        // below also do.
        http.paramCurrentLocation(ctx);

        http.post("/driver/auth/login", Login.class, listener);
    }

    public void recover(String email, L<Rsp> listener) {
        http.param("email", email);
        http.post("/driver/auth/recover", Rsp.class, listener);
    }

    public void verify(L<First> listener) {
        // Logs only whether a push token is stored, never its value.
        Log.i("ACS", "token_fcm: " + (Acs.isEmpty(Pref.ins(ctx).getString(Pref.KEY_FRB_TOKEN)) ? "empty" : "set"));

        // Sends the app version code together with the stored push token, which may be empty.
        http.param("v", Util.getVersionCode());
        http.param("token_fcm", Pref.ins(ctx).getString(Pref.KEY_FRB_TOKEN));
        http.paramCurrentLocation(ctx);

        http.post("/driver/verify", First.class, listener);
    }

    public void tokenFCM(String token_fcm) {
        http.param("token_fcm", token_fcm);
        // No listener is passed, so the caller learns nothing of the result; rechazarCarrera,
        // cambiarDisponibilidad and cerrarSesion follow the same pattern.
        http.post("/driver/me/tokenFCM", Rsp.class, null);
    }

    // Carreras

    public void carrerasActivas(L<RspArr<Race>> listener) {
        // The anonymous TypeToken subclass keeps the generic RspArr<Race> type, which a plain
        // class literal would lose to erasure, so the reply can be parsed with Race elements.
        http.get("/driver/races/activos", new TypeToken<RspArr<Race>>(){}.getType(), listener);
    }

    public void solicitud(int id, L<Race> listener) {
        http.param("id", id);
        http.get("/driver/requests/solicitud", Race.class, listener);
    }

    public void grupoSolicitud(int id, L<Race> listener) {
        http.param("id", id);
        http.get("/driver/requests/grupoSolicitud", Race.class, listener);
    }

    public void aceptarGrupo(int id, L<Rsp> listener) {
        http.param("id", id);
        http.get("/driver/requests/aceptarGrupo", Rsp.class, listener);
    }

    public void aceptarCarrera(int id, L<Rsp> listener) {
        http.param("id", id);
        http.post("/driver/requests/aceptar", Rsp.class, listener);
    }

    public void carreraActiva(int id, L<Race> listener) {
        // Here the id is part of the path rather than a parameter.
        http.get("/driver/requests/" + id, Race.class, listener);
    }

    public void rechazarCarrera(int id) {
        http.param("id", id);
        http.post("/driver/requests/rechazar", Rsp.class, null);
    }

    public void paradaEsperando(int id_parada, L<Race> listener) {
        http.param("id_parada", id_parada);
        http.paramCurrentLocation(ctx);
        http.post("/driver/requests/esperando", Race.class, listener);
    }

    public void paradaCompletado(int id_parada, boolean no_aparece, L<Race> listener) {
        http.param("id_parada", id_parada);
        // Booleans go over the wire as 1 or 0, as in cambiarDisponibilidad.
        http.param("no_aparece", no_aparece ? 1 : 0);
        http.paramCurrentLocation(ctx);
        http.post("/driver/requests/completado", Race.class, listener);
    }

    public void agregarParada(int id_carrera, L<Race> listener) {
        http.param("id_carrera", id_carrera);
        http.paramCurrentLocation(ctx);
        http.post("/driver/requests/agregarParada", Race.class, listener);
    }

    public void terminarCarrera(int id, float estrellas, String opinion, L<Race> listener) {
        http.param("id_carrera", id);
        // The rating is sent as a float, so a value such as 4.5 passes through unchanged.
        http.param("estrellas", estrellas);
        http.param("opinion", opinion);
        http.paramCurrentLocation(ctx);
        http.post("/driver/requests/terminar", Race.class, listener);
    }

    public void contactarCliente(int id, String mensaje, L<Rsp> listener) {
        http.param("id_carrera", id);
        http.param("mensaje", mensaje);
        http.post("/driver/requests/contactarCliente", Rsp.class, listener);
    }

    public void grupo(int id, L<Grupo> listener) {
        http.paramCurrentLocation(ctx);
        // The group id goes in the path, while the current location travels as parameters.
        http.post("/driver/grupos/" + id, Grupo.class, listener);
    }

    // Tracking

    public void cambiarDisponibilidad(boolean disponible) {
        http.param("disponible", disponible ? 1 : 0);
        http.post("/driver/me/cambiarDisponibilidad", Rsp.class, null);
    }

    /**
     * Position, heading and speed are sent together with the race id in one POST.
     */
    public void rastreo(double lat, double lng, float direction, float speed, int id_race, L<Rsp> listener) {
        http.param("lat", lat);
        http.param("lng", lng);
        http.param("direction", direction);
        http.param("speed", speed);
        http.param("id_race", id_race);
        http.post("/driver/me/rastreo", Rsp.class, listener);
    }

    // Earnings

    public void earnings(String fecha_desde, String fecha_hasta, L<Earnings> listener) {
        // Both dates are passed exactly as the caller formatted them; nothing here parses them or
        // checks the range.
        http.param("fecha_desde", fecha_desde);
        http.param("fecha_hasta", fecha_hasta);
        http.get("/driver/earnings", Earnings.class, listener);
    }

    // Notificaciones

    public void notificaciones(L<RspArr<Message>> listener) {
        http.get("/driver/notifications", new TypeToken<RspArr<Message>>(){}.getType(), listener);
    }


    // Sesion

    public void cerrarSesion() {
        http.paramCurrentLocation(ctx);
        // Ends the session on the server with the current location attached; the reply type is
        // Race, but no listener receives it.
        http.post("/driver/me/cerrarSesion", Race.class, null);
    }

}
