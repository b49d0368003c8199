/*
 * Response bundling a User, an update flag and message, Settings, and a race id.
 */
package com.dradalin.driver.models;

public class First extends Rsp
{
	public User driver;
	public boolean update;
	public String update_message;
	public Settings settings;
	public int id_carrera;
}
