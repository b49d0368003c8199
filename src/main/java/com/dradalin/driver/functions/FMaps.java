package com.dradalin.driver.functions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dradalin.driver.models.Point;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FMaps {
	public static final String TAG = "FMaps";

	/**
	 * Opens turn-by-turn navigation to p in Waze or Google Maps. Coordinates are printed with %f in
	 * Locale.US, so they carry six decimals after a dot. startActivity throws
	 * ActivityNotFoundException when no installed app takes the intent.
	 */
	public static void openNavigation(Context c, Point p, boolean waze)
	{
		if (waze)
		{
			String uri = String.format(Locale.US, "waze://?ll=%f,%f&navigate=yes", p.getLat(), p.getLng());
			c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} else
		{
			Uri gmmIntentUri = Uri.parse(String.format(Locale.US, "google.navigation:q=%f,%f", p.getLat(), p.getLng()));
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
			// Restricts the intent to the Google Maps app rather than letting the system choose a
			// handler.
			mapIntent.setPackage("com.google.android.apps.maps");
			c.startActivity(mapIntent);
		}
	}

	/**
	 * Decodes an encoded polyline. Each value is 5-bit chunks offset by 63 and zigzag-signed, and
	 * it is added to the previous point. Example: "A@" gives one point (0.00001, -0.00001). Empty
	 * input gives an empty list, and a cut-off string throws StringIndexOutOfBoundsException.
	 */
	private static List<LatLng> decodePoly(String encoded) {
		List<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;

		while (index < len)
		{
			int b, shift = 0, result = 0;
			do
			{
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			}
			while (b >= 0x20);
			// The low bit is the sign, so odd results are negated through ~.
			int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do
			{
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			}
			while (b >= 0x20);
			int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lng += dlng;

			LatLng p = new LatLng(lat / 1E5, lng / 1E5);
			poly.add(p);
		}
		return poly;
	}

}
