/*
 * Holds a driver's account and vehicle fields. Registration fills it through setters, while the
 * getters read back the email, photo, vehicle data and a full name.
 */
package com.dradalin.driver.models;

/**
 * The driver's account and vehicle, as stored in Pref and sent on registration.
 */
public class User
{
	private String nombre;
	private String apellido;
	private String email;
	private String telefono;
	private String clave;
	private String foto;
	private String marca;
	private String modelo;
	/**
	 * The year is kept as text, as the register form reads it.
	 */
	private String ano_fabricacion;
	private String placa;

	/**
	 * Joins first and last name with one space; an unset part appears as the text null, as Java
	 * string concatenation gives.
	 */
	public String getNombreCompleto()
	{
		return nombre + " " + apellido;
	}

	public void setNombre(String nombre)
	{
		this.nombre = nombre;
	}

	public void setApellido(String apellido)
	{
		this.apellido = apellido;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setTelefono(String telefono)
	{
		this.telefono = telefono;
	}

	public void setClave(String clave)
	{
		this.clave = clave;
	}

	public String getFoto()
	{
		return foto;
	}

	public String getMarca()
	{
		return marca;
	}

	public void setMarca(String marca)
	{
		this.marca = marca;
	}

	public String getModelo()
	{
		return modelo;
	}

	public void setModelo(String modelo)
	{
		this.modelo = modelo;
	}

	public String getAno_fabricacion()
	{
		return ano_fabricacion;
	}

	public void setAno_fabricacion(String ano_fabricacion)
	{
		this.ano_fabricacion = ano_fabricacion;
	}

	public String getPlaca()
	{
		return placa;
	}

	public void setPlaca(String placa)
	{
		this.placa = placa;
	}
}
