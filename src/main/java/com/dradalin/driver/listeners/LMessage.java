/*
 * Callback that receives one Message object through onMessage.
 */
package com.dradalin.driver.listeners;

import com.dradalin.driver.models.Message;

public interface LMessage
{
	void onMessage(Message obj);
}
