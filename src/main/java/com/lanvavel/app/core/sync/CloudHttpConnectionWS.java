/*
 * Turns a URL, an action code and a parameter map into an HTTP call and hands back the reply in
 * several shapes. GET and DELETE carry the parameters as a query string built by mountParams,
 * while POST and PUT carry them as a JSON object body. request does this with Apache HttpClient
 * and secureRequest with HttpURLConnection. callService adds a network and login-key gate, a
 * Firebase Performance metric and JSON parsing, and answers failures with JSON objects holding an
 * "error" code. callServiceFile returns the raw content length and stream, secureCallService
 * parses a secureRequest reply, and secureCallServiceReturnResponse hands the open connection to
 * the caller.
 */
package com.lanvavel.app.core.sync;

import android.content.Context;
import android.util.Log;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.HttpMetric;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudHttpConnectionWS implements ICloudConnection {

	/**
	 * Action codes accepted by callService, callServiceFile, secureCallService, request and
	 * secureRequest; any other value makes request and secureRequest throw
	 * IllegalArgumentException.
	 */
	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;
	public static final int METHOD_PUT = 2;
	public static final int METHOD_DELETE = 3;

	@Override
	public JSONArray callService(Object data, Context context, TransactionDAO transactionDAO)
			throws Exception {

		return null;
	}

	@SuppressWarnings("boxing")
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

	/**
	 * Returns a JSONObject or null. It returns {"error":"106","responseCode":"106"} when Utils
	 * reports no network and {"error":"108"} when no login-type key is in pParameters. A reply
	 * that is valid JSON comes back parsed, one that is not becomes
	 * {"error":"1072","unparsed_json":...}, and a reply with no entity gives null. pParameters
	 * must not be null, since it is queried before any request is sent. Exceptions thrown by
	 * request reach the caller unchanged.
	 */
	@Override
	public Object callService(String pUrl, int pAction, Map<String, Object> pParameters, Map<String, Object> pHeader, ITaskProg pParent, Context context, TransactionDAO transactionDAO, LogDAO logDAO, boolean writeLog) throws Exception {
        HttpResponse response = null;
        HttpEntity httpEntity = null;

		Object out = null;

		if (Utils.isNetworkAvailable(context)){
            // Any one of these four keys is enough; CancelSyncWS, for instance, qualifies through
            // mobileUserLogin.
            if (pParameters.containsKey("mobileUser.login") || pParameters.containsKey("login") || pParameters.containsKey("mobileUserLogin") || pParameters.containsKey("email")) {
                String method = "GET";
                // The method name only labels the performance metric; an unknown pAction stays
                // labelled GET here but still makes request throw.
                switch (pAction) {
                    case CloudHttpConnectionWS.METHOD_GET:
                        method = "GET";
                        break;

                    case CloudHttpConnectionWS.METHOD_POST:
                        method = "POST";
                        break;

                    case CloudHttpConnectionWS.METHOD_PUT:
                        method = "PUT";
                        break;

                    case CloudHttpConnectionWS.METHOD_DELETE:
                        method = "DELETE";
                        break;

                }

                HttpMetric firebaseHttpMetric =
                        FirebasePerformance.getInstance().newHttpMetric(pUrl, method);

                // The metric times request alone; the body is read after stop.
                firebaseHttpMetric.start();
                response = request(pUrl, pAction, pParameters, pHeader, context, transactionDAO, logDAO, writeLog);

                firebaseHttpMetric.setHttpResponseCode(response.getStatusLine().getStatusCode());
                firebaseHttpMetric.stop();

                Log.i("Status", "" + response.getStatusLine().getStatusCode());
                httpEntity = response.getEntity();

                if (httpEntity != null) {
                    InputStream instream = httpEntity.getContent();
                    // convertStreamToString also closes instream and appends a newline after every
                    // line, so a non-empty result ends with a newline.
                    String result = convertStreamToString(instream);

                    Log.d("CLOUD", "RESPUESTA SERVIDOR JSON: " + result);
                    // Failures while logging are swallowed, so logging never changes the outcome
                    // of the call.
                    if (writeLog) {
                        try {
                            Utils.writeLog(context, 150, "RESPONSE", "", result);
                        } catch (Exception e) {
                        }
                    }

                    JSONObject obj;
                    try {
                        obj = new JSONObject(result);
                        out = obj;
                        instream.close();
                    } catch (JSONException errJson) {
                        obj = new JSONObject();
                        obj.put("error", "1072");
                        obj.put("unparsed_json", result);
                        out = obj;
                    }
                }
            }
            else{
                JSONObject obj = new JSONObject();
                obj.put("error", "108");
                out = obj;

            }

        }
        else{
            JSONObject obj = new JSONObject();
            obj.put("error", "106");
            obj.put("responseCode", "106");
            out = obj;

        }

		return out;
	}

	/**
	 * Unlike callService, this has no network or login-key check, and it throws
	 * HttpResponseException for any status other than 200. On success it returns a two-element
	 * list: first the entity's content length as a Long, which is -1 when unknown, then the
	 * still-open content stream, which the caller must read and close.
	 */
	@Override
	public Object callServiceFile(String pUrl, int pAction,
			Map<String, Object> parameters, ITaskProg pParent, Context context, TransactionDAO transactionDAO, LogDAO logDAO, boolean writeLog)
			throws Exception {
		Object out = null;
		HttpResponse response = null;
        InputStream instream = null;
		ArrayList<Object> lstResponse = new ArrayList<Object>();

		HttpEntity httpEntity = null;
		
		//URI
		response = request(pUrl, pAction, parameters, null,context, transactionDAO, logDAO, writeLog);
		
		//STATUS LINE
		StatusLine statusLine = response.getStatusLine();

		Log.i("Status", "" + statusLine.getStatusCode());
		switch (statusLine.getStatusCode()) {
			case 200:
				break;
			default:
				throw new HttpResponseException(response.getStatusLine()
						.getStatusCode(), statusLine.toString());
		}

		httpEntity = response.getEntity();
		
		//Contenido del archivo
		lstResponse.add(httpEntity.getContentLength());
		if (httpEntity != null) {
			instream = httpEntity.getContent();
			lstResponse.add(instream);
		}
		
		out = lstResponse;
		return out;
	}

    /**
     * Any exception from sending, reading or parsing is caught and turned into
     * {"error":"1072","unparsed_json":result}, where result holds the text read so far, or stays
     * at its initial value if the failure came before reading. A status at which getInputStream
     * throws, such as 404 or 500, ends up here too. The connection is disconnected in finally on
     * every path.
     */
    @Override
    public Object secureCallService(String pUrl, int pAction, Map<String, Object> parameters, ITaskProg pParent, Context context, TransactionDAO transactionDAO, LogDAO logDAO, boolean writeLog)throws Exception{
        JSONObject out = null;

        HttpURLConnection urlConnection = null;
        String result = "";

        try {

            urlConnection = secureRequest(pUrl, pAction, parameters, context, transactionDAO, logDAO, writeLog);

            if (urlConnection!=null) {
                result = convertStreamToString(urlConnection.getInputStream());
                if (writeLog){try{Utils.writeLog(context, 150, "RESPONSE-SECURE_REQUEST", "", result);}catch(Exception e){}}

                out = new JSONObject(result);
                urlConnection.getInputStream().close();
            }
        } catch (Exception error) {
            if (out==null) {
                JSONObject obj = new JSONObject();
                obj.put("error", "1072");
                obj.put("unparsed_json", result);
                out = obj;
            }
            error.printStackTrace();
        } finally {
            if (urlConnection!=null)
                urlConnection.disconnect();
        }
        return out;
    }
	
	/**
	 * Exceptions from secureRequest are printed and swallowed, so null means the request could not
	 * be built or sent. On success the caller owns the returned connection and must read its
	 * response and disconnect it.
	 */
	@Override
	public HttpURLConnection secureCallServiceReturnResponse(String pUrl,
			int pAction, Map<String, Object> pParameters, ITaskProg pParent, Context context, TransactionDAO transactionDAO, LogDAO logDAO, boolean writeLog)
			throws Exception {
		HttpURLConnection response = null;
		try {
			response = secureRequest(pUrl, pAction, pParameters, context, transactionDAO, logDAO, writeLog);
		} catch (Exception error) {
			error.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Returns a configured connection that, for POST and PUT, has already had its body written;
	 * the response is left unread for the caller. pParameters may be null or empty for GET and
	 * DELETE but must be non-null for POST and PUT.
	 */
	protected HttpURLConnection secureRequest(String pUrl, int pAction,
			Map<String, Object> pParameters, Context context, TransactionDAO transactionDAO, LogDAO logDAO, boolean writeLog)
			throws Exception {
        BufferedWriter writer2 = null;

        final StringBuffer uri = new StringBuffer();
        URL url;

        HttpURLConnection urlConnection = null;

        switch (pAction) {
            case METHOD_GET:
            case METHOD_DELETE:
                uri.append(pUrl);

                // Agregar parametros a la URI
                if (pParameters != null && !pParameters.isEmpty()) {
                    uri.append(mountParams(pParameters));
                }

                url = new URL(uri.toString());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                // Both phases of a GET or DELETE may wait up to 120 seconds; POST and PUT below
                // use 90 seconds.
                urlConnection.setConnectTimeout(120000);
                urlConnection.setReadTimeout(120000);

                // Acoplar comportamiento
                switch (pAction) {
                    case METHOD_GET:
                        urlConnection.setRequestMethod("GET");
                        break;
                    case METHOD_DELETE:
                        urlConnection.setRequestMethod("DELETE");
                        break;
                }

                if (writeLog){try{Utils.writeLog(context,150,"URI-SECURE_REQUEST(GET/DELETE)","",uri.toString());}catch(Exception e){}}


                break;
            case METHOD_POST:
            case METHOD_PUT:

                JSONObject jsonParam = new JSONObject();
                OutputStream jsonStream = null;
                uri.append(pUrl);

                for (String key : pParameters.keySet()) {
                    jsonParam.put(key, pParameters.get(key));
                }

                String requestBody = jsonParam.toString();

                url = new URL(uri.toString());
                // This cast needs an https URL for POST and PUT, since an http URL yields a plain
                // HttpURLConnection and a ClassCastException.
                urlConnection = (HttpsURLConnection) url.openConnection();

                // Acoplar comportamiento
                switch (pAction) {
                    case METHOD_POST:
                        urlConnection.setRequestMethod("POST");
                        break;
                    case METHOD_PUT:
                        urlConnection.setRequestMethod("PUT");
                        break;
                }

                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type",
                        "application/json");
                urlConnection.setFixedLengthStreamingMode(requestBody.getBytes().length);

                urlConnection.setConnectTimeout(90000);
                urlConnection.setReadTimeout(90000);
                urlConnection.setInstanceFollowRedirects(true);


                // Escribir parametros JSON
                jsonStream = urlConnection.getOutputStream();
                // Getting the output stream and writing the body sends the request, so the
                // caller's later getInputStream only collects the reply.
                writer2 = new BufferedWriter(new OutputStreamWriter(jsonStream,
                        "UTF-8"));
                writer2.write(requestBody);
                writer2.flush();
                writer2.close();
                jsonStream.close();

                if (writeLog){try{Utils.writeLog(context,150,"URI-REQUEST(PUT/POST)","",uri.toString());}catch(Exception e){}}
                if (writeLog){try{Utils.writeLog(context,150,"URI-REQUEST(PUT/POST) - PARAMS","",requestBody);}catch(Exception e){}}

                break;
            default:
                throw new IllegalArgumentException(
                        "retrieveResponseFromService - Request method must be METHOD_GET, METHOD_POST, METHOD_PUT or METHOD_DELETE");
        }



		return urlConnection;
	}
	
	/**
	 * Builds and executes a blocking request with a new DefaultHttpClient on each call, using
	 * 120-second connect and socket timeouts and browser-compatible cookie handling, so cookies
	 * are not kept between calls. Exceptions from URI parsing or execution propagate.
	 */
	protected HttpResponse request(String pUrl, int pAction, Map<String, Object> pParameters,
			Map<String, Object> pHeader, Context context, TransactionDAO transactionDAO, LogDAO logDAO, boolean writeLog) throws Exception {
		HttpResponse response = null;

        final BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
        HttpConnectionParams.setSoTimeout(httpParameters, 120000);
        HttpClient cliente = new DefaultHttpClient(httpParameters);
        cliente.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

        final StringBuffer uri = new StringBuffer();
        URI url;
        HttpRequestBase request = null;

		switch (pAction) {

        case METHOD_GET:
        case METHOD_DELETE:
            uri.append(pUrl);

            // Agregar parametros a la URI
            if (pParameters != null && !pParameters.isEmpty()) {
                uri.append(mountParams(pParameters));
            }

            // new URI rejects characters left unencoded, such as spaces in pUrl or in parameter
            // keys (mountParams encodes only values), with URISyntaxException.
            url = new URI(uri.toString());
            if (writeLog){try{Utils.writeLog(context,150,"URI-REQUEST(GET/DELETE)","",url.toString());}catch(Exception e){}}

            // Acoplar comportamiento
            switch (pAction) {
                case METHOD_GET:
                    request = new HttpGet(url);
                    // Headers are applied to GET, POST and PUT only; DELETE is sent without the
                    // pHeader entries.
                    setHeaderParameters(pHeader, request);
                    break;
                case METHOD_DELETE:
                    request = new HttpDelete(url);
                    break;
            }
            break;

        case METHOD_POST:
        case METHOD_PUT:

            JSONObject jsonParam = new JSONObject();

            for (String key : pParameters.keySet()) {
                jsonParam.put(key, pParameters.get(key));
            }

            String jsonString = jsonParam.toString();
            Log.d("JSON", jsonString);
            // The body is the whole parameter map as one JSON object encoded in UTF-8, for example
            // {"mobileUserLogin":"u1","moduleCode":3}.
            StringEntity entity = new StringEntity(jsonString, "UTF-8");


            uri.append(pUrl);

            // Acoplar comportamiento
            switch (pAction) {
                case METHOD_POST:
                    request = new HttpPost(uri.toString());
                    ((HttpPost) request).setEntity(entity);
                    break;
                case METHOD_PUT:
                    request = new HttpPut(uri.toString());
                    ((HttpPut) request).setEntity(entity);

                    break;
            }

            setHeaderParameters(pHeader, request);

            if (writeLog){try{Utils.writeLog(context,150,"URI-REQUEST(PUT/POST)","",uri.toString());}catch(Exception e){}}
            if (writeLog){try{Utils.writeLog(context,150,"URI-REQUEST(PUT/POST) - PARAMS","",jsonString);}catch(Exception e){}}

            break;
        default:
            throw new IllegalArgumentException(
                    "retrieveResponseFromService - Request method must be METHOD_GET, METHOD_POST, METHOD_PUT or METHOD_DELETE");

		}

        // Efectuar el llamado al servicio
        response = cliente.execute(request);		
		return response;
	}

	/**
	 * Sets each entry as a header using the value's toString. A null value throws inside the loop;
	 * the exception is caught and printed, and only the headers set before it remain.
	 */
	private void setHeaderParameters(Map<String, Object> pHeader, HttpUriRequest request) {
		try {
			if(pHeader != null && pHeader.size() > 0){
				for(String key : pHeader.keySet()){
					request.setHeader(key, pHeader.get(key).toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes with the platform default charset, line by line, so CR-LF and LF endings both become
	 * a single newline and every line, the last included, gets a trailing newline. An IOException
	 * mid-read is printed and the text read so far is returned. The stream is closed on every
	 * path.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Builds a query string that starts with "?" and ends with a trailing "&". Values are
	 * URL-encoded as UTF-8 and keys are not, so {a=1, b="x y"} gives "?a=1&b=x+y&", in the map's
	 * iteration order. An empty map gives just "?", and a null value throws NullPointerException.
	 */
	public String mountParams(Map<String, Object> params) throws UnsupportedEncodingException{
		
		//GENERAR PARAMETROS A ANADIR AL METODO
		String paramsCad = "?";
		ArrayList<String> keys = new ArrayList<String>(params.keySet());

		int t = keys.size();
		for(int i = 0; i < t; i++){
			String key = keys.get(i);
			paramsCad+=key;
			paramsCad+="=";
			paramsCad+= URLEncoder.encode(params.get(key).toString(),"utf-8");
			paramsCad+="&";
		}		
		return paramsCad;
	}
}
