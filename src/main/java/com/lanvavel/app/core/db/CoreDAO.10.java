package com.lanvavel.app.core.db;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import com.prideza.app.entities.ModelBase;
import com.prideza.app.entities.ModelBase2;
import com.lanvavel.app.core.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoreDAO extends DAO {
	

	/*....................................Dto.....................................*/
	/**
	 * 
	 * @param segValue
	 * @return List<ContentValues>
	 */
	public List<ContentValues> dtoPreMargin(int segValue){
		// Stays empty when nothing matches or the query fails. The opt1/opt2 aliases give every
		// discount table the same keys.
		List<ContentValues> dto = new ArrayList<ContentValues>();
		try {
			
			Cursor c = db.query("dto_pre_margin_transaction", new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2"}, 
					" segmentation_values_id = ? ", new String[] { String.valueOf(segValue)}, null, null, null);
			

			if (c.moveToFirst()) {
				do {
					dto.add(Utils.cursorToContentValues(c));
				} while (c.moveToNext());
			}
			
			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dto;
	}
	
	/**
	 * 
	 * @param minSegValue
	 * @return List<ContentValues>
	 */
	public List<ContentValues> dtoPreMin(int minSegValue){
		List<ContentValues> dto = new ArrayList<ContentValues>();
		try {
			Cursor c = db.query("dto_pre_min_transaction", new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"}, 
					" segmentation_values_id = ? ", new String[] { String.valueOf(minSegValue) }, null, null, null);

			if (c.moveToFirst()) {
				do {
					dto.add(Utils.cursorToContentValues(c));
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}
	
	/**
	 * 
	 * @param dtosSegValues
	 * @return List<ContentValues>
	 */
	public List<ContentValues> dtoProductCost(int dtosSegValues){
		List<ContentValues> dto = new ArrayList<ContentValues>();
		try {
			Cursor c = db.query("dto_product_cost", new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
					" segmentation_values_id = ? ", new String[] { String.valueOf(dtosSegValues )}, null, null, null);

			if (c.moveToFirst()) {
				do {
					dto.add(Utils.cursorToContentValues(c));
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}
	
	/**
	 * 
	 * @param dtosSegValues
	 * @return List<ContentValues>
	 */
	public List<ContentValues> dtoTax(int dtosSegValues){
		List<ContentValues> dto = new ArrayList<ContentValues>();
		try {
		
			Cursor c = db.query("dto_tax", new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
					" segmentation_values_id = ? ", new String[] { String.valueOf( dtosSegValues )}, null, null, null);

			if (c.moveToFirst()) {
				do {
					dto.add(Utils.cursorToContentValues(c));
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}
	
	/**
	 * 
	 * @param dtosSegValues
	 * @return ContentValues of the last matching row
	 */
	public ContentValues dtoTaxValues(int dtosSegValues){
		// Stays empty when no row matches or the query fails.
		ContentValues dto = new ContentValues();
		try {
		
			Cursor c = db.query("dto_tax", new String[]{"dto_por as dto", "segmentation_values_id", "category", "external_number"},
					" segmentation_values_id = ? ", new String[] { String.valueOf( dtosSegValues )}, null, null, null);

			if (c.moveToFirst()) {
				do {
					// Each row replaces the previous one, so the last matching row wins. Unlike
					// dtoTax, the columns keep their own names here.
					dto = Utils.cursorToContentValues(c);
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

	/**
	 * Returns the scale discounts for every unit defined for the segment value. On any failure it
	 * returns the entries gathered before the exception.
	 */
	public List<ContentValues> dtoScaleDiscount(CoreDAO coreDao, int dtoSegValues, List<HashMap<Long, String[]>> productAndQuantity) {
		List<ContentValues> discountList = new ArrayList<ContentValues>();

		try {
			List<String> units = new ArrayList<String>();

            // Distinct units, so each unit's tiers are evaluated once for the whole order.
            Cursor c = db.query(true, "dto_scale", new String[]{"unit"}, "segmentation_values_id = ?", new String[]{dtoSegValues + ""}, null, null, null, null);
            if (c.moveToFirst()){
                do {
                    units.add(c.getString(0));
                } while (c.moveToNext());
            }
            if (c!=null){
                c.close();
            }

            if(units.size() > 0){
                for (String itemUnit : units) {
                    // total quantity of all products expressed in itemUnit
                    int quantityToConvert = 0;

                    for (HashMap<Long, String[]> map : productAndQuantity) {
                        for (Long items: map.keySet()) {
                            if (items != null) {
                                String[] unitAndQuantity = map.get(items);

                                // Each array is laid out as [quantity, unit, conversion factor]. A
                                // non-numeric quantity or factor throws, and the outer catch then
                                // returns whatever discounts were collected so far.
                                double product_quantity = Double.parseDouble(unitAndQuantity[0]);
                                String product_unit = unitAndQuantity[1];
                                double conversionFactor = Double.parseDouble(unitAndQuantity[2]);
                                String baseUnitPocket = coreDao.getUnitBase(items);

                                // Without a base unit, the raw quantity is added unconverted.
                                if(baseUnitPocket != null ){
                                    // A product with no unit of its own is treated as being in its
                                    // base unit.
                                    product_unit = product_unit == null ? baseUnitPocket: product_unit;
                                    // No conversion is done when the product is already in
                                    // itemUnit or when itemUnit is the product's base unit.
                                    if (product_unit.equals(itemUnit) || itemUnit.equals(baseUnitPocket)) {
                                        // quantity is taken as it is
                                    }else if(!product_unit.equals(itemUnit)){
                                        // Converts the ordered quantity into itemUnit. For
                                        // example, quantity 3 with factor 12 and 24 units per EAN
                                        // gives 3 * 12 / 24 = 1.5. The divisor is truncated to an
                                        // int first.
                                        double units_per_ean = getProductFactorWithProductId(items,itemUnit);
                                        product_quantity = (product_quantity * conversionFactor)/((int) (units_per_ean));
                                    }else{
                                        product_quantity = product_quantity / conversionFactor;
                                    }
                                }

                                // Compound assignment to an int truncates each converted quantity
                                // toward zero before adding it, so 1.5 + 1.5 accumulates as 1 and
                                // then 2.
                                quantityToConvert += product_quantity;

                            }
                        }
                    }

                    // Looks for the tier whose inclusive min..max range contains the total for
                    // this segment value and unit.
                    Cursor cursor = db.rawQuery("select dto_por as dto, segmentation_values_id as opt1, category as opt2 from dto_scale ds, dto_scale_detail dsd  where dsd.dto_scale_id = ds._id and ds.segmentation_values_id = ? and  ? between dsd.min and dsd.max and ds.unit = ?", new String[]{String.valueOf(dtoSegValues), String.valueOf(quantityToConvert), itemUnit});
                    if (cursor.moveToFirst()){
                        do {
                            discountList.add(Utils.cursorToContentValues(cursor));
                        } while (cursor.moveToNext());
                    }else {
						// When no tier matches, one zero-discount entry is emitted per detail row
						// of this unit. This keeps each category present with dto 0.
						cursor = db.rawQuery("select dto_por as dto, segmentation_values_id as opt1, category as opt2 from dto_scale ds, dto_scale_detail dsd  where dsd.dto_scale_id = ds._id and ds.segmentation_values_id = ? and  ds.unit = ?", new String[]{String.valueOf(dtoSegValues), itemUnit});
						if (cursor.moveToFirst()){
							do {
								ContentValues cv = new ContentValues();
								cv.put("dto", 0);
								cv.put("opt1", dtoSegValues);
								cv.put("opt2", cursor.getString(cursor.getColumnIndex("opt2")));
								discountList.add(cv);
							} while (cursor.moveToNext());
						}
					}

					if(cursor != null){
						cursor.close();
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return discountList;
	}

	/**
	 * 
	 * @param dtosSegValues
	 * @return the discounts, or null on error
	 */
	public List<ContentValues> dtoPromo(int dtosSegValues ) {
		// Callers must handle null, because an error yields null while no match yields an empty
		// list.
		List<ContentValues> discountPromoList = null;
		try {

			discountPromoList = new ArrayList<ContentValues>();
			Cursor c = db.query("dto_promo", new String[] {"dto_por as dto", "segmentation_values_id as opt1" }, " segmentation_values_id = ? ",
					new String[] { String.valueOf( dtosSegValues) }, null, null, null);

			if (c.moveToFirst()) {
				do {
					discountPromoList.add(Utils.cursorToContentValues(c));
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return discountPromoList;
	}

	/**
	 * 
	 * @param dtosSegValues
	 * @return the discounts, or null on error
	 */
	public List<ContentValues> dtoPriceList(int dtosSegValues ) {
		// Same contract as dtoPromo: null on error, empty list when nothing matches.
		List<ContentValues> priceListsDiscount = null;
		try {

			priceListsDiscount = new ArrayList<ContentValues>();
			Cursor c = db.query("dto_prices_list", new String[] {"dto_por as dto", "segmentation_values_id as opt1" }, " segmentation_values_id = ? ",
					new String[] { String.valueOf( dtosSegValues) }, null, null, null);

			if (c.moveToFirst()) {
				do {
					priceListsDiscount.add(Utils.cursorToContentValues(c));
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return priceListsDiscount;
	}

	public List<ContentValues> dtoPreProductException(int dtosSegValues){
		List<ContentValues> dto = new ArrayList<ContentValues>();
		try {
		
			Cursor c = db.query("dto_pre_product_exception", new String[]{"dto_por as dto", "segmentation_values_id as opt1", "category as opt2", "external_number as dto_source_external_number"},
					" segmentation_values_id = ? ", new String[] { String.valueOf( dtosSegValues )}, null, null, null);

			if (c.moveToFirst()) {
				do {
					dto.add(Utils.cursorToContentValues(c));
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}
	
	/**
	 * Each map holds a single entry, gift_id to gift_cant, for every tier whose inclusive min..max
	 * contains quantity.
	 */
	public List<HashMap<Integer, Integer>> dtoGiftList(int dtosSegValues, int quantity) {
		List<HashMap<Integer, Integer>> discountGiftList = new ArrayList<HashMap<Integer,Integer>>();
		try {
			Cursor c = db.rawQuery("select gd.gift_id, gd.gift_cant from dto_gifts g, dto_gift_detail gd " +
												"where  gd.dto_gift_id = g._id and g.segmentation_values_id = ? and ? between " +
												" gd.min and gd.max",
											new String[]{ String.valueOf( dtosSegValues), String.valueOf(quantity)});

			if (c.moveToFirst()) {
				do {
					HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
					map.put(c.getInt(0), c.getInt(1));
					discountGiftList.add(map);
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return discountGiftList;
	}
	
	
	/**
	 *  ---------------------Configuration  segments Methods ------------------ 
	 */

	public List<ContentValues> getCnfSegments() {
		 List<ContentValues> segmList = new ArrayList<ContentValues>();
		 try {
			 Cursor c = db.query("segm_conf", new String[]{"_id", "levels", "s1", "s2", "s3", "s4", "s5", "s6"}, null, null, null, null, "_id");
			 
			 // On a fresh cursor, moveToNext lands on the first row just as moveToFirst would.
			 if (c.moveToNext()){
				 do{				
					segmList.add(Utils.cursorToContentValues(c));
				 }while(c.moveToNext());
			 }
			 
		 } catch (Exception e) {
			e.printStackTrace();
		}
		 return segmList;		
	} 
	
	public ContentValues getCnfSegment(int segmentId) {
		 // Stays empty when segmentId does not exist.
		 ContentValues segmList = new ContentValues();
		 try {
			 Cursor c = db.query("segm_conf", new String[]{"_id", "levels", "s1", "s2", "s3", "s4", "s5", "s6"}, "_id = ?", new String[]{segmentId + ""}, null, null, "_id");
			 
			 if (c.moveToNext()){
					segmList = Utils.cursorToContentValues(c);
			 }
			 
		 } catch (Exception e) {
			e.printStackTrace();
		}
		 return segmList;		
	}
	
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getAllCnfSegment() {
		
		return db.query("segm_conf", new String[]{"_id", "levels", "s1", "s2", "s3", "s4", "s5", "s6"}, null, null, null, null, null);
	}

	public int getCnfSegmentId(int segmentId) {
		// 0 is returned both when the segment value is missing and on error.
		int id = 0;
		try {

			Cursor c = db.query("segm_values", new String[] { "segm_id" }, "_id = ?", new String[] { String.valueOf(segmentId) }, null, null, "_id");

			if (c.moveToNext()) {
				id = c.getInt(0);
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public ContentValues getCnfSegmentValues(int segmentId) {
		ContentValues cv = new ContentValues();
		try {

			Cursor c = db.query("segm_values", null, "_id = ?", new String[] { String.valueOf(segmentId) }, null, null, "_id");

			if (c.moveToFirst()) {
				 cv = Utils.cursorToContentValues(c);
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}

	/**
	 * where is used as the full SQL condition with no bound arguments. Returns -1 when nothing
	 * matches, and query errors propagate to the caller.
	 */
	public int getSegmentValueId(String where){

		Cursor c = db.query("segm_values", new String[] { "_id" },
				where, null, null, null, null);

		int segmentValueId = c.moveToFirst() ? c.getInt(0) : -1;

		if(c != null){
			c.close();
		}

		return segmentValueId;
	}

	public int getSegmentValueIdForScaleDto(String where){

		// Only segment values that have at least one scale discount can match. Returns -1
		// otherwise.
		String query = " select _id from segm_values where "+where+" and _id in (select distinct ds.segmentation_values_id from dto_scale ds) ";

		Cursor c = db.rawQuery(query, new String[]{});

		int segmentValueId = c.moveToFirst() ? c.getInt(0) : -1;

		if(c != null){
			c.close();
		}

		return segmentValueId;
	}
	
	/**
	 * 
	 * @param entity
	 * @param field
	 * @return the level, or 0 when none is found
	 */
	public int getEntityLevel(String entity, String field ){
		// 0 is returned when the entity/field pair is missing or the query fails.
		int level = 0;
		try {
			Cursor c = db.query("entity_level", new String[]{"level"}, "entity = ? and field = ?", new String[]{entity, field}, null, null, null);
			if (c.moveToFirst()) {
					level = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return level;
	}

	/**
	 * 
	 * @param levelFilter
	 * @param entity
	 * @return levels of the entity below levelFilter
	 */
	public List<Integer> getEntityLevelsBelowTo(int levelFilter, String entity ){
		List<Integer> list = new ArrayList<Integer>();
		try {
			// Strictly below levelFilter; the filter level itself is excluded.
			Cursor c = db.query("entity_level", new String[]{"level"}, "level < ? and entity = ?", new String[]{levelFilter+"", entity}, null, null, null);
			if (c.moveToFirst()) {
				do {
					list.add(c.getInt(0));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * 	
	 * @param mq
	 * @return the first column of the first row, or "" when there is none
	 */
	public String execMathQuery(String mq){
		// Runs mq as given and returns the first column of the first row. Returns "" when there is
		// no row or an error occurs.
		String exp = "";
		try {
			Cursor c = db.rawQuery(mq, null);
			if(c.moveToFirst()){
				exp =  c.getString(0);
			}
			
			if(c !=null){
				c.close();
			}	
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return exp;
	}
	
	public long insert(String tableName, ContentValues initialValues) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return db.insert(tableName, null, initialValues);
	}

	public int delete(String tableName, Long id) {
		// id must not be null. Returns the number of rows deleted.
		return db.delete(tableName, "_id = ? ", new String[] { id.toString() });
	}

	/*....................................Channels.....................................*/
	/**
	 * @return List<ModelBase>
	 */
	public List<ModelBase> getChannelsFirstPositionInEmpty() {
		List<ModelBase> channelsList = new ArrayList<ModelBase>();
		try {
			Cursor c = db.query("channel", new String[]{"_id", "code"}, null, null, null, null, "code");
			if (c.moveToFirst()) {
				
				// The blank placeholder with id -1 is added only when at least one channel exists,
				// so an empty table yields an empty list.
				channelsList.add(new ModelBase( -1, "" ) );
				
				do {
					channelsList.add(new ModelBase( c.getInt(0), c.getString(1) ) );
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return channelsList;
	}

	/**
	 * @return List<ModelBase2>
	 */
	public List<ModelBase2> getChannelsFirstPositionInEmptyAndDescription() {
		List<ModelBase2> channelsList = new ArrayList<ModelBase2>();
		try {
			Cursor c = db.query("channel", new String[]{"_id", "code", "description"}, null, null, null, null, "code");
			if (c.moveToFirst()) {

				// Same placeholder rule as getChannelsFirstPositionInEmpty, with an empty
				// description.
				channelsList.add(new ModelBase2( -1, "", "" ) );

				do {
					channelsList.add(new ModelBase2( c.getInt(0), c.getString(1), c.getString(2) ) );
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelsList;
	}

	/**
	 * 
	 * @param channelCode
	 * @return ContentValues
	 */
	public ContentValues getChannel( long channelCode){
		ContentValues channel = new ContentValues();
		try {
			Cursor c = db.query("channel", new String[]{"_id", "code"}, "_id = ?", new String[]{""+channelCode }, null, null, null);
			if (c.moveToFirst()) {
				channel = Utils.cursorToContentValues(c);
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return channel;
	}

	/**
	 * 
	 * @return List<ModelBase>
	 */
	public List<ModelBase> getSubChannel(){
		// 0 selects sub channels of every channel.
		return getSubChannel(0L);
	}

	/**
	 * 
	 * @param channelId
	 * @return List<ModelBase>
	 */
	public List<ModelBase> getSubChannel(long channelId) {
		List<ModelBase> subChannelsList = new ArrayList<ModelBase>();
		try {
			Cursor c;
			// Any channelId of 0 or less lists all sub channels.
			if( channelId > 0 ){
				c = db.query("sub_channel", new String[]{"_id", "code"}, "channel_id = ?", new String[]{""+channelId }, null, null, "code");
			}else{
				c = db.query("sub_channel", new String[]{"_id", "code"}, null, null, null, null, "code");
			}
			if (c.moveToFirst()) {
				do {
					subChannelsList.add(new ModelBase( c.getInt(0), c.getString(1) ) );
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return subChannelsList;
	}

	/**
	 * 
	 * @param channelId
	 * @return List<ModelBase2>
	 */
	public List<ModelBase2> getSubChannelsFirstPositionInEmptyWithDescription(int channelId) {
		List<ModelBase2> subChannelsList = new ArrayList<ModelBase2>();
		try {
			Cursor c;
			String whereClause = null;
			if( channelId > 0 ){
				// Any channelId of 0 or less leaves the filter off. The placeholder is added only
				// when rows exist.
				whereClause = "channel_id = " + channelId;
			}

			c = db.query("sub_channel", new String[]{"_id", "code", "description"}, whereClause, null, null, null, "code");

			if (c.moveToFirst()) {
				subChannelsList.add(new ModelBase2( -1, "", "" ) );
				do {
					subChannelsList.add(new ModelBase2( c.getInt(0), c.getString(1), c.getString(2)));
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subChannelsList;
	}

	/**
	 * 
	 * @param subChanel
	 * @return ContentValues
	 */
	public ContentValues getSubChannelById(long subChanel){
		ContentValues subChannel = new ContentValues();
		try {
			Cursor c = db.query("sub_channel", new String[]{"_id", "code"}, "_id = ?", new String[]{""+subChanel }, null, null, null);
			if (c.moveToFirst()) {
				subChannel = Utils.cursorToContentValues(c);
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return subChannel;
	}

	/**
	 * 
	 * @param subChanelCode
	 * @return ContentValues
	 */
	public ContentValues getSubChannelByCode(String subChanelCode){
		ContentValues subChannel = new ContentValues();
		try {
			Cursor c = db.query("sub_channel", new String[]{"_id", "code"}, "code = ?", new String[]{subChanelCode }, null, null, null);
			if (c.moveToFirst()) {
				subChannel = Utils.cursorToContentValues(c);
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subChannel;
	}

	/**
	 * GetDocument types
	 * @return List<ModelBase>
	 */
	public List<ModelBase> getDocumentTypes() {
		List<ModelBase> documentTypesList = new ArrayList<ModelBase>();
		try {

			Cursor c = db.query("document_types", new String[]{"_id", "document_type"}, null, null, null, null, "document_type");
			if (c.moveToFirst()) {
				do {
					documentTypesList.add(new ModelBase( c.getInt(0), c.getString(1) ) );
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return documentTypesList;
	}
	
	public List<ModelBase> getGroups() throws SQLiteException{
		List<ModelBase> documentTypesList = new ArrayList<ModelBase>();
	
		// Groups with blank names are skipped. Query errors propagate as SQLiteException.
		Cursor c = db.rawQuery("SELECT DISTINCT group_code AS _id , group_name FROM clients where length(trim(group_name)) > 0", null);
		
		if (c.moveToFirst()) {
			
			// empty first entry
			documentTypesList.add(new ModelBase("", "") ) ;
			
			do {
				documentTypesList.add(new ModelBase( c.getString(0), c.getString(1) ) );
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		
		return documentTypesList;
	}

	/**
	 * Returns a list of ModelBase with values that you want to display in the filters
	 *
	 * @param column - defines the column where it will get the list
	 * @param nameColumn - defines the description of the column
	 * @return
	 * @throws SQLiteException
	 */

	public List<ModelBase> getPropertyList(String column, String nameColumn) throws SQLiteException{
		List<ModelBase> documentTypesList = new ArrayList<ModelBase>();

		// column and nameColumn are placed into the SQL text as written, so they must be valid
		// column names of clients. Rows whose nameColumn is blank are excluded.
		Cursor c = db.rawQuery("SELECT DISTINCT " + column + " AS _id , " + nameColumn + " FROM clients where length(trim(" + nameColumn + ")) > 0", null);

		if (c.moveToFirst()) {

			// empty first entry
			documentTypesList.add(new ModelBase("", "") ) ;

			do {
				documentTypesList.add(new ModelBase( c.getString(0), c.getString(1) ) );
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		return documentTypesList;
	}

	public List<ModelBase> getCustomerTypes() throws SQLiteException{
		List<ModelBase> documentTypesList = new ArrayList<ModelBase>();

		// customer_type serves as both the id and the label.
		Cursor c = db.rawQuery("SELECT DISTINCT customer_type AS _id , customer_type as customer_type_name FROM clients where length(trim(customer_type)) > 0", null);

		if (c.moveToFirst()) {

			// empty first entry
			documentTypesList.add(new ModelBase("", "") ) ;

			do {
				documentTypesList.add(new ModelBase( c.getString(0), c.getString(1) ) );
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		return documentTypesList;
	}

	public List<ModelBase> getChannels() {
		List<ModelBase> channelsList = new ArrayList<ModelBase>();
		try {
			Cursor c = db.query("channel", new String[]{"_id", "code"}, null, null, null, null, "code");
			if (c.moveToFirst()) {
				do {
					channelsList.add(new ModelBase( c.getInt(0), c.getString(1) ) );
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelsList;
	}

}
