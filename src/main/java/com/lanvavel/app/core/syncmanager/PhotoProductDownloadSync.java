/*
 * Downloads photos for products and for brand, line, subline and class codes, saving each under a
 * fixed folder as type, underscore and row id. startSync reads photo type names from a Bundle and
 * calls downloadPhotos per type; downloadPhotos picks the URL and id columns for that type, reads
 * rows through CoreDAO, fetches each URL via ICloudConnection, writes the stream to disk and
 * reports count-based progress to SyncDownloadManager. The static SYNCHRONIZING flag, shared by
 * all instances, halts the run between types or photos when false. downloadPhotos catches and
 * prints its exceptions rather than throwing them.
 */
package com.lanvavel.app.core.syncmanager;

import android.content.Context;
import android.database.Cursor;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sincronizador para descarga de archivos de las fotos de los productos
 * <br>
 * Las fotos se guardan con un nombre compuesto por el tipo de foto y el id, separados por un _... ejemplo
 * <br>PRODUCT_product_code sería una foto que identifica al producto cuyo id es product_code
 * <br>BRANDS_brand_code sería la foto de un brand cuyo id es brand_code
 *
 */

public class PhotoProductDownloadSync implements ISync {

	/**
	 * Joins type and id, so type PRODUCT and id 42 save to LOCAL_PATH_FOLDER plus PRODUCT_42.
	 */
	public static final String _SEPARATOR = "_";
	public static final String EXTENSION = "";
	public static final String LOCAL_PATH_FOLDER = "/mnt/sdcard/Insitu/PhotoSales/";
	/**
	 * Public and mutable; read before each type and after each photo. It starts true and nothing
	 * in this class changes it.
	 */
	public static Boolean SYNCHRONIZING = true;
	public static final String DIRECT = "DIRECT";
	public static final String PRODUCT = "PRODUCT";
	public static final String BRAND = "BRANDS";
	public static final String LINE = "LINES";
	public static final String SUBLINE = "SUBLINES";
	public static final String CLASS = "CLASS";
	private com.lanvavel.app.core.modulemanager.Module syncModule;
	/**
	 * Servicio con el que se realiza la comunicación de descarga
	 */
	protected String service = "/PhotoProductDownloadSync";
	/**
	 * Base de datos 
	 */
	protected String DB_NAME = "coredb.jet";
	
	private ICloudConnection cloudConnection;

	public PhotoProductDownloadSync(ICloudConnection cloudConnection){
		this.cloudConnection = cloudConnection;
		DB_NAME = CoreDAO.DB_NAME;
	}
	
	
	/**
	 * Metodo de descarga de fotos de los productos
	 * @param param parametros a recuperar en la descarga, <i>listTypePhotos</i>
	 */
	@Override
	public Object startSync(Context context, Object param, CoreDAO coredao,
			TransactionDAO txdao, LogDAO logDao, boolean secureData) throws Exception {
		// A null param leaves the list empty, so nothing downloads and the method returns an empty
		// string.
		ArrayList<String> listTypePhotos = new ArrayList<String>();
		if (param != null) {
			Bundle extras = (Bundle) param;
			 listTypePhotos = extras.getStringArrayList("listTypePhotos");
		}
		syncModule = ModuleRegister.getModuleRegister().getModule(ModuleCodes.DOWNLOAD_PHOTO_MODULE_CODE);
		for(int i = 0; i< listTypePhotos.size(); i++){
			String typePh =  listTypePhotos.get(i);
			// Marks the final type so its very last photo gets no progress update.
			boolean isLastDown = (i== listTypePhotos.size()-1);
			if(typePh.equals(DIRECT)){
				typePh = PhotoProductDownloadSync.PRODUCT;
			}
			if(SYNCHRONIZING){
				downloadPhotos(context, coredao, txdao, typePh, isLastDown, logDao, secureData);
			}
		}
		return "";
	}
	/**
	 * Método que realiza la descarga de las fotos y carga al sistema 
	 * @param context
	 * @param coredao
	 * @param txdao
	 * @param typePhoto tipo de foto que se descargará
	 */
	private void downloadPhotos(Context context, CoreDAO coredao, TransactionDAO txdao, String typePhoto, boolean isLastDow, LogDAO logDao, boolean secureData) {
		try {
			String urlColumn = "";
			String idColumn = "";
			String fullName = "";
			
			// The type chooses the column with the photo URL and the column whose value names the
			// file.
			if(typePhoto.equals(PhotoProductDownloadSync.PRODUCT)){
				urlColumn = "photourl";
				idColumn = "_id";
				fullName = context.getString(R.string.product_photo);
			} else if(typePhoto.equals(PhotoProductDownloadSync.BRAND)){
				urlColumn = "brand_photourl";
				idColumn = "brand_code";
				fullName =  context.getString(R.string.brand_photo);
			} else if(typePhoto.equals(PhotoProductDownloadSync.LINE)){
				urlColumn = "line_photourl";
				idColumn = "line_code";
				fullName =  context.getString(R.string.line_photo);
			} else if(typePhoto.equals(PhotoProductDownloadSync.SUBLINE)){
				urlColumn = "subline_photourl";
				idColumn = "subline_code";
				fullName =  context.getString(R.string.subline_photo);
			}  else if(typePhoto.equals(PhotoProductDownloadSync.CLASS)){
				urlColumn = "class_photourl";
				idColumn = "class_code";
				fullName =  context.getString(R.string.class_photo);
			}
			else{
				// Caught by the outer catch, which only prints it; the finally block still
				// detaches the database.
				throw new Exception("Tipo de foto no soportado!!!");
			}			
			// Rows are read as column 0 for the id and column 1 for the URL.
			Cursor cursorUrlPhoto = coredao.getPhotoProduct(context, urlColumn, idColumn);
			
			// The total is the row count, not a byte size: 3 rows give a total of 3.
			long length = cursorUrlPhoto.getCount();
			SyncDownloadManager downloadManager = SyncDownloadManager.getSyncManager();
			downloadManager.updateTotalProgress(length);
			downloadManager.update(syncModule, 0, fullName, 0);

			if (cursorUrlPhoto.moveToFirst()) {
				int i = 0;// contador de progreso
                do{
					// A per-photo try lets one failed download or save be printed while the loop
					// goes on to the next row.
					try{
						// Consultando el archivo
						ArrayList<Object> response = null;
						String urlPhoto = cursorUrlPhoto.getString(1);//photo url
						
						response = (ArrayList<Object>) cloudConnection.callServiceFile(urlPhoto, 0, null, null, context, txdao, logDao, secureData);	
						
						@SuppressWarnings("unused")
						Long long1 = ((Long) response.get(0))/1024;			
						InputStream s =  (InputStream) response.get(1);
						
						// Nombre de la foto: tipo + _ + id
						String s1 = typePhoto + PhotoProductDownloadSync._SEPARATOR + cursorUrlPhoto.getString(0);
						String path = PhotoProductDownloadSync.LOCAL_PATH_FOLDER + s1; 
						// An id containing ../ would leave the folder, so it is refused before any
						// directory is made.
						if (!isInsideFolder(PhotoProductDownloadSync.LOCAL_PATH_FOLDER, path)) {
							throw new Exception("Invalid file name");
						}
						
						File photoDirectory = new File(PhotoProductDownloadSync.LOCAL_PATH_FOLDER);
						if(!photoDirectory.exists()){
							photoDirectory.mkdirs();
						}
						
						Utils.saveFile(s, path);
					}catch (Exception e){
						e.printStackTrace();
					} finally {
						i++;
						if(!(i==length && isLastDow))
							downloadManager.update(syncModule, 0, fullName, i);
					}

				}while (cursorUrlPhoto.moveToNext()&&SYNCHRONIZING);
			}			
			if (cursorUrlPhoto!=null){
				cursorUrlPhoto.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including an unsupported type.
			coredao.detachDatabase();
		}
	}

	/**
	 * Canonical paths resolve .. and symbolic links; requiring the trailing separator makes an
	 * empty id, which resolves to the folder itself, fail too.
	 */
	private static boolean isInsideFolder(String folder, String path) throws java.io.IOException {
		String base = new File(folder).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * Only startSync does work; every other ISync member is empty or returns null or false.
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
	public boolean recoverVisitInfo(Context context, long idVist)
			throws Exception {
		return false;
	}

	@Override
	public String getDetail(Context context, String key, String detail) {
		return null;
	}
	@Override
	public ITaskProg getIModSyncProg(Context context) {
		return null;
	}
}
