/*
 * Response that adds a token string to the ok, data and msg fields of Rsp.
 */
package com.dradalin.driver.models;

public class Login extends Rsp
{
	public String token;
}
