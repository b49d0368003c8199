/*
 * Parent for drawer screens. It sets the activity_main layout itself and fills the drawer header
 * with the driver's photo, name, vehicle and plate. It sends drawer items and two buttons to other
 * screens. Because the layout is set here, subclasses already have it after super.onCreate. Back
 * closes an open drawer before doing anything else.
 */
package com.dradalin.driver.activities;

import acs.utils.Acs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.driver.R;
import com.dradalin.driver.utils.Nav;
import com.dradalin.driver.utils.Util;
import com.squareup.picasso.Picasso;

public abstract class BaseMenu extends Base implements NavigationView.OnNavigationItemSelectedListener {
	private DrawerLayout mDrawer;
	private Menu mDrawerMenu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes through Base.setContentView, so ButterKnife binding also happens here.
		setContentView(R.layout.activity_main);
		
		mDrawer = findViewById(R.id.drawer_layout);
		final NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		mDrawerMenu = navigationView.getMenu();
		
		// Valores en el menú
		final View headerView = navigationView.getHeaderView(0);
		if (!Acs.isEmpty(user.getFoto())) {
			Picasso.with(BaseMenu.this)
				.load(user.getFoto())
				.error(R.drawable.ph_photo_user)
				.into((ImageView) headerView.findViewById(R.id.photo));
		}
		
		((TextView) headerView.findViewById(R.id.name)).setText(user.getNombreCompleto());
		((TextView) headerView.findViewById(R.id.vehicle)).setText(String.format("%s %s %s", user.getMarca(), user.getModelo(), user.getAno_fabricacion()));
		((TextView) headerView.findViewById(R.id.plate)).setText(user.getPlaca());
		
		findViewById(R.id.btnDrawer).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mDrawer.openDrawer(GravityCompat.START);
			}
		});
		
		// This button and the scheduled-trips drawer item both open VRaces.
		findViewById(R.id.scheduled_trips).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				VRaces.open(ctx);
			}
		});
		
		// Version label is Util's fixed value, not read from the package.
		mDrawerMenu.findItem(R.id.nav_version).setTitle(String.format("Versión %s", Util.getVersionName()));
	}
	
	@Override
	public void onBackPressed() {
		// An open drawer takes the back press; only a closed one lets the activity handle it.
		if (mDrawer.isDrawerOpen(GravityCompat.START)) {
			mDrawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		switch (item.getItemId()) {
			case R.id.nav_scheduled_trips:
				VRaces.open(ctx);
			break;
			
			case R.id.nav_payments:
				VEarnings.show(ctx);
			break;
			
			case R.id.nav_settings:
				Nav.openSettings(this);
			break;
			
			case R.id.nav_notifications:
				Nav.openNotifications(this);
			break;
			
			// The version item only shows the version and does nothing when tapped.
			case R.id.nav_version:
			break;
		}
		
		mDrawer.closeDrawer(GravityCompat.START);
		// Every item closes the drawer; returning true marks the tapped item as selected.
		return true;
	}
}
