/*
 * Registers and unregisters a device ID with a push server by form-posting parameters over HTTP,
 * and also holds one shared wake lock. register builds the parameter map and calls post up to five
 * times with exponential backoff, reporting progress through CommonUtilities.displayMessage;
 * unregister posts once and only logs failure. post encodes the map, sends it, and turns any
 * status other than 200 into an IOException, which register treats as a failed attempt. The static
 * counter tryy is reset by register and read by post, so post can show the server's header text
 * only on the last attempt. acquireWakeLock and releaseWakeLock share the static wakeLock field.
 */
package com.mobile.spacerecharge;

import android.content.Context;
import android.os.PowerManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class ServerUtilities
{
    /**
     * Base of the first retry delay; a random 0–999 ms is added once, so the first wait falls
     * between 200 and 1199 ms.
     */
    private static final int BACKOFF_MILLI_SECONDS = 200;
    public static final String CLIENT_NAME = "spacerecharge";
    private static final int MAX_ATTEMPTS = 5;
    private static final String PARAMETER_CLIENT_ID = "client_name";
    private static final String PARAMETER_EMAIL_ID = "email_id";
    private static final String PARAMETER_GROUP = "defaultAppGrpName";
    private static final String PARAMETER_MOBILE_NUMBER = "mobile_number";
    private static final String PARAMETER_REGISTRATION_ID = "regId";
    private static final String PARAMETER_USER_NAME = "user_name";
    private static final Random random = new Random();
    /**
     * Attempt counter shared between register and post; post compares it with MAX_ATTEMPTS to
     * decide whether to show the server's header text.
     */
    private static int tryy = 0;
    static PowerManager.WakeLock wakeLock;

    static void register(Context context, String regId, String user_name, String email_id, String mobile_number)
    {
        System.out.println("==== at Server utility ====");
        System.out.println("Username->" + user_name);
        System.out.println("Email->" + email_id);
        System.out.println("Mobileno->" + mobile_number);
        System.out.println("registering device (regId = " + regId + ")");
        String serverUrl = "https://push-register.example/register";
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAMETER_REGISTRATION_ID, regId);
        params.put(PARAMETER_CLIENT_ID, CLIENT_NAME);
        params.put(PARAMETER_USER_NAME, user_name);
        params.put(PARAMETER_EMAIL_ID, email_id);
        params.put(PARAMETER_MOBILE_NUMBER, mobile_number);
        params.put(PARAMETER_GROUP, "Default");

        // The jitter is drawn once per call and each later wait doubles it, so a first wait of 500
        // ms gives 500, 1000, 2000 and 4000 ms across the four gaps between five attempts.
        long backoff = (long)(BACKOFF_MILLI_SECONDS + random.nextInt(1000));

        // Reset so a count left by an earlier call does not make post treat this call's first
        // attempt as the last.
        tryy = 0;
        for (int i = 1; i <= MAX_ATTEMPTS; ++i) {
            System.out.println("Attempt #" + i + " to register");
            try {
                ++tryy;
                CommonUtilities.displayMessage(context, context.getString(R.string.server_registering, new Object[] { Integer.valueOf(i), Integer.valueOf(MAX_ATTEMPTS) }));
                post(serverUrl, params, context);
                CommonUtilities.displayMessage(context, context.getString(R.string.server_registered));
                // Success ends the method at once, skipping the error message after the loop.
                return;
            }
            catch (IOException exp2)
            {
                // No sleep follows the final failed attempt; breaking out falls through to the
                // error message.
                if (i == MAX_ATTEMPTS)
                {
                    System.out.println("catch regi==" + i + "==MAX_ATTEMPTS==" + MAX_ATTEMPTS);

                    break;
                }
                try {
                    Thread.sleep(backoff);
                }
                catch (InterruptedException exp3)
                {
                    // Restores the interrupt flag so callers can still see it; returning here
                    // skips the error message.
                    Thread.currentThread().interrupt();
                    return;
                }
                backoff *= 2L;
            }
        }
        // Reached only when all five attempts threw IOException.
        CommonUtilities.displayMessage(context, context.getString(R.string.server_register_error, new Object[] { Integer.valueOf(MAX_ATTEMPTS) }));
    }

    static void unregister(final Context context, String regId)
    {
        System.out.println("unregistering device (regId = " + regId + ")");
        String serverUrl = "https://push-register.example/unregister";
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAMETER_REGISTRATION_ID, regId);
        try {
            post(serverUrl, params, context);
            CommonUtilities.displayMessage(context, context.getString(R.string.server_unregistered));
        }
        catch (IOException exp) {
            // A failed unregister is only logged; it is neither retried nor shown to the user.
            exp.printStackTrace();
        }
    }

    private static void post(String endpoint, Map<String, String> params, Context context)
            throws IOException
    {
        URL url;
        try
        {
            url = new URL(endpoint);
        }
        catch (MalformedURLException e)
        {
            // Wraps the checked exception in an unchecked one, so a bad endpoint escapes
            // register's IOException retry loop instead of being retried.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            // Each key and value is form-encoded, and String.valueOf turns a null value into the
            // text "null"; for example, regId "a b" becomes regId=a+b.
            bodyBuilder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            // Adds '&' only between pairs, so the body has no trailing separator.
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        System.out.println("posting url========" + body + "====to====" + url);
        // URL-encoded text is ASCII, so these bytes match the UTF-8 declared in the Content-Type
        // header.
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection)url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Must be set before getOutputStream; it streams the body without buffering and uses
            // the exact byte count computed above.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // If reading the response code fails, status stays 0 and is reported below as a failed
            // post.
            int status = 0;
            try {
                status = conn.getResponseCode();
            }
            catch (Exception exp)
            {
                exp.printStackTrace();
            }
            System.out.println("status ========= " + status);
            // Status 999 fails like any non-200 code, but the server's "Header" field is logged
            // first and shown to the user only on the last attempt.
            if (status == 999) {
                String responseHeader = conn.getHeaderField("Header");
                System.out.println("response header=============" + responseHeader);
                if (tryy == MAX_ATTEMPTS)
                    CommonUtilities.displayMessage(context, responseHeader);
                throw new IOException("Already Registered " + status);
            }

            if (status != HttpURLConnection.HTTP_OK)
                throw new IOException("Post failed with error code " + status);
        }
        finally {
            // Disconnect runs on success and on failure alike.
            if (conn != null)
                conn.disconnect();
        }
    }

    static void acquireWakeLock(Context context)
    {
        // Releases any lock from an earlier call before replacing it, so repeated calls hold only
        // one lock.
        if (wakeLock != null) wakeLock.release();
        // "power" is the value of Context.POWER_SERVICE.
        PowerManager pm = (PowerManager)context.getSystemService("power");
        wakeLock = pm.newWakeLock(805306394, "WakeLock");
        wakeLock.acquire();
    }

    static void releaseWakeLock() {
        // The field is cleared after release, so a second call does nothing.
        if (wakeLock != null) wakeLock.release(); wakeLock = null;
    }
}
