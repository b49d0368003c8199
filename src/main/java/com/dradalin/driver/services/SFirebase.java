/*
 * Handles push messages for a logged-in driver: it reads the "message" data entry as JSON into a
 * Message and dispatches on its type. Request and group-request types fetch the race through Api
 * and open ActivityRequests with a one-element list. Edited races are rebroadcast inside the app
 * when they match the race FTracker is tracking. Client messages and all other types become
 * notifications. Every notification goes through one builder method that uses channel "ID04" and
 * opens the given activity when tapped.
 */
package com.dradalin.driver.services;

import acs.utils.Acs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dradalin.driver.Action;
import com.dradalin.driver.R;
import com.dradalin.driver.activities.ActivityNotifications;
import com.dradalin.driver.activities.ActivityRequests;
import com.dradalin.driver.activities.VProcess;
import com.dradalin.driver.activities.VSplash;
import com.dradalin.driver.controllers.Api;
import com.dradalin.driver.functions.FTracker;
import com.dradalin.driver.listeners.LL;
import com.dradalin.driver.models.Message;
import com.dradalin.driver.models.Race;
import com.dradalin.driver.utils.Pref;
import com.dradalin.driver.utils.Util;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SFirebase extends FirebaseMessagingService {
    private static final String TAG = "ACS.SFirebase";
    private static final String REQUEST = "request";
    private static final String SOLICITUD_GRUPO = "solicitud_grupo";
    private static final String RACE_EDITED = "race_edited";
    private static final String MESSAGE_CLIENT = "message_client";
    /**
     * Set to the service itself at the start of each message, so the Api callbacks below can use
     * it as their context.
     */
    private Context ctx;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        ctx = this;

        // Without a stored session token, the message is dropped before its payload is parsed.
        if (Acs.isEmpty(Pref.ins(ctx).getToken())) {
            Log.e(TAG, "Ha llegado notificacion, usuario no logeado");
            return;
        }

        Map<String, String> data = remoteMessage.getData();
        String msn = data.get("message");
        // The payload is a JSON string nested under the "message" key, not separate data fields.
        Message m = new Gson().fromJson(msn, Message.class);
        Log.i(TAG, String.format("Type: %s - Title: %s - Content: %s", m.getType(), m.getTitle(), m.getContent()));

        switch (m.getType()) {
            case REQUEST:
                // For these types the title carries the race id, which Util.getInt converts to an
                // int.
                newRequest(Util.getInt(m.getTitle()));
                break;
            case SOLICITUD_GRUPO:
                nuevaSolicitudGrupo(Util.getInt(m.getTitle()));
                break;
            case RACE_EDITED:
                raceEdited(Util.getInt(m.getTitle()), m.getContent());
                break;
            case MESSAGE_CLIENT:
                // Client messages produce a notification only while FTracker reports a race in
                // progress; otherwise nothing happens. The title is used as both the heading and
                // the body.
                if (FTracker.inRace()) {
                    Intent intent = new Intent(ctx, VProcess.class);
                    // Each kind has a fixed id: 101 generic, 102 client message, 107 race edit. A
                    // new notification with the same id replaces the one shown, so each kind
                    // appears at most once at a time.
                    sendNotification(intent, 102, m.getTitle(), m.getTitle());
                }
                break;
            default:
                sendNotification(m.getTitle(), m.getContent());
                break;
        }
    }

    /**
     * Asks the backend for the race. On success it launches ActivityRequests with that race alone;
     * when the response reports failure it calls the listener's own onError.
     */
    private void newRequest(int id_race) {
        Api.ins(ctx).solicitud(id_race, new LL<Race>() {
            @Override
            public void onSuccess(Race data) {
                if (data.success()) {
                    Log.e(TAG, "newRequest(...Success");
                    List<Race> races = new ArrayList<>();
                    races.add(data);
                    ActivityRequests.init(ctx, races);
                } else {
                    Log.e(TAG, "newRequest(...Error");
                    onError();
                }
            }
        });
    }

    /**
     * Same flow as newRequest, but fetched through grupoSolicitud for a group request.
     */
    private void nuevaSolicitudGrupo(int id_race) {
        Api.ins(ctx).grupoSolicitud(id_race, new LL<Race>() {
            @Override
            public void onSuccess(Race data) {
                if (data.success()) {
                    Log.e(TAG, "nuevaSolicitudGrupo(...Success");
                    List<Race> races = new ArrayList<>();
                    races.add(data);
                    ActivityRequests.init(ctx, races);
                } else {
                    Log.e(TAG, "nuevaSolicitudGrupo(...Error");
                    onError();
                }
            }
        });
    }

    private void raceEdited(int id, String content) {
        // The RACE_EDITED broadcast is limited to this package and sent only when the edited id
        // equals the tracked race id.
        if (FTracker.id_carrera() == id) {
            Intent r = new Intent(Action.RACE_EDITED);
            r.setPackage(getPackageName());
            sendBroadcast(r);
        }
        // The notification does not depend on the id match. It needs only non-empty content and
        // shows no title, e.g. id 5 with text "x" while tracking race 7 still notifies.
        if (!Acs.isEmpty(content))
            sendNotification(107, "", content);
    }

    private void sendNotification(Intent intent, int notification_id, String title, String content) {
        // CLEAR_TOP removes the activities above the target when it is already in the task, so
        // tapping returns to that screen instead of stacking a copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is shared by all these pending intents. With FLAG_UPDATE_CURRENT, a
        // matching pending intent is updated rather than duplicated.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "ID04")
                        .setSmallIcon(R.drawable.ic_ntf_race)
                        .setAutoCancel(true)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setContentIntent(pendingIntent);

        // An empty title or content is left unset rather than shown as blank text.
        if(!Acs.isEmpty(title))
            notificationBuilder.setContentTitle(title);

        if(!Acs.isEmpty(content))
            notificationBuilder.setContentText(content);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O and later requires a channel. Creating one with an existing id has no effect
        // beyond the first, so doing it per notification is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("ID04",
                    "TT01",
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(notification_id, notificationBuilder.build());
    }

    /**
     * Opens VSplash when tapped; used for race-edit notices.
     */
    private void sendNotification(int notification_id, String title, String content) {
        Intent intent = new Intent(this, VSplash.class);
        sendNotification(intent, notification_id, title, content);
    }

    /**
     * Fallback for unknown types: id 101, which opens ActivityNotifications.
     */
    private void sendNotification(String title, String content) {
        Intent intent = new Intent(this, ActivityNotifications.class);
        sendNotification(intent, 101, title, content);
    }
}
