/*
 * Client record extending Rsp; nombreCompleto joins nombre and apellido with one space.
 */
package com.dradalin.driver.models;

public class Cliente extends Rsp
{
	public int id;
	public String nombre;
	public String apellido;
	public String email;
	public String telefono;

	public String nombreCompleto() {
		return nombre + " " + apellido;
	}


}
