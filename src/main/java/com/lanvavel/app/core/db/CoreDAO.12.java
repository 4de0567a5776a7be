package com.lanvavel.app.core.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.prideza.app.entities.ModelPriceListSpinner;
import com.prideza.app.entities.ShippingMethod;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.core.entities.Address;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.utils.UtilsLE;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoreDAO extends DAO {

	private static CoreDAO instance;
	
	public ArrayList<Integer> getListSegValuesWithMaxWeight(ArrayList<Integer> segmValuesId,String entity,long maxWeightNow) {
		
		ArrayList<Integer>finalListSegmValuesId = new ArrayList<Integer>();
		Cursor info = null;
		int i =0;
		
		// where 1=1 lets this fragment start with and. Ids are inlined, e.g. [4,7] gives " and
		// sv._id in (4,7)"; only entity is bound.
		String valuesId = " and  sv._id in ";
		
		for (i = 0; i<segmValuesId.size(); i++){
			if (i ==0)
				valuesId += "(" + String.valueOf(segmValuesId.get(i));
			else
				valuesId += ","+String.valueOf(segmValuesId.get(i));
		}
		valuesId += ")";
		
		// Keeps those given segment values whose configuration level for entity has exactly weight
		// maxWeightNow.
		String query =  	
			" select "+
				"sv._id				"+                       	                                                         
			"from segm_conf_enty_levels scl  "+                        
			"inner join segm_conf sc on sc._id = scl.segm_conf_id  "+  
			"inner join segm_values sv on sv.segm_id = sc._id   "  +    
			"where 1=1" +    valuesId +                                            
			"and scl.entity = ? " +                                        
			"and scl.weight = " + maxWeightNow; 
					
		info = db.rawQuery(query, new String[]{String.valueOf(entity)});
	
	    // No matching rows gives an empty list.
	    if (info != null && info.moveToFirst()){
	    	do {
				finalListSegmValuesId.add(info.getInt(0));
			} while ( info.moveToNext());
	    	
	    	info.close();	
	    }
		    
		return finalListSegmValuesId;
	}
	
	
	/**
	 * Returns a cursor the caller must close, or null if the query fails. Only lines that meet all
	 * of these are listed: paid with a payform whose bank_ref is 1, on a visit with
	 * server_isuptodate 1, on a collection not cancelled, and with no deposit_detail_collections
	 * row. A non-empty where is appended with and.
	 */
	public Cursor loadCollectionsDetailsForDeposits(String[] fields, String where, String[] selection, Context context){
		Cursor info	= null;
		
		try{	
			
			// Rows are grouped by collection number, payform and reference, and collected_value is
			// summed per group; the other plain columns come from one row of the group.
			// collection_date holds epoch milliseconds, so it is divided by 1000 for unixepoch,
			// e.g. 1700000000000 becomes 1700000000 seconds, then shown as local "YYYY-MM-DD
			// HH:MM".
			info = rawQuery(context,
					" select "+
												  	 
				      "   cd._id as _id,"+                                             
				      "   cd.collection_id as collection_id,"+                         
				      "   cd._id as collection_detail_id,"+                            
				      "   sum(cd.collected_value) as collected_value,"+                
				      "   cd.invoice_number as invoice_number,"+                       
				      "   cd.server_id as collection_detail_server_id,"+               
				      "   cd.payment_referencenum as refnum,"+                         
				      "   pm.name as payform_name,"+                                   
				      "   pm.bank_ref as is_depositable,"+                             
				      "   cs.server_id as collection_server_id,"+                      
				      "   cs.collection_number as collection_number,"+                 
				      "   cs.client_id as client_id,"+                                 
				      "   cs.client_name as client_name,"+                             
				      "   cs.client_branch_name as client_branch_name,"+               
				      "   cs.client_branch_code as client_branch_code,"+               
				      "   cs.client_code as client_code,"+                             
				      "   cs.client_nit as client_nit,"+                               
				      "   cs.collection_date as collection_date_long,"+                
				      "   strftime('%Y-%m-%d %H:%M', " +                               
				      " datetime(cs.collection_date/1000, 'unixepoch', 'localtime')) as collection_date,"+
				      "   cs.client_name || '|' || cs.client_branch_name || '|' || " +
				      "   cs.client_code || '|' || cs.client_nit || '|' || cs.collection_number || '|' || cd.invoice_number as search"+      
				                                   
				      "  from "+
				      "  collections_details cd " +
				      "  " +
				      "  left join payform pm on pm.name = cd.payform "+
				      "  left join collections cs on cs._id = cd.collection_id "+
				      "  left join visits vs on vs._id = cs.visit_id "+
				      "  left join deposit_detail_collections ddc on ddc.collection_detail_id = cd._id " +
				      "  " +
				      "  where "+
				      "  vs.server_isuptodate = 1 "+
				      "  and pm.bank_ref = 1 "+
				      "  and (ddc.collection_detail_id is null) "+
				      "  and cs.cancelled <> 1 " + (where == null || where.equals("") ? "" : " and " + where)+ 
				     
				      " group by cs.collection_number, cd.payform, cd.payment_referencenum "+
				      " order by collection_id, collection_detail_id, payform_name, invoice_number "
			);
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}	 
		
		return info;
	}
	
	
	/**
	 * Obtener el valor presupuestado para los pedidos para el mes actual 
	 * @return Valor presupuestado para los pedidosp ara el mes actual
	 */
	public double getBudgetForCurrentMonth(){
		double res = 0;
		Cursor w;
		
		try {
			Calendar cld = Calendar.getInstance();
			
			// Calendar.MONTH is zero based, so March is queried as month_budget 3. Only the first
			// matching row is read, and the result is 0 when there is none or on error.
			w = db.query("budget_orders_by_vendor", null, "year_budget = ? and month_budget = ?", new String[]{""+cld.get(Calendar.YEAR), ""+((cld.get(Calendar.MONTH)+ 1))}, null, null, null);
			
			if (w.moveToFirst()){
				res = w.getDouble(w.getColumnIndex("value_budget")); 
			}
			
			w.close();
			
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return res;
	}
	
	public Client loadClientBy(ContentValues filter){
		Client client = null;
	
		String where ="";
		ArrayList<String> whereArgs = new ArrayList<String>();
		
		// Each key becomes a column test joined by and, e.g. {code, branch_code} gives "code = ?
		// and branch_code = ?". Keys enter the SQL as written; values are bound as text through
		// String.valueOf.
		for(Map.Entry<String, Object> valueRow : filter.valueSet()){
			if(where.length() > 0){
				where += " and ";
			}
			
			where+= (valueRow.getKey() + " = ?");
			whereArgs.add(String.valueOf(valueRow.getValue()));
		}
		
		Cursor info	= db.query("clients", Client.clientFields, where, whereArgs.toArray(new String[whereArgs.size()]), null, null, null);
	    
		// Only the first matching client is returned; null when none match.
		if(info.moveToFirst()){
			client = UtilsLE.setClientInfo(info);	    	
	    } 
    
	    if(info != null && !info.isClosed()){
	    	info.close();
	    	info = null;
	    }
	    
		return client;
		
	}
	
	
	/**
	 * Obtener Consulta de clientes
	 * 
	 * @param fields campos a ser recuperados
	 * @param where criterio de busqueda
	 * @param selection parmetros del criterio de búsqueda a sustituir
	 * @param orderby ordenamiento de la consulta
	 * 
	 * @return instancia tipo {@link Cursor} que contiene la lista de clientes recuperados para el criterio de búsqueda
	 */
	public Cursor getClientsNameLE(Context context, String[] fields, String where, String[] selection, String orderBy){
		Cursor info = null;
		String select = "";
		
		// Without fields, a fixed list of client columns is selected.
		if(fields != null && fields.length > 0){
			select = Utils.arrayStringToString(fields, null);
		} else {
			select = 
					"_id, code, branch_name, name, plain_name, nit, balance, address, address2, address3, address4, city, state, zipcode, latitude, longitude, group_name, branch_code, foreign_name";
		}
		
		String field = "c.code || '|' || c.name|| '|' || c.plain_name || '|' || c.branch_name || '|' || c.nit || '|' || c.branch_code AS search";
		// Disabled clients are excluded. The caller's where is appended with and.
		String sql = "select "+select+", "+field+" from clients c where disabled = 0";
		String sql_for_select_clients_new = "select " + select + ", tc.code || '|' || tc.name || '|' || tc.branch_name || '|' || tc.nit || '|' || tc.branch_code AS search from clients_new tc WHERE tc._id not in ( select _id from clients) ";
		
		if(where != null && where.trim().length() > 0){
			sql += " and " + where;
			sql_for_select_clients_new += " and "+where;
		}
		
		String sqlOrdered;
		if(orderBy != null){
			sqlOrdered = sql + " order by "+orderBy;
		} else {
			sqlOrdered = sql + " order by branch_name";
		}
		
		// If the caller's ordering fails, the query runs again ordered by branch_name. null is
		// returned when both fail; otherwise the caller owns the cursor.
		try{
			info = (Cursor)getQueryResult(context, sqlOrdered, false);
		} catch(Exception ex){
			
			// Retry with the default ordering
			try{				
				info = (Cursor)getQueryResult(context, sql +" ORDER BY branch_name", true);
				ex.printStackTrace();
			} catch(Exception ex2){
				ex.printStackTrace();
			}
		}
		
		return info;
	}
	
	public Double getLastProductPrice(String productId, long clientId, int type){
		String prod = "invoices", trans;
		// tr is always "invoice", so the detail table is joined on td.invoice_id for every type.
		String tr = "invoices".substring(0, 7);
		
		// 201 reads orders and 211 reads estimates. Any other type reads invoices.
		if( type == 201){
			prod = "orders";
			trans = "orders_detail";
		}
		else if(type == 211) {
			prod = "estimates";
			trans = "estimates_detail";
		}
		else {
			trans = "invoices_detail";
		}
		
		// order by t._id desc limit 1 takes the price from the client's most recent transaction of
		// that kind. lastPrice stays null when there is none.
		String query ="select product_price  from " + trans +" td  " +
				"inner join "+ prod +" t on td."+ tr +"_id = t._id " +
				"where t.client_id =  ? and td.product_id = ? order by t._id desc limit 1;";
		
		Cursor info = db.rawQuery(query , new String[]{""+clientId, ""+productId});
		
		Double lastPrice = null;
		
		if(info.moveToFirst()){
			
			do {
				lastPrice = info.getDouble(info.getColumnIndex("product_price"));
			} while(info.moveToNext());
		}
		
		
		if(info != null)
			info.close();
		
		return lastPrice;
	}
	
	/**
	 * Obtener la lista de m√©todos de envio
	 * 
	 * @param where criterio de consulta para los datos recuperados
	 * 
	 * @return instancia tipo {@link List<ShippingMethod>} que contiene la lista 
	 * de entidades {@link ShippingMethod} recuperadas de la base de datos local
	 */
	public List<ShippingMethod> getShippingMethods(String where){
		try{
			
			List<ShippingMethod> shippingMethodList = new ArrayList<ShippingMethod>();
			
			// where is applied without bound arguments. Rows are sorted by name, and any error
			// yields an empty list.
			Cursor info	= db.query("shipping_methods", 
					new String[]{
							"_id", 
							"code", 
							"name", 
							"global_shipping_cost_amount",
							"global_shipping_cost_percent"}, where, null, null, null, "name");
			
			if(info.moveToFirst()){
				do{
					shippingMethodList.add(new ShippingMethod(
							info.getString(1), 
							info.getString(2), 
							info.getFloat(3), 
							info.getFloat(4)));
					
				}while(info.moveToNext());
			}	
			
			if(info != null){
				info.close();
			}
			
			return shippingMethodList;
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return new ArrayList<ShippingMethod>();
	}
	
	/**
	 * Actualizar los datos de la direccin en la base de datos local
	 * @param address instancia tipo {@link Address} debe contener el identificador de la direccin a ser actualizada
	 */
	public void updateAddress(Address address){
		ContentValues cv = address.toContentValues();
		update("shipment_addresses", address.get_id(), cv);
	}
	
	/**
	 * Obtener el lmite de credito de un cliente
	 * 
	 * @param clientId identificador del cliente
	 * @return limite de credito del cliente
	 */
	public String getClientCreditLimit(String clientId){
		// Returns "0" when the client row is missing; otherwise the stored value as text.
		String creditLimit = "0";

		Cursor info	= db.query("clients", 
				new String[] {"credit_limit"},
				"_id = ?", new String[]{String.valueOf(clientId)}, null, null, null);

		if(info.moveToFirst()){
			creditLimit = info.getString(0);
		}

		info.close();

		return  creditLimit;			
	}
	
	public Client getClientParent(String branch_code) {
		Client result = null;
		
		// The same value is matched against both code and branch_code, so only a row whose branch
		// code equals its own code is found. The result is null when none is.
		Cursor info = db.query("clients", Client.clientFields, "code = ? and branch_code = ?", new String[]{branch_code, branch_code},null, null, null);
		
		if(info.moveToFirst()){
			result = Utils.setClientInfo(info);
		}
		
		if(info != null && !info.isClosed()){
			info.close();
			info = null;
		}
		
		return result;
		
	} 
	
	/**
	 * Lookup order: first the product's warehouse flagged is_default in warehouse_master. Then any
	 * warehouse whose name contains "default" (LIKE, case-insensitive for ASCII), not tied to the
	 * product. Then -1.
	 */
	public long getDefaultWarehouse(long productId){
		long warehouseId = -1;
		Cursor info = null;
		
		try{	
			info = db.rawQuery("select w.warehouse_id from warehouse w inner join warehouse_master wm on w.warehouse_id = wm._id where w.product_id = ? and wm.is_default = 1;",
					new String[]{""+productId});
			
			if(info.moveToFirst()){
				return info.getLong(info.getColumnIndex("warehouse_id"));
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		//Assigns main warehouse as default if there is not a default warehouse defined.
		try{	
			info = db.rawQuery("select warehouse_id from warehouse where warehouse_name like '%default%' limit 1",null);
			
			if(info.moveToFirst()){
				warehouseId = info.getLong(0);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return warehouseId;
	}
	
	/**
	 * Obtener la bodega donde se encuentra el serial
	 * 
	 * @param serialNumber nmero de serie que se desea buscar
	 * 
	 * @return identificador de la bodega
	 */
	public long getSerialWarehouse(String serialNumber){
		// -1 when the serial is not found or the query fails.
		long warehouseId = -1;
		Cursor info = null;
		
		try{	
			info = db.rawQuery("select warehouse_id from products_serials where serial_number = ? limit 1",
					new String[]{serialNumber});
			
			if(info.moveToFirst() && !info.isClosed()){
				warehouseId = info.getLong(0);
			}			
		}catch (Exception e) {
	 		e.printStackTrace();
		}		
		
		return warehouseId;
	}
	
	/**
	 * Obtener el estado actual de la empresa para la actual canal de distribuci&oacute;n
	 * 
	 * @return estado actual de la empresa
	 */
	public String getCurrentCompanyStatus(){
		// Reads the first row of cnf_companies; an empty string when there is none or on error.
		String result = "";
		
		Cursor info = null;
		
		try{
			info = db.rawQuery("select status from cnf_companies", null);
			
			if(info.moveToFirst() && !info.isClosed()){
				result = info.getString(0);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return result;		
	}

public Double getMinProductPrice(String productId, String clientId,
			String currencyCode, String size, String color, String units) {
		Double result = null;
		Cursor priceListCursor = null;
		StringBuilder sbPriceList = new StringBuilder();
		ArrayList<ModelPriceListSpinner> priceListModels = getClientPriceList(clientId);
		
		// A client with no price lists gets no price list condition, so the minimum spans all
		// lists. Otherwise ids are inlined, e.g. "in (3,5)".
		if(priceListModels.size() > 0){
			for(ModelPriceListSpinner model : priceListModels){
				if(sbPriceList.length() > 0) sbPriceList.append(',');
				sbPriceList.append(model.getId()+"");
			}
		} else {
			sbPriceList = null;
		}
		
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add(productId);
		String whereClause = "product_id = ? ";
		
		if(sbPriceList != null){
			whereClause +=" and price_list_id in ("+sbPriceList.toString()+")";
		}
		
		// Currency is applied whenever it is non-null; size, color and units only when non-empty.
		if(currencyCode != null){
			whereClause +=" and currency_code = ? ";
			arrayList.add(currencyCode);
		}
		
		if(size != null && size.length() > 0){
			whereClause +=" and size = ?";
			arrayList.add(size);
		}
		
		if(color != null && color.length() > 0){
			whereClause +=" and color = ?";
			arrayList.add(color);
		}

		if(units != null && units.length() > 0){
			whereClause +=" and units = ?";
			arrayList.add(units);
		}
		
		priceListCursor = db.query("products_price_list", 
				new String[] { "min(price)" }, whereClause,
				arrayList.toArray(new String[arrayList.size()]), null, null, null);
		
		// min() always yields one row, even when no price matches, so in that case result is read
		// from a NULL value instead of staying null.
		if(priceListCursor.moveToFirst()){
			result = priceListCursor.getDouble(0);
			priceListCursor.close();
		} else {
			priceListCursor.close();
		}
		
		return result;
	}
	
	public List<String> getDtoRemarkByDto(List<Integer> segmValuesId, String table){
		List<String> remarks = new ArrayList<String>();
		Cursor cursor;
		
		try{
			// table is inlined into the SQL and also bound as dto_table. Remarks come back only if
			// that table has a row for one of the segment values; otherwise the list is empty.
			String query = 
					"select distinct remark from dto_remarks"+
					" where dto_table = ? and (select count(*) from "+table+
					" where segmentation_values_id in ("+Utils.listIntegerToString(segmValuesId, null)+")) > 0";
			
			cursor = db.rawQuery(query, new String[]{table});
			
			if(cursor.moveToFirst()){
				do{
					remarks.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return remarks;
	}
	
	public boolean existDtoRemark(){
		boolean result = false;
		Cursor cursor;
		
		try{
			// Limit 1: only whether any remark exists matters.
			cursor = db.query("dto_remarks", null, null, null, null, null, null, "1");
			result = cursor.moveToFirst();
			
			if(cursor != null){
				cursor.close();
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Obtener una lista de registros de descuento por precio de producto
	 * para un valor de segmentacion
	 * 
	 * @param segmValueId identificador de los segmentos
	 * 
	 * @return listado de registros de descuento
	 */
	public List<ContentValues> dtoProductPrice(int segmValueId){
		List<ContentValues> dto = new ArrayList<ContentValues>();
		Cursor cursor;
		
		try{
			// The aliases dto, opt1, opt2 and dto_source_external_number give the same row shape
			// as dtoMerActivity and dtoInventoryReserved.
			cursor = db.query("dto_product_price", new String[]{
					"dto_por as dto",
					"segmentation_values_id as opt1",
					"category as opt2",
					"external_number as dto_source_external_number"
			}, 
			"segmentation_values_id = ?", 
			new String[]{String.valueOf(segmValueId)},
			null, null, null);
			
			if(cursor.moveToFirst()){
				do{
					dto.add(Utils.cursorToContentValues(cursor));
				}while(cursor.moveToNext());
			}
			
			if(cursor != null){
				cursor.close();
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return dto;
	}
	
	/**
	 * Obtener una lista de registros de descuento de dto_mer_activities
	 * para un valor de segmentacion
	 * 
	 * @param segmValueId identificador de los segmentos
	 * 
	 * @return listado de registros de descuento
	 */
	public List<ContentValues> dtoMerActivity(int segmValueId){
		List<ContentValues> dto = new ArrayList<ContentValues>();
		Cursor cursor;
		
		try{
			// Same aliased row shape as dtoProductPrice.
			cursor = db.query("dto_mer_activities", new String[]{
					"dto_por as dto",
					"segmentation_values_id as opt1",
					"category as opt2",
					"external_number as dto_source_external_number"
			}, 
			"segmentation_values_id = ?", 
			new String[]{String.valueOf(segmValueId)},
			null, null, null);
			
			if(cursor.moveToFirst()){
				do{
					dto.add(Utils.cursorToContentValues(cursor));
				}while(cursor.moveToNext());
			}
			
			if(cursor != null){
				cursor.close();
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return dto;
	}
	
	/**
	 * Obtener una lista de registros con descuentos segun inventario reservado
	 * 
	 * @param segmValueId identificador de los segmentos
	 * 
	 * @return listado de registros de descuento
	 */
	public List<ContentValues> dtoInventoryReserved(int segmValueId){
		List<ContentValues> dto = new ArrayList<ContentValues>();
		Cursor cursor;
		
		try{
			// Same aliased row shape as dtoProductPrice.
			cursor = db.query("dto_inventory_reserved", new String[]{
					"dto_por as dto",
					"segmentation_values_id as opt1",
					"category as opt2",
					"external_number as dto_source_external_number"
			}, 
			"segmentation_values_id = ?", 
			new String[]{String.valueOf(segmValueId)},
			null, null, null);
			
			if(cursor.moveToFirst()){
				do{
					dto.add(Utils.cursorToContentValues(cursor));
				}while(cursor.moveToNext());
			}
			
			if(cursor != null){
				cursor.close();
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return dto;
	}
	
	/**
	 * Obtener la lista de registros de la el segmentation values id con mayor peso
	 * @param core instancia tipo {@link CoreDAO}
	 * @param segmValueId identificador del registro
	 * @param linesList listado de productos de la entidad actual
	 * @return listado de registros con escala de precio
	 */
	public List<ContentValues> dtoScalePrice(CoreDAO core, int segmValueId, List<HashMap<Long, String[]>> linesList){
		Cursor cursorScalePrice = null;
		Cursor cursorDetails = null;
		List<ContentValues> dto = new ArrayList<ContentValues>();
		List<String> unitList = new ArrayList<String>();
		Set<Long> productIds;
		
		try{
			// Distinct units configured for this segment value; none gives an empty result.
			cursorScalePrice = db.query(true,
					"dto_product_price_scale", new String[]{
						"unit"
					}, 
					"segmentation_values_id = ?", 
					new String[]{""+segmValueId}, null, null, null, null);
			
			if(cursorScalePrice.moveToFirst()){
				do{
					unitList.add(cursorScalePrice.getString(0));
				}while(cursorScalePrice.moveToNext());
			}
			
			if(cursorScalePrice != null){
				cursorScalePrice.close();
			}
			
			if(unitList.size() > 0){
				// There is one pass per distinct unit configured for this segment value. Every
				// line is converted into that unit before the bracket lookup, so the same line
				// counts toward each unit.
				for(String unit : unitList){
					// qty is an int and every addition is truncated, so fractions are lost line by
					// line. For example, two lines of 1.5 in the scale unit give 2, not 3.
					int qty = 0;
					
					for(HashMap<Long, String[]> line : linesList){
						productIds = line.keySet();
						
						for(Long productId : productIds){
							
							if(productId != null){
								/* 
								 * 0 = quantity;
								 * 1 = unit; 
								 * 2 = factor unit;
								 */ 
								String[] data = line.get(productId);
								double qtyDbl = 0;
								
								// An empty quantity counts as zero. Other non-numeric text, or a
								// non-numeric factor, throws and ends the whole lookup, returning
								// the rows gathered so far.
								if(!data[0].equals("")){
									qtyDbl = Double.parseDouble(data[0]);
								}
								
								String qtyUnit = data[1];
								double factorUnit = Double.parseDouble(data[2]);
								String unitBase = core.getUnitBase(productId);
								
								// With quantity 24 and line factor 12, a line in the scale unit
								// that is not the base unit adds 24 / 12 = 2. A line in another
								// unit adds 24 * 12 divided by the product factor for the scale
								// unit, cast to int: with factor 6 that adds 48. Lines matching
								// both the base and scale units add 24.
								if(unitBase != null){
									
									if(qtyUnit == null){
										qtyUnit = unitBase;
									}
									
									/* Base unit, line unit and scale unit are the same:
									 * the quantity is added as is */
									if(unitBase.equals(qtyUnit) && unitBase.equals(unit)){
										qty = (int)(qty + qtyDbl);
										
									} else if(qtyUnit.equals(unit)){
										/* Line unit equals the scale unit but differs from the base unit:
										 * D / CD */
										qty = (int)(qty + qtyDbl / factorUnit);
										
									} else {
										/* Line unit differs from the scale unit: convert through the product factor */
										qty = (int)(qty + qtyDbl * factorUnit / (int)getProductFactorWithProductId(productId, unit));
									}
								} else {
									// Without a base unit, the line quantity is added unconverted,
									// whatever unit it is in.
									qty = (int)(qty + qtyDbl);
								}
							}
						}
					}
					
					// between is inclusive at both ends, so a qty equal to min or max matches.
					// Overlapping brackets each add their rows.
					cursorDetails = db.rawQuery(
							"select dto_por as dto, segmentation_values_id as opt1, category as opt2"
							+" from dto_product_price_scale ds, dto_product_price_scale_detail dsd "
							+" where dsd.dto_product_price_scale_id = ds._id"
							+" and ds.segmentation_values_id = ?"
							+" and  ? between dsd.min and dsd.max"
							+" and ds.unit = ?",
							
							new String[]{String.valueOf(segmValueId),
										String.valueOf(qty),
										unit});
					
					if(cursorDetails.moveToFirst()){
						
						do{
							dto.add(Utils.cursorToContentValues(cursorDetails));
						}while(cursorDetails.moveToNext());
					}
					
					if(cursorDetails != null){
						cursorDetails.close();
					}
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return dto;
	}
	
	public List<ContentValues> dtoScaleGift(CoreDAO core, int segmValueId, List<HashMap<Long, String[]>> linesList){
		Cursor cursorScaleGift = null;
		Cursor cursorDetails = null;
		List<ContentValues> dto = new ArrayList<ContentValues>();
		List<String> unitList = new ArrayList<String>();
		Set<Long> productIds;
		
		try{
			cursorScaleGift = db.query(true,
					"dto_gift", new String[]{
						"unit"
					}, 
					"segmentation_values_id = ?", 
					new String[]{""+segmValueId}, null, null, null, null);
			
			if(cursorScaleGift.moveToFirst()){
				do{
					unitList.add(cursorScaleGift.getString(0));
				}while(cursorScaleGift.moveToNext());
			}
			
			if(cursorScaleGift != null){
				cursorScaleGift.close();
			}
			
			if(unitList.size() > 0){
				for(String unit : unitList){
					int qty = 0;
					
					for(HashMap<Long, String[]> line : linesList){
						productIds = line.keySet();
						
						for(Long productId : productIds){
							
							if(productId != null){
								/* 0 = quantity;
								 * 1 = unit; 
								 * 2 = factor unit;
								 */ 
								String[] data = line.get(productId);
								// An empty quantity is not defaulted to zero here. parseDouble
								// throws, and the catch ends the lookup with the rows gathered so
								// far.
								double qtyDbl = Double.parseDouble(data[0]);
								String qtyUnit = data[1];
								double factorUnit = Double.parseDouble(data[2]);
								String unitBase = core.getUnitBase(productId);
								
								if(unitBase != null){
									
									if(qtyUnit == null){
										qtyUnit = unitBase;
									}
									
									/* The line unit or the base unit equals the gift unit:
									 * the quantity is added as is */
									if(qtyUnit.equals(unit) || unit.equals(unitBase)){
										qty = (int)(qty + qtyDbl);
										
									} else if(qtyUnit.equals(unit)){
										/* D / CD */
										qty = (int)(qty + qtyDbl / factorUnit);
										
									} else {
										/* Line unit differs from the gift unit: convert through the product factor */
										qty = (int)(qty + qtyDbl * factorUnit / (int)getProductFactorWithProductId(productId, unit));
									}
								} else {
									qty = (int)(qty + qtyDbl);
								}
							}
						}
					}
					
					// opt2 and opt3 carry the gift detail _id and the gift header _id, so each
					// result row can be traced back.
					cursorDetails = db.rawQuery(
							"select product_id as dto, segmentation_values_id as opt1, "
							+"dsd._id as opt2, "
							+"ds._id as opt3"
							
							+" from dto_gift ds, dto_gift_detail dsd "
							+" where dsd.dto_gift_id = ds._id"
							+" and ds.segmentation_values_id = ?"
							+" and  ? between dsd.min and dsd.max"
							+" and ds.unit = ?",
							
							new String[]{String.valueOf(segmValueId), String.valueOf(qty), unit});
					
					if(cursorDetails.moveToFirst()){
						
						do{
							dto.add(Utils.cursorToContentValues(cursorDetails));
						}while(cursorDetails.moveToNext());
						
					} else {
						// No scale matches the quantity: return the gift details with no gift
						cursorDetails = db.rawQuery(
								"select product_id as dto, segmentation_values_id as opt1, "
								+"dsd._id as opt2, "
								+"ds._id as opt3"
								
								+" from dto_gift ds, dto_gift_detail dsd "
								+" where dsd.dto_gift_id = ds._id"
								+" and ds.segmentation_values_id = ?"
								+" and  ds.unit = ?",
								
								new String[]{String.valueOf(segmValueId), unit});
						
						if(cursorDetails.moveToFirst()){
							
							do{								
								ContentValues values = new ContentValues();
								
								// These rows have the same keys as the matched case. opt1 is the
								// requested segment value, and opt2/opt3 come from every detail
								// row for this unit.
								values.put("dto", 0);
								values.put("opt1", segmValueId);
								values.put("opt2", cursorDetails.getString(cursorDetails.getColumnIndex("opt2")));
								values.put("opt3", cursorDetails.getString(cursorDetails.getColumnIndex("opt3")));								
								
								dto.add(values);
							}while(cursorDetails.moveToNext());
						}
					}
					
					if(cursorDetails != null){
						cursorDetails.close();
					}
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return dto;
	}
}
