/*
 * Common parent for the app's activities. On create it locks portrait orientation and keeps the
 * activity as ctx, the Pref and Api instances, and the stored user and settings. It binds
 * ButterKnife fields each time a layout is set, and maps Up to back. Subclasses must call
 * super.onCreate before using these fields, which CallSuper flags.
 */
package com.dradalin.driver.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.dradalin.driver.controllers.Api;
import com.dradalin.driver.models.Settings;
import com.dradalin.driver.models.User;
import com.dradalin.driver.utils.Pref;

public abstract class Base extends AppCompatActivity {
	public Base ctx;
	public Settings stg;
	public User user;
	protected Pref pref;
	protected Api api;
	public static final String TAG = "ACS._activity";
	
	@CallSuper
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ctx = this;
		pref = Pref.ins(this);
		api = Api.ins(this);
		// User and settings are read once here; nothing in this class reads them again.
		user = pref.getUser();
		stg = pref.getSettings();
	}
	
	/**
	 * Binding here makes every subclass's annotated views usable right after setContentView, as
	 * ActivityRequests does with _circle.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ButterKnife.bind(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
