/*
 * Response carrying one route as a polyline string.
 */
package com.dradalin.driver.models;

public class MapRoute extends Rsp
{
	public String polyline;
}
