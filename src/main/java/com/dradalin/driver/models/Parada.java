/*
 * Stop on a route, extending Point with contact details, status, photos and ordering fields. Its
 * two methods check the photo fields and build a multi-line contact summary.
 */
package com.dradalin.driver.models;

import acs.utils.Acs;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Parada extends Point
{
	/**
	 * Values expected in estado; nothing in this class checks estado against them.
	 */
	public static final String PENDIENTE = "pendiente";
	public static final String EN_CAMINO = "en_camino";
	public static final String ESPERANDO = "esperando";
	public static final String INICIADO = "iniciado";
	public static final String FINALIZADO = "finalizado";
	public static final String CANCELADO = "cancelado";
	public static final String ELIMINADO = "eliminado";
	public int id;
	public int id_carrera;
	public String nombre;
	public String empresa;
	public String telefono;
	public String email;
	public String interior;
	public String instrucciones;
	public String estado;
	public String pic_foto;
	public String pic_foto2;
	public String pic_firma;
	public int duracion;
	public int distancia;
	public int numero;
	public boolean parada_inicial;
	public boolean parada_final;
	public int orden;
	public int tiempo_espera;

	/**
	 * True only when both pic_foto and pic_foto2 count as non-empty by Acs.isEmpty; pic_firma is
	 * not checked.
	 */
	public boolean tieneFotosRequeridas() {
		return !Acs.isEmpty(pic_foto) && !Acs.isEmpty(pic_foto2);
	}

	/**
	 * Lines appear in a fixed order with empty fields skipped; with only nombre and interior set,
	 * the result is two lines joined by one newline, none trailing.
	 */
	public String armarInfo() {
		List<String> lis = new ArrayList<>();
		if (!Acs.isEmpty(nombre)) lis.add( "Nombre: " + nombre);
		if (!Acs.isEmpty(telefono)) lis.add( "Teléfono: " + telefono);
		if (!Acs.isEmpty(empresa)) lis.add( "Empresa: " + empresa);
		if (!Acs.isEmpty(interior)) lis.add( "Interior: " + interior);
		if (!Acs.isEmpty(instrucciones)) lis.add( "Instrucciones: " + instrucciones);
		return TextUtils.join("\n", lis);
	}
}
