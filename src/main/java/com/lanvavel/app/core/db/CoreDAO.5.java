package com.lanvavel.app.core.db;
import android.content.ContentValues;
import android.database.Cursor;
import com.prideza.app.entities.ModelBase;
import com.prideza.core.utils.AccountsNode;
import com.prideza.core.utils.Node;
import com.lanvavel.app.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CoreDAO extends DAO {

	public List<String> getPaymentsTermForClient(long clientId, boolean paymentWhithZeroDays) {
		List<String> list = new ArrayList<String>();
		// Only names are returned, sorted alphabetically. With paymentWhithZeroDays set, the list
		// is limited to terms whose days equal 0.
		String sql = "select p.name from payterm p, client_payterm cp where p._id = cp.payterm_id and  client_id = ? ";
		if(paymentWhithZeroDays){
			sql = sql + " and p.days = 0";
		}
		sql+= " order by p.name";
		Cursor c = db.rawQuery(sql, new String[] { clientId+"" });
		if (c.moveToFirst()) {
			do {
				list.add(c.getString(0));
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	// Parameters
	public Integer getPaymentFormPosition(String name) {
		// The result is the row index among all payment forms ordered by name. It only lines up
		// with a list built in that same order. It is -1 for a null name or no match.
		int selectedPayformPosition = -1;
		if (name != null) {
			Cursor paymentform = db.query("payform", new String[] { "_id", "name" }, null, null, null, null, "name");
			if (paymentform.moveToFirst()) {
				do {
					if (name.equals(paymentform.getString(1))) {
						selectedPayformPosition = paymentform.getPosition();
						break;
					}
				} while (paymentform.moveToNext());
			}
			if (paymentform != null) {
				paymentform.close();
			}
		}
		return selectedPayformPosition;
	}

	/**
	 * Same position rule as getPaymentFormPosition, but there is no null guard. A null name throws
	 * as soon as the table has rows.
	 */
	public Integer getPaymentTermPosition(String name) {
		int selectedPaytermPosition = -1;

		Cursor paymentterm = db.query("payterm", new String[] { "_id", "name" }, null, null, null, null, "name");
		if (paymentterm.moveToFirst()) {
			do {
				if (name.equals(paymentterm.getString(1))) {
					selectedPaytermPosition = paymentterm.getPosition();
					break;
				}
			} while (paymentterm.moveToNext());
		}
		if (paymentterm != null) {
			paymentterm.close();
		}
		return selectedPaytermPosition;
	}

	public String getPaymentFormCodeByName(String name) {
		String code = "";
		try {
			// If several forms share the name, the lowest _id wins. Returns "" when none match or
			// the query fails.
			Cursor paymentform = db.query("payform", new String[] { "_id", "code" }, "name = ?", new String[] { name }, null, null, "_id ASC");
			if (paymentform.moveToFirst()) {
				code = paymentform.getString(1);
			}
			if (paymentform != null) {
				paymentform.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	public ContentValues getPaymentFormByName(String name) {
		ContentValues result = new ContentValues();
		try {
			// Limited to the first row by _id. An empty ContentValues means no match or a failed
			// query.
			Cursor paymentform = db.query("payform", null, "name = ?", new String[] { name }, null, null, "_id ASC", "1");
			if (paymentform.moveToFirst()) {
				result = Utils.cursorToContentValues(paymentform);
			}
			if (paymentform != null) {
				paymentform.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public Integer getPaymentFormId(String name) {
		int id = -1;
		try {
			// Returns the _id of the first payment form in name order, or -1 when the table is
			// empty or the query fails.
			Cursor paymentform = db.query("payform", new String[] { "_id", "name" }, null, null, null, null, "name");
			if (paymentform.moveToFirst()) {
				id = paymentform.getInt(0);
			}
			if (paymentform != null) {
				paymentform.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public String getPaymentTermCodeByName(String name) {
		String code = "";
		try {
			// The lowest _id wins among duplicate names. Returns "" when none match or the query
			// fails.
			Cursor paymentterm = db.query("payterm", new String[] { "_id", "code" }, "name = ?", new String[] { name }, null, null, "_id ASC");
			if (paymentterm.moveToFirst()) {
				code = paymentterm.getString(1);
			}
			if (paymentterm != null) {
				paymentterm.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	public Integer getPaymentTermId(String name) {
		int id = -1;
		try {
			// Returns the _id of the first payment term by _id, or -1 when the table is empty or
			// the query fails.
			Cursor paymentterm = db.query("payterm", new String[] { "_id", "name" }, null, null, null, null, "_id ASC");
			if (paymentterm.moveToFirst()) {
				id = paymentterm.getInt(0);
			}
			if (paymentterm != null) {
				paymentterm.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Returns -1 when no term has this id or the query fails. The name-based overload below
	 * returns 0 instead.
	 */
	public int getPaymentTermDays(long paymentTermId) {
		int payday = -1;
		try {
			Cursor paymentterm = db.query("payterm", new String[] { "days" }, "_id = ?", new String[] { paymentTermId+"" }, null, null, "_id ASC");
			if (paymentterm.moveToFirst()) {
				payday = paymentterm.getInt(0);
			}
			if (paymentterm != null) {
				paymentterm.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payday;
	}

    /**
     * Defaults to 0, so an unknown name reads the same as a zero-day term.
     */
    public int getPaymentTermDays(String paymentTerm) {
        int payday = 0;
        try {
            Cursor paymentterm = db.query("payterm", new String[] { "days" }, "name = ?", new String[] { paymentTerm }, null, null, "_id ASC");
            if (paymentterm.moveToFirst()) {
                payday = paymentterm.getInt(0);
            }
            if (paymentterm != null) {
                paymentterm.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payday;
    }

    // Bancos
	public List<ModelBase> getBanks() {
		List<ModelBase> banks = new ArrayList<ModelBase>();
		Cursor c = db.query("banks", new String[]{"_id", "name"}, null, null, null, null, null);
		if(c.moveToFirst()){
			// The blank entry with id -1 is added only when banks exist, so the real banks start
			// at index 1. An empty table gives an empty list.
			banks.add(new ModelBase(-1, ""));
			do {
				ModelBase mb = new ModelBase(c.getInt(0), c.getString(1));
                banks.add(mb);
            } while(c.moveToNext());
		}
		if(c != null){
			c.close();
		}
		return banks;
	}

	public ContentValues getBankByIdForDeposit(long id){
		ContentValues dataSet = new ContentValues();
		Cursor banks = db.query("banks", new String[] { "_id","code", "name", "branch"}, "_id = " + id, null, null, null, null);
		if (banks.moveToFirst()) {
			int index = 0 ;
			// The pre-increment skips column 0 (_id), so columns 1, 2 and 3 map to code, name and
			// branch. The code and branch columns are read as integers.
			dataSet.put("deposit_account_bank_code", banks.getInt(++index));
			dataSet.put("deposit_account_bank_name", banks.getString(++index));
			dataSet.put("deposit_account_bank_branch", banks.getInt(++index));
		}
		banks.close();
		return dataSet;
	}

	public ArrayList<Node> getBanksNodes() {
		ArrayList<Node> List = new ArrayList<Node>();

		Cursor c = db.query("banks", new String[]{"_id", "name"}, null, null, null, null, null);
		// Returns an empty list when the table has no rows, in table order without a placeholder.
		if( c != null && c.getCount()>0){
			for( int i = 0; i< c.getCount(); i++){
				c.moveToPosition(i);
				Node node = new Node();
				node.id = c.getLong(0);
				node.bank = c.getString(1);
				List.add(node);
			}
			c.close();
		}
		return List;
	}

	public ArrayList<AccountsNode> getAccountsBankById(long bankId, long moduleCode) {
		ArrayList<AccountsNode> List = new ArrayList<AccountsNode>();
		String sql = " SELECT  ac._id as _id, " +
				" ac.account_number as account_number, " +
				" bk._id AS _idBank " +
				" FROM accounts ac " +
				" INNER JOIN banks bk " +
				" ON ac.bank_id = bk._id " +
				" where _idBank = "+ bankId +" or _idBank = 0 " +
				" and ( module_code = "+moduleCode+" or module_code = '')" ;
		Cursor c = db.rawQuery(sql,new String[] {});
		if( c != null && c.getCount()>0) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				AccountsNode node = new AccountsNode();
				node.id = c.getLong(0);
				node.account = c.getString(1);
				List.add(node);
			}
			c.close();
		}
		c.close();
		return List;

	}

	public ArrayList<AccountsNode> getAccountsBank(long moduleCode) {
		ArrayList<AccountsNode> List = new ArrayList<AccountsNode>();
		String sql = " SELECT  ac._id as _id, " +
				" ac.account_number as account_number, " +
                " bk._id AS _idBank " +
				" FROM accounts ac " +
				" INNER JOIN banks bk " +
				" ON ac.bank_id = bk._id " +
                " where ( module_code = "+moduleCode+" or module_code = '')";
		Cursor c = db.rawQuery(sql,new String[] {});
		if( c != null && c.getCount()>0) {
            // A blank first node with id -1 and bankId -1 is added only when rows exist, which
            // shifts every account one index up.
            AccountsNode node = new AccountsNode();
            node.id = -1;
            node.account = "";
            node.bankId =  -1;
            List.add(node);
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				node = new AccountsNode();
				node.id = c.getLong(0);
				node.account = c.getString(1);
				node.bankId = c.getLong(2);
				List.add(node);
			}
			c.close();
		}
		c.close();
		return List;

	}

	public Integer getAccountsBankPosition(String account, long moduleCode){
		int position = -1;
		if(account != null){
			try {
				String sql = " SELECT  ac._id as _id, " +
						" ac.account_number as account_number, " +
						" bk._id AS _idBank " +
						" FROM accounts ac " +
						" INNER JOIN banks bk " +
						" ON ac.bank_id = bk._id " +
						" where ( module_code = " + moduleCode + " or module_code = '')";
				Cursor accounts = db.rawQuery(sql, new String[]{});
				if (accounts.moveToFirst()) {
					do {
						if (account.equals(accounts.getString(0))) {
							position = accounts.getPosition();
							break;
						}
					} while (accounts.moveToNext());
				}
				if (accounts != null) {
					accounts.close();
				}
			}catch (Exception e){}
		}
		return position;
	}

	public ContentValues getAccountById(long accountId){
		ContentValues dataSet = new ContentValues();
		try {
			Cursor account = db.query("accounts", new String[]{"_id", "account_class", "account_number", "bank_id"}, "_id = " + accountId, null, null, null, null);
			if (account.moveToFirst()) {
				dataSet = Utils.cursorToContentValues(account);
			}
			if(account != null){
				account.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return dataSet;
	}

	public ContentValues getAccountByIdForDeposit(long accountId){
		ContentValues dataSet = new ContentValues();
		Cursor account = db.query("accounts", new String[]{"_id", "account_class", "account_number", "bank_id"}, "_id = " + accountId, null, null, null, null);
		if (account.moveToFirst()) {
			dataSet.put("deposit_account_number", account.getString(2));
			// The account class is put only when present, so callers must handle a missing key.
			if(account.getString(1) != null) {
				dataSet.put("deposit_account_class", account.getString(1));
			}
			// getInt returns 0 for a NULL column, so a missing bank_id and a bank_id of 0 are both
			// left out of the result.
			if(account.getInt(3) != 0) {
				dataSet.put("deposit_account_bank_id", account.getInt(3));
			}
		}
		if(account != null){
			account.close();
		}
		return dataSet;
	}

	public List<AccountsNode> getAccounts(int bankId, long moduleCode){
		List<AccountsNode> accounts = new ArrayList<AccountsNode>();
		String filter = null;
		String[] param = null;
		// A bankId of zero or below drops the bank condition and keeps only the module filter.
		if(bankId > 0){
			param = new String[] { bankId +""};
			filter = "bankId = ?";
		}
		if (filter != null) {
		    filter = filter + " and ( module_code = "+moduleCode+" or module_code = '' )";
        } else {
		    filter = " ( module_code = "+moduleCode+" or module_code = '' )";
        }
		Cursor _accounts = db.query("accounts", new String[]{"_id", "account_number"}, filter, param, null, null, null);
		if(_accounts.moveToFirst()){
			do{
				AccountsNode a = new AccountsNode();
				a.id = _accounts.getLong(0);
				a.account = _accounts.getString(1);
				// The node takes the bankId argument rather than a column value, so unfiltered
				// results carry the caller's value, including 0 or negatives.
				a.bankId = bankId;
				accounts.add(a);
			}while(_accounts.moveToNext());
		}
		_accounts.close();
		return accounts;
	}

    public ArrayList<ModelBase> getBanksWithAccounts(long moduleCode) {
        ArrayList<ModelBase> mbList = new ArrayList<ModelBase>();
        try{
            // DISTINCT keeps a bank that has several accounts from appearing more than once.
            String sql = " SELECT  distinct bk._id AS _id, " +
                    " bk.name as name " +
                    " FROM accounts ac " +
                    " INNER JOIN banks bk" +
                    " ON ac . bank_id = bk . _id" +
                    " where ( ac.module_code = "+moduleCode+" or module_code = '')";
            Cursor accounts = db.rawQuery(sql,new String[] {});

            if(accounts.moveToFirst()){
                // The blank first entry with id -1 is added only when at least one bank has
                // accounts for the module.
                mbList.add(new ModelBase(-1, ""));
                do {
                    mbList.add(new ModelBase(accounts.getInt(0), accounts.getString(1)));
                } while(accounts.moveToNext());
            }
            accounts.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return mbList;
    }

	public String getTransactionPrefix(Integer cnfModule) {
		String[] params = new String[] { cnfModule.toString()};
		String cnfModuleState = "module_code = ?";
		// Returns "" both when the module has no row and when its prefix is NULL.
		Cursor c = db.query("module_transactions", new String[] {"transaction_prefix"},cnfModuleState, params, null, null, null);
		if(c.moveToFirst()) {
            String prefix = c.getString(0);
            c.close();
            return (prefix == null) ? "": prefix;
		} 
		c.close();
		return "";

	}

	public Long getInitNumber(Integer cnfModule) {
		String[] params = new String[] { cnfModule.toString()};
		String cnfModuleState = "module_code = ?";
		// Returns 0 when the module has no row. A NULL column also reads as 0.
		Cursor c = db.query("module_transactions", new String[] {"transaction_number_start"},cnfModuleState, params, null, null, null);
		if(c.moveToFirst()) {
			Long number = c.getLong(0);
			c.close();
			return number;
		} 
		c.close();
		return 0L;
	}

	public Long getStartNumber(Integer cnfModule) {
		String[] params = new String[] { cnfModule.toString()};
		String cnfModuleState = "module_code = ?";
		// Returns 0 when the module has no row. A NULL column also reads as 0.
		Cursor c = db.query("module_transactions", new String[] {"transaction_number_init"},cnfModuleState, params, null, null, null);
		if(c.moveToFirst()) {
			Long number = c.getLong(0);
			c.close();
			return number;
		} 
		c.close();
		return 0L;
	}

    public Long getEndNumber(Integer cnfModule) {
        String[] params = new String[] { cnfModule.toString()};
        String cnfModuleState = "module_code = ?";
        // Returns 0 when the module has no row. A NULL column also reads as 0.
        Cursor c = db.query("module_transactions", new String[] {"transaction_number_end"},cnfModuleState, params, null, null, null);
        if(c.moveToFirst()) {
            Long number = c.getLong(0);
            c.close();
            return number;
        }
        c.close();
        return 0L;
    }


    public Long getCurrentNumber(Integer cnfModule) {
        String[] params = new String[] { cnfModule.toString()};
        String cnfModuleState = "cnf_module_code = ?";
        // An aggregate query always yields one row, so moveToFirst succeeds even with no matching
        // rows. MAX is then NULL, which getLong reads as 0.
        Cursor c = db.rawQuery("SELECT MAX(transaction_number) AS number FROM module_transactions WHERE " + cnfModuleState, params);
        if(c.moveToFirst()) {
            Long number = c.getLong(0);
            c.close();
            return number;
        }
        c.close();
        return 0L;
    }
	
	/**
	 * Reads the highest number for the module and writes that value plus one into every row whose
	 * cnf_module_code matches. For example, a max of 41 sets all those rows to 42 and returns 42.
	 * Returns null when no row matches.
	 */
	public Long getNextNumber(Integer cnfModule) {
		String[] params = new String[] { cnfModule.toString()};
		String cnfModuleState = "cnf_module_code = ?";
		
		Long currentNumber = getCurrentNumber(cnfModule);
		ContentValues cvs = new ContentValues();
		cvs.put("transaction_number", currentNumber + 1);
		int rows = db.update("module_transactions", cvs, cnfModuleState, params);
		if (rows > 0) {
			return currentNumber + 1;
		}

		return null;
	}

	/**
	 * Mirror of getNextNumber: a max of 42 sets every matching row to 41 and returns 41. Returns
	 * null when the module has no rows.
	 */
	public Long rollBackNumber(Integer cnfModule) {
		String[] params = new String[] { cnfModule.toString()};
		String cnfModuleState = "cnf_module_code = ?";
		
		Long currentNumber = getCurrentNumber(cnfModule);
		ContentValues cvs = new ContentValues();
		cvs.put("transaction_number", currentNumber - 1);
		int rows = db.update("module_transactions", cvs, cnfModuleState, params);
		if (rows > 0) {
			return currentNumber - 1;
		}

		return null;
	}

	// Newness
	public Cursor getNewness(String filter, String[] param){
		// The caller owns the returned cursor and must close it.
		return db.query("newness", new String[]{"_id", "module_code", "newness_msg"}, filter, param, null, null, "newness_msg");
	}

	public List<ModelBase> getNewness(Integer cnfModuleCode){
		List<ModelBase> newness = new ArrayList<>();
		Cursor _newness = db.query("newness", new String[]{"_id", "newness_msg"}, "module_code = "+ cnfModuleCode.toString(), null, null, null, null);
		if (_newness.moveToFirst()) {
			do {
				newness.add(new ModelBase(_newness.getInt(0), _newness.getString(1)));
			} while (_newness.moveToNext());
		}
		_newness.close();
		return newness;
	}

	public List<ModelBase> getNewness(String filter){
		List<ModelBase> list = new ArrayList<>();
		try{
			Cursor c = db.query("newness", new String[]{"_id", "newness_msg"}, filter, null, null, null, null);
			if (c.moveToFirst()) {
				do {
					list.add(new ModelBase(c.getInt(0), c.getString(1)));
				} while (c.moveToNext());
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	public List<ModelBase> getNewnessFirstWhite(Integer cnfModuleCode){
		List<ModelBase> newness = new ArrayList<>();
		Cursor _newness = db.query("newness", new String[]{"_id", "newness_msg"}, "module_code = "+ cnfModuleCode.toString(), null, null, null, null);
		if (_newness.moveToFirst()) {
			// This blank first entry uses the id "0", while the bank and account lists use -1 for
			// their blank entries.
			newness.add(new ModelBase("0", ""));
			do {
				newness.add(new ModelBase(_newness.getInt(0), _newness.getString(1)));
			} while (_newness.moveToNext());
		}
		_newness.close();
		return newness;
	}

	public List<ModelBase> getNewnessFirstWhite(Integer cnfModuleCode, Integer entityId){
		List<ModelBase> newness = new ArrayList<>();
		Cursor _newness = db.query("newness", new String[]{"_id", "newness_msg"}, "module_code = "+ cnfModuleCode.toString() +" and entity_id = "+entityId, null, null, null, null);
		if (_newness.moveToFirst()) {
			newness.add(new ModelBase("0", ""));
			do {
				newness.add(new ModelBase(_newness.getInt(0), _newness.getString(1)));
			} while (_newness.moveToNext());
		}
		_newness.close();
		return newness;
	}

	public String getNewness(Integer moduleCode, Long id){
		String intro = "";
		// Limited to one row. Returns "" when the module has no message with this id.
		Cursor c = db.query("newness", new String[]{"newness_msg"}, "module_code = ? and _id = ?", new String[]{ moduleCode.toString(), id.toString()}, null, null, null, "1");
		if(c.moveToFirst()){
			intro = c.getString(0);
		}
		c.close();
		return intro;
	}

	public Long getNewnessId(Integer moduleCode, String msg){
		// Returns 0 when no message matches. This is the first match if the text is duplicated.
		Long id = 0l;
		Cursor c = db.query("newness", new String[]{"_id"}, "module_code = ? and newness_msg = ?", new String[]{ moduleCode.toString(), msg}, null, null, null, "1");
		if(c.moveToFirst()){
			id = c.getLong(0);
		}
		c.close();
		return id;
	}
	
	// Surveys
	public Cursor getSurveys(String filter, String[] param){
		// The caller owns the returned cursor and must close it.
		return db.query("surveys", new String[]{ "_id", "name", "label_style_id", "remark" }, filter, param, "", "", "name");
	}
	
	public Cursor getSurveys(String clientId){
		Cursor result;
		try{
			if(clientId != null){
				String clientSurveysFilter = getSetting("CLIENT_SURVEYS_FILTER", 302);
				String query = "select s._id as _id, s.name as name, s.label_style_id as label_style_id, s.remark as remark  from surveys s, clients_surveys cs where s._id = cs.survey_id and cs.client_id = ? order by s.name";
				result = db.rawQuery(query, new String[]{ clientId });
				// moveToFirst repositions the cursor, so a non-empty result reaches the caller
				// already on its first row.
				if(result.moveToFirst() == false){
				    // A client with no assigned surveys falls back to all surveys only when the
				    // setting is absent or equals INCLUDE, ignoring case. Any other value returns
				    // the empty client cursor.
				    if(clientSurveysFilter == null || clientSurveysFilter.equalsIgnoreCase("INCLUDE")){
                        result = db.query("surveys", new String[]{ "_id", "name", "label_style_id", "remark" }, null, null, "", "", "name");
                    }
                }
			}else{
				result = db.query("surveys", new String[]{ "_id", "name", "label_style_id", "remark" }, null, null, "", "", "name");
			}
		}catch(Exception e){
			result = db.query("surveys", new String[]{ "_id", "name", "label_style_id", "remark" }, null, null, "", "", "name");
		}
		return result;
	}
	
    public ArrayList<ContentValues> getAllSurveys(){
        ArrayList<ContentValues> surveys = new ArrayList<ContentValues>();
        try{
            Cursor _surveys = getSurveys(null, null);
            if(_surveys.moveToFirst()){
                do{
                    // Each row is copied into ContentValues, so the list stays usable after the
                    // cursor is gone. A failure part way keeps the rows read so far.
                    surveys.add(Utils.cursorToContentValues(_surveys));
                }while(_surveys.moveToNext());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return surveys;
    }
    
	public Cursor getSurveySections(String surveyId){
		return db.query("vw_survey_section", new String[]{ "_id", "name", "label", "font_bold", "font_color", "font_italic", "font_name", "font_size", "text_background", "default_is_locked" }, "survey_id = ?", new String[]{ surveyId }, "", "", "section_order");
	}
	
	public Cursor getMatrizColumns(String surveyItem){
		// Columns are ordered by part code and then part order, with duplicates removed, so each
		// label appears once.
		return db.rawQuery("select distinct part_col_label from survey_item_parts where survey_item_id = "+surveyItem+" order by part_code, part_order", null);
	}
	
	public Cursor getMatrizRows(String surveyItem){
		// Grouping by part_code gives one row per part, ordered by the grouping, not by
		// part_order.
		return db.query(true, "survey_item_parts", new String[]{ "part_row_label", "part_code" }, "survey_item_id = "+surveyItem, null, "part_code", null, null, null);
	}
	
	public Cursor getMatrizColumnsForRows(String surveyItem, String part){
		// the row label is bound as an argument so quotes in it cannot break the query
		return db.query(false, "survey_item_parts", new String[]{ "part_code", "part_min_value", "part_max_value", "part_mask" }, "survey_item_id = "+surveyItem+" and part_row_label = ?", new String[]{ part }, null, null, "part_code", null);
	}
	
	// Default values
	public Cursor getSurveySectionsDefault(String surveyId){
		return db.query("surveys_section", new String[]{ "_id", "survey_id", "name", "label", "label_style_id", "section_order", "default_is_locked", "approval_email", "remark" }, "survey_id = ?", new String[]{ surveyId }, null, null, null);
	}
	
	/**
	 * Returns null when no item has this _id. Otherwise it returns the pair {Section_Id,
	 * item_order}.
	 */
	public String[] getSurveySection(String section){
        Cursor c = db.query("vw_surveys_items", new String[]{ "Section_Id", "item_order" }, "_id = ?", new String[]{ section }, null, null, null);
        String[] ids = null;
        if(c.moveToFirst()){
            ids = new String[]{ c.getString(0), c.getString(1) };
        }
        if(c != null) c.close();
        return ids;
    }
}
