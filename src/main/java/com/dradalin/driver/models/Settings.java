/*
 * Plain settings holder: a flag, three int timings, a maps API key and contact strings.
 */
package com.dradalin.driver.models;

public class Settings
{
	public boolean mostrar_origen_destino;
	public int tiempo_solicitud;
	public int tiempo_no_aparece;
	public int tiempo_rastreo;
	public String google_maps_api_key;
	public String email;
	public String telefono;
	public String moneda;
}
