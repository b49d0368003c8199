/*
 * Static helpers around STracker: they write its static id_carrera, read its static available
 * flag, and send it action intents through startService. endRace resets the id to 0 and then sends
 * the active action; inRace counts any id above 0 as a race in progress.
 */
package com.dradalin.driver.functions;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dradalin.driver.services.STracker;

public class FTracker
{
	public static void initRace(Context c, int id_carrera) {
		// Stored before the intent is sent.
		STracker.id_carrera = id_carrera;

		Intent intent = new Intent(c, STracker.class);
		intent.setAction(STracker.ACTION_INIT_RACE);
		c.startService(intent);
	}

	public static void endRace(Context c) {
		STracker.id_carrera = 0;
		availabilityChanged(c, true);
	}

	public static void availabilityChanged(Context c, boolean bool) {
		Intent intent = new Intent(c, STracker.class);
		intent.setAction( (bool) ? STracker.ACTION_ACTIVE : STracker.ACTION_INACTIVE);
		c.startService(intent);
	}

	public static boolean isAvailable() {
		return STracker.available;
	}

	public static boolean inRace() {
		try
		{
			return (STracker.id_carrera > 0);
		} catch (Exception e)
		{
			Log.e("ACS.FTracker", "inRace() ", e);
		}
		return false;
	}

	public static int id_carrera() {
		return STracker.id_carrera;
	}
}
