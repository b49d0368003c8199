/*
 * Collects the driver's personal and vehicle data, checks that no field is blank, and sends it as
 * a User through api.register. The button shows a loading state until the answer arrives. On
 * success the returned token is stored, the splash opens and this screen closes. On failure the
 * server's message or a generic error is shown.
 */
package com.dradalin.driver.activities;

import acs.utils.AcsButton;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dradalin.driver.R;
import com.dradalin.driver.listeners.L;
import com.dradalin.driver.models.Login;
import com.dradalin.driver.models.User;
import com.dradalin.driver.utils.Util;

/**
 * Registro del conductor y su vehículo. A new account goes through the splash, which sends it
 * to the thank-you screen.
 */
public class ActivityRegister extends Base implements View.OnClickListener {

    private EditText mNombre;
    private EditText mApellido;
    private EditText mEmail;
    private EditText mTelefono;
    private EditText mClave;
    private EditText mMarca;
    private EditText mModelo;
    private EditText mAno;
    private EditText mPlaca;
    private AcsButton mRegister;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mNombre = findViewById(R.id.nombre);
        mApellido = findViewById(R.id.apellido);
        mEmail = findViewById(R.id.email);
        mTelefono = findViewById(R.id.telefono);
        mClave = findViewById(R.id.clave);
        mMarca = findViewById(R.id.marca);
        mModelo = findViewById(R.id.modelo);
        mAno = findViewById(R.id.ano_fabricacion);
        mPlaca = findViewById(R.id.placa);
        mRegister = findViewById(R.id.register);
        mRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register) register();
    }

    private void register() {
        // Every field is required: the first empty one takes the focus and nothing is sent.
        EditText[] fields = {mNombre, mApellido, mEmail, mTelefono, mClave, mMarca, mModelo, mAno, mPlaca};
        // Fields are checked in the array's order, so with both name and email blank the alert
        // names the name field.
        for (EditText f : fields) {
            // Emptiness is judged after trimming, so a field holding only spaces counts as empty.
            if (text(f).isEmpty()) {
                f.requestFocus();
                Util.alert(ctx, "Completa el campo " + f.getHint());
                return;
            }
        }

        User u = new User();
        u.setNombre(text(mNombre));
        u.setApellido(text(mApellido));
        u.setEmail(text(mEmail));
        u.setTelefono(text(mTelefono));
        // The password alone is read without trim(), so its leading or trailing spaces are kept,
        // while every other value is trimmed.
        u.setClave(mClave.getText().toString());
        u.setMarca(text(mMarca));
        u.setModelo(text(mModelo));
        u.setAno_fabricacion(text(mAno));
        u.setPlaca(text(mPlaca));

        Util.hideKeyboard(this);
        // Both callbacks clear the loading state, so every answer, good or failed, gives the
        // button back.
        mRegister.setLoading();

        api.register(u, new L<Login>() {
            @Override
            public void onSuccess(Login rsp) {
                mRegister.hideLoading();
                if (rsp.success()) {
                    // reload() makes later requests carry the new token.
                    pref.setToken(rsp.token);
                    api.reload();
                    VSplash.open(ctx);
                    finish();
                } else
                    Util.alert(ctx, rsp.msg);
            }

            @Override
            public void onError() {
                mRegister.hideLoading();
                Util.alert(ctx, "Ha ocurrido un error");
            }
        });
    }

    /**
     * Returns the field's text with surrounding whitespace removed, used both for the emptiness
     * check and for the values sent.
     */
    private String text(EditText e) {
        return e.getText().toString().trim();
    }
}
