/*
 * Base response with an ok flag and data and msg strings; success returns ok.
 */
package com.dradalin.driver.models;

public class Rsp
{
	public boolean ok;
	public String data;
	public String msg;

	public boolean success(){
		return ok;
	}


}
