/*
 * Encodes an HpsCreditCard as JSON together with the public key, posts it over HttpURLConnection
 * and turns the token_value of the JSON answer into an HpsToken. Each getToken call opens and
 * disconnects its own connection, and publicKey is the only state, so one instance can serve
 * repeated calls. Because the call blocks, Android throws NetworkOnMainThreadException when it
 * runs on the main thread.
 */
package com.garrivex.heartland;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Turns card data into a single-use token at the Heartland token service. The service URL is the
 * system property "heartland.token.url". The call is synchronous.
 */
public class HpsTokenService {

    public static final String DEFAULT_TOKEN_URL = "https://api.heartland.example/tokens";
    /**
     * Used for both connecting and reading, 15 seconds each; when either limit is reached the call
     * ends with a SocketTimeoutException, which is an IOException.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String publicKey;

    public HpsTokenService(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Posts the card and reads the answer. Returns the token, or null when the service answers
     * without one (the card was refused). Throws IOException when the service cannot be reached
     * or its answer cannot be read.
     */
    public HpsToken getToken(HpsCreditCard card) throws IOException {
        JSONObject body = new JSONObject();
        try {
            JSONObject cardJson = new JSONObject();
            cardJson.put("number", card.getNumber());
            cardJson.put("exp_month", card.getExpMonth());
            cardJson.put("exp_year", card.getExpYear());
            // The card's cvv goes out under the name cvc.
            cardJson.put("cvc", card.getCvv());
            body.put("api_key", publicKey);
            body.put("object", "token");
            body.put("token_type", "supt");
            body.put("card", cardJson);
        } catch (JSONException e) {
            throw new IOException("Card data could not be encoded", e);
        }

        // A malformed property value throws MalformedURLException, an IOException, before anything
        // is sent.
        URL url = new URL(System.getProperty("heartland.token.url", DEFAULT_TOKEN_URL));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Accept", "application/json");
            // The body is written and its stream closed before getResponseCode, which sends the
            // request and waits for the answer.
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }

            int code = conn.getResponseCode();
            // Codes of 400 and up are read from the error stream, which is null when the answer
            // has no body; for example, a 502 with an empty body gives the IOException below.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                throw new IOException("Token service answered HTTP " + code);
            }
            String answer = readAll(in);
            JSONObject json;
            try {
                json = new JSONObject(answer);
            } catch (JSONException e) {
                throw new IOException("Token service answered HTTP " + code + " without JSON", e);
            }
            // Any JSON answer without a non-empty token_value returns null. That includes an error
            // status with a JSON body, such as a 400, which returns null rather than throwing.
            String value = json.optString("token_value", "");
            if (value.isEmpty()) {
                return null;
            }
            HpsToken token = new HpsToken();
            token.setTokenValue(value);
            return token;
        } finally {
            // Runs on every path, including the exceptions above.
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until read returns -1. The bytes are joined before
            // decoding, so a UTF-8 character split across two chunks still decodes correctly.
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // The stream is closed here, so callers need not close it.
            in.close();
        }
    }
}
