/*
 * Driver profile built on User, with document photo strings, vehicle type and amenity values, bank
 * details and rating statistics. Every field is private and exposed only through a plain getter
 * and setter pair. Setters store the value as given, with no checks, and no accessor derives or
 * updates another field, so related values such as the rating counts and totals stay consistent
 * only if callers set them together.
 */
package com.dradalin.driver.models;

public class DriverFull extends User
{
	/**
	 * Each foto_ field holds one String per document; the class treats them as opaque and never
	 * checks them for null or emptiness.
	 */
	private String foto_auto;
	private String foto_licencia;
	private String foto_soat;
	private String foto_dni;
	private String foto_antecedentes;
	private String foto_tarjeta;
	private String foto_certificado_operaciones;
	private String foto_credencial;
	private String foto_tarjeta_seguridad_vial;
	private String foto_habilitacion;
	/**
	 * codigo_referido, vencimiento_soat, firebase, tipo_auto and tipo_servicio are free-form
	 * Strings; vencimiento_soat is not parsed as a date here.
	 */
	private String codigo_referido;
	private String vencimiento_soat;
	private String firebase;
	private String tipo_auto;
	private String tipo_servicio;
	/**
	 * Seat count as an int; no range is enforced, so 0 or negative values are stored as given.
	 */
	private int numero_pasajeros;
	private String color;
	/**
	 * Amenity fields are ints, not booleans, and nothing here limits them to 0 and 1; callers must
	 * agree on their meaning.
	 */
	private int aire_acondicionado;
	private int wifi;
	private int factura;
	private int mascota;
	private int aeropuerto;
	private int playa;
	private int cargador;
	private int cable_auxiliar;
	private int silla_ruedas;
	private int maletas;
	/**
	 * wifi_clave is independent of wifi; setting wifi to 0 does not clear it.
	 */
	private String wifi_clave;
	/**
	 * Declared among the amenities but grouped with the other totals in its accessors.
	 */
	private int total_favoritos;
	
	/**
	 * Bank details are Strings, so leading zeros in numero_cuenta or cci are kept.
	 */
	private String numero_cuenta;
	private String banco;
	private String cci;
	
	/**
	 * estrellas is an int and average a float, kept separately; neither is computed from the
	 * rating_ fields.
	 */
	private int estrellas;
	private float average;
	private int total_opiniones;
	
	/**
	 * Each star level from 5 down to 1 has a _bar and a _num int; this class does not relate them
	 * to each other or to total_opiniones.
	 */
	private int total_carreras;
	private int rating_5_bar;
	private int rating_5_num;
	private int rating_4_bar;
	private int rating_4_num;
	private int rating_3_bar;
	private int rating_3_num;
	private int rating_2_bar;
	private int rating_2_num;
	private int rating_1_bar;
	private int rating_1_num;

	public String getFirebase() { return firebase; }

	public void setFirebase(String firebase) { this.firebase = firebase; }

	public String getTipo_auto() {
		return tipo_auto;
	}

	public void setTipo_auto(String tipo_auto) {
		this.tipo_auto = tipo_auto;
	}

	public String getCodigo_referido()
	{
		return codigo_referido;
	}

	public void setCodigo_referido(String codigo_referido)
	{
		this.codigo_referido = codigo_referido;
	}

	/**
	 * Returns the expiry as the same String it was set with; no format is imposed.
	 */
	public String getVencimiento_soat()
	{
		return vencimiento_soat;
	}

	public void setVencimiento_soat(String vencimiento_soat)
	{
		this.vencimiento_soat = vencimiento_soat;
	}

	public String getTipo_servicio()
	{
		return tipo_servicio;
	}

	public void setTipo_servicio(String tipo_servicio)
	{
		this.tipo_servicio = tipo_servicio;
	}

	/**
	 * Returns the stored int, which is 0 when never set, the Java default for an int field.
	 */
	public int getNumero_pasajeros()
	{
		return numero_pasajeros;
	}

	public void setNumero_pasajeros(int numero_pasajeros)
	{
		this.numero_pasajeros = numero_pasajeros;
	}

	public String getFoto_auto()
	{
		return foto_auto;
	}

	public void setFoto_auto(String foto_auto)
	{
		this.foto_auto = foto_auto;
	}

	public String getFoto_licencia()
	{
		return foto_licencia;
	}

	public void setFoto_licencia(String foto_licencia)
	{
		this.foto_licencia = foto_licencia;
	}

	public String getFoto_soat()
	{
		return foto_soat;
	}

	public void setFoto_soat(String foto_soat)
	{
		this.foto_soat = foto_soat;
	}

	public String getFoto_dni()
	{
		return foto_dni;
	}

	public void setFoto_dni(String foto_dni)
	{
		this.foto_dni = foto_dni;
	}

	public String getFoto_tarjeta()
	{
		return foto_tarjeta;
	}

	public void setFoto_tarjeta(String foto_tarjeta)
	{
		this.foto_tarjeta = foto_tarjeta;
	}

	public String getFoto_certificado_operaciones()
	{
		return foto_certificado_operaciones;
	}

	public void setFoto_certificado_operaciones(String foto_certificado_operaciones)
	{
		this.foto_certificado_operaciones = foto_certificado_operaciones;
	}

	public String getFoto_credencial()
	{
		return foto_credencial;
	}

	public void setFoto_credencial(String foto_credencial)
	{
		this.foto_credencial = foto_credencial;
	}

	public String getFoto_tarjeta_seguridad_vial()
	{
		return foto_tarjeta_seguridad_vial;
	}

	public void setFoto_tarjeta_seguridad_vial(String foto_tarjeta_seguridad_vial)
	{
		this.foto_tarjeta_seguridad_vial = foto_tarjeta_seguridad_vial;
	}

	public String getFoto_habilitacion()
	{
		return foto_habilitacion;
	}

	public void setFoto_habilitacion(String foto_habilitacion)
	{
		this.foto_habilitacion = foto_habilitacion;
	}

	public String getColor()
	{
		return color;
	}

	public void setColor(String color)
	{
		this.color = color;
	}

	/**
	 * Each amenity getter returns its raw int, so a check such as getWifi() == 1 depends entirely
	 * on the value the setter received.
	 */
	public int getAire_acondicionado()
	{
		return aire_acondicionado;
	}

	public void setAire_acondicionado(int aire_acondicionado)
	{
		this.aire_acondicionado = aire_acondicionado;
	}

	public int getWifi()
	{
		return wifi;
	}

	public void setWifi(int wifi)
	{
		this.wifi = wifi;
	}

	public int getFactura()
	{
		return factura;
	}

	public void setFactura(int factura)
	{
		this.factura = factura;
	}

	public int getMascota()
	{
		return mascota;
	}

	public void setMascota(int mascota)
	{
		this.mascota = mascota;
	}

	public int getAeropuerto()
	{
		return aeropuerto;
	}

	public void setAeropuerto(int aeropuerto)
	{
		this.aeropuerto = aeropuerto;
	}

	public int getPlaya()
	{
		return playa;
	}

	public void setPlaya(int playa)
	{
		this.playa = playa;
	}

	public int getCargador()
	{
		return cargador;
	}

	public void setCargador(int cargador)
	{
		this.cargador = cargador;
	}

	public int getCable_auxiliar()
	{
		return cable_auxiliar;
	}

	public void setCable_auxiliar(int cable_auxiliar)
	{
		this.cable_auxiliar = cable_auxiliar;
	}

	public int getSilla_ruedas()
	{
		return silla_ruedas;
	}

	public void setSilla_ruedas(int silla_ruedas)
	{
		this.silla_ruedas = silla_ruedas;
	}

	public int getMaletas()
	{
		return maletas;
	}

	public void setMaletas(int maletas)
	{
		this.maletas = maletas;
	}

	public String getWifi_clave()
	{
		return wifi_clave;
	}

	public void setWifi_clave(String wifi_clave)
	{
		this.wifi_clave = wifi_clave;
	}

	/**
	 * Returned exactly as stored, including null when never set.
	 */
	public String getNumero_cuenta() {
		return numero_cuenta;
	}

	public void setNumero_cuenta(String numero_cuenta) {
		this.numero_cuenta = numero_cuenta;
	}

	public String getBanco() {
		return banco;
	}

	public void setBanco(String banco) {
		this.banco = banco;
	}

	public String getCci() {
		return cci;
	}

	public void setCci(String cci) {
		this.cci = cci;
	}

	

	public int getEstrellas() {
		return estrellas;
	}

	public void setEstrellas(int estrellas) {
		this.estrellas = estrellas;
	}

	/**
	 * Returns the float unrounded; any display rounding is up to the caller.
	 */
	public float getAverage() {
		return average;
	}

	public void setAverage(float average) {
		this.average = average;
	}

	public int getTotal_opiniones() {
		return total_opiniones;
	}

	public void setTotal_opiniones(int total_opiniones) {
		this.total_opiniones = total_opiniones;
	}

	public int getTotal_favoritos() {
		return total_favoritos;
	}

	public void setTotal_favoritos(int total_favoritos) {
		this.total_favoritos = total_favoritos;
	}

	public int getTotal_carreras() {
		return total_carreras;
	}

	public void setTotal_carreras(int total_carreras) {
		this.total_carreras = total_carreras;
	}

	/**
	 * For a stored bar of 60 and count of 12, the two getters return 60 and 12 unchanged; no ratio
	 * is taken.
	 */
	public int getRating_5_bar() {
		return rating_5_bar;
	}

	public void setRating_5_bar(int rating_5_bar) {
		this.rating_5_bar = rating_5_bar;
	}

	public int getRating_5_num() {
		return rating_5_num;
	}

	public void setRating_5_num(int rating_5_num) {
		this.rating_5_num = rating_5_num;
	}

	public int getRating_4_bar() {
		return rating_4_bar;
	}

	public void setRating_4_bar(int rating_4_bar) {
		this.rating_4_bar = rating_4_bar;
	}

	public int getRating_4_num() {
		return rating_4_num;
	}

	public void setRating_4_num(int rating_4_num) {
		this.rating_4_num = rating_4_num;
	}

	public int getRating_3_bar() {
		return rating_3_bar;
	}

	public void setRating_3_bar(int rating_3_bar) {
		this.rating_3_bar = rating_3_bar;
	}

	public int getRating_3_num() {
		return rating_3_num;
	}

	public void setRating_3_num(int rating_3_num) {
		this.rating_3_num = rating_3_num;
	}

	public int getRating_2_bar() {
		return rating_2_bar;
	}

	public void setRating_2_bar(int rating_2_bar) {
		this.rating_2_bar = rating_2_bar;
	}

	public int getRating_2_num() {
		return rating_2_num;
	}

	public void setRating_2_num(int rating_2_num) {
		this.rating_2_num = rating_2_num;
	}

	public int getRating_1_bar() {
		return rating_1_bar;
	}

	public void setRating_1_bar(int rating_1_bar) {
		this.rating_1_bar = rating_1_bar;
	}

	public int getRating_1_num() {
		return rating_1_num;
	}

	public void setRating_1_num(int rating_1_num) {
		this.rating_1_num = rating_1_num;
	}

	/**
	 * These accessors sit apart from the other foto_ pairs but work the same way.
	 */
	public String getFoto_antecedentes()
	{
		return foto_antecedentes;
	}

	public void setFoto_antecedentes(String foto_antecedentes)
	{
		this.foto_antecedentes = foto_antecedentes;
	}



}
