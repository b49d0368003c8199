/*
 * Shows one group of races, named by the id in the launching intent: its name, origin address and
 * race list from api.grupo. onCreate only builds the views, so the first request comes from the
 * onResume that follows it. The box shows loading, then hides on success or offers a retry on
 * failure.
 */
package com.dradalin.driver.activities;

import acs.utils.AcsBox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dradalin.driver.Key;
import com.dradalin.driver.R;
import com.dradalin.driver.adapters.AGrupoCarrera;
import com.dradalin.driver.listeners.LL;
import com.dradalin.driver.models.Grupo;

/**
 * A group of races: its name, starting address and races, from api.grupo.
 */
public class VGrupo extends Base {

    private TextView _nombre;
    private TextView _direccion;
    private AcsBox _box;
    private AGrupoCarrera adapter;
    private int id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_grupo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without the extra the id is 0, and that value is still sent to the server.
        id = getIntent().getIntExtra(Key.ID, 0);

        _nombre = findViewById(R.id.nombre);
        _direccion = findViewById(R.id.direccion);
        _box = findViewById(R.id.box);

        _box.onRetryng(new AcsBox.OnRetryng() {
            @Override
            public void onRetryng() {
                loadData();
            }
        });

        adapter = new AGrupoCarrera(this);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(ctx));
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows the races' new states after coming back from one.
        loadData();
    }

    private void loadData() {
        // Loading is shown on each call, whether it comes from a resume or from the box's retry.
        _box.setLoading();
        api.grupo(id, new LL<Grupo>() {
            @Override public void onSuccess(Grupo g) {
                // A response without success is handled exactly like a network error.
                if (g.success()) {
                    _nombre.setText(g.nombre);
                    // A successful answer must carry origen, since its direccion is read without a
                    // null check.
                    _direccion.setText(g.origen.direccion);
                    adapter.setItems(g.carreras);
                    _box.hide();
                }
                else this.onError();
            }
            @Override public void onError() {
                _box.setError();
            }
        });
    }

    // Go to me
    public static void open(Context c, int id) {
        Intent i = new Intent(c, VGrupo.class);
        // The id travels as the Key.ID extra, which onCreate reads back.
        i.putExtra(Key.ID, id);
        c.startActivity(i);
    }
}
