/*
 * Base for L callbacks whose onError does nothing, so subclasses implement onSuccess alone.
 */
package com.dradalin.driver.listeners;

public abstract class LL<T> implements L<T>
{
	@Override
	public void onError()
	{

	}
}
