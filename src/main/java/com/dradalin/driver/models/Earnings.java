/*
 * Response holding costo_total and a list of Race objects in carreras.
 */
package com.dradalin.driver.models;

import java.util.List;

public class Earnings extends Rsp
{
	public float costo_total;
	public List<Race> carreras;
}
