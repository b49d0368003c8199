package com.dradalin.driver.models;

/**
 * A notification, as listed by the server and as carried by a push; type chooses what a push does.
 */
public class Message
{
	private String type;
	private String title;
	private String content;
	private String date;

	public String getType()
	{
		return type;
	}

	public String getTitle()
	{
		return title;
	}

	public String getContent()
	{
		return content;
	}

	public String getDate()
	{
		return date;
	}
}
