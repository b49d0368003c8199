/*
 * Single-method callback that delivers one boolean result.
 */
package com.dradalin.driver.listeners;

public interface LBoolean
{
	void onBoolean(boolean bool);
}
