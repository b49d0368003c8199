/*
 * Shows notifications from api.notificaciones in a list with loading, retry and empty states, and
 * opens a tapped message in a content text view. onCreate wires the views and adapter, then calls
 * loadData. The retry button calls loadData again. Back and Up close an open message before
 * leaving.
 */
package com.dradalin.driver.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradalin.driver.R;
import com.dradalin.driver.adapters.AdapterNotifications;
import com.dradalin.driver.listeners.LL;
import com.dradalin.driver.listeners.LMessage;
import com.dradalin.driver.models.Message;
import com.dradalin.driver.models.RspArr;

/**
 * Listado de notificaciones
 */
public class ActivityNotifications extends Base implements View.OnClickListener {

    private AdapterNotifications mAdapter;
    private View mLoading;
    private View mRetrying;
    private Button mRetryingBtn;
    private View mEmpty;
    private RecyclerView mList;
    private TextView mContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter = new AdapterNotifications(ctx);
        mLoading = findViewById(R.id.loading);
        mRetrying = findViewById(R.id.retrying);
        mRetryingBtn = findViewById(R.id.retrying_btn);
        mRetryingBtn.setOnClickListener(this);
        mEmpty = findViewById(R.id.empty);
        mContent = findViewById(R.id.content);

        mList = findViewById(R.id.list);
        mList.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(ctx);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(lm);
        mList.setAdapter(mAdapter);

        // Tapping a message puts its title in the action bar and shows its content; onBackPressed
        // undoes both.
        mAdapter.onItemClick(new LMessage() {
            @Override
            public void onMessage(Message m) {
                setTitle(m.getTitle());
                mContent.setText(m.getContent());
                mContent.setVisibility(View.VISIBLE);
            }
        });

        loadData();
    }

    /**
     * Resets to the loading state before each request, so a retry hides the retry and empty views
     * left by an earlier failure.
     */
    private void loadData() {
        mLoading.setVisibility(View.VISIBLE);
        mRetrying.setVisibility(View.GONE);
        mEmpty.setVisibility(View.GONE);
        api.notificaciones(new LL<RspArr<Message>>() {

            @Override
            public void onSuccess(RspArr<Message> rspList) {
                // A response that arrives but reports failure goes through onError, so it shows
                // the retry view like a network error.
                if (rspList.success()) {
                    mLoading.setVisibility(View.GONE);
                    mRetrying.setVisibility(View.GONE);
                    mAdapter.setItems(rspList.items);
                    // The empty view appears only when zero items come back; otherwise it stays
                    // hidden from loadData.
                    if (rspList.items.size() == 0)
                        mEmpty.setVisibility(View.VISIBLE);
                } else
                    onError();

            }

            @Override
            public void onError() {
                // Hides the empty view too, so a failure never shows both the retry and empty
                // views.
                mLoading.setVisibility(View.GONE);
                mRetrying.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retrying_btn) loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed, so it also closes an open message instead of always
        // leaving.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With a message open, back only hides it and restores the list title; a second back
        // leaves the activity.
        if (mContent.getVisibility() == View.VISIBLE) {
            setTitle(R.string.nav_notifications);
            mContent.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }
}
