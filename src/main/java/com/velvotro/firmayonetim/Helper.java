/*
 * Keeps the logged-in user in one private preferences file and carries the encrypted server calls:
 * a JSON request is encrypted into the JData form field, posted with httpRequestPost, and the
 * reply's RJData is decrypted back into JSON. encrypt and decrypt both derive their AES key
 * through secretKey, and decrypt reads the IV-first layout that encrypt writes. The progress
 * dialog is a single static slot, so show and dismiss calls from different screens act on the same
 * dialog.
 */
package com.velvotro.firmayonetim;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.velvotro.firmayonetim.pojo.UserInformation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Shared helpers: the stored user, the server protocol (form POST and the JData/RJData cipher),
 * logging and the progress dialog.
 */
public class Helper {

    /**
     * One preferences file holds both the stored user and the per-day vehicle list flags.
     */
    private static final String PREFERENCES = "firma_yonetim";
    private static ProgressDialog progressDialog;

    /**
     * The customerCode key marks a login: without it the result is null, and with it any other
     * missing key falls back to "" or 0.
     */
    public static UserInformation getUserInformationPojo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (!preferences.contains("customerCode")) {
            return null;
        }
        UserInformation userInformation = new UserInformation();
        userInformation.setCustomerCode(preferences.getString("customerCode", ""));
        userInformation.setUserName(preferences.getString("userName", ""));
        userInformation.setPassword(preferences.getString("password", ""));
        userInformation.setCustomerId(preferences.getInt("customerId", 0));
        userInformation.setServerURL(preferences.getString("serverURL", ""));
        return userInformation;
    }

    /**
     * apply() writes to disk later but updates the in-memory preferences at once, so a
     * getUserInformationPojo right after already sees the new user.
     */
    public static void setUserInformationPojo(Context context, UserInformation userInformation) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("customerCode", userInformation.getCustomerCode())
                .putString("userName", userInformation.getUserName())
                .putString("password", userInformation.getPassword())
                .putInt("customerId", userInformation.getCustomerId())
                .putString("serverURL", userInformation.getServerURL())
                .apply();
    }

    /**
     * Login state comes only from the presence of customerCode, so storing a user is what logs in.
     */
    public static boolean isUserLoggedIn(Context context) {
        return getUserInformationPojo(context) != null;
    }

    /**
     * The day text is part of the key, so each day has its own flag.
     */
    public static void setVehicleListFeched(Context context, String day, boolean isFetched) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean("vehicleListFetched_" + day, isFetched).apply();
    }

    /**
     * Zero-padded day.month.year, the form sent as the Date field of the location report request.
     */
    public static String getTodayString() {
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date());
    }

    /**
     * Posts the parameters as an url-encoded form and returns the reply body. A reply other than
     * 2xx throws.
     */
    public static String httpRequestPost(String url, Map<String, String> parameters) throws IOException {
        // Keys and values are URL-encoded as UTF-8 and joined with '&' in map order; a JData value
        // in URL-safe Base64 passes through unchanged, since '-' and '_' need no escaping.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A connect over 15 s or a read over 30 s throws SocketTimeoutException, an
            // IOException that reaches the caller.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(body.toString().getBytes("UTF-8"));
            outputStream.close();

            int responseCode = connection.getResponseCode();
            // Integer division keeps the hundreds digit: 200 and 204 give 2 and pass, while 302
            // gives 3 and 404 gives 4 and both throw.
            if (responseCode / 100 != 2) {
                throw new IOException("HTTP " + responseCode + " from " + url);
            }
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // All bytes are collected before decoding, so a UTF-8 character split across two
            // 4096-byte reads still decodes correctly.
            for (int read; (read = inputStream.read(buffer)) != -1; ) {
                reply.write(buffer, 0, read);
            }
            inputStream.close();
            return reply.toString("UTF-8");
        } finally {
            // Runs on success and on any throw above, so the connection is always released.
            connection.disconnect();
        }
    }

    /**
     * The user part that every call of the screens sends.
     */
    public static JSONObject getUserRequestJson(UserInformation userInformation) throws Exception {
        // The key names must match the server's fields; the password goes as stored, without
        // trimming.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("CustomerCode", userInformation.getCustomerCode());
        jsonObject.put("UserName", userInformation.getUserName());
        jsonObject.put("Password", userInformation.getPassword());
        return jsonObject;
    }

    /**
     * Sends the request as JData (request key) and returns the reply's RJData decrypted (response
     * key); a reply without RJData throws.
     */
    public static JSONObject postToServer(String url, JSONObject request) throws Exception {
        HashMap<String, String> args = new HashMap<>();
        // request + "" calls toString(), which gives the compact JSON text that is encrypted.
        args.put("JData", encrypt("REQUEST_KEY_PLACEHOLDER", request + ""));
        String serverResponse = httpRequestPost(url, args);
        // Any failure here (bad JSON, missing RJData, wrong key, a non-2xx reply from
        // httpRequestPost) propagates, and callers turn it into their own error result.
        String rjData = new JSONObject(serverResponse).getString("RJData");
        return new JSONObject(decrypt("RESPONSE_KEY_PLACEHOLDER", rjData));
    }

    /**
     * AES-128/CBC with a key made from the SHA-256 of the key text and a random IV in front of the
     * cipher text; the result is URL-safe Base64, so it can go into a query string as it is.
     */
    public static String encrypt(String key, String text) throws Exception {
        // A fresh random IV per call makes the same text encrypt differently each time; decrypt
        // finds it again in the first 16 bytes.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));

        // Layout is IV (bytes 0-15) then cipher text: a 20-byte text pads to 32 bytes, the result
        // is 48 bytes, and unpadded Base64 of 48 bytes is 64 characters.
        byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return Base64.encodeToString(result, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * Input under 16 bytes cannot supply the IV and throws; a wrong key usually fails on padding
     * in doFinal.
     */
    public static String decrypt(String key, String text) throws Exception {
        byte[] data = Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
    }

    /**
     * Only the first 16 of the 32 digest bytes are used, giving a 128-bit key that is the same for
     * the same key text.
     */
    private static SecretKeySpec secretKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    /**
     * Logcat cuts a line at about 4000 characters, so longer text is logged in pieces.
     */
    public static void longInfo(String text) {
        // 9000 characters are logged as 0-3999, 4000-7999 and 8000-8999; empty text logs nothing.
        for (int start = 0; start < text.length(); start += 4000) {
            Log.i("Firma Yönetim", text.substring(start, Math.min(text.length(), start + 4000)));
        }
    }

    public static void showProgressDialog(Context context, String title, String message) {
        // The old dialog is dismissed first, so the static slot never loses track of a dialog
        // still on screen.
        dismissProgressDialog();
        // Indeterminate and not cancelable, so the user cannot back out of it; it stays until
        // dismissProgressDialog runs.
        progressDialog = ProgressDialog.show(context, title, message, true, false);
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the static field stops holding the
        // activity it was shown in.
        progressDialog = null;
    }
}
