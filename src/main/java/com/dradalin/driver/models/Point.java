package com.dradalin.driver.models;

/**
 * A coordinate pair with an optional street address, as the server sends it (lat, lng, direccion).
 */
public class Point
{
	private double lat;
	private double lng;
	public String direccion;

	public Point()
	{
	}

	public Point(double lat, double lng)
	{
		this(lat, lng, null);
	}

	public Point(double lat, double lng, String address)
	{
		this.lat = lat;
		this.lng = lng;
		this.direccion = address;
	}

	public double getLat()
	{
		return lat;
	}

	public void setLat(double lat)
	{
		this.lat = lat;
	}

	public double getLng()
	{
		return lng;
	}

	public void setLng(double lng)
	{
		this.lng = lng;
	}

	public String getAddress()
	{
		return direccion;
	}
}
