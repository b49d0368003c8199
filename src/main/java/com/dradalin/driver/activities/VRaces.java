/*
 * Lists the active races returned by the API in a RecyclerView, with an AcsBox showing loading,
 * empty and error states. loadData runs on every resume and on retry from the box. A successful
 * response with items fills the adapter and hides the box, and an empty list shows the empty
 * state. An unsuccessful response or a failed request shows the error state.
 */
package com.dradalin.driver.activities;

import acs.utils.AcsBox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.dradalin.driver.R;
import com.dradalin.driver.adapters.AActiveRace;
import com.dradalin.driver.listeners.LL;
import com.dradalin.driver.models.Race;
import com.dradalin.driver.models.RspArr;

public class VRaces extends Base {

    // Attr
    @BindView(R.id.box) AcsBox _box;
    @BindView(R.id.list) RecyclerView _list;
    private AActiveRace adapter;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_races);

        // Action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter is created once and reused; each successful non-empty load passes its items
        // to setItems.
        adapter = new AActiveRace(this);

        // Retrying event
        _box.onRetryng(new AcsBox.OnRetryng() {
            @Override
            public void onRetryng() {
                loadData();
            }
        });

        // List
        _list.setLayoutManager(new LinearLayoutManager(ctx));
        _list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume refreshes the list each time the screen returns to the front.
        loadData();
    }

    private void loadData(){
        _box.setLoading();
        api.carrerasActivas(new LL<RspArr<Race>>() {
            @Override public void onSuccess(RspArr<Race> data) {
                if(data.success()){
                    if(data.items.isEmpty()){
                        _box.setEmpty();
                    }
                    else {
                        adapter.setItems(data.items);
                        _box.hide();
                    }
                }
                else this.onError();
            }
            @Override public void onError() {
                _box.setError();
            }
        });
    }

    // Go to me
    public static void open(Context c){
        c.startActivity(new Intent(c, VRaces.class));
    }

}
