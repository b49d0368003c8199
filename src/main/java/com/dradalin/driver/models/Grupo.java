/*
 * Response describing a named group with an origin Parada and its Race list.
 */
package com.dradalin.driver.models;

import java.util.List;

public class Grupo extends Rsp
{
	public int id;
	public String nombre;
	public Parada origen;
	public List<Race> carreras;
}
