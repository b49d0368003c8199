/*
 * Entry screen that decides where the app starts. On each resume it checks location and storage
 * permissions; once all are granted and the screen is in front, go() checks the connection. With
 * no stored token, go() opens login; otherwise it asks the server to verify the session, and the
 * reply leads to an update prompt, the main screen with tracking started, a thank-you screen, or
 * login. The resumed flag ties the asynchronous permission result to whether the screen is
 * visible, and the retry button runs go() again after a connection failure.
 */
package com.dradalin.driver.activities;

import acs.utils.Acs;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dradalin.driver.R;
import com.dradalin.driver.controllers.Api;
import com.dradalin.driver.functions.FTracker;
import com.dradalin.driver.listeners.LBoolean;
import com.dradalin.driver.listeners.LL;
import com.dradalin.driver.models.First;
import com.dradalin.driver.services.STracker;
import com.dradalin.driver.utils.Nav;
import com.dradalin.driver.utils.Pref;
import com.dradalin.driver.utils.Util;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;

public class VSplash extends Base
{
    @BindView(R.id.message) TextView     _message;
    @BindView(R.id.retrying) Button      _retrying;
    @BindView(R.id.beta)TextView         _beta;
    @BindView(R.id.version) TextView     _version;

    // True while the splash is in front. A grant made on Dexter's screen arrives while the splash
    // is paused behind it, and go() is then left to the check of the resume that follows.
    private boolean resumed;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.v_splash );

        // The beta label is hidden here and shown nowhere else on this screen.
        _beta.setVisibility(View.GONE);

        // The version text comes from Util's fixed values, not from the installed package.
        _version.setText( String.format( "v%s (%s)", Util.getVersionName(), Util.getVersionCode() ) );
    }

    /**
     * The button is visible only after go() found no connection; each tap repeats the whole
     * sequence, including the token test.
     */
    @OnClick(R.id.retrying)
    void __retrying() { go(); }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // The check runs on every resume, not only at creation. Apart from the retry button, go()
        // is reached only from a report in which all three permissions were granted.
        Dexter.withActivity( ctx )
            .withPermissions( Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE )
            .withListener( new BaseMultiplePermissionsListener()
            {
                @Override
                public void onPermissionsChecked( MultiplePermissionsReport report )
                {
                    // A refusal of any one of the three, including a permanent one, shows a toast
                    // and closes the splash whether or not it is in front.
                    if ( report.areAllPermissionsGranted() ) { if ( resumed ) go(); }
                    else
                    {
                        Util.toast( ctx, "Debes aceptar los permisos" );
                        finish();
                    }
                }
            } )
        .check();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    private void go()
    {
        // With no connection, go() shows the error text and retry button and stops; nothing else
        // is attempted until a retry or the next resume.
        if ( !Util.isConnected( this ) ) {
            _message.setText( "Verifica tu conexión a internet" );
            _message.setVisibility( View.VISIBLE );
            _retrying.setVisibility( View.VISIBLE );
            return;
        } else {
            _message.setVisibility( View.GONE );
            _retrying.setVisibility( View.GONE );
        }

        // An empty stored token means there is no session, so login opens without any server call.
        if ( Acs.isEmpty( Pref.ins( ctx ).getToken() ) )
        {
            Nav.openLogin( this );
            finish();

        } else
        {
            // Every outcome of verify closes the splash except accepting the update prompt, which
            // leaves it open behind the store.
            Api.ins( ctx ).verify( new LL<First>() {
                public void onError() {
                    // Either answer to the error alert closes the splash; this path offers no
                    // retry.
                    Util.alert( ctx, "Ha ocurrido un error", new LBoolean() {
                        public void onBoolean( boolean ok ) { finish(); }
                    } );
                }
                public void onSuccess( First model )
                {
                    if ( model.success() )
                    {
                        // The driver goes into the user field, and both it and the settings are
                        // written to Pref before any next screen opens.
                        user = model.driver;
                        Pref.ins( ctx ).setSettings( model.settings );
                        Pref.ins( ctx ).setUser( user );

                        if ( model.update )
                        {
                            // Accepting opens the store listing for this package and declining
                            // closes the splash; either way the main screen is not reached while
                            // an update is flagged.
                            Util.alert(ctx, model.update_message, new LBoolean() {
                                public void onBoolean( boolean ok ) {
                                    if ( ok ) { Util.openPlayStore( ctx, getPackageName() ); }
                                    else { finish(); }
                                }
                            } );

                        } else {

                            // finish() only schedules this activity's destruction, so the race
                            // setup and VMain.open after it still run.
                            startService( new Intent( ctx, STracker.class ) );

                            finish();

                            // A positive id_carrera is handed to FTracker.initRace before the main
                            // screen opens; zero or a negative value skips it.
                            if ( model.id_carrera > 0 ) {
                                FTracker.initRace( ctx, model.id_carrera );
                            }
                            VMain.open( ctx );
                        }
                   } else if ("nuevo".equals( model.data ) ) {
                        // Reached when success() is false and data is "nuevo". Because the
                        // constant is on the left of equals, a null data falls through to the last
                        // branch instead of throwing.
                        Nav.openThank(ctx);
                        finish();
                    } else if ("sin_acceso".equals( model.data ) ) {

                        // The session is logged out before the server's message shows, and either
                        // answer to the alert leads to login.
                        Pref.ins( ctx ).logOut();
                        Util.alert( ctx, model.msg, new LBoolean()
                        {
                            public void onBoolean( boolean ok )
                            {
                                Nav.openLogin( ctx );
                                finish();
                            }
                        } );
                    } else {
                        // Any other unsuccessful reply, including one with null data, goes to
                        // login without a message.
                        Nav.openLogin( ctx );
                        finish();
                    }
                }
            } );
        }
    }

    /**
     * CLEAR_TASK together with NEW_TASK empties the current task, so the splash starts as its only
     * activity and runs the full check again. NEW_TASK also lets a non-activity context call this.
     */
    public static void open( Context ctx )
    {
        Intent i = new Intent( ctx, VSplash.class );
        i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        ctx.startActivity( i );
    }
}
