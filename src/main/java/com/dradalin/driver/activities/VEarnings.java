/*
 * Shows the driver's earnings total and races for a date range, starting with today and the six
 * days before it. The range lives in start and end. Opening the screen, picking new dates through
 * DChooseDates, or retrying from the box all go through loadData. loadData redraws the range
 * label, clears the total and asks api.earnings for the range. The answer fills the total in the
 * settings' currency and the race list, or puts the box in its empty or error state.
 */
package com.dradalin.driver.activities;

import acs.utils.AcsBox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dradalin.driver.R;
import com.dradalin.driver.adapters.ARace;
import com.dradalin.driver.dialogs.DChooseDates;
import com.dradalin.driver.listeners.LL;
import com.dradalin.driver.models.Earnings;
import com.dradalin.driver.utils.UDate;
import com.dradalin.driver.utils.Util;

import java.util.Calendar;

/**
 * Earnings for a date range, first the last seven days including today. Tapping the range opens
 * DChooseDates to pick another one.
 */
public class VEarnings extends Base implements View.OnClickListener, DChooseDates.Listener {

    private TextView _dates;
    private TextView _total;
    private AcsBox _box;
    private ARace adapter;

    private Calendar start;
    private Calendar end;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_earnings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        _dates = findViewById(R.id.dates);
        _total = findViewById(R.id.total);
        _box = findViewById(R.id.box);
        _dates.setOnClickListener(this);

        _box.onRetryng(new AcsBox.OnRetryng() {
            @Override
            public void onRetryng() {
                loadData();
            }
        });

        adapter = new ARace(this);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(ctx));
        list.setAdapter(adapter);

        end = Calendar.getInstance();
        start = Calendar.getInstance();
        // Going back six days gives seven days counting today: opened on the 10th, the range runs
        // from the 4th to the 10th.
        start.add(Calendar.DAY_OF_MONTH, -6);

        loadData();
    }

    @Override
    public void onClick(View v) {
        new DChooseDates(ctx, this, start, end).show();
    }

    @Override
    public void onDates(Calendar c1, Calendar c2) {
        start = c1;
        end = c2;
        loadData();
    }

    private void loadData() {
        _dates.setText(UDate.format(start.getTime()) + " - " + UDate.format(end.getTime()));
        // Clearing the total first keeps the previous range's amount from showing while the new
        // one loads.
        _total.setText("");
        _box.setLoading();

        // The server gets both ends as dates in UDate.SYSTEM_DATE, while the label above uses
        // UDate's default format.
        api.earnings(UDate.format(start, UDate.SYSTEM_DATE), UDate.format(end, UDate.SYSTEM_DATE), new LL<Earnings>() {
            // Inside this anonymous listener, this refers to the listener, so the failure branch
            // runs the onError defined below.
            @Override public void onSuccess(Earnings data) {
                // A response without success is handled exactly like a network error.
                if (data.success()) {
                    _total.setText(Util.getCoin(stg.moneda, data.costo_total));
                    adapter.setItems(data.carreras);
                    if (data.carreras.isEmpty()) _box.setEmpty();
                    else _box.hide();
                }
                else this.onError();
            }
            @Override public void onError() {
                _box.setError();
            }
        });
    }

    // Go to me
    public static void show(Context c) {
        c.startActivity(new Intent(c, VEarnings.class));
    }
}
