package com.lanvavel.app.core.visitmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prideza.app.entities.RouteClientChecked;
import com.prideza.core.visitmanager.Visit;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.core.modulemanager.ModuleRegister;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;

import java.util.Date;

/**
 * Tracks the one visit in progress in memory and backs it with a row in the local visits table. It
 * also listens for a single GPS fix to place that visit.
 */
public class VisitManager implements LocationListener {

	public static final int VISIT_TIME_1 = 1;
	public static final int VISIT_TIME_2 = 2;
	public static final int VISIT_TIME_3 = 3;
	public static final int VISIT_TIME_4 = 4;

	public static final String VISIT_ROUTE = "ROUTE";
	public static final String VISIT_OUTOFROUTE = "OUTOFROUTE";
	public static final String VISIT_NONE = "NONE";

	private static VisitManager _instance = null;
	private Context context = null;
	public LogDAO logDao;
	private Visit visit = null;
	private LocationManager lm = null;

	private long iniVisitTime = 0;
	private long endVisitTime;
	private int accuracy = 300;

	private VisitManager() {

	}

	/**
	 * One shared instance, created on first call. setContextAndDao must run before any method that
	 * reads the context.
	 */
	public static VisitManager getVisitManager() {
		if (_instance == null) {
			_instance = new VisitManager();
		}
		return _instance;
	}

	/**
	 * Obtiene la visita
	 * 
	 * @return
	 */
	public Visit getVisit() {
		// The first call with no visit in memory inserts a new visit row. So getVisitId,
		// updateVisit, setClientinfo, getVisitObservation and setVisitRemark all start a visit if
		// none exists.
		if (visit == null) {
			// Creamos la visita en la BD
			ContentValues cv = new ContentValues();
			// Tomamos un tiempo en milis en una variable para utilizarla luego
			// para el tema de crear la fila en la bd.
			Long now = new Date().getTime();
			// Reset to 0 so setVisitDateInit can set the start time once for this new visit.
			iniVisitTime = 0;

			cv.put("date_from", now);
			cv.put("version_android", Build.VERSION.RELEASE);
			MobileUserDao mdUser = MobileUserDao.getMobileUserDao(context);
			ContentValues location = mdUser.getLastLocation(null);
			// Only the coordinate fields of the last location are copied; its timestamps are
			// dropped so they do not go into the visit row.
			location.remove("location_date");
			location.remove("date");
			cv.putAll(location);
			// If no user id can be read, the visit is still created without mobile_user_id.
			try {
				cv.put("mobile_user_id", (Integer) UserManager
						.getUserManager().getUser().getMobileUserId());
			} catch (Exception e) {

			}

			Long idVisita = DaoControler.getInstance().getTransactionRepository().getLocalDataSource().insertVisit(cv);

			visit = new Visit();
			visit.setId(idVisita);
			visit.setDate_from(now);
			try {
				visit.setLatitude(cv.getAsDouble("latitude"));
				visit.setLongitude(cv.getAsDouble("longitude"));
				visit.setTracking_type(cv.getAsString("tracking_type"));
				visit.setAccuracy(cv.getAsDouble("accuracy"));
			} catch(Exception e){

			}
			try {
				visit.setMobile_user_id(cv.getAsInteger("mobile_user_id"));
			} catch(Exception e){

			}
			// Asks for one GPS fix and removes the listener after 5000 ms on the calling thread's
			// looper, so a fix that arrives later is not applied. Any failure here leaves the
			// visit without a fresh location.
			try{
				Looper ml = Looper.myLooper();
				getSingleUpdate();
				Handler hd = new Handler(ml);
				hd.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (lm != null){
								lm.removeUpdates(VisitManager.this);
							}
						} catch(Exception e){
							
						}
					}
				}, 5000);
			} catch(Exception e){
				
			}
		}
		return visit;
	}

	public void cleanVisit() {
		// lm is set to null only when removeUpdates succeeds.
		if(lm != null){
			try {
				lm.removeUpdates(VisitManager.this);
				lm = null;
			} catch(Exception e){
				
			}
		}
		visit = null;
	}

	/**
	 * Carga en memoria una visita en curso
	 * 
	 * @param visitId
	 */
	public void setVisit(long visitId) {
		// A visit already in memory is kept, even if visitId names a different row.
		if (!existingVisit()) {
			try {
				Cursor c = getVisit(visitId);
				// Si no existe una visita en curso se vuelve a cargar de la db
				// la misma.
				visit = new Visit();
				// Positional columns 0, 1, 2, 5, 6, 7, 8 and 10 depend on the column order of
				// fetchVisit. If several rows come back, the last one wins.
				if (c.moveToFirst()) {
					do {
						visit.setId(c.getLong(0));
						visit.setPlace_name(c.getString(1));
						// The loaded visit is always treated as unsent and unfinished, whatever
						// the row says.
						visit.setServer_isUpToDate(0);
						visit.setFinished(false);
						visit.setLength(c.getLong(5));
						visit.setLatitude(c.getDouble(6));
						visit.setLongitude(c.getDouble(7));
						visit.setPlace_type(c.getString(8));
						visit.setPlace_code(c.getString(10));
						// Tenemos que cargar el dia de visita de la visita
						visit.setDate_from(c.getLong(2));
						visit.setTime01_value(c.getString(c
								.getColumnIndex("time01_value")));
						visit.setTime01_msg(c.getString(c
								.getColumnIndex("time01_msg")));
						visit.setTime02_value(c.getString(c
								.getColumnIndex("time02_value")));
						visit.setTime02_msg(c.getString(c
								.getColumnIndex("time02_msg")));
						visit.setTime03_value(c.getString(c
								.getColumnIndex("time03_value")));
						visit.setTime03_msg(c.getString(c
								.getColumnIndex("time03_msg")));
						visit.setTime04_value(c.getString(c
								.getColumnIndex("time04_value")));
						visit.setTime04_msg(c.getString(c
								.getColumnIndex("time04_msg")));
						visit.setVisit_type(c.getString(c
								.getColumnIndex("visit_type")));
						
						try {

							visit.setTracking_type(c.getString(c
									.getColumnIndex("tracking_type")));
						
						} catch (Exception e) {

							e.printStackTrace();
						}
						
						// The stored start time becomes the base for length in finishVisit.
						iniVisitTime = c.getLong(2);

					} while (c.moveToNext());
				}
				if (c != null)
					c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.d("CLOUD", "Visita ya cargada: " + visitId);
		}
	}

	/**
	 * Finaliza la visita actual
	 * 
	 * @param visitId
	 * @return
	 */
	public int finishVisit(String visitId) {
		int actualizo = 0;
		endVisitTime = System.currentTimeMillis();
		ContentValues cv = new ContentValues();
		cv.put("finished", 1);
		// Length is endVisitTime minus iniVisitTime in milliseconds. For example, a start at
		// 1,000,000 and a finish at 1,600,000 gives 600,000 (10 minutes). For another visit, or
		// while iniVisitTime is still 0, the start stored in the visit row is used.
		cv.put("length", endVisitTime - getVisitStart(visitId));
		actualizo = DaoControler.getInstance().getTransactionRepository().getLocalDataSource().finishVisit(visitId, cv);

		// Si la visita en curso, es la misma que se finalizo, la cierro
		if (actualizo > 0) {
			// The in-memory visit is cleared only when it is the row just finished.
			if (visit != null && visit.getId().toString().equals(visitId)) {
				cleanVisit();
			}
		}
		// Any positive update count becomes 1.
		return actualizo > 0 ? 1 : 0;
	}

	private long getVisitStart(String visitId) {
		if (iniVisitTime != 0 && visit != null && visit.getId().toString().equals(visitId)) {
			return iniVisitTime;
		}
		long start = iniVisitTime;
		try {
			Cursor c = getVisit(Long.valueOf(visitId));
			if (c != null) {
				if (c.moveToFirst()) {
					start = c.getLong(2);
				}
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return start;
	}

	/**
	 * Finaliza y marca la visita como enviada
	 * 
	 * @param visitId
	 * @return flag de visita finalizada
	 */
	public int finishAndMarkedAsSendVisit(String visitId) {
		int actualizo = 0;
		endVisitTime = System.currentTimeMillis();
		ContentValues cv = new ContentValues();
		cv.put("finished", 1);
		cv.put("server_isuptodate", 1);
		// Unlike finishVisit, no length is written.
		actualizo = DaoControler.getInstance().getTransactionRepository().getLocalDataSource().finishVisit(visitId, cv);

		// Si la visita en curso, es la misma que se finalizo, la cierro
		if (actualizo > 0) {
			if (visit != null && visit.getId().toString().equals(visitId)) {
				cleanVisit();
			}
		}
		return actualizo > 0 ? 1 : 0;
	}

	/**
	 * Marca como enviada la visita
	 * 
	 * @param visitId
	 * @return
	 */
	public int markedVisitAsSend(String visitId) {
		int actualizo = 0;
		actualizo = DaoControler.getInstance().getTransactionRepository().getLocalDataSource().finishVisitAndSend(visitId);
		// Returns the raw update count, not 0 or 1.
		return actualizo;
	}

	public void setContextAndDao(Context context) {
		this.context = context;
		logDao = LogDAO.getLogDAO(context);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Guarda provisoriamente el codigo del cliente en la visita.
	 * 
	 * @param clientId
	 * @param clientName
	 * @param day
	 * @return false si la visita tenia previamente asignado un cliente, true de
	 *         otro modo.
	 */
	public boolean setClientinfo(String clientId, String clientName,
			String day, String defaultVisitType) {
		Visit visit = getVisit();
		String existingClientId = visit.getPlace_code();

		// The first client assigned wins. A non-empty place_code makes later calls return false
		// and change nothing.
		if (existingClientId != null && !existingClientId.equals("")) {
			return false;
		}

		visit.setPlace_code(clientId);
		visit.setPlace_name(clientName);
		visit.setDayWeekMonth(day);
		defineRouteAndType(clientId, null, visit, defaultVisitType);
		return true;
	}

	/**
	 * Guarda provisoriamente el codigo del cliente en la visita.
	 * 
	 * @param clientId
	 * @param clientName
	 * @param day
	 * @return false si la visita tenia previamente asignado un cliente, true de
	 *         otro modo.
	 */
	public boolean setClientinfo(String clientId, String clientName, String day) {
		return setClientinfo(clientId, clientName, day, null);
	}

	public boolean setClientinfoForTransactions(String clientId,
			String clientName, String day, String dayWeekMonth, int weekMonth) {
		// Overwrites any client already on the visit, with no check.
		Visit visit = getVisit();
		visit.setPlace_code(clientId);
		visit.setPlace_name(clientName);
		visit.setDayWeekMonth(day);
		defineRouteAndType(clientId, dayWeekMonth, visit, null);
		return true;
	}

	/**
	 * Define la ruta y el tipo de visita
	 *
	 * @param clientId
	 * @param dayWeekMonth
	 * @param visit
	 * @param defaultVisitType
	 */
	public void defineRouteAndType(String clientId, String dayWeekMonth,
			Visit visit, String defaultVisitType) {
		try {
			// dayWeekMonth is read as a numeric route id. A value that does not parse is caught
			// below, and the visit type is then left unset.
			if (dayWeekMonth != null) {
				visit.setRoute_id(Integer.parseInt(dayWeekMonth));
				visit.setNumClientsInRoute(CoreDAO.getCoreDAO(context)
						.getNumClientsInRoute(Long.parseLong(dayWeekMonth)));
				defineVisitType(dayWeekMonth, visit, defaultVisitType);
			} else {
				// With no route given, the client's first route is used. A client on no route is
				// typed from a null route, which gives OUTOFROUTE unless a default is given.
				RouteClientChecked checked = CoreDAO.getCoreDAO(context)
						.geFirstRoutesByClientId(clientId);
				if (checked != null) {
					visit.setRoute_id(checked.id);
					visit.setNumClientsInRoute(CoreDAO.getCoreDAO(context)
							.getNumClientsInRoute(checked.id));
					defineVisitType("" + checked.id, visit, defaultVisitType);
				} else {
					defineVisitType(null, visit, defaultVisitType);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Define el tipo de visita.
	 *
	 * @param dayWeekMonth
	 * @param visit
	 * @param defaultVisitType
	 */
	public void defineVisitType(String dayWeekMonth, Visit visit,
			String defaultVisitType) {
		// An explicit default type always wins. Otherwise the visit is ROUTE only when the route
		// exists and is active.
		if (defaultVisitType == null) {
			if (dayWeekMonth != null
					&& CoreDAO.getCoreDAO(context).isRouteActived(dayWeekMonth)) {
				visit.setVisit_type(VISIT_ROUTE);
			} else {
				visit.setVisit_type(VISIT_OUTOFROUTE);
			}
		} else {
			visit.setVisit_type(defaultVisitType);
		}
	}

	public boolean setClientinfoForTransactions(String clientId,
			String clientName, String dayWeekMonth, String weekMonth) {
		Visit visit = getVisit();
		visit.setPlace_code(clientId);
		visit.setPlace_name(clientName);
		visit.setDayWeekMonth(dayWeekMonth);
		defineRouteAndType(clientId, weekMonth, visit, null);
		return true;
	}

	public boolean setVisitNewness(String newness) {
		Visit visit = getVisit();
		boolean ok = false;
		if (newness != null) {
			visit.setNewness(newness);
			ok = true;
		}
		return ok;
	}

	public String getClientId() {
		String clientId = null;
		if (visit != null) {
			clientId = visit.getPlace_code();
		}
		return clientId;
	}

	public String getClientName() {
		String clientName = null;
		if (visit != null) {
			clientName = visit.getPlace_name();
		}
		return clientName;
	}

	/**
	 * Retorna la fecha de inicio de la visita actual
	 * 
	 * @return
	 */
	public String getVisitDateInit() {
		String date = null;
		try {
			if (visit != null) {
				date = visit.getDate_from().toString();
			}
		} catch (Exception e) {

		}
		return date;
	}

	/**
	 * Define la fecha de inicio de la visita actual si aun no fue definida
	 */
	public void setVisitDateInit(Long d) {
		// Applies only the first time after getVisit created the visit. A start loaded by setVisit
		// is never replaced.
		if (visit != null && iniVisitTime == 0) {
			iniVisitTime = d;
			visit.setDate_from(d);
		}
	}

	/**
	 * Limpia los 4 tiempos de la visita vigente.
	 */
	public void clearAllVisitTime() {
		if (visit != null) {
			visit.setTime01_value("");
			visit.setTime01_msg("");
			visit.setTime02_value("");
			visit.setTime02_msg("");
			visit.setTime03_value("");
			visit.setTime03_msg("");
			visit.setTime04_value("");
			visit.setTime04_msg("");
		}
	}

	/**
	 * Guarda un evento de tiempo en la visita actual. Deberia estar definida
	 * una visita antes de invocar a este metodo
	 * 
	 * @param time
	 *            Tiempo a definir.
	 * @param value
	 *            Horario a almacenar
	 */
	public void setVisitTime(int time, String value, String msg) {
		if (visit != null) {
			// Time codes other than 1 to 4 are ignored.
			switch (time) {
			case VISIT_TIME_1:
				visit.setTime01_value(value);
				visit.setTime01_msg(msg);
				break;
			case VISIT_TIME_2:
				visit.setTime02_value(value);
				visit.setTime02_msg(msg);
				break;
			case VISIT_TIME_3:
				visit.setTime03_value(value);
				visit.setTime03_msg(msg);
				break;
			case VISIT_TIME_4:
				visit.setTime04_value(value);
				visit.setTime04_msg(msg);
				break;
			}
		}
	}

	/**
	 * Obtiene el horario y el mensaje de un tiempo de la visita actual
	 * 
	 * @param time
	 * @return
	 */
	public String[] getVisitTime(int time) {
		// Returns null when no visit is loaded. An unknown time code gives an array of two nulls.
		String[] visitTime = null;
		if (visit != null) {
			visitTime = new String[2];
			switch (time) {
			case VISIT_TIME_1:
				visitTime[0] = visit.getTime01_value();
				visitTime[1] = visit.getTime01_msg();
				break;
			case VISIT_TIME_2:
				visitTime[0] = visit.getTime02_value();
				visitTime[1] = visit.getTime02_msg();
				break;
			case VISIT_TIME_3:
				visitTime[0] = visit.getTime03_value();
				visitTime[1] = visit.getTime03_msg();
				break;
			case VISIT_TIME_4:
				visitTime[0] = visit.getTime04_value();
				visitTime[1] = visit.getTime04_msg();
				break;

			}
		}
		return visitTime;
	}

	public Long getVisitId() {
		Long id = null;
		Visit v = getVisit();
		id = v.getId();
		return id;
	}

	/**
	 * Existe una visita
	 * 
	 * @return
	 */
	public boolean existingVisit() {
		return visit != null;
	}

	/**
	 * Actualiza la visita actual en la DB
	 */
	public void updateVisit() {
		Visit visit = getVisit();
		DaoControler.getInstance().getTransactionRepository().getLocalDataSource().updateVisit(visit.getId(), visit);
	}

	/**
	 * Obtiene las observaciones de la visita
	 * 
	 * @return
	 */
	public String getVisitObservation() {
		return getVisit().getRemark();
	}

	/**
	 * Define la observacion de la visita.
	 * 
	 * @param remark
	 */
	public void setVisitRemark(String remark) {
		Visit v = getVisit();
		v.setRemark(remark);
	}

	/**
	 * Define el "place_type" si existe una visita cargada.
	 * 
	 * @param clientType
	 */
	public void setVisitClientType(String clientType) {
		if (visit != null) {
			visit.setPlace_type(clientType);
		}
	}

	/**
	 * Obtiene todas las visitas
	 * 
	 * @return
	 */
	public Cursor getVisits() {
		return DaoControler.getInstance().getTransactionRepository().getLocalDataSource().fetchVisits();
	}

	/**
	 * Obtiene una visita
	 * 
	 * @return
	 */
	public Cursor getVisit(Long visitId) {
		return DaoControler.getInstance().getTransactionRepository().getLocalDataSource().fetchVisit(visitId);
	}

	/**
	 * Elimina una visita
	 */
	public void deleteVisit(long visitId) {
		DaoControler.getInstance().getTransactionRepository().getLocalDataSource().deleteVisit(visitId);
		// Recorro todos los modulos y si lo que se elimino estaba en alguno
		// de ellos lo borro.
		int[] codes = UserManager.getUserManager().getAllowedApplicationCodes();
		// Each allowed module removes its own data for the deleted visit.
		for (int i = 0; i < codes.length; i++) {
			deleteModulesVisitInfo(codes[i], visitId);
		}
		// Clears the in-memory visit only when it is the deleted row.
		if (visit == null || Long.valueOf(visitId).equals(visit.getId())) {
			cleanVisit();
		}
	}

	/**
	 * Desmarca los clientes como visitados.
	 */
	public void unmarkClientsAsVisited() {
		DaoControler.getInstance().getTransactionRepository().getLocalDataSource().unmarkClientsAsVisited();
	}

	/**
	 * Elimina todas las informaciones que hubiera relativas a una visita pero
	 * de un modulo en concreto. Sera llamado desde el metodo deleteVisit.
	 * 
	 * @param moduleCode
	 * @param visitId
	 */
	private void deleteModulesVisitInfo(int moduleCode, long visitId) {
		com.lanvavel.app.core.modulemanager.Module module = ModuleRegister.getModuleRegister().getModule(moduleCode);
		if (module != null) {
			ISync moduleSync = module.getModuleSync();
			if (moduleSync != null) {
				moduleSync.deleteSentVisitInfo(context, visitId);
			}
		}
	}

	public void getSingleUpdate() {
		try {
			lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// null looper argument. The fix arrives through onLocationChanged.
			lm.requestSingleUpdate(LocationManager.GPS_PROVIDER, (LocationListener) this, null);
		} catch(Exception e){
			
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		try {
			// Unregistered first, so at most one fix is applied per request.
			lm.removeUpdates(this);
			if (existingVisit()) {
				String setting = CoreDAO.getCoreDAO(context).getSetting(
						"GPS_ACCURACY", 150);
				if (setting != null) {
					try {
						// The parsed setting replaces the starting threshold of 300 for this fix
						// and later ones. A value that does not parse keeps the previous
						// threshold.
						accuracy = Integer.parseInt(setting);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				// A fix with no accuracy keeps -1, which is below any positive threshold, so it is
				// accepted.
				double l_accuracy = -1;
				if (location.hasAccuracy()){
					l_accuracy = location.getAccuracy();
				}
				// Fixes at or above the threshold (in metres) are dropped, and the visit keeps its
				// earlier coordinates.
				if (l_accuracy < accuracy) {
					Double latitud = location.getLatitude();
					Double longitud = location.getLongitude();
					String provider = location.getProvider();

					visit.setLatitude(latitud);
					visit.setLongitude(longitud);
					visit.setTracking_type(provider);
					visit.setAccuracy(l_accuracy);
					// Actualizo la visita
					updateVisit();
					// Registro el tracking
					Utils.insertTracking(context, location);

				}
			}

		} catch(Exception e){
			
		}
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}
}
