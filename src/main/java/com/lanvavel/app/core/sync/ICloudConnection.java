/*
 * Declares how the client reaches the server: send, receive and connect, plus callService variants
 * that take a URL, an HTTP method code, parameter and header maps, a progress sink, a Context and
 * the transaction and log DAOs, and may throw. The byte constants are distinct codes, 23 and 38 to
 * 44. Callers in this document use only callServiceFile, passing method 0 and null params and
 * progress, and cast its result to a list with a Long size at index 0 and an InputStream at index
 * 1.
 */
package com.lanvavel.app.core.sync;

import android.content.Context;

import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.syncmanager.ITaskProg;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Interfaz para la comunicación entre el aplicativo (cliente) y el servidor.
 */
public interface ICloudConnection {
	public static final byte SYNC_CRM = 38;
	public static final byte SYNC_FORM = 39;
	public static final byte LOGIN = 40;
	public static final byte SENDVISITS = 23;
	public static final byte ACTIVATE_USER = 41;
	public static final byte RECOVER_VISITS = 42;
	public static final byte RECOVER_FORM_VISIT = 43;
	public static final byte RECOVER_INFO_VISIT = 44;		
	
	public void send(Object data);
	public Object receive();
	public Object connect(int direction, Object data);
	public Object callService(String url, int httpMethod, Map<String, Object> data, 
			Map<String, Object> header, ITaskProg oitp, Context context, TransactionDAO txdao, LogDAO logDao, boolean cancel) throws Exception;
	public Object callServiceFile(String url, int httpMethod, 
			Map<String, Object> params, ITaskProg oitp, Context context, TransactionDAO txdao, LogDAO logDao, boolean cancel) throws Exception;
	public HttpURLConnection secureCallServiceReturnResponse(String url, int httpMethod, 
			Map<String, Object> params, ITaskProg oitp, Context context, TransactionDAO txdao, LogDAO logDao, boolean cancel) throws Exception;
	public Object secureCallService(String url, int httpMethod, 
			Map<String, Object> params, ITaskProg oitp, Context context, TransactionDAO txdao, LogDAO logDao, boolean cancel) throws Exception;
	public Object callService(Object data, Context context, TransactionDAO txdao) throws Exception;
}
