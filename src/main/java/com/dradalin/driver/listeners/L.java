/*
 * Generic callback carrying a result of type T, or an error.
 */
package com.dradalin.driver.listeners;

public interface L<T>
{
	void onSuccess(T model);

	void onError();
}
