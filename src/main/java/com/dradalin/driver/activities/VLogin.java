package com.dradalin.driver.activities;

import acs.utils.Acs;
import acs.utils.AcsButton;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dradalin.driver.R;
import com.dradalin.driver.listeners.L;
import com.dradalin.driver.models.Login;
import com.dradalin.driver.models.Rsp;
import com.dradalin.driver.utils.Nav;
import com.dradalin.driver.utils.Util;

/**
 * Sign in with email and password. A stored token sends the driver back through the splash,
 * which verifies it and routes on.
 */
public class VLogin extends Base
{
    @BindView(R.id.version) TextView    _version;
    @BindView(R.id.usuario) EditText    _usuario;
    @BindView(R.id.clave) EditText      _clave;
    @BindView(R.id.login) AcsButton     _login;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.v_login );

        // Same version text as the splash.
        _version.setText( String.format( "v%s (%s)", Util.getVersionName(), Util.getVersionCode() ) );
    }

    /**
     * The keyboard's done action on the password signs in, like the button.
     */
    @OnEditorAction(R.id.clave)
    boolean __clave( TextView v, int actionId, KeyEvent event )
    {
        if ( actionId == EditorInfo.IME_ACTION_DONE ) {
            __login();
            return true;
        }
        return false;
    }

    @OnClick(R.id.login)
    void __login()
    {
        String email = _usuario.getText().toString().trim();
        String pass = _clave.getText().toString();

        // Nothing is sent while either field is empty.
        if ( email.isEmpty() || pass.isEmpty() ) {
            Util.alert( ctx, "Ingresa tu correo y tu contraseña" );
            return;
        }

        Util.hideKeyboard( this );
        _login.setLoading();

        api.login( email, pass, new L<Login>() {
            public void onSuccess( Login model )
            {
                _login.hideLoading();

                if ( model.success() )
                {
                    // reload() puts the new token in the Authorization header of later requests.
                    pref.setToken( model.token );
                    api.reload();

                    VSplash.open( ctx );
                    finish();
                }
                else { Util.alert( ctx, model.msg ); }
            }
            public void onError()
            {
                _login.hideLoading();
                Util.alert( ctx, "Ha ocurrido un error" );
            }
        } );
    }

    /**
     * Asks for the email, prefilled with the one typed, and requests a recovery from the server.
     */
    @OnClick(R.id.recover)
    void __recover()
    {
        new MaterialDialog.Builder( ctx )
                .title( "Recuperar contraseña" )
                .content( "Ingresa el correo de tu cuenta" )
                .inputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS )
                .positiveText( "Enviar" )
                .negativeText( "Cancelar" )
                .input( "Correo", _usuario.getText(), false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput( @NonNull MaterialDialog dialog, CharSequence input )
                    {
                        recover( input.toString().trim() );
                    }
                } )
                .show();
    }

    private void recover( String email )
    {
        api.recover( email, new L<Rsp>() {
            public void onSuccess( Rsp rsp )
            {
                // The server's message wins; the note covers a success without one.
                if ( !Acs.isEmpty( rsp.msg ) ) { Util.alert( ctx, rsp.msg ); }
                else if ( rsp.success() ) { Util.alert( ctx, "Te enviamos un correo para recuperar tu contraseña" ); }
                else { Util.alert( ctx, "Ha ocurrido un error" ); }
            }
            public void onError() { Util.alert( ctx, "Ha ocurrido un error" ); }
        } );
    }

    @OnClick(R.id.register)
    void __register() { Nav.openRegister( ctx ); }
}
