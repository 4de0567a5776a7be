/*
 * Downloads one document from a URL given in a Bundle, saves it under a fixed folder and stores
 * the saved path in the local documents table. startSync fetches the file through the injected
 * ICloudConnection, reports size and a waiting message to the SyncDownloadManager singleton,
 * checks that the target stays inside the folder, then writes the stream and updates the row.
 * Failures are logged and rethrown with localized messages; the other ISync members do nothing.
 */
package com.lanvavel.app.core.syncmanager;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.prideza.core.R;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.modulemanager.ModuleRegister;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * Sincronizador para descarga de archivos de documentos (<i>Módulo 920 de descarga de documentos</i>).
 *
 */

public class DocumentDownloadSync implements ISync {

	public static final String LOCAL_PATH_FOLDER = "/mnt/sdcard/pdfSales/";
	/**
	 * Looked up again on every startSync call and handed to progress updates and the file save.
	 */
	private com.lanvavel.app.core.modulemanager.Module syncModule; 
	/**
	 * Servicio con el que se realiza la comunicación de descarga
	 */
	protected String service = "/DocumentDownloadSync";
	/**
	 * Base de datos 
	 */
	protected String DB_NAME = "coredb.jet";
	
	private ICloudConnection cloudConnection;

	public DocumentDownloadSync(ICloudConnection cloudConnection){
		this.cloudConnection = cloudConnection;
		DB_NAME = CoreDAO.DB_NAME;
	}
	
	/**
	 * Metodo de descarga de documentos
	 * @param param parametros a recuperar en la descarga, <i>_id</i>, <i>url</i>, <i>fileName</i>
	 */
	@Override
	public Object startSync(Context context, Object param, CoreDAO coredao,	TransactionDAO txdao, LogDAO logDao, boolean secureData) throws Exception {		
		// With a null param these defaults stand, so the null URL fails with Invalid URL before
		// any request.
		long docLocalId = 0;
		String url = null;
		String fileName = "";
		try {		
			syncModule = ModuleRegister.getModuleRegister().getModule(ModuleCodes.DOWNLOAD_DOCUMENTS_MODULE_CODE);
			if (param != null) {
				Bundle bundleParams = (Bundle) param;
				docLocalId = bundleParams.getLong("_id");			
				url = bundleParams.getString("url");
				fileName = bundleParams.getString("fileName");
			}		
			
			// Obteniendo el archivo
			ArrayList<Object> arData = null;
			if (url != null) {				
				arData = (ArrayList<Object>) cloudConnection.callServiceFile(url, 0, null, null, context, txdao, logDao, secureData);	
			} else {
				throw new Exception("Invalid URL");
			}
			
			// Index 0 holds a Long divided by 1024 with integer division, so 5000 gives 4; index 1
			// is the stream.
			long length = ((Long) arData.get(0))/1024;			
			InputStream stream = (InputStream) arData.get(1);

			if (stream != null) {
				SyncDownloadManager downloadManager = SyncDownloadManager.getSyncManager();
				downloadManager.updateTotalProgress(length);
				downloadManager.update(syncModule, 0, context.getString(R.string.sync_wait_server), 0);

				String path = DocumentDownloadSync.LOCAL_PATH_FOLDER + fileName;
				// Checked before mkdirs so a rejected name creates no folder.
				if (!isInsideFolder(DocumentDownloadSync.LOCAL_PATH_FOLDER, path)) {
					throw new Exception("Invalid file name");
				}
				File folder = new File(DocumentDownloadSync.LOCAL_PATH_FOLDER);				
				if(!folder.exists()){
					folder.mkdirs();
				}				
				Utils.saveFile(context, stream, path, length, downloadManager, syncModule);
				// Actualiza ruta al archivo en la BD local
				ContentValues values = new ContentValues();
				values.put("local_path", path);
				txdao.update("documents", docLocalId, values);
			}
			return "file saved";
		} catch (HttpResponseException e) {
			Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", e.getStatusCode() + " - " + e.getMessage());
			if (e.getStatusCode() == 500) {
				throw new IOException(context.getString(R.string.error_in_server));
			} else {
				throw new IOException(context.getString(R.string.error_net_not_connect));
			}
		} catch (IOException e) {
			Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", context.getString(R.string.error_net_not_connect));
			throw new IOException(context.getString(R.string.error_net_not_connect));
		} catch (Exception e) {
			Utils.writeLog(context, 150, context.getString(com.lanvavel.res.R.string.log_info), "", e.getMessage());
			if ("103".equals(e.getMessage())) {
				throw new Exception(context.getString(com.lanvavel.res.R.string.error_demo_expired));
			} else {
				throw new Exception(e.getMessage());
			}
		}	
	}

	/**
	 * Compares canonical paths, which resolve .. segments and symbolic links, and requires the
	 * folder plus a separator as prefix. A name of ../x resolves outside the folder and fails; an
	 * empty name resolves to the folder itself and fails as well.
	 */
	private static boolean isInsideFolder(String folder, String path) throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * Only startSync does work here; every other ISync member is empty or returns null or false.
	 */
	@Override
	public void preStartSync(Context context) {
		
	}

	@Override
	public void deleteSentVisitInfo(Context context, long idVisit) {
		
	}

	@Override
	public Object queryServerInfo(Context context,
			HashMap<Object, Object> hashParams, String endPoint,
			TransactionDAO txDAO, LogDAO logDao, boolean secureData) throws Exception {
		return null;
	}
	
	@Override
	public void setLasSynchDate(String date) {		
	}
	
	@Override
	public void deleteInfoToBeResynced(Context contex) {
	}

	@Override
	public void startSyncStatistics(Context context) throws Exception {
	}

	@Override
	public void startSyncNewness(Context context) throws Exception {
	}

	@Override
	public JSONObject sendVisitInfo(Context context, Object seller, int syncType,
			CoreDAO coredao, TransactionDAO txdao, LogDAO logDao, boolean secureData) throws Exception {
		return null;
	}

	@Override
	public String getDetail(Context context, String detail, String info) {
		return null;
	}

	@Override
	public boolean recoverVisitInfo(Context context, long idVist)throws Exception {
		return false;
	}

	@Override
	public ITaskProg getIModSyncProg(Context context) {
		return null;
	}

}
