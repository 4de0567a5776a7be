/*
 * Posts a raw byte payload to one fixed HTTPS endpoint and returns the response body as bytes.
 * Only the three-argument callService does anything; the other ICloudConnection methods return
 * null or do nothing. The request is written in full before the status is read, and a non-200
 * status becomes an IOException carrying the server's message. The finally block disconnects the
 * connection on both paths.
 */
package com.lanvavel.app.core.sync;

import android.content.Context;

import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.syncmanager.ITaskProg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class CloudHttpConnection implements ICloudConnection{

    /**
     * Applied in milliseconds to both connect and read, so each phase may wait up to 50 seconds.
     */
    private final static int TIMEOUT_LIMIT = 50000;

    @SuppressWarnings("boxing")
    @Override
    public byte[] callService(Object data, Context context, TransactionDAO transactionDAO) throws IOException {
        byte[] out = null;
        int responseCode;

        // data must be a ByteArrayOutputStream, or this cast throws. Its whole buffered
        // content becomes the POST body.
        ByteArrayOutputStream jparams = (ByteArrayOutputStream) data;

        URL url = new URL("https://apps.service.example/forme2/AndroidServlet");
        URLConnection connection = url.openConnection();
        HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setConnectTimeout(TIMEOUT_LIMIT);
        httpURLConnection.setReadTimeout(TIMEOUT_LIMIT);

        // The body is written through getOutputStream and the reply is awaited only by
        // getResponseCode, so the request must be complete before the status is asked for.
        httpURLConnection.connect();
        OutputStream requestStream = null;
        try {
        byte[] request = jparams.toByteArray();

        requestStream = httpURLConnection.getOutputStream();
        requestStream.write(request);
        requestStream.flush();

        StringBuffer response = new StringBuffer();

        responseCode = httpURLConnection.getResponseCode();

        // Only 200 yields a result; any other status, including other 2xx codes, throws, so a
        // normal return always carries the body bytes, possibly none.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            InputStream responseStream = connection.getInputStream();
            int ch;
            // Each byte becomes one char with a value from 0 to 255. That text is then encoded
            // as ISO-8859-1, which maps each char back to its original byte.
            while ((ch = responseStream.read()) != -1) {
                response.append((char) ch);
            }
            responseStream.close();

            out = response.toString().getBytes("ISO-8859-1");
            requestStream.close();
        } else {
            throw new IOException(httpURLConnection.getResponseMessage());
        }
        } finally {
            if (requestStream != null) {
                requestStream.close();
            }
            httpURLConnection.disconnect();
        }
        return out;
    }

    /**
     * The remaining interface methods are inert in this class, and callers get null from each.
     */
    @Override
    public Object receive() {
        return null;
    }

    @Override
    public Object connect(int connType, Object params) {
        return null;
    }

    @Override
    public void send(Object data) {

    }

    @Override
    public Object callService(String pUri, int pPostOrGet, Map<String, Object> pParameters, Map<String, Object> pHeader, ITaskProg parent, Context context, TransactionDAO transactionDAO, LogDAO logDAO, boolean writeLog) {
        return null;
    }

    @Override
    public Object callServiceFile(String pUrl, int pAction, Map<String, Object> parameters, ITaskProg pParent, Context context, TransactionDAO transactionDAO, LogDAO logDAO, boolean writeLog) throws Exception {
        return null;
    }

    @Override
    public Object secureCallService(String pUri, int pPostOrGet, Map<String, Object> parameters, ITaskProg pParent,Context context, TransactionDAO transactionDAO, LogDAO logDAO, boolean writeLog) throws Exception{
        return null;
    }

    @Override
    public HttpURLConnection secureCallServiceReturnResponse(String pUri, int pPostOrGet, Map<String, Object> parameters, ITaskProg pParent,Context context, TransactionDAO transactionDAO, LogDAO logDAO, boolean writeLog) throws Exception{

        return null;
    }
}
