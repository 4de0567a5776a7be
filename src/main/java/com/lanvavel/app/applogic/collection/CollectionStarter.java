/*
 * Opens the collection screen through an implicit intent action. When that screen returns
 * RESULT_OK, it opens the screen again with the current visit id, using the collection module
 * request code both times.
 */
package com.lanvavel.app.applogic.collection;

import android.app.Activity;
import android.content.Intent;

import com.prideza.core.interfaces.IStarter;
import com.prideza.core.modulemanager.INativeUIAdapter;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.core.visitmanager.VisitManager;

public class CollectionStarter implements IStarter{
	public static final String COLLECTIONACTIVITY = "com.prideza.app.collection";
	
	protected INativeUIAdapter _nui;
	private long _id_visit;
	
	public CollectionStarter(INativeUIAdapter nui){
		this._nui = nui;
	}

	@Override
	public int startModule(int reqCode, Object objVoid) {
		
		// objVoid must be an Activity or the cast fails; the caller's reqCode travels as an extra,
		// while the result comes back under COLLECTION_MODULE_CODE.
		Intent intentInvoiceList = new Intent(COLLECTIONACTIVITY);
		intentInvoiceList.putExtra("requestCode", reqCode);
		((Activity)objVoid).startActivityForResult(intentInvoiceList, ModuleCodes.COLLECTION_MODULE_CODE);

		return 1;
	}
	
	@Override
	public void onModuleReturn(int requestCode, Object objVoid, int  result) {
		// Any other result ends the flow without a relaunch.
		if(result == Activity.RESULT_OK){
			_id_visit = VisitManager.getVisitManager().getVisitId();
			Intent intentInvoiceList2 = new Intent(COLLECTIONACTIVITY);
			intentInvoiceList2.putExtra("_id_visit", _id_visit);
			((Activity)objVoid).startActivityForResult(intentInvoiceList2, ModuleCodes.COLLECTION_MODULE_CODE);
		}

	}
}
