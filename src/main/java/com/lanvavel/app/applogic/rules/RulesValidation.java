/*
 * Subclass of Rules that redeclares two settle-path shortcut overloads, both forwarding to the
 * nine-argument settle overload with no extra values per settle.
 */
package com.lanvavel.app.applogic.rules;

import android.content.ContentValues;
import android.content.Context;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;

import java.util.ArrayList;

public class RulesValidation extends Rules {

	/**
	 * Only context is passed on; Rules obtains its own CoreDAO and TransactionDAO.
	 */
	public RulesValidation(Context context, CoreDAO coreDao, TransactionDAO transactionDao, LogDAO logDao) {
		super(context);
	}

	/**
	 * The second and third arguments arrive as tableInsert and tableUpdate of the target, whatever
	 * their names here.
	 */
	@Override
	public ArrayList<ContentValues> startRuleProcedure(int moduleID, String trx, String tableUpdate, String keyColumn, String type, String pageName) throws Exception {
		return startRuleProcedure(moduleID, trx, null, tableUpdate, keyColumn, null, type, pageName, null);
	}

	@Override
	public ArrayList<ContentValues> startRuleProcedure(int moduleID, String trx, String keyColumn, String tableInsert, String tableUpdate, String fieldUpdate, String type, String pageName) throws Exception {
		return startRuleProcedure(moduleID, trx, keyColumn, tableInsert, tableUpdate, fieldUpdate, type, pageName, null);
	}
}
