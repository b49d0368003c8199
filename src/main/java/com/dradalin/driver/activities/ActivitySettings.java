/*
 * Settings screen showing the driver's photo, name and email from the user that Base loads, plus a
 * list of options handled by a single click handler. Views are looked up first and then filled in.
 * Logging out first asks for confirmation in a dialog. Terms and policies open the same page.
 */
package com.dradalin.driver.activities;

import acs.utils.Acs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.driver.R;
import com.dradalin.driver.controllers.Api;
import com.dradalin.driver.services.STracker;
import com.dradalin.driver.utils.Nav;
import com.dradalin.driver.utils.Pref;
import com.squareup.picasso.Picasso;

public class ActivitySettings
extends Base
implements View.OnClickListener {
	// Views
	private ImageView mPhoto;
	private TextView mName, mEmail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Views must be found before assignValues writes into them.
		initViews();
		assignValues();
	}
	
	private void initViews(){
		mPhoto = findViewById(R.id.photo);
		mName = findViewById(R.id.name);
		mEmail = findViewById(R.id.email);
		findViewById(R.id.extras).setOnClickListener(this);
		findViewById(R.id.calculator).setOnClickListener(this);
		findViewById(R.id.terms).setOnClickListener(this);
		findViewById(R.id.polices).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
	}
	
	private void assignValues(){
		Log.i("ACS", user.getFoto());
		// With no photo URL the layout's own image stays; a URL that fails to load shows the
		// placeholder.
		if (!Acs.isEmpty(user.getFoto())){
			Picasso.with(this)
			.load(user.getFoto())
			.error(R.drawable.ph_photo_user)
			.into(mPhoto);
		}
		
		mName.setText(user.getNombreCompleto());
		mEmail.setText(user.getEmail());
	}

	@Override public void onClick(View v) {
		switch (v.getId()){
			case R.id.logout:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Cerrar sesión");
				builder.setMessage("¿Realmente desea cerrar sesión?");
				builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					// Order on confirm: notify the server, clear stored session, reload the Api
					// instance, open the splash screen, then stop the tracking service.
					public void onClick(DialogInterface dialog, int which) {
						Api.ins(ctx).cerrarSesion();
						Pref.ins(ctx).logOut();
						Api.ins(ctx).reload();
						VSplash.open(ctx);
						stopService(new Intent(ctx, STracker.class));
					}
				});
				builder.setNegativeButton(android.R.string.no, null);
				builder.show();
			break;
			
			case R.id.polices:
			// Falls through, so both items open the same terms page.
			case R.id.terms:
				Nav.openTerms(this);
			break;
		}
	}
}
