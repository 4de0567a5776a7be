/*
 * Holds one collection for a deposit and renders it as a dash-joined label.
 */
package com.prideza.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CollectionsForDepositNode {
	public Long id;
	public String client_id;
	public float collection_value;
	public Long collection_number;
	public Long collection_date;
	
	@Override
	public String toString(){
		// Builds id-client-value and appends the date only when it is positive; for example, id 7,
		// client "C1", value 12.5 and date 0 give "7-C1-12.5", and a null id makes the label start
		// with "-".
		String to_show="";
		to_show+=""+(id!=null?id:"")+"";
		to_show+="-"+client_id+"";
		to_show+="-"+collection_value+"";
		try{
			if(collection_date!=null && collection_date>0){
				long collection_date_ms = collection_date;
				Date collection_date_bank = new Date();
				collection_date_bank.setTime(collection_date_ms);
				to_show+="-"+new SimpleDateFormat("MMM-dd-yyyy").format(collection_date_bank).toUpperCase();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return to_show;
	}
}
