/*
 * Turns the field rows of one command group into a list of printer command lines, one string per
 * printed line ending in "\n\r". LABEL fields resolve their text through the inherited
 * getStringValue2, while SQL fields run a query through getCursorValue and emit one line per
 * result row, with a group heading whenever a named group column changes value. Start and end
 * printer commands looked up through CoreDAO wrap each line. A running vertical offset is kept in
 * instance fields during processing and is finally written into the "@y" placeholder of the first
 * line.
 */
package com.lanvavel.app.applogic.rules;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.utils.UtilsLE;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * La clase RulePrint genera las l&iacute;neas de comandos de impresi&oacute;n
 * a partir de los campos de un grupo de comandos.
 */
public class RulePrint extends RuleBase {

	private Context context;
	/**
	 * Passed unchanged to getStringValue2 and getCursorValue for every field.
	 */
	private boolean isOriginal = false;
	private CoreDAO coreDao;
	/**
	 * Running total of field offsets; it is not reset when startRuleProcedure begins, so a second
	 * call on the same instance continues from the value the first call left.
	 */
	private int current_offset = 0;
	/**
	 * Offset handed to the value resolvers. It is updated only for rows whose column_group is 0,
	 * so other rows reuse the last such total.
	 */
	private int offset = 0;
	public RulePrint(Context c, CoreDAO dao, boolean isOriginal) {
		super(c, dao);
		this.context = c;
		this.coreDao = dao;
		this.isOriginal = isOriginal;
	}

	/**
	 * Este metodo se encarga de procesar los campos de un grupo de comandos
	 * y devolver las l&iacute;neas de impresi&oacute;n resultantes.
	 * @param rule_group_id
	 * @param interface_point
	 * @param bseg_id
	 * @param display_context
	 * @param command_group_id
	 * @return
	 * @throws Exception
	 */
	public ArrayList<String> startRuleProcedure(String rule_group_id,
			String interface_point,
			String bseg_id,
			String display_context,
			Integer command_group_id) throws Exception {

		Cursor cursorCommandFields = null;


		ArrayList<String> commands = new ArrayList<String>();

		// A group id of zero or less skips all lookups and returns an empty list.
		if (command_group_id > 0) {

			// Buscamos el header del encabezado
			cursorCommandFields = coreDao.getCommandFields(command_group_id);
			try {

			// For each field row with column_group 0, its offset is added to current_offset first;
			// for example, offsets 10 and 30 give 10 and then 40.
			if ( cursorCommandFields.moveToFirst() ) {
				do {
					String field_data = cursorCommandFields.getString(cursorCommandFields.getColumnIndex("field_data"));
					String[] field_format = cursorCommandFields.getString(cursorCommandFields.getColumnIndex("field_format")).contains(",") ? cursorCommandFields.getString(cursorCommandFields.getColumnIndex("field_format")).split(","): new String[1];
					//Offset
					if ( cursorCommandFields.getInt(cursorCommandFields.getColumnIndex("column_group")) == 0 )
						offset = current_offset+= cursorCommandFields.getInt(cursorCommandFields.getColumnIndex("offset")); 
					if ( cursorCommandFields.getString(cursorCommandFields.getColumnIndex("field_type") ).toUpperCase().equals("LABEL") ) {

						// Start and end codes are looked up by the ids stored on the field row and
						// wrap the resolved label text, joined by single spaces.
						String mobile_printer_commands_start_id = coreDao.getPrinterCommands(cursorCommandFields.getString(cursorCommandFields.getColumnIndex("mobile_printer_commands_start_id")));

						String field_data_final = getStringValue2(coreDao, field_data, null, null, null, offset, isOriginal);
						String mobile_printer_commands_end_id = coreDao.getPrinterCommands(cursorCommandFields.getString(cursorCommandFields.getColumnIndex("mobile_printer_commands_end_id")));

						if ( mobile_printer_commands_start_id != null && mobile_printer_commands_start_id.length() > 0 )
							field_data_final = mobile_printer_commands_start_id+" "+field_data_final;

						if ( mobile_printer_commands_end_id != null && mobile_printer_commands_end_id.length() > 0 )
							field_data_final = field_data_final+" "+mobile_printer_commands_end_id;

						// Every emitted line ends with "\n\r", including label lines with no start
						// or end code.
						field_data_final += "\n\r";
						
						getStringValue2(coreDao, field_data_final, null, null, null, offset, isOriginal);
						commands.add(field_data_final);

					} else if ( cursorCommandFields.getString(cursorCommandFields.getColumnIndex("field_type") ).toUpperCase().equals("SQL")  ) {

						Cursor cursorHeaderWorks = null;
												
						String group_by = "";
						boolean have_comma_field = false;
						// "GROUP_NAME BY" is 13 characters, so the text after it is the group
						// column list, and only its first comma-separated name is used.
						if ( field_data.toUpperCase().contains("GROUP_NAME BY") ) {
							group_by = field_data.substring(field_data.toUpperCase().indexOf("GROUP_NAME BY")+13).trim();							
							String[] fife_group_by = group_by.split(",");
							group_by = fife_group_by[0];
							have_comma_field = true;
						}
						
						try {
						cursorHeaderWorks = getCursorValue(field_data, rule_group_id, null, null, offset, isOriginal);
						if (cursorHeaderWorks != null && cursorHeaderWorks.moveToFirst()) {
							
							//Check if group_column_index is correct (greater than -1)
							int group_column_index = -1;
							// If the named group column is absent from the result, grouping is
							// turned off and every column is printed.
							if ( have_comma_field ) {
								
								try {
									group_column_index = cursorHeaderWorks.getColumnIndex(group_by);
								} catch ( Exception e ) {
								}
								
								if ( group_column_index >= 0 ) {
									have_comma_field = true;
								} else {
									have_comma_field = false;
								}
								
							}
							
							String concatenate = null;
							do {
								if ( have_comma_field ) {
									
									// Se agrega el nombre del grupo cada vez que cambia su valor
									String group_name = formattedText2(cursorHeaderWorks, group_column_index);									
									if ( group_name == null ) group_name = "";
									// concatenate holds the previous group value, so a heading
									// line is added on the first row and on each change. With
									// column_group 1, each heading also advances current_offset by
									// the row's offset.
									if ( concatenate == null || !group_name.equals(concatenate) ) {
										commands.add(group_name+"\n\r");
										if ( cursorCommandFields.getInt(cursorCommandFields.getColumnIndex("column_group")) == 1 ) 
											current_offset +=cursorCommandFields.getInt(cursorCommandFields.getColumnIndex("offset"));
										concatenate = group_name;
									}
								}
								
								// The trimmed start code is the prefix that column values are
								// appended to.
								String command_final = coreDao.getPrinterCommands(cursorCommandFields.getString(cursorCommandFields.getColumnIndex("mobile_printer_commands_start_id") ) ).trim();
								int column_count = cursorHeaderWorks.getColumnCount();
								// With several columns, each column except the group column is
								// appended through concatColumn, and the end code follows directly
								// with no extra space.
								if ( column_count > 1 ) {
									for ( int x=0;x<cursorHeaderWorks.getColumnCount();x++) {
										if ( have_comma_field ) { //Include comma field into the command and exclude group_by field
											if ( x != group_column_index ) {
												command_final = concatColumn (cursorHeaderWorks,command_final, x );
											}
										} else {
											command_final = concatColumn (cursorHeaderWorks, command_final, x );
										}
									}

									String mobile_printer_commands_end_id = coreDao.getPrinterCommands(cursorCommandFields.getString(cursorCommandFields.getColumnIndex("mobile_printer_commands_end_id") ));									
									command_final  = command_final+ mobile_printer_commands_end_id;
									command_final+= "\n\r";

								} else {
									// A single-column result yields the start code, a space only
									// if that code is non-empty, and the formatted value.
									command_final = (command_final != null && command_final.length() > 0 )  ? command_final+" "+formattedText2(cursorHeaderWorks, 0) : command_final+formattedText2(cursorHeaderWorks, 0);
									String mobile_printer_commands_end_id = coreDao.getPrinterCommands(cursorCommandFields.getString(cursorCommandFields.getColumnIndex("mobile_printer_commands_end_id")));									
									command_final += mobile_printer_commands_end_id;
									command_final += "\n\r";

								}
								
								commands.add(command_final);
								

							}while (cursorHeaderWorks.moveToNext());
							// With column_group 1 the offset is added once per result row; for
							// example, offset 25, three rows and two group headings add 25*2 +
							// 25*3 = 125.
							if ( cursorCommandFields.getInt(cursorCommandFields.getColumnIndex("column_group")) == 1 ) 
								current_offset +=cursorCommandFields.getInt(cursorCommandFields.getColumnIndex("offset")) * cursorHeaderWorks.getCount(); 
						}

						} finally {
						if (cursorHeaderWorks != null) {
							// Close cursor.
							cursorHeaderWorks.close();
						}
						// detachDatabase runs after every SQL field, whether or not the query
						// returned rows.
						coreDao.detachDatabase();
						}

					}

				} while (cursorCommandFields.moveToNext());

			}

			} finally {
			if (cursorCommandFields != null) {
				cursorCommandFields.close();
			}
			}

		}
		if ( commands.size() > 0 ) {
			String command = commands.get(0);
			// Only the first line gets its "@y" replaced, with the final current_offset plus 20;
			// for example, 125 becomes "145".
			command = command.replace("@y", String.valueOf(current_offset+20));
			commands.set(0, command);
			
		}
		return commands;
	}

	
	/**
	 * A null cell adds only a space, and only when the text is non-empty. Every column ends with
	 * "\t ": from "" with values A and B the result is "A\t " and then "A\t  B\t ".
	 */
	private String concatColumn ( Cursor cursorHeaderWorks, String command_final, int index )  {
		
		if ( cursorHeaderWorks.isNull(index) ) {
			if ( command_final != null && command_final.length() > 0 )
				command_final += " ";
		} else {
			command_final = (command_final != null && command_final.length() > 0 )  ? command_final+" "+formattedText2(cursorHeaderWorks, index) : command_final+formattedText2(cursorHeaderWorks, index);
		}
		command_final += "\t ";
		return command_final;
		
	}
	
	/**
	 * Chooses a format from field_format by column index; an out-of-range index leaves the type
	 * null and falls through to the generic rules.
	 */
	private String formattedText ( Cursor cursor, int index, String[] field_format ) {
		
		String field_type = null;
		
		try {
		field_type = field_format[index];
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		try {
			
			if ( field_type != null && field_type.trim().length() > 0 ) {
				if ( field_type.equalsIgnoreCase("CURRENCY") ) {
					return UtilsLE.formatCurrency(context, cursor.getDouble(index), true);
				} else if ( field_type.equalsIgnoreCase("DOUBLE") ) {
					return BigDecimal.valueOf(Double.parseDouble(cursor.getString(index))).toPlainString();
				} 
			}
			// Cursor.getType exists only from API 11. Numeric cells are rewritten in plain
			// notation, so 1.0E7 prints as "10000000". Any failure returns the raw string.
			if (Build.VERSION.SDK_INT > 10) {

				if ( cursor.getType(index) == Cursor.FIELD_TYPE_INTEGER || cursor.getType(index) == Cursor.FIELD_TYPE_FLOAT  ) 
					return BigDecimal.valueOf(Double.parseDouble(cursor.getString(index))).toPlainString();
			}
		} catch ( Exception e ) {
			e.printStackTrace();	
		}
		return cursor.getString(index);
		
	}
	
	/**
	 * A null cell makes formattedText3 throw, so the fallback returns the raw value, which is
	 * null.
	 */
	private String formattedText2 ( Cursor cursor, int index ) {
		try {
			return formattedText3(cursor.getString(index));
		} catch ( Exception e ) {
			e.printStackTrace();	
		}
		return cursor.getString(index);
	}
	
	@Override
	public String formattedText3 ( String value ) {

		// Only the first marker kind found is handled, in the order CUR, DBL, DATE, DATETIME.
		if ( value.contains("@CUR_") ) {
			try {
	
				// The extra 1 skips the "(" after the marker; "@CUR_(12.5)" yields "12.5", which
				// is parsed and formatted with UtilsLE.formatCurrency.
				int pos = value.indexOf("@CUR_")+5+1;
				int end = value.indexOf(")" , pos);
				String total = value.substring(pos, end);
				
				if ( total.length() > 0 ) {
					double dbtotal = Double.parseDouble(total);
					String formattedCurrency = UtilsLE.formatCurrency(context, dbtotal, true);
					total = "@CUR_("+total+")";
					// replace swaps every identical "@CUR_(12.5)" in the string, but only the
					// first marker's number is parsed.
					value = value.replace(total, formattedCurrency);
				}
				
			} catch ( Exception e ) {
				
			}
		} else if ( value.contains("@DBL_") ) {

			try {
	
				int pos = value.indexOf("@DBL_")+5+1;
				int end = value.indexOf(")" , pos);
				String total = value.substring(pos, end);
				
				if ( total.length() > 0 ) {
					double dbtotal = Double.parseDouble(total);
					String formattedCurrency = UtilsLE.formatCurrency(context, dbtotal, false);
					total = "@DBL_("+total+")";
					value = value.replace(total, formattedCurrency);
				}
				
			} catch ( Exception e ) {
				
			}
			
		} else if ( value.contains("@DATE_") ) {

			try {
	
				// Date markers hold epoch milliseconds formatted in the locale from
				// Utils.getLocale. The result replaces the whole value, so text around the marker
				// is dropped.
				int pos = value.indexOf("@DATE_")+6+1;
				int end = value.indexOf(")" , pos);
				String total = value.substring(pos, end);
				
				if ( total.length() > 0 ) {
					 DateFormat sf = DateFormat.getDateInstance(DateFormat.SHORT, Utils.getLocale(coreDao));
					 return sf.format(new Date(Long.parseLong(total)));
				}
				
			} catch ( Exception e ) {
				
			}
			
		} else if ( value.contains("@DATETIME_") ) {

			try {
	
				int pos = value.indexOf("@DATETIME_")+10+1;
				int end = value.indexOf(")" , pos);
				String total = value.substring(pos, end);
				
				if ( total.length() > 0 ) {
					 DateFormat sf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Utils.getLocale(coreDao));
					 return sf.format(new Date(Long.parseLong(total)));
				}
				
			} catch ( Exception e ) {
			}
		}
			// A missing ")", an unparsable number or an empty argument leaves the value unchanged,
			// because each exception is swallowed.
			return value;
	}
	
	
}
