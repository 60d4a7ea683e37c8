/*
 * Holds a numeric id together with title, message, sender and date-time text, through plain
 * getters and setters that accept any value, null included.
 */
package com.mobile.spacerecharge;

public class FcmMessage {

	private int id;
	private String Title;
	private String Message;
	private String Sender;
	private String DateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getSender() {
		return Sender;
	}

	public void setSender(String sender) {
		Sender = sender;
	}

	public String getDateTime() {
		return DateTime;
	}

	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}
}
