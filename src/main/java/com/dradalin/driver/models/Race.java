/*
 * Race record extending Rsp, holding client, route points, status, costs, dates, payment method
 * and a stop. Most fields are plain data; isProgramado derives a scheduled flag from
 * fecha_programado, and armarInfo formats the contact details of the attached parada.
 */
package com.dradalin.driver.models;

import acs.utils.Acs;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Race extends Rsp
{
	/**
	 * Codes for metodo; setMetodo stores any int without checking it against these.
	 */
	public static final int METHOD_CASH = 0;
	public static final int METHOD_CARD = 1;
	public static final int METHOD_CORP = 2;
	public static final int METHOD_CORP_CARD = 3;
	/**
	 * Status strings for estado; setEstado accepts any string.
	 */
	public static final String ESPERANDO = "esperando";
	public static final String EN_CAMINO = "en_camino";
	public static final String INICIADO = "iniciado";
	public static final String FINALIZADO = "finalizado";
	public static final String PAGADO = "pagado";
	public static final String CANCELADO = "cancelado";
	public Cliente cliente;
	public State state_human;
	private int id;
	private Point origen;
	private Point destino;
	private int time_left;
	private String estado;
	/**
	 * costo, costo_espera and costo_total are stored separately; no method here computes one from
	 * the others.
	 */
	public float costo;
	public float costo_espera;
	public float costo_total;
	public float precio_promo;
	public int duracion;
	public boolean es_grupo;
	public int orden_grupo;
	public float precio_peaje;
	public String detalle_envio;
	public String motivo_cancelado;
	public Parada parada;
	public boolean agregar_paradas;
	private String fecha;
	private String fecha_finalizado;
	private int metodo;

	public int getMetodo()
	{
		return metodo;
	}

	public void setMetodo(int metodo)
	{
		this.metodo = metodo;
	}

	public String getFecha_finalizado()
	{
		return fecha_finalizado;
	}

	public String getFecha()
	{
		return fecha;
	}

	public void setFecha(String fecha)
	{
		this.fecha = fecha;
	}

	public void setFecha_finalizado(String fecha_finalizado)
	{
		this.fecha_finalizado = fecha_finalizado;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public Point getOrigen()
	{
		return origen;
	}

	public void setOrigen(Point origen)
	{
		this.origen = origen;
	}

	public Point getDestino()
	{
		return destino;
	}

	public void setDestino(Point destino)
	{
		this.destino = destino;
	}

	public int getTime_left()
	{
		return time_left;
	}

	public void setTime_left(int time_left)
	{
		this.time_left = time_left;
	}

	public String getEstado()
	{
		return estado;
	}

	public void setEstado(String estado)
	{
		this.estado = estado;
	}

	private int tiempo_espera;

	public int getTiempo_espera()
	{
		return tiempo_espera;
	}

	public void setTiempo_espera(int tiempo_espera)
	{
		this.tiempo_espera = tiempo_espera;
	}

	/**
	 * Kept as a long, unlike the String fecha fields; only whether it is above zero matters to
	 * isProgramado.
	 */
	private long fecha_programado;

	public long getFecha_programado() {
		return fecha_programado;
	}

	public void setFecha_programado(long fecha_programado) {
		this.fecha_programado = fecha_programado;
	}

	/**
	 * Strictly positive means scheduled: 0, the default when unset, and negative values both give
	 * false.
	 */
	public boolean isProgramado() {
		return getFecha_programado() > 0;
	}
	/**
	 * parada must not be null, or the first check throws NullPointerException; the output matches
	 * the format of Parada.armarInfo, and with no non-empty field it is an empty string.
	 */
	public String armarInfo() {

		List<String> lis = new ArrayList<>();
		if (!Acs.isEmpty(parada.nombre)) lis.add( "Nombre: " + parada.nombre);
		if (!Acs.isEmpty(parada.telefono)) lis.add( "Teléfono: " + parada.telefono);
		if (!Acs.isEmpty(parada.empresa)) lis.add( "Empresa: " + parada.empresa);
		if (!Acs.isEmpty(parada.interior)) lis.add( "Interior: " + parada.interior);
		if (!Acs.isEmpty(parada.instrucciones)) lis.add( "Instrucciones: " + parada.instrucciones);
		return TextUtils.join("\n", lis);
	}
}
