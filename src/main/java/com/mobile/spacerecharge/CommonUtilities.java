/*
 * Shared constants and two helpers: preference keys, a server base URL with request templates
 * built from it, and methods that broadcast a message or report connectivity. Both displayMessage
 * overloads send a broadcast with the DISPLAY_MESSAGE_ACTION action, so any receiver registered
 * for that action gets the text or extras.
 */
package com.mobile.spacerecharge;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public final class CommonUtilities {
	

	
	static final String DISPLAY_MESSAGE_ACTION="com.mobile.spacerecharge.DISPLAY_MESSAGE";
	public static final String NOTI_MSG_PREFERENCE="noti_msg";
	public static final String MAX_RECORD_PREFERENCE="max_record";
	/**
	 * Unlike the other fields this one is mutable and static, so every caller shares one value; it
	 * starts empty.
	 */
	public static String maxRecords="";
	
	static final String SERVER_URL="http://notify-server.example";
	
	// Google project id
	 static final String SENDER_ID = "YOUR_SENDER_ID";

	 static final String EXTRA_MESSAGE = "message";
	public static final String MESSAGES_URL = SERVER_URL + "/androidMessages2/getAndroid2.do?";
	/**
	 * The angle-bracket tokens stay literal here; the string is not a usable URL until a caller
	 * replaces them.
	 */
	static final String Invitesendlink = SERVER_URL + "/SendHttpMsgAction/SendHttpMsg.do?message=<msg>&clientName=<cli>&phNo=<ph>";
	static final String Inviteapplink = SERVER_URL + "/ApkUrlAction/getApkUrl.do?clientName=";
	static final String DOWNLOAD_IMAGE_URL = SERVER_URL + "/upload/<cli>/";

	static final String FEEDBACK_URL = SERVER_URL + "/sendFeedbackAdminAction/sendFeedbackAdmin.do?message=<msg>&clientName=<clname>&phNo=<ph>";
	public static final String SHAREIT_URL = SERVER_URL + "/androidDisplayMessage/get.do?clientName=";
	 /**
	  * Notifies UI to display a message.
	  *
	  * @param context application's context.
	  * @param message message to be displayed.
	  */
	 static void displayMessage(Context context, String message) 
	 {
		 System.out.println("display message==="+message);
		 Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		 intent.putExtra(EXTRA_MESSAGE, message);
		 context.sendBroadcast(intent);
	 }
	 
	 /**
	  * Copies only the extras of the given intent into a fresh one, so the original action and
	  * data are not carried along.
	  */
	 static void displayMessage(Context context,Intent message) 
	 {
		 Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		 intent.putExtras(message);
		 context.sendBroadcast(intent);
	 }
	 
		 
	   /**
	    * Returns true only when an active network exists and reports itself both available and
	    * connected; with no active network getActiveNetworkInfo gives null and the result is
	    * false.
	    */
	   public static boolean checkInternet(Context context) {

		    ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    // ARE WE CONNECTED TO THE NET
		    if (mgr.getActiveNetworkInfo() != null
		            && mgr.getActiveNetworkInfo().isAvailable()
		            && mgr.getActiveNetworkInfo().isConnected()) 
		    {
		        return true;
		    }
			return false;
	}
}
