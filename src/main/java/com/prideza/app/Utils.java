/*
 * Static helpers for a sales app. They pick the next free document number for orders, invoices,
 * estimates or collections, and work out product stock and price from stored settings and discount
 * lists. They apply per-field settings to form views and handle photos, screen rotation, location
 * and a numeric input filter. Price lookups run from getProductPrice through resolvePrice or
 * getLowerPriceProduct down to getProductPrice2 and the segmentation readers, each returning a
 * two-slot array of price and segmentation id, where -1.0 means no price. Data access goes through
 * the CoreDAO and TransactionDAO the callers pass in, and the two synchronized price methods share
 * the class lock.
 */
package com.prideza.app;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.app.entities.Product;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.applogic.client.FieldTag;
import com.lanvavel.app.applogic.rules.Rules;
import com.lanvavel.app.applogic.rules.TranslationProbe2;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Utils {

	/**
	 * Index of the price in the two-slot Object[] results of the price methods; the other slot
	 * holds the segmentation id as a Long, -1L when no segmentation applies.
	 */
	public static final int PRICE_POSITION = 0;
	/**
	 * Index of the segmentation id slot in those same arrays.
	 */
	public static final int SEGMENTATION_POSITION = 1;

	/**
	 * Both a real null and the literal text "null" in any case, such as "NULL", come back as "";
	 * any other string is returned unchanged.
	 */
	public static String parseNullToString(String input) {
		if (input == null || input.equalsIgnoreCase("null")) {
			return "";
		}
		return input;
	}

	/**
	 * Finds the next document number for a module inside the configured range from start to end,
	 * skipping numbers already used by saved documents. Returns -2 when the range is not set up,
	 * -1 when the pool is used up, otherwise the number. Each taken number found is recorded
	 * through addTransaction, and the loop relies on this so that the next getNextNumber call
	 * moves past it.
	 */
	public static Long avaibleTransactionNumber(int moduleCode, CoreDAO daoLanvavel, TransactionDAO daoInsitutransaction) {

		Long start = daoLanvavel.getInitNumber(moduleCode);
		Long end = daoLanvavel.getEndNumber(moduleCode);

		// For example, start 100 with end 50, or any end of 0, gives -2 before any table is
		// touched.
		if (end <= 0 || start > end) {
			return -2L;
		}

		// Any module that is not order, invoice or estimate is treated as collections, and the
		// names pair up: orders/order_number, invoices/invoice_number, estimates/estimate_number,
		// collections/collection_number.
		String TABLE_NAME = (moduleCode == ModuleCodes.ORDER_MODULE_CODE) ? "orders" : (moduleCode == ModuleCodes.INVOICE_MODULE_CODE) ? "invoices" : (moduleCode == ModuleCodes.ESTIMATE_MODULE_CODE) ? "estimates" : "collections";
		String COLUMN_NAME = (moduleCode == ModuleCodes.ORDER_MODULE_CODE) ? "order_number" : (moduleCode == ModuleCodes.INVOICE_MODULE_CODE) ? "invoice_number" : (moduleCode == ModuleCodes.ESTIMATE_MODULE_CODE) ? "estimate_number" : "collection_number";
		String prefixNew = daoLanvavel.getTransactionPrefix(moduleCode);
		String prefixOld = daoInsitutransaction.getLastPrefix(moduleCode);

		// When the configured prefix differs from the last recorded one, recorded numbers are
		// dropped so counting restarts under the new prefix. Orders, invoices and estimates lose
		// only rows with another prefix; other modules lose all their rows.
		if (prefixOld != null && !prefixOld.equals(prefixNew)) {
			if (moduleCode == ModuleCodes.ORDER_MODULE_CODE || moduleCode == ModuleCodes.INVOICE_MODULE_CODE || moduleCode == ModuleCodes.ESTIMATE_MODULE_CODE) {
				daoInsitutransaction.delete("transactions", "module_code = " + moduleCode + " and prefix != '" + prefixNew + "'");
			} else {
				daoInsitutransaction.delete("transactions", "module_code = " + moduleCode);
			}
		}

		Long numPool = -1L;
		boolean isRepeat = true;

		while (isRepeat) {
			numPool = daoInsitutransaction.getNextNumber(moduleCode);

			// With no recorded number yet, or one below the range, the search restarts at the
			// start of the range.
			if (numPool == null || numPool < start) {
				numPool = daoLanvavel.getInitNumber(moduleCode);

				// The number is checked together with the prefix: prefix "A" and number 100 look
				// for "A100" in the module's document table.
				if (daoInsitutransaction.existInvoiceNumberInTransaction(TABLE_NAME, COLUMN_NAME, prefixNew + numPool.toString())) {
					try {
						// Recording the taken number lets the next pass get a later one. A failure
						// here is only printed, and the loop tries again.
						daoInsitutransaction.addTransaction(moduleCode, numPool, prefixNew);
					} catch (Exception e) {
						e.printStackTrace();
					}

					continue;
				}
			} else {
				if (daoInsitutransaction.existInvoiceNumberInTransaction(TABLE_NAME, COLUMN_NAME, prefixNew + numPool.toString())) {
					try {

						// A taken number past the end of the range means no free number is left.
						if (numPool > end) {
							return -1L;
						}

						daoInsitutransaction.addTransaction(moduleCode, numPool, prefixNew);
					} catch (Exception e) {
						e.printStackTrace();
					}

					continue;
				}

				// A free number of 0, or one past the end, is not usable and is reported as -1.
				if (numPool == 0 || numPool > end) {
					numPool = -1L;
				}
			}

			// Reached only once a number was accepted or rejected; taken numbers go back round
			// through continue above.
			isRepeat = false;
		}

		return numPool;
	}

	/**
	 * Returns 2 when the display's natural orientation is landscape and 1 otherwise. Landscape is
	 * judged by rotation 0 or 180 with a landscape configuration, or rotation 90 or 270 with a
	 * portrait one. For example, rotation 0 with a portrait configuration gives 1.
	 */
	public static int getDeviceType(Context context) {
		int result = 1;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Configuration configInfo = context.getResources().getConfiguration();
		int rotation = windowManager.getDefaultDisplay().getRotation();

		if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && configInfo.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			result = 2;
		} else if ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && configInfo.orientation == Configuration.ORIENTATION_PORTRAIT) {
			result = 2;
		}

		return result;
	}

	/**
	 * Turns the display rotation and device type into degrees for rotating photos in
	 * showImageFromLocalPath. Type 1 maps rotation 0 to 90, 90 to 0, 180 to 270 and 270 to 180.
	 * Type 2 maps 0 to 0, 90 to 270, 180 to 180 and 270 to 90. The context must be an Activity;
	 * otherwise the cast throws, the exception is swallowed and 0 is returned.
	 */
	public static int getDisplayOrientation(Context context) {

		int rotation = 0;

		try {

			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

			int orientation = display.getRotation();
			int deviceType = getDeviceType(context);

			switch (orientation) {

				case Surface.ROTATION_0:

					if (deviceType == 1) {
						rotation = 90;
					}

					break;

				case Surface.ROTATION_90:

					if (deviceType != 1) {
						rotation = 270;
					}

					break;

				case Surface.ROTATION_180:

					if (deviceType == 1) {
						rotation = 270;
					} else {
						rotation = 180;
					}

					break;

				case Surface.ROTATION_270:

					if (deviceType == 1) {
						rotation = 180;
					} else {
						rotation = 90;
					}

					break;
			}
		} catch (Exception e) {
		}

		return rotation;
	}

	/**
	 * Creates an empty .jpg in the shared Pictures directory, named JPEG_ plus the time to the
	 * second, plus the unique part that createTempFile adds. Throws IOException if the file can't
	 * be made.
	 */
	public static File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
		);

		return image;
	}

	/**
	 * Splits a comma setting such as "field,mask,required,edit" into four slots: field mode, mask,
	 * mandatory flag and edit exception. Missing parts stay null, so "2,NUMBER" gives
	 * {"2","NUMBER",null,null}. A value without a comma, or null, is returned whole in slot 0, and
	 * five or more parts keep only the first two.
	 */
	public static String[] splitSettingValue(String inputVal) {

		String fieldVal = null;
		String maskVal = null;
		String reqVal = null;
		String editTextVal = null;

		if (inputVal == null || !inputVal.contains(",")) {
			return new String[]{inputVal, maskVal, reqVal, editTextVal};
		}

		String[] otherSettings = inputVal.split(",");
		fieldVal = otherSettings[0];
		maskVal = otherSettings[1];

		if (otherSettings.length == 3) {
			reqVal = otherSettings[2];
		} else if (otherSettings.length == 4) {
			reqVal = otherSettings[2];
			editTextVal = otherSettings[3];
		}

		return new String[]{fieldVal, maskVal, reqVal, editTextVal};
	}

	/**
	 * The label is replaced only when a custom label is configured for the module; otherwise the
	 * layout's own text stays.
	 */
	public static void applyCnfLabel(ViewGroup mViewGroup, int idLabelTextView, String labelName, int modId, CoreDAO daoLanvavel) {

		String label = getCnfLabel(labelName, modId, daoLanvavel);

		if (!label.equals("")) {
			((TextView) mViewGroup.findViewById(idLabelTextView)).setText(label);
		}
	}

	/**
	 * Returns the custom label for the name and module, or "" when there is none or it is empty,
	 * so callers never get null.
	 */
	public static String getCnfLabel(String labelName, int modId, CoreDAO daoLanvavel) {
		String label = null;
		String label_custom = daoLanvavel.getCustomLabelCode(labelName, modId);
		if (label_custom != null && !label_custom.equals("")) {
			label = label_custom;
		} else {
			label = "";
		}

		return label;
	}

	/**
	 * Available stock for a product in one warehouse is the header stock minus units on pending
	 * invoices, and also minus pending order units when inventory control is on. For example,
	 * stock 50 with 10 ordered and 5 invoiced gives 35. Any failure before the subtraction, such
	 * as a missing warehouse row, is printed and returns 0.
	 */
	public static double getProductStock(long productId, String productCode, CoreDAO daoLanvavel, TransactionDAO daoInsitutransaction, int clientId, long warehouseId) {
		double existing = 0;
		double inventory_control = 0;
		double stockPending = 0;
		ContentValues warehouseProductCV = null;
		long invoiceDate;

		try {
			warehouseProductCV = daoLanvavel.getWarehouseListByProductAndWarehouse(productId, productCode, clientId, warehouseId);

			// The stored stock_date bounds both sold-unit queries; zero or less means no stock
			// figure, and the method returns 0 at once.
			invoiceDate = warehouseProductCV.getAsLong("stock_date");

			if (invoiceDate <= 0) {
				return 0;
			}

			/*
			 * Se verifica si el producto en el rango de fecha
			 * de hoy hacia restamos 'invoiceDate' dias.
			 */
			try {

				// Order units are subtracted only when INVENTORY_CONTROL for module 201 is "1" or
				// "TRUE" in any case. A failure here is ignored and counts as 0.
				String invControl = daoLanvavel.getSetting("INVENTORY_CONTROL", 201);
				if (invControl != null && (invControl.toUpperCase().equals("TRUE") || invControl.equals("1"))) {
					inventory_control = daoInsitutransaction.getAmountUnitsSold("orders", "orders_detail", "order_id", "order_date", productId, warehouseProductCV.getAsLong("warehouse_id"), invoiceDate);
				}

			} catch (Exception e) {
			}

			// Invoice units are always subtracted, and like the order units they use the warehouse
			// id stored in the row, not the warehouseId argument.
			stockPending = daoInsitutransaction.getAmountUnitsSold("invoices", "invoices_detail", "invoice_id", "invoice_date", productId, warehouseProductCV.getAsLong("warehouse_id"), invoiceDate);

			//Aqui se calcula el stock existente para un producto en particular.
			//La formula esta basada en  (Stock de cabecera - Pedidos en cartera - Factura en cartera)

			existing = warehouseProductCV.getAsDouble("stock") - inventory_control - stockPending;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return existing;
	}

	/**
	 * Writes the client id into cv and returns the same cv. The key is "clients" when the main
	 * store has the client; when it doesn't and a transaction DAO is given, the key is
	 * "clients_new". A p2 that is not numeric makes parseInt throw; the error is printed and cv
	 * comes back without the key.
	 */
	public static ContentValues setSegmentationClientValue(CoreDAO daoLanvavel, TransactionDAO daoInsitutransaction, ContentValues cv, String p2) {
		try {

			String clientKey = "clients";
			Client clientMain = daoLanvavel.loadClient(p2, null);
			if (clientMain == null && daoInsitutransaction != null) {
				clientMain = daoInsitutransaction.loadClient(p2);
				clientKey = "clients_new";
			}
			// The raw id is stored first, so the key is set even when no client record is found.
			cv.put(clientKey, Integer.parseInt(p2));

			if (clientMain != null) {
				// A branch is a client whose branch code differs from its own code. Only then, and
				// only with USE_PARENT_CLIENT set to "1" for module 150, does the parent's id
				// replace the stored one.
				if (!clientMain.getBranch_code().equals(clientMain.getCode())) {
					String useParentClient = daoLanvavel.getSetting("USE_PARENT_CLIENT", 150);
					if (useParentClient != null && useParentClient.equals("1")) {
						Client clientParent = daoLanvavel.getClientParent(clientMain.getCode());
						if (clientParent != null) {
							cv.put(clientKey, clientParent.getId());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cv;
	}

	/**
	 * Converts a quantity string to the unit of a user-scale segmentation. cant comes back
	 * unchanged when the segmentation has no unit, when the product has no base unit, or when the
	 * selected unit already matches; an empty selected unit counts as the base unit.
	 */
	public static String getSegmentationQuantity(CoreDAO database, long dto_pre_user_segId, String cant, String selected_unit, double converted_quantity, String product_id) {

		String unitName = database.dtoPreUserScale(dto_pre_user_segId);

		if (unitName == null || unitName.equals("")) {
			return cant;
		}

		String baseUnit = database.getUnitBase(Long.parseLong(product_id));

		if (baseUnit == null) {
			return cant;
		}

		if (selected_unit == null || selected_unit.equals("")) {
			selected_unit = baseUnit;
		}

		//Las cantidades son las mismas no hay necesidad de calcular.
		if (selected_unit.equals(unitName)) {
			return cant;
		}

		//Quiere decir que la unidad preUserScale es la misma a la unidad Base por lo tanto se debe multiplicar la cantidad con la unidad base.
		if (baseUnit.equals(unitName)) {

			// The segmentation counts in base units while the user chose another unit, so the
			// quantity is multiplied by converted_quantity: 3 boxes at 12 per box give "36.0",
			// with the decimal coming from double-to-string concatenation.
			double quantity = Double.parseDouble(cant);
			quantity = quantity * converted_quantity;

			cant = quantity + "";

			//Quiere decir que el usuario la cantidad de la unidad base ingresará pero debe ser convertia a la unidad de Segmentation.
		} else if (selected_unit.equals(baseUnit)) {

			// The user entered base units and the segmentation uses another unit, so the quantity
			// is divided by the product factor, cut to an int first: 24 units with factor 12 give
			// "2.0".
			int factor = (int) database.getProductFactorWithProductId(Long.parseLong(product_id), selected_unit);

			double quantity = Double.parseDouble(cant);
			quantity = quantity / factor;
			cant = quantity + "";

		}

		// When neither the selected unit nor the base unit matches the segmentation unit, the
		// original cant is returned unchanged.
		return cant;
	}

	/**
	 * Lowers priceObj[0] in place by the discount in cv, either as a percent or as a flat value,
	 * and returns the same array. Price 200 with discount "10" gives 180 for percent and 190 for
	 * value. A blank discount counts as 0. Another type, a missing key or a parse failure leaves
	 * the price as it was.
	 */
	public synchronized static Object[] calculeDiscountAndSetPrice(ContentValues cv, Object[] priceObj) {

		try {

			if (cv.size() > 0 && cv.containsKey("discount") && cv.containsKey("discount_type")) {

				double discount = 0;
				String converted_quantity_i = cv.getAsString("discount");
				if (converted_quantity_i.trim().length() > 0) {
					discount = Double.parseDouble(converted_quantity_i);
				}

				if (cv.getAsString("discount_type").equals("percent")) {

					if (priceObj != null) {
						priceObj[PRICE_POSITION] = (Double) priceObj[PRICE_POSITION] - ((Double) priceObj[PRICE_POSITION] * discount / 100);
					}

				} else if (cv.getAsString("discount_type").equals("value")) {

					if (priceObj != null) {
						priceObj[PRICE_POSITION] = (Double) priceObj[PRICE_POSITION] - discount;
					}
				}
			}

		} catch (Exception e) {

		}

		return priceObj;
	}

	/**
	 * Applies one stored field setting, split by splitSettingValue, to a field and its container.
	 * Mode "0" hides the container and "1" shows it. "2" shows it and sets enabled. "3" does the
	 * same and fills a Spinner from the SQL in data. "4" puts a single SQL value into an EditText
	 * and hides the container. Any other mode shows it and sets enabled. Any exception is
	 * swallowed, which can leave the view partly configured.
	 */
	public static void enableDisableField2(ViewGroup mViewGroup, View field, String settingName, int modId, String data, CoreDAO daoLanvavel, Activity activity, boolean enabled, boolean edit_mode) {

		try {
			String inputVal = daoLanvavel.getSetting(settingName, modId);

			String[] values = splitSettingValue(inputVal);
			String fieldVal = values[0];
			String maskVal = values[1];
			String reqVal = values[2];
			String exception = values[3];

			//Si no se esta en modo edicion y la excepcion es "0", el campo se deshabilita.
			if (exception != null && exception.equals("0") && !edit_mode) {
				enabled = false;
			}

			//Se almacena en un componente para evitar volver definir esto.
			FieldTag tag = new FieldTag();
			tag.setSettingFieldPart(fieldVal);
			tag.setSettingMaskPart(maskVal);
			tag.setSettingMandatoryPart(reqVal);

			// With a null container nothing is changed, not even the tag.
			if (mViewGroup != null) {
				if (fieldVal != null && field != null) {

					if (fieldVal.equals("0")) {
						mViewGroup.setVisibility(View.GONE);
					} else {

						if (fieldVal.equals("1")) {
							mViewGroup.setVisibility(View.VISIBLE);
						} else {

							if (fieldVal.equals("2")) {
								mViewGroup.setVisibility(View.VISIBLE);
								field.setEnabled(enabled);
							} else {

								if (fieldVal.equals("3")) {
									// This string tag is replaced by the FieldTag set further
									// down.
									field.setTag(fieldVal);
									mViewGroup.setVisibility(View.VISIBLE);
									field.setEnabled(enabled);

									if (field instanceof Spinner) {

										ArrayAdapter locationsAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, daoLanvavel.getDataCustomSQL(data));
										Spinner spinnerLocations = (Spinner) field;
										spinnerLocations.setAdapter(locationsAdapter);
										spinnerLocations.setEnabled(enabled);
									}
								} else {

									if (fieldVal.equals("4")) {

										// With no SQL in data the EditText is set to an empty
										// string.
										String singleValue = "";

										if (data != null) {
											singleValue = daoLanvavel.getSQLFieldSingleValue(data);
										}

										// Mode 4 changes only EditText fields; any other view is
										// left as it was.
										if (field instanceof EditText) {
											((EditText) field).setText(singleValue);
											mViewGroup.setVisibility(View.GONE);
											field.setEnabled(enabled);
										}

									} else {

										mViewGroup.setVisibility(View.VISIBLE);
										field.setEnabled(enabled);
									}
								}
							}
						}
					}
				}

				if (field != null) {
					field.setTag(tag);
				}


				// The input mask applies only to an EditText in mode 2 or 4. NUMBER gives digits
				// only, DECIMAL adds a decimal point and PHONE gives a phone keypad; any other
				// mask keeps the current input type.
				if ((field instanceof EditText) && fieldVal != null && (fieldVal.equals("2") || fieldVal.equals("4"))) {
					EditText editField = (EditText) field;
					editField.setTag(tag);

					if (maskVal != null) {
						if (maskVal.equals("NUMBER")) {
							editField.setInputType(InputType.TYPE_CLASS_NUMBER);
						} else {
							if (maskVal.equals("DECIMAL")) {
								editField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							} else {
								if (maskVal.equals("PHONE")) {
									editField.setInputType(InputType.TYPE_CLASS_PHONE);
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Shows a stored photo rotated to match the current screen, as given by getDisplayOrientation.
	 * A null path does nothing. Decode or rotation failures, such as decodeFile returning null for
	 * a missing file, are sent to Crashlytics and the view is left unchanged.
	 */
	public static void showImageFromLocalPath(Activity activity, ImageView imageView, String currentImagePath) {

		if (currentImagePath != null) {

			try {

				ExifInterface exif = new ExifInterface(currentImagePath);
				exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			} catch (IOException e) {
				e.printStackTrace();
			}

			BitmapFactory.Options bitmapFatoryOptions = new BitmapFactory.Options();
			bitmapFatoryOptions.inJustDecodeBounds = false;
			// Sample size 2 halves each side, so a 4000x3000 photo loads as 2000x1500, a quarter
			// of the pixels.
			bitmapFatoryOptions.inSampleSize = 2;
			bitmapFatoryOptions.inPurgeable = true;

			try {
				Bitmap myBitmap = BitmapFactory.decodeFile(currentImagePath, bitmapFatoryOptions);

				Matrix matrix = new Matrix();
				matrix.postRotate(getDisplayOrientation(activity));
				// createBitmap applies the rotation with filtering; at 90 or 270 degrees the width
				// and height swap.
				myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
				imageView.setImageBitmap(myBitmap);

			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
	}

	/**
	 * Returns {latitude, longitude} from the first enabled provider that has a last known fix, in
	 * the order getProviders lists them. It returns null when at least one provider is enabled and
	 * neither fine nor coarse permission is granted. It returns {0.0, 0.0} when no provider has a
	 * fix.
	 */
	public static double[] getLocation(Activity activity) {
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

		List<String> providers = locationManager.getProviders(true);
		Location bestLocation = null;
		for (int i = 0; i < providers.size(); i++) {
			if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

				return null;
			}
			Location l = locationManager.getLastKnownLocation(providers.get(i));
			if (l != null) {
				bestLocation = l;
				break;
			}
		}

		double[] gps = new double[2];

		if (bestLocation != null) {
			gps[0] = bestLocation.getLatitude();
			gps[1] = bestLocation.getLongitude();
		}

		return gps;
	}

	/**
	 * Resolves a product price as {price, segmentation id}. With no override setting, the lowest
	 * of all candidates is used. A comma list of setting names is tried in order and the first
	 * result above -1 wins; otherwise the last result stands. A single name is resolved alone and
	 * falls back to the lowest price when it gives exactly -1. Any exception falls back to the
	 * plain price from getProductPrice2.
	 */
	public synchronized static Object[] getProductPrice(CoreDAO
																database, TransactionDAO daoInsitutransaction, String priceListCode
			, String thirdPriceListCode, String CLIENT_USE_PRICE, String
			client_code, long product_id, String category_code, Long
			warehouse_id, String brand_code, String setting_section_code,
														String product_code, String client_item_code, Product product,
														List<Object> dto_product_price_segmentation_list, List<Object>
																dto_product_price_markup_segmentation_list,
														List<ContentValues> dto_price_cant_step_segmentation_List, List<ContentValues> dto_price_scale_segmentation_List,
														String configOverridePriceFrom, String thirdPriceListCodeRappi) {

		Object[] result = {0.0, -1L};

		try {
			//Si es nulo, vacio o no existe a nivel general entonces se quiere el D.T.O menor.
			if (configOverridePriceFrom == null || configOverridePriceFrom.equals("null") || configOverridePriceFrom.trim().equals("")) {

				// The argument order maps priceListCode to getLowerPriceProduct's configOverride,
				// thirdPriceListCodeRappi to its thirdPriceListCode, and thirdPriceListCode to its
				// p2.
				result = getLowerPriceProduct(database, daoInsitutransaction, priceListCode, thirdPriceListCodeRappi, thirdPriceListCode, CLIENT_USE_PRICE, client_code, product_id, category_code, warehouse_id, brand_code, setting_section_code, product_code, client_item_code, product, dto_product_price_segmentation_list, dto_product_price_markup_segmentation_list, dto_price_cant_step_segmentation_List, dto_price_scale_segmentation_List);

			} else {

				if (configOverridePriceFrom.contains(",")) {
					//Los DTO vienen concatenados en una sola cadena.

					String[] configOverridePriceFromArray = configOverridePriceFrom.split(",");

					for (String configOverride : configOverridePriceFromArray) {

						result = resolvePrice(database, daoInsitutransaction, configOverride.trim(), thirdPriceListCodeRappi, priceListCode, thirdPriceListCode, CLIENT_USE_PRICE, client_code, product_id, category_code, warehouse_id, brand_code, setting_section_code, product_code, client_item_code, product, dto_product_price_segmentation_list, dto_product_price_markup_segmentation_list, dto_price_cant_step_segmentation_List, dto_price_scale_segmentation_List);

						// -1 marks no price, so a price of 0 counts as found and ends the search.
						if ((Double) result[0] > -1) {
							break;
						}
					}

					//Quiere decir que no se quiere el mas bajo sino uno en especifico.
				} else {

					result = resolvePrice(database, daoInsitutransaction, configOverridePriceFrom, thirdPriceListCodeRappi, priceListCode, thirdPriceListCode, CLIENT_USE_PRICE, client_code, product_id, category_code, warehouse_id, brand_code, setting_section_code, product_code, client_item_code, product, dto_product_price_segmentation_list, dto_product_price_markup_segmentation_list, dto_price_cant_step_segmentation_List, dto_price_scale_segmentation_List);

					//Significa que no hubo un precios.
					if (((Double) result[0]).doubleValue() == -1) {
						// Only an exact -1 leads to this fallback; any other value, 0 included, is
						// kept.
						result = getLowerPriceProduct(database, daoInsitutransaction, priceListCode, thirdPriceListCodeRappi, thirdPriceListCode, CLIENT_USE_PRICE, client_code, product_id, category_code, warehouse_id, brand_code, setting_section_code, product_code, client_item_code, product, dto_product_price_segmentation_list, dto_product_price_markup_segmentation_list, dto_price_cant_step_segmentation_List, dto_price_scale_segmentation_List);
					}
				}
			}

		} catch (Exception e) {
			result = getProductPrice2(database, category_code, warehouse_id, brand_code, setting_section_code, product_code, client_item_code, product, thirdPriceListCodeRappi);

		}

		return result;
	}


	/**
	 * Applies the dto of the first non-empty markup row as a percent added on top of the given
	 * price: price * (dto + 100) / 100. For price 200, dto 10 gives 220 and dto -10 gives 180.
	 * Returns {-1.0, -1L} when there is no row or the math fails.
	 */
	private static Object[] getProductPriceDiscountFromSegmentationProductPriceMarckup(List<Object> discountsValue, Object[] price) {

		try {
			if (discountsValue != null && discountsValue.size() > 0) {

				for (Object object : discountsValue) {
					if (object != null && object instanceof ContentValues) {
						ContentValues cv = (ContentValues) object;
						if (cv.size() > 0) {

							//Se aplica el porcentaje del D.T.O sobre el precio recibido.
							return new Object[]{(Double) price[PRICE_POSITION] * (cv.getAsDouble("dto") + 100) / 100, cv.getAsLong("segId")};
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new Object[]{-1.0, -1L};
	}

	/**
	 * The dto of the first non-empty row is the price itself, paired with its segId. A null or
	 * empty list, or one with no non-empty ContentValues, gives {-1.0, -1L}.
	 */
	private static Object[] getProductPriceFromSegmentationProductPrice(List<Object> listObject) {

		try {
			if (listObject != null && listObject.size() > 0) {

				for (Object object : listObject) {
					if (object != null && object instanceof ContentValues) {
						ContentValues cv = (ContentValues) object;
						if (cv.size() > 0) {
							return new Object[]{cv.getAsDouble("dto"), cv.getAsLong("segId")};
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new Object[]{-1.0, -1L};
	}

	/**
	 * Only the first non-empty row is read. Its dto_com_value and segId are returned, or {-1.0,
	 * -1L} if either is missing, and later rows are never checked.
	 */
	public static Object[] getProductPriceFromSegmentationProductPriceCantStep(List<ContentValues> listContentValues) {

		try {
			if (listContentValues != null && listContentValues != null && listContentValues.size() > 0) {

				for (Object object : listContentValues) {
					if (object != null && object instanceof ContentValues) {
						ContentValues cv = (ContentValues) object;
						if (cv.size() > 0) {
							Double price = cv.getAsDouble("dto_com_value");
							Long segId = cv.getAsLong("segId");

							if (price != null && segId != null) {

								return new Object[]{price, segId};
							}


							return new Object[]{-1.0, -1L};
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return new Object[]{-1.0, -1L};
	}

	/**
	 * Metodo que resuelve el precio, depende de la configuración.
	 */
	private static Object[] resolvePrice(CoreDAO database, TransactionDAO daoInsitutransaction, String configOverride,
										 String thirdPriceListCodeRappi, String priceListCode, String thirdPriceListCode,
										 String CLIENT_USE_PRICE, String client_code, long product_id, String category_code,
										 Long warehouse_id, String brand_code, String setting_section_code, String product_code,
										 String client_item_code, Product product,
										 List<Object> dto_product_price_segmentation_list,
										 List<Object> dto_product_price_markup_segmentation_list,
										 List<ContentValues> dto_price_cant_step_segmentation_List,
										 List<ContentValues> dto_price_scale_segmentation_List) {

		// Maps one setting name to one price source. DTO_PRODUCT_PRICE takes the segmentation
		// price, and DTO_PRODUCT_PRICE_MARCKUP puts the markup on the plain price. DTO_PRICE_LIST
		// takes the client's last transaction price when priceListCode is "1", and
		// DTO_PRICE_CANT_STEP takes the quantity-step price.
		Object[] result = new Object[]{null, null};

		// A null name throws here; getProductPrice catches it and returns the plain price. Unknown
		// names fall to the lowest-price search.
		switch (configOverride) {
			case "DTO_PRODUCT_PRICE":
				result = getProductPriceFromSegmentationProductPrice(dto_product_price_segmentation_list);
				break;
			case "DTO_PRODUCT_PRICE_MARCKUP":
				Object[] lowerPriceProduct = getProductPrice2(database, category_code, warehouse_id, brand_code, setting_section_code, product_code, client_item_code, product, thirdPriceListCodeRappi);
				// With no markup row this gives -1.0, which getProductPrice takes as no price.
				result = getProductPriceDiscountFromSegmentationProductPriceMarckup(dto_product_price_markup_segmentation_list, lowerPriceProduct);
				result[0] = (Double) result[0];										//Precio
				break;
			case "DTO_PRICE_LIST":
				if (priceListCode != null && priceListCode.equals("1")) {

					// category_code and product.getId() must parse as numbers here. A parse
					// failure rises to getProductPrice, which then uses the plain price.
					double tempResult = daoInsitutransaction.getLastProductPriceByTransactionAndClient(product_id, Long.parseLong(category_code), Long.parseLong(product.getId()), thirdPriceListCode, CLIENT_USE_PRICE, client_code);

					if (tempResult > -1) {
						result[0] = tempResult;
						result[1] = -1L;
					} else {
						// No earlier price for this client was found, so the plain price is used.
						result = getProductPrice2(database, category_code, warehouse_id, brand_code, setting_section_code, product_code, client_item_code, product, thirdPriceListCodeRappi);
					}
				} else {
					result = getProductPrice2(database, category_code, warehouse_id, brand_code, setting_section_code, product_code, client_item_code, product, thirdPriceListCodeRappi);
				}
				break;
			case "DTO_PRICE_CANT_STEP":
				result = getProductPriceFromSegmentationProductPriceCantStep(dto_price_cant_step_segmentation_List);
				break;
			default:
				//El precio menor.
				result = getLowerPriceProduct(database, daoInsitutransaction, priceListCode, thirdPriceListCodeRappi, thirdPriceListCode, CLIENT_USE_PRICE, client_code, product_id, category_code, warehouse_id, brand_code, setting_section_code, product_code, client_item_code, product, dto_product_price_segmentation_list, dto_product_price_markup_segmentation_list, dto_price_cant_step_segmentation_List, dto_price_scale_segmentation_List);
				break;
		}
		return result;
	}

	/**
	 * A scale price is used only when exactly one row exists. No rows, several rows or a null list
	 * give {-1.0, -1L}.
	 */
	private static Object[] getProductPriceFromSegmentationProductPriceScale(List<ContentValues> listContentValues) {

		try {
			if (listContentValues.size() == 1) {
				return new Object[]{listContentValues.get(0).getAsDouble("dto_price_scale"), listContentValues.get(0).getAsLong("segId")};
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new Object[]{-1.0, -1L};
	}

	//Metodo que retorna el producto mas economico, es decir, el precio mas bajo.
	private static Object[] getLowerPriceProduct(CoreDAO database, TransactionDAO daoInsitutransaction
			, String configOverride, String thirdPriceListCode, String p2, String CLIENT_USE_PRICE, String person_code,
												 long product_id, String category_code, Long warehouse_id,
												 String brand_code, String setting_section_code, String product_code,
												 String client_item_code, Product product,
												 List<Object> dto_product_price_segmentation_list,
												 List<Object> dto_product_price_markup_segmentation_list,
												 List<ContentValues> dto_price_cant_step_segmentation_List,
												 List<ContentValues> dto_price_scale_segmentation_List) {

		// Collects four segmentation candidates and the plain price. If none of the four gives a
		// price, it tries the client's last transaction price when configOverride is "1" and
		// otherwise uses the plain price. If any of them gives a price, choiceLowerPrice picks the
		// lowest.
		Object[] result = new Object[2];

		Object[] dtoPriceSegValue = getProductPriceFromSegmentationProductPrice(dto_product_price_segmentation_list);

		Object[] lowerPriceProduct = getProductPrice2(database, category_code, warehouse_id, brand_code, setting_section_code, product_code, client_item_code, product, thirdPriceListCode);
		// The markup is worked out on the plain price: plain price 100 with dto 5 gives 105.
		Object[] dtoMarckupPriceSegValue = getProductPriceDiscountFromSegmentationProductPriceMarckup(dto_product_price_markup_segmentation_list, lowerPriceProduct);
		Object[] dtoPriceCantStepSegValue = getProductPriceFromSegmentationProductPriceCantStep(dto_price_cant_step_segmentation_List);
		Object[] dtoPriceScaleSegValue = getProductPriceFromSegmentationProductPriceScale(dto_price_scale_segmentation_List);

		// The test is for exactly -1, so a candidate of 0 counts as found here, even though
		// choiceLowerPrice then ignores it.
		if (((Double) dtoPriceSegValue[0]) == -1 && ((Double) dtoPriceCantStepSegValue[0]) == -1 && ((Double) dtoPriceScaleSegValue[0]) == -1 && ((Double) dtoMarckupPriceSegValue[0]) == -1) {

			if (configOverride != null && configOverride.equals("1")) {

				double tempResult = daoInsitutransaction.getLastProductPriceByTransactionAndClient(product_id, Long.parseLong(category_code), Long.parseLong(product.getId()), p2, CLIENT_USE_PRICE, person_code);

				if (tempResult > -1) {
					result[0] = tempResult;
					result[1] = -1L;
				} else {
					result = getProductPrice2(database, category_code, warehouse_id, brand_code, setting_section_code, product_code, client_item_code, product, thirdPriceListCode);
				}
			} else {
				result = getProductPrice2(database, category_code, warehouse_id, brand_code, setting_section_code, product_code, client_item_code, product, thirdPriceListCode);
			}
		} else {

			Object[] lowerPriceDefault = getProductPrice2(database, category_code, warehouse_id, brand_code, setting_section_code, product_code, client_item_code, product, thirdPriceListCode);

			result = choiceLowerPrice(lowerPriceDefault, dtoPriceSegValue, dtoMarckupPriceSegValue, dtoPriceCantStepSegValue, dtoPriceScaleSegValue);
		}

		return result;
	}

	/**
	 * Método para elegir el precio mas bajo.
	 * @param defaultPrice    Precio por defecto.
	 * @param dtoSeg    Precio del D.T.O de producto.
	 * @param dtoMarckupSeg    Precio con el descuento del D.T.O marckup.
	 * @param dtoPriceCantStepSeg    Precio del D.T.O cantidad paso.
	 * @param dtoPriceScaleSeg    Precio del D.T.O por escala.
	 * @return
	 */
	private static Object[] choiceLowerPrice(Object[] defaultPrice, Object[] dtoSeg, Object[] dtoMarckupSeg, Object[] dtoPriceCantStepSeg, Object[] dtoPriceScaleSeg) {

		//0.- Precio por defecto (Lista 1, Lista 2, Precio por bodega, costo promedio.)
		//1.- Se usara el precio del D.T.O

		if (((Double) dtoSeg[PRICE_POSITION]) > 0) {
			// Each candidate replaces the current best only when it is positive and either lower
			// than the best or the best so far is 0. The order is segmentation price, markup,
			// quantity step, then scale. With default 100, segmentation 90, step 95 and scale 80,
			// the result is scale 80 with its segId. Zero or negative candidates never win.
			if (((Double) dtoSeg[PRICE_POSITION]) < ((Double) defaultPrice[PRICE_POSITION]) || ((Double) defaultPrice[PRICE_POSITION]) == 0) {
				defaultPrice = dtoSeg;
			}
		}

		//1.1- Precio con DTO1

		if (((Double) dtoMarckupSeg[PRICE_POSITION]) > 0) {
			if (((Double) dtoMarckupSeg[PRICE_POSITION]) < ((Double) defaultPrice[PRICE_POSITION]) || ((Double) defaultPrice[PRICE_POSITION]) == 0) {

				dtoMarckupSeg[PRICE_POSITION] = (Double) dtoMarckupSeg[PRICE_POSITION];
				defaultPrice = dtoMarckupSeg;
			}
		}


		//2.- D.T.O CANTIDAD PASO
		if (((Double) dtoPriceCantStepSeg[PRICE_POSITION]) > 0) {
			if (((Double) dtoPriceCantStepSeg[PRICE_POSITION]) < ((Double) defaultPrice[PRICE_POSITION]) || ((Double) defaultPrice[PRICE_POSITION]) == 0) {
				defaultPrice = dtoPriceCantStepSeg;
			}
		}

		//3.- Precio por escala

		if ((Double) dtoPriceScaleSeg[PRICE_POSITION] > 0) {
			if ((Double) dtoPriceScaleSeg[PRICE_POSITION] < (Double) defaultPrice[PRICE_POSITION] || (Double) defaultPrice[PRICE_POSITION] == 0) {
				defaultPrice = dtoPriceScaleSeg;
			}
		}

		// The winning array itself is returned, so slot 1 holds that candidate's segmentation id,
		// or -1L when the plain price wins.
		return defaultPrice;
	}


	/**
	 * Plain price without segmentation. With a positive warehouse id it takes the warehouse price,
	 * or the product's default price if there is none. Without one, it takes the lowest list price
	 * when thirdPriceListCode is "0", and otherwise the default price. The first parameter goes to
	 * getMinProductPrice as its second argument, and callers pass category_code into it. A failure
	 * is printed and leaves 0.0.
	 */
	public static Object[] getProductPrice2(CoreDAO database, String client_item_code2, Long warehouse_id, String brand_code, String setting_section_code, String product_code, String client_item_code, Product product, String thirdPriceListCode) {
		Double lowerPrice = 0.0;
		try {
			if (warehouse_id != null && warehouse_id > 0) {
				lowerPrice = database.getProductPrice(product.getId(), warehouse_id.toString(), brand_code, setting_section_code, product_code, client_item_code);
				if (lowerPrice == null) {
					lowerPrice = product.getDefault_price();
				}
			} else {
				if (thirdPriceListCode != null && thirdPriceListCode.equals("0")) {
					lowerPrice = database.getMinProductPrice(product.getId(), client_item_code2, brand_code, setting_section_code, product_code, client_item_code);
				} else {
					lowerPrice = product.getDefault_price();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new Object[]{lowerPrice, -1L};
	}

	/**
	 * Runs the gift segmentation lookup for the product with the literal "0" and 0.0 as its last
	 * two arguments and passes the result straight to executeDtoGiftSegmentation. Any failure is
	 * printed and ignored.
	 */
	public static void deleteGifts(Context context, TranslationProbe2 translationProbe2, String VALUE_DTO_WISHLIST, String VALUE_DTO_GIFT, String separator, long clientId, long segmentationTypeSelectedId, Product product, Rules r, int qty, long warehouse_index, String wishlistItems) {

		try {
			translationProbe2.executeDtoGiftSegmentation(translationProbe2.getDtoGiftSegmentation(context, clientId, segmentationTypeSelectedId, product, qty, "0", 0.0), VALUE_DTO_GIFT, separator, VALUE_DTO_WISHLIST, segmentationTypeSelectedId, clientId, r, product, qty, warehouse_index, wishlistItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does the same as deleteGifts for the quantity-step gift segmentation, passing "0" once more
	 * to the execute call and no wishlist items.
	 */
	public static void deleteGiftsStep(Context context, TranslationProbe2 translationProbe2, String VALUE_DTO_WISHLIST, String VALUE_DTO_GIFT, String separator, long clientId, long segmentationTypeSelectedId, Product product, Rules r, int qty, long warehouse_index) {

		try {
			translationProbe2.executeDtoGiftStepSegmentation(translationProbe2.getDtoGiftStepSegmentation(context, clientId, segmentationTypeSelectedId, product, qty, "0", 0.0), VALUE_DTO_GIFT, separator, VALUE_DTO_WISHLIST, segmentationTypeSelectedId, r, product, qty, "0", warehouse_index);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Finds the highest discount the user scale allows for the item's categories, then asks the
	 * DAO whether the client's temporary segmentation details go beyond it. Returns the DAO's
	 * message if so and null otherwise. It acts only when impactPlainSegmentationCode is
	 * "SEGMENTATION" and temporary details exist. Any failure is printed and gives null. Details
	 * are read through the transaction DAO taken from DaoControler's repository.
	 */
	public static String validateDeleteDtoPreUserScale(CoreDAO database, TransactionDAO daoInsitutransaction, TranslationProbe2 translationProbe2, String VALUE_DTO_PRE_USER_SCALE, long clientId, long segmentationTypeSelectedId, String selected_unit, String converted_quantity, String impactPlainSegmentationCode, String itemCategories[], String pathPrice, List<Object> segmentationListReference, String client_item_code) {

		String mensaje = null;

		double MAX_DTO_CLIENT = -1;


		try {

			TransactionDAO mTransactionDAO = DaoControler.getInstance().getTransactionRepository().getLocalDataSource();

			if (impactPlainSegmentationCode.equals("SEGMENTATION")) {

				String typeClient = "DTO_USER";
				if (pathPrice != null) {
					// For example, pathPrice "A" looks up details stored under the type
					// DTO_USER_A.
					typeClient = "DTO_USER_" + pathPrice;
				}

				boolean exist = mTransactionDAO.existTmpSegmentationDetailList(segmentationTypeSelectedId, clientId, typeClient);
				if (exist) {

					// The list starts from the caller's reference list, and the user-scale rows
					// are added after it.
					List<Object> objectsTempUserScale = new ArrayList<Object>();
					objectsTempUserScale.addAll(segmentationListReference);

					try {
						//Obtener el D.T.O client EVALUANDO LA ESCALA DE USUARIO
						Bundle bundleDtoPathProdFamBra = new Bundle();
						bundleDtoPathProdFamBra.putStringArray("categories", itemCategories);
						List<Object> segmentationListClientScale = translationProbe2.getDtoValue("DTO_PRE_USER_SCALE_SEGMENTATION", 26, bundleDtoPathProdFamBra);

						if (segmentationListClientScale != null && segmentationListClientScale.size() > 0) {

							String unidad = "";
							long segId = ((ContentValues) segmentationListClientScale.get(0)).getAsLong("segId");

							// Here client_item_code is taken as the product id for the unit
							// lookups inside getSegmentationQuantity.
							unidad = "" + getSegmentationQuantity(database, segId, "0", selected_unit, Double.parseDouble(converted_quantity), client_item_code);

							objectsTempUserScale.addAll(translationProbe2.getListObjUserScale(unidad, selected_unit, "" + converted_quantity, itemCategories, segmentationTypeSelectedId, clientId, pathPrice, client_item_code));

						} else {

							objectsTempUserScale.addAll(translationProbe2.getListObjUserScale("0", selected_unit, "" + converted_quantity, itemCategories, segmentationTypeSelectedId, clientId, pathPrice, client_item_code));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}


					if (objectsTempUserScale.size() <= 0) {
						return null;
					}

					//Obtener los detalles existentes del D.T.O
					int segmentationId = ((ContentValues) objectsTempUserScale.get(0)).getAsInteger("segId");
					// Details are looked up by the segId of the first collected entry; when there
					// are none, there is nothing to check and null is returned.
					List<Integer> segmentationTypeSelectedIdDetails = mTransactionDAO.getTmpSegmentationDetailListBySegmentationId(segmentationId, segmentationTypeSelectedId, typeClient);
					if (segmentationTypeSelectedIdDetails.size() <= 0) {
						return null;
					}

					List<String> excludeSegmentationsDetalis = new ArrayList<String>();
					// The client's own id is left out of the joined list of detail ids.
					excludeSegmentationsDetalis.add(clientId + "");


					String segmentationTypeSelectedIdDetailsConcat = com.lanvavel.app.core.utils.Utils.listIntegerToString(segmentationTypeSelectedIdDetails, excludeSegmentationsDetalis);

					//Se busca el mayor D.T.O permitido para las categorias del item.
					for (Object element : objectsTempUserScale) {

						// A ContentValues row counts only if its opt2 category is one of the
						// item's categories, while a bare Double counts as it is. MAX_DTO_CLIENT
						// starts at -1, so with no matching entry the check runs against -1.
						if (element != null && element instanceof ContentValues) {

							ContentValues cv = (ContentValues) element;

							if (cv.size() > 0) {

								if (com.lanvavel.app.core.utils.Utils.existValueInArray(itemCategories, cv.getAsString("opt2"))) {
									if (cv.getAsDouble("dto") > MAX_DTO_CLIENT) {
										MAX_DTO_CLIENT = cv.getAsDouble("dto");
									}
								}

							}
						} else {
							try {
								if ((Double) element > MAX_DTO_CLIENT) {
									MAX_DTO_CLIENT = (Double) element;
								}
							} catch (Exception e) {
							}
						}

					}

					// A non-null result of this check goes back to the caller as the message.
					mensaje = mTransactionDAO.existDetailWithDiscountGreaterThanAllowed(VALUE_DTO_PRE_USER_SCALE, segmentationTypeSelectedIdDetailsConcat, MAX_DTO_CLIENT, pathPrice);

					if (mensaje != null) {
						return mensaje;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Stores the sync URL and its exception list in the app's private preferences and sets the
	 * alternate URL to the text "null". commit writes synchronously, so the values are saved
	 * before the method returns.
	 */
	public static void setJetSyncUrl(Context context, String url, String exceptions) {

		SharedPreferences preferences = context.getSharedPreferences("com.prideza.app", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("jetsync", url);
		editor.putString("jetsync_alt", "null");
		editor.putString("jetsync_exceptions", exceptions);

		editor.commit();
	}

	/**
	 * Tells whether address matches an id spec of comma-separated entries, each either a single
	 * value or a bottom-top range. With "5,10-20", address "15" gives true and "7" gives false.
	 * Single values are compared as trimmed text and ranges as numbers, and the first match
	 * returns at once.
	 */
	public static boolean evaluateIdInRange(String id, String address) {

		boolean existInList = false;

		if (id.contains(",")) {

			String[] addressArray = id.split(",");
			for (int i = 0; i < addressArray.length; i++) {
				String addressTemp = addressArray[i];

				if (addressTemp.contains("-")) {
					String[] addressRange = addressTemp.split("-");
					// An entry such as "1-2-3" splits into three parts and never matches.
					if (addressRange.length == 2) {

						existInList = evaluateRange(addressRange[0], addressRange[1], address);
					}
				} else {

					existInList = (addressTemp.trim().equals(address));
				}

				if (existInList) {
					return existInList;
				}

			}

		} else {

			if (id.contains("-")) {
				String[] addressRange = id.split("-");
				if (addressRange.length == 2) {
					existInList = evaluateRange(addressRange[0], addressRange[1], address);
				}
			} else {
				// With no comma and no dash the match is plain text after trimming the id, so " 42
				// " matches "42" but "042" does not.
				existInList = (id.trim().equals(address));
			}

		}

		return existInList;
	}

	/**
	 * Inclusive numeric range test. The top must be positive and strictly above the bottom, so
	 * "20-10" and "5-5" never match. The address is parsed without trimming, and bounds or an
	 * address that are not numbers are printed and give false.
	 */
	private static boolean evaluateRange(String bottom, String top, String address) {

		try {

			int b = Integer.parseInt(bottom.trim());
			int t = Integer.parseInt(top.trim());

			if (t <= 0) {
				return false;
			}

			if (t <= b) {
				return false;
			}

			int a = Integer.parseInt(address);
			if (a >= b && a <= t) {
				return true;
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Input filter that accepts an edit only when the resulting text parses as a number between
	 * min and max inclusive. As an inner, non-static class, it needs an enclosing Utils instance
	 * to be created.
	 */
	public class InputFilterMinMax implements InputFilter {

		private int min, max;

		public InputFilterMinMax(int min, int max) {
			this.min = min;
			this.max = max;
		}

		/**
		 * String bounds are parsed at once, so text that is not a number throws
		 * NumberFormatException from the constructor.
		 */
		public InputFilterMinMax(String min, String max) {
			this.min = Integer.parseInt(min);
			this.max = Integer.parseInt(max);
		}

		/**
		 * Returning null keeps the change as typed. Because the partial text is tested, with a
		 * range of 10 to 20 a first digit "1" gives 1, which is below 10, and is rejected.
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned destination, int dstart, int dend) {
			try {

				// Typed text is tested where it goes, replacing any selection. With a range of 0 to
				// 20 and "1" already entered, typing "5" after it gives 15 and is accepted; typing "9"
				// gives 19 and is accepted. Text that does not parse, such as a lone "-", is rejected
				// by returning "".
				Double input = Double.parseDouble(destination.subSequence(0, dstart).toString()
						+ source.subSequence(start, end) + destination.subSequence(dend, destination.length()));
				if (isInRange(min, max, input))
					return null;
			} catch (NumberFormatException nfe) {
			}
			return "";
		}

		/**
		 * The bounds may come in either order: isInRange(20, 0, 5.0) and isInRange(0, 20, 5.0) are
		 * both true, and equal bounds accept only that one value.
		 */
		private boolean isInRange(int a, int b, Double c) {
			return b > a ? c >= a && c <= b : c >= b && c <= a;
		}
	}

}
