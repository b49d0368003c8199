/*
 * Rsp subclass that adds a list of items of type T.
 */
package com.dradalin.driver.models;

import java.util.List;

public class RspArr<T> extends Rsp
{
	public List<T> items;
}
