/*
 * Backs a RecyclerView list of products read from a cursor. Each row shows the product's name,
 * remark, image, price and stock, and lets the user enter or bump an ordered quantity, which is
 * saved into the current sales transaction. Rows are bound from the current cursor position. Price
 * and stock for products not yet seen are loaded by AsyncTasks that fill the productsPrice and
 * productsStock maps and the "processed" lists; their results are written only into rows whose tag
 * still holds the same product id. A quantity change flows from addProductQuantity through
 * addProduct, validateSerialNumber and saveItem, which hands the item to ProductValidatorClassic
 * under the SEGMENTATION liquidation model or to ProductResolver otherwise, then reloads the
 * cached transaction. Settings read once in the constructor decide whether quantity controls are
 * shown and whether details are grouped per product.
 */
package com.lanvavel.app.products;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorAdapter;
import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorViewHolder;
import com.prideza.app.Utils;
import com.prideza.app.entities.CantidadDescuento;
import com.prideza.app.entities.ModelCurency;
import com.prideza.app.entities.ModelTransactionClass;
import com.prideza.app.entities.Product;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.applogic.OptionalField;
import com.lanvavel.app.applogic.rules.TranslationProbe2;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.NoInventoryListener;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.model.Module;
import com.lanvavel.res.R;
import com.lanvavel.res.util.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductsAdapter extends RecyclerViewCursorAdapter<ProductsAdapter.ProductViewHolder> {
    LayoutInflater li;
    AppCompatActivity activity;
    /**
     * Together with transactionId and moduleId, identifies the transaction that every
     * DaoControler.getTransaction call in this adapter loads.
     */
    long visitId;
    private long moduleId;
    private long transactionId;
    /**
     * Cached transaction whose details drive what each row shows. It is loaded lazily in
     * bindCursor and addProduct, and reloaded after each non-segmentation save, in
     * searchPriceRule, in productAdded and in updateSalesTransaction. It stays null when loading
     * fails.
     */
    private SalesTransaction salesTransaction;
    ProductsFragment.OnProductsFragmentSelectionListener listener;
    /**
     * Quantity EditText that most recently gained focus. It is set only by the focus listener. The
     * public addProductQuantity overload and the row click act on this field, even when it belongs
     * to another row.
     */
    private EditText editingProductView;
    private IProductUiContainer editingViewHolder;
    private CoreDAO coreDao;
    private TransactionDAO transactionDao;
    /**
     * Department key used with the product id to find an existing transaction detail, and copied
     * into the segmentation helper and ProductResolver calls.
     */
    private String currentDepartment = "";
    /**
     * Price list used for every price lookup. addProduct overwrites it with the price list of an
     * existing detail, so a later lookup for another product uses that list until setPriceListId
     * is called again.
     */
    private long priceListId;
    private long clientId;
    /**
     * Currency code, empty until getPrice stores the first valid currency. It is copied into the
     * segmentation helper and passed to ProductValidatorClassic.
     */
    private String currency = "";
    /**
     * Rebuilt by every addProduct call with the values of the item being saved. The view holder's
     * IProductUiContainer getters read it, so it is null until the first addProduct; only
     * getFactor checks for that.
     */
    SegmentationHelper segmentationHelper;
    /**
     * Product ids, as strings, that the background price task found to have a promotion. The promo
     * icon is shown only for ids in this list.
     */
    protected List<String> productsIdWithPromotion;
    private DisplayImageOptions defaultOptions;
    /**
     * Setting "GROUPING_*_DETAIL" for the module. When it is TRUE or 1, a product reuses its
     * existing detail instead of always getting a new one.
     */
    private final String valueSettingGroupingDetail;
    /**
     * Setting PRODUCT_LIST_ADD_ITEMS. Quantity controls appear only when this and the grouping
     * setting are both TRUE or 1, ignoring case.
     */
    private final String valueSettingProductListAddItems;
    private TranslationProbe2 translationProbe;
    private ProductValidatorClassic productValidatorClassic;
    String units = null;
    /**
     * Comma list of cursor column names for the row text. bindCursor replaces it with
     * "name,remark" when it is null or blank.
     */
    private String valueSettingName;
    private String valueSettingLastPrice;
    /**
     * LIQ_MODEL setting, compared against "SEGMENTATION" to choose total quantities, promotion
     * checks and price-rule handling.
     */
    private final String valueSettingRule;
    /**
     * REAL_TIME_INVENTORY setting. When it is "1", background stock loads refresh the local stock
     * table before reading it.
     */
    private final String valueSettingRealTimeStock;

    public ProductsAdapter(AppCompatActivity activity, Cursor cursor, ProductsFragment.OnProductsFragmentSelectionListener listener, long transactionId, long moduleId, long visitId, String currentDepartment, long clientId) {
        super(activity);
        // Sets up the wrapped cursor adapter with the row_product_list layout and no cursor yet.
        // onCreateViewHolder inflates rows from this layout.
        setupCursorAdapter(null, 0, R.layout.row_product_list, false);
        this.activity = activity;
        this.li = this.activity.getLayoutInflater();
        this.listener = listener;
        this.visitId = visitId;
        this.transactionId = transactionId;
        this.moduleId = moduleId;
        this.coreDao = CoreDAO.getCoreDAO(activity);
        this.transactionDao =  DaoControler.getInstance().getTransactionDAO(this.activity).getLocalDataSource();
        this.currentDepartment = currentDepartment;
        this.clientId = clientId;

        // create the display options and the ImageLoaderConfiguration to use the universal img loader
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Image options cache both in memory and on disk. They become the loader's defaults only
        // when this adapter is the first to initialise the shared ImageLoader.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.activity)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // ImageLoader is a process-wide singleton and may be initialised only once, so later
        // adapters reuse the configuration from the first init.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(config);
        }

        // One TranslationProbe2 is shared by all background price tasks, by saveItem and by
        // ProductValidatorClassic for segmentation and promotion lookups.
        this.translationProbe = new TranslationProbe2(this.activity, new Handler());

        // Chooses the grouping setting key by module. Estimates and orders have their own keys,
        // and every other module falls back to the invoice key.
        String status;
        if (moduleId == ModuleCodes.ESTIMATE_MODULE_CODE) {
            status = "GROUPING_ESTIMATE_DETAIL";
        } else if (moduleId == ModuleCodes.ORDER_MODULE_CODE) {
            status = "GROUPING_ORDER_DETAIL";
        } else {
            status = "GROUPING_INVOICE_DETAIL";
        }
        // The grouping, last-price and real-time-stock settings are read with the module id as the
        // setting code, while the other settings use the fixed code 150.
        valueSettingGroupingDetail = CoreDAO.getCoreDAO(this.activity).getSetting(status, (int) moduleId);
        valueSettingProductListAddItems = this.coreDao.getSetting("PRODUCT_LIST_ADD_ITEMS", 150);
        valueSettingName = this.coreDao.getSetting("PRODUCT_LIST_NAME", 150);
        valueSettingLastPrice = this.coreDao.getSetting("KEEP_LAST_PRICE_BY_CLIENT", (int) moduleId);
        valueSettingRule = this.coreDao.getSetting("LIQ_MODEL", 150);
        valueSettingRealTimeStock = this.coreDao.getSetting("REAL_TIME_INVENTORY", (int) moduleId);

        // Created empty here and filled asynchronously. The price and stock maps are created by
        // field initializers instead.
        productsIdWithPromotion = new ArrayList<>();
        productsPriceProcessed = new ArrayList<>();
        productsStockProcessed = new ArrayList<>();
    }

    /**
     * Changes the price list used by price lookups from now on. Values already in productsPrice
     * keep the price they were computed with.
     */
    public void setPriceListId(long priceListId) {
        this.priceListId = priceListId;
    }

    // Wires a new row view into our custom view holder.
    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates a row through the wrapped cursor adapter and passes the fragment listener so
        // the holder can report selections and quantity changes.
        return new ProductViewHolder(mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent), listener);
    }

    // Captures view onto 'holder' and binds corresponding cursor item via CursorAdapter.
    @Override
    public void onBindViewHolder(ProductsAdapter.ProductViewHolder holder, int position) {
        // A closed cursor cannot be moved, so the row is left as it was and only an analytics
        // event naming the user is logged.
        if (!mCursorAdapter.getCursor().isClosed()) {
            mCursorAdapter.getCursor().moveToPosition(position);
            // Hands this holder to the wrapped adapter before bindView, so the bind that follows
            // fills this row at the position just selected.
            setViewHolder(holder);
            mCursorAdapter.bindView(null, mContext, mCursorAdapter.getCursor());
        } else {
            UtilsLE.logFirebaseEvent(activity, "EXCEPTION", "User " + UserManager.getUserManager().getUser().getUserName() + " value: PRODUCTS CURSOR IS CLOSED");
        }
    }

    /**
     * Affects detail lookups for later binds and saves only; rows already on screen are not
     * rebound here.
     */
    public void setCurrentDepartment(String currentDepartment) {
        this.currentDepartment = currentDepartment;
    }

    protected HashMap<String, CantidadDescuento> hashProductAggreged = new HashMap<>();

    /**
     * Public entry that saves the quantity from the last focused quantity field. It returns null
     * when no field has had focus or that field is not visible.
     */
    public String addProductQuantity(NoInventoryListener listener, IProductUiContainer viewHolder) {
        return addProductQuantity(editingProductView, listener, viewHolder);
    }

    /**
     * Agregar producto o actualizar la cantidad del mismo
     */
    private String addProductQuantity(View v, NoInventoryListener listener, IProductUiContainer viewHolder) {
        String quantResult = null;
        if (v != null && v.getVisibility() == View.VISIBLE) {
            String quant = "";
            // The product id and unit factor come from tags set by
            // setFocusChangeAndClickListeners. A view without them fails on the cast or unboxing.
            Long productId = (Long) v.getTag(R.string.product_info_code);
            double factor = (Double) v.getTag(R.string.factor);
            // Tries prices in order: the property price for the unit factor, then the cached
            // price, then the list price times the factor. For example, with no property or cached
            // price, a list price of 10 and a factor of 12 give 120.
            Double priceFromProperty = UtilsLE.getUpdatePriceForItem(activity, "" + priceListId, "" + productId, factor);
            if (priceFromProperty == null && productsPrice.containsKey("" + productId)) {
                priceFromProperty = productsPrice.get("" + productId);
            }
            if (priceFromProperty == null) {
                priceFromProperty = getPrice("" + productId) * factor;
            }
            // Prefers the stock cached by the background loader. Otherwise it computes stock
            // without a real-time refresh.
            double stock = 0;
            if (productsStock.containsKey("" + productId)) {
                stock = productsStock.get("" + productId);
            } else {
                stock = getStock(productId, false);
            }
            long current_warehouse_id = getWarehouseId(productId);
            if (v instanceof EditText) {
                quant = ((EditText)v).getText().toString();
                // Normalises typed text through double parsing, so "5" becomes "5.0". Text that
                // does not parse is passed on as typed.
                if (quant != null && !quant.equals("") && !quant.equals(".")) {
                    try {
                        double quant_D = Double.parseDouble(quant);
                        quant = quant_D + "";
                    } catch (NumberFormatException e) {
                    }
                }
            } else {
                // Non-EditText views are the add-one container, whose current_quantity tag holds
                // the base quantity. For example, "3.0" becomes "4.0".
                quant = "" + (Double.parseDouble((String) v.getTag(R.string.current_quantity)) + 1.0);
            }
            // An empty quantity is sent as "0". Grouping into an existing quantity is off, so the
            // value replaces the detail's quantity instead of adding to it.
            long product_id_saved  = addProduct(productId, quant.equals("") ? "0" : quant, priceFromProperty, current_warehouse_id, false, stock, "", factor, listener,
                    false, v, viewHolder);
            quantResult = "-1";
            if (product_id_saved != -1 ) {
                if (product_id_saved == -2 ) {
                    Toast.makeText(activity, R.string.error_client_credit_limit, Toast.LENGTH_LONG).show();
                } else {
                    quantResult = quant;
                }
            }
            this.listener.onProductsFragmentQuickCaptureQuantityChanged();
        }
        return quantResult;
    }

    /**
     * Uses the product's default warehouse, falls back to the first warehouse listed for the
     * product, and returns -1 when neither exists.
     */
    private long getWarehouseId(Long product_id) {
        long current_warehouse_id = CoreDAO.getCoreDAO(activity).getDefaultWarehouse(product_id);
        if (current_warehouse_id == -1) {
            List<ContentValues> mylist3 = CoreDAO.getCoreDAO(activity).getWarehouseListByProduct(product_id);
            if (mylist3 != null && mylist3.size() > 0) {
                current_warehouse_id = mylist3.get(0).getAsLong("warehouse_id");
            }
        }
        return current_warehouse_id;
    }

    /**
     * Looks up the product's price in the current price list and currency, falls back to the
     * product's default price, then scales it by the factor of the product's first unit of
     * measure. For example, 2.5 with a first-unit factor of 6 returns 15.
     */
    public Double getPrice(String product_id) {
        // Side effect: stores the first valid currency code in the shared currency field, which
        // later segmentation calls use.
        List<ModelCurency> validCurrency = CoreDAO.getCoreDAO(activity).getCurrencys();
        if (validCurrency != null && validCurrency.size() > 0) {
            currency = validCurrency.get(0).getCurrencyCode();
        }
        Double price = CoreDAO.getCoreDAO(activity).getProductPrice(product_id + "",
                priceListId + "", currency, "", "", "");
        if (price == null) {
            Product product = coreDao.getProduct(product_id + "");
            price = new Double(product.getDefault_price());
        }
        // conversion para units
        ArrayList<String> productUnits2 = CoreDAO.getCoreDAO(activity).getProductUnitsOfMeasureWithProduct(product_id);
        if (productUnits2 != null && productUnits2.size() > 0) {
            String productUnits = productUnits2.get(0);
            double factor = CoreDAO.getCoreDAO(activity).getProductFactorWithProductId(Long.parseLong(product_id), productUnits);
            price = price * factor;
        }
        return price;
    }

    /**
     * Holds the views of one product row and binds them from the cursor. It also acts as the
     * IProductUiContainer passed to addProduct and ProductValidatorClassic. Most of those
     * interface methods read the adapter-wide segmentationHelper filled by the last addProduct, or
     * return fixed values.
     */
    public class ProductViewHolder extends RecyclerViewCursorViewHolder implements View.OnClickListener, IProductUiContainer {
        public View rootView;
        View vgFirstViewPadding;
        TextView tvProductName;
        private final TextView tvBackorderQty;
        TextView tvProductDesc;
        TextView tvOrderedQuant;
        EditText etOrderedQuant;
        View lyOrderedQuant;
        private final ImageView ivProductImage;
        private final ImageView ivPromo;
        private final FrameLayout flProductImageContainer;
        private final TextView tvProductPrice;
        private final TextView tvDefSign;
        private final TextView tvProductStock;

        View llAddOneContainer;
        View itemRowParent;
        long productId;
        ProductsFragment.OnProductsFragmentSelectionListener listener;

        public ProductViewHolder(View v, ProductsFragment.OnProductsFragmentSelectionListener listener) {
            super(v);
            rootView = v;
            vgFirstViewPadding = rootView.findViewById(R.id.firstRowPadding);
            tvProductName = (TextView)rootView.findViewById(R.id.tvProductName);
            tvBackorderQty = (TextView)rootView.findViewById(R.id.tvBackorderQty);
            tvProductDesc = (TextView) rootView.findViewById(R.id.tvProductDesc);
            tvOrderedQuant = (TextView) rootView.findViewById(R.id.tvOrderedQuant);
            etOrderedQuant = (EditText) rootView.findViewById(R.id.etOrderedQuant);
            lyOrderedQuant = rootView.findViewById(R.id.lyOrderedQuant);
            ivProductImage = (ImageView) rootView.findViewById(R.id.ivProductImage);
            ivPromo = (ImageView) rootView.findViewById(R.id.ivPromo);
            flProductImageContainer = (FrameLayout) rootView.findViewById(R.id.flProductImageContainer);
            tvProductPrice = (TextView) rootView.findViewById(R.id.tvProductPrice);
            tvDefSign = (TextView) rootView.findViewById(R.id.tvDefSign);
            tvProductStock = (TextView) rootView.findViewById(R.id.tvProductStock);
            llAddOneContainer = rootView.findViewById(R.id.llAddOneContainer);
            itemRowParent = rootView.findViewById(R.id.itemRowParent);
            this.listener = listener;
            rootView.setOnClickListener(this);

            // Quantity entry and the add-one button are shown only when both the grouping and
            // PRODUCT_LIST_ADD_ITEMS settings are TRUE or 1, ignoring case. bindCursor can later
            // hide the quantity area for discount products.
            if (valueSettingGroupingDetail != null
                    && (valueSettingGroupingDetail.equalsIgnoreCase("TRUE") || valueSettingGroupingDetail.equalsIgnoreCase("1"))
                    && valueSettingProductListAddItems != null
                    && (valueSettingProductListAddItems.equalsIgnoreCase("TRUE") || valueSettingProductListAddItems.equalsIgnoreCase("1"))
            ) {
                lyOrderedQuant.setVisibility(View.VISIBLE);
                llAddOneContainer.setVisibility(View.VISIBLE);
            } else {
                lyOrderedQuant.setVisibility(View.GONE);
                llAddOneContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindCursor(Cursor cursor) {
            Long idProduct = cursor.getLong(cursor.getColumnIndex("_id"));
            productId = idProduct;
            String name = "";
            String remark = "";
            // The default is written back into the field, so every later bind uses it too.
            if (valueSettingName == null || (valueSettingName.trim().length()) == 0) {
                valueSettingName = "name,remark";
            }
            if (valueSettingName != null) {
                // The first configured column becomes the name, and each later one is appended to
                // the remark, separated by " - " except after the last. For example,
                // "name,remark,code" gives the name column as the name and "remark - code" as the
                // remark. Columns must be found at an index above 0.
                if (valueSettingName.contains(",")) {
                    String[] mylist = valueSettingName.split(",");
                    for (int j = 0; j < mylist.length; j++) {
                        String key = mylist[j].trim();
                        int columnIndex = cursor.getColumnIndex(key);
                        if (columnIndex > 0) {
                            if (j == 0) {
                                name = cursor.getString(columnIndex);
                            } else {
                                remark += cursor.getString(columnIndex);
                                if (remark != null && remark.trim().length() > 0) {
                                    if (j < (mylist.length - 1)) {
                                        remark += " - ";
                                    }
                                }
                            }
                        }
                    }
                } else {
                    int columnIndex = cursor.getColumnIndex(valueSettingName);
                    if (columnIndex > 0) {
                        name = cursor.getString(columnIndex);
                    }
                }
            } else {
                int columnIndex = cursor.getColumnIndex("name");
                if (columnIndex > 0) {
                    name = cursor.getString(columnIndex);
                }
            }
            tvProductName.setText(name);
            tvProductDesc.setText(remark);
            // The product id tags let the background price and stock tasks check that a recycled
            // row still shows the same product before writing into it.
            tvProductStock.setTag(idProduct + "");
            tvProductPrice.setTag(idProduct + "");
            ivPromo.setTag(idProduct + "");
            // Image loading and the click handler for the image preview are best effort. A missing
            // photourl column only skips them.
            try {
                final String fileName = cursor.getString(cursor.getColumnIndex("photourl"));
                final long idProduct2 = cursor.getLong(cursor.getColumnIndex("_id"));
                DaoControler.getInstance().loadImage(activity, ivProductImage, fileName, idProduct2 + "", null);

                final String finalName = name;
                final String finalRemark = remark;
                flProductImageContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        DaoControler.getInstance().showProductImage(activity, fileName, idProduct2, finalName, finalRemark, moduleId, v.findViewById(R.id.ivProductImage));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            final Module module = DaoControler.getInstance().getModuleById(moduleId);
            // The transaction is loaded on the first bind and then reused until a save or
            // updateSalesTransaction reloads it.
            if (salesTransaction == null) {
                salesTransaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
            }
            double factor = 1.0;
            SalesTransactionDetail salesTransactionDetail = null;
            if(salesTransaction != null) {
                // Without grouping, no existing detail is looked up, so every row shows an empty
                // quantity and a freshly loaded price.
                if (valueSettingGroupingDetail != null && (valueSettingGroupingDetail.equalsIgnoreCase("TRUE") || valueSettingGroupingDetail.equalsIgnoreCase("1"))) {
                    salesTransactionDetail = salesTransaction.findFirstDetail(null, productId, currentDepartment, false);
                }
                if (salesTransactionDetail != null) {
                    // conversion de unit
                    factor = CoreDAO.getCoreDAO(activity).getProductFactorWithProductId(idProduct, salesTransactionDetail.getUnits());
                    // si la qty es cero.. no se muestra en el listview
                    String availableZeroQty = CoreDAO.getCoreDAO(activity).getSetting("ORDER_QTY_ZERO", (int) moduleId);
                    // A zero-quantity detail with no backorder is treated as not ordered: its row
                    // is reset and the detail is removed from the in-memory details list only.
                    // ORDER_QTY_ZERO set exactly to TRUE or 1 keeps it.
                    if (salesTransactionDetail.getQuantity() == 0
                            && (availableZeroQty == null || (!availableZeroQty.equals("TRUE") && !availableZeroQty.equals("1")))
                            && (salesTransactionDetail.getBackorder_qty() == null || salesTransactionDetail.getBackorder_qty() == 0)) {

                        resetQuantField(this, module);
                        salesTransaction.getDetails().remove(salesTransactionDetail);
                    } else {
                        String quant = salesTransactionDetail.getQuantity() + "";
                        // Under segmentation, the row shows the product's total quantity across
                        // its details in this department, not just the first detail's quantity.
                        if (valueSettingRule != null && valueSettingRule.toUpperCase().equals("SEGMENTATION")) {
                            quant = salesTransaction.getTotalQuantity(idProduct, currentDepartment, false) +"";
                        }
                        showQuantField(this, module, quant, 0);


                        // stock
                        String stockQty = "" + coreDao.getProductStock(coreDao.getWarehouseNameById(salesTransactionDetail.getWarehouse_id()), salesTransactionDetail.getProduct_id() + "");
                        tvProductStock.setText(UtilsLE.formatStock_hide(activity, stockQty));

                        // price
                        Double priceFromProperty = salesTransactionDetail.getPrice();
                        tvProductPrice.setText(UtilsLE.formatCurrency_hide(activity,  priceFromProperty, true));
                    }
                } else {
                    // Without a detail, price and stock come from the cache or the async loaders,
                    // using a factor of 1.
                    resetQuantField(this, module);

                    setProductPriceInfo(idProduct + "", tvProductStock, tvProductPrice, ivPromo, itemRowParent, 1);
                    setProductStock(idProduct + "", tvProductStock, tvProductPrice, ivPromo, itemRowParent);

                    // mostrar el último precio del cliente si está configurado
                    Double lastProductPrice = cursor.getDouble(cursor.getColumnIndex("last_product_price"));
                    if(lastProductPrice != null && lastProductPrice != 0) {
                        if (valueSettingLastPrice != null && valueSettingLastPrice.equals("1") ) {
                            tvProductPrice.setText(UtilsLE.formatCurrency_hide(activity,lastProductPrice, true));
                        }
                    }
                }
            } else {
                resetQuantField(this, module);
                // With no transaction, the factor comes from the last addProduct's helper, or 1
                // when none has run.
                setProductPriceInfo(idProduct + "", tvProductStock, tvProductPrice, ivPromo, itemRowParent, getFactor());
                setProductStock(idProduct + "", tvProductStock, tvProductPrice, ivPromo, itemRowParent);

                // mostrar el último precio del cliente si está configurado
                Double lastProductPrice = cursor.getDouble(cursor.getColumnIndex("last_product_price"));
                if(lastProductPrice != null && lastProductPrice != 0) {
                    if (valueSettingLastPrice != null && valueSettingLastPrice.equals("1") ) {
                        tvProductPrice.setText(UtilsLE.formatCurrency_hide(activity,lastProductPrice, true));
                    }
                }

            }

            // Percentage-discount products cannot take a quantity, and their price label shows the
            // default discount value instead of a price.
            if (com.lanvavel.app.UtilsLE.isProductPercentageDiscount(cursor.getInt(cursor.getColumnIndex("product_type")), cursor.getDouble(cursor.getColumnIndex("default_discount")))) {
                lyOrderedQuant.setVisibility(View.GONE);
                double defaultDiscount = cursor.getDouble(cursor.getColumnIndex("default_discount"));
                tvProductPrice.setText(UtilsLE.formatCurrency_hide(activity,  defaultDiscount, true));
            } else {
                // Re-shows the quantity area because the row may have been recycled from a
                // discount product that hid it.
                if (valueSettingGroupingDetail != null && (valueSettingGroupingDetail.equalsIgnoreCase("TRUE") || valueSettingGroupingDetail.equalsIgnoreCase("1"))
                        && valueSettingProductListAddItems != null
                        && (valueSettingProductListAddItems.equalsIgnoreCase("TRUE") || valueSettingProductListAddItems.equalsIgnoreCase("1"))
                ) {
                    lyOrderedQuant.setVisibility(View.VISIBLE);
                }
            }

            setFocusChangeAndClickListeners(idProduct, module, factor);
        }

        /**
         * The first bind of a product shows "..." and starts a background stock load. Later binds
         * use the cached stock and hide the row when the hide-out-of-stock filter is on and stock
         * is 0 or less.
         */
        private void setProductStock(String productId, TextView tvProductStock, TextView tvProductPrice, View ivPromo, View itemRowParent) {
            if (!productsStockProcessed.contains(productId)) {
                tvProductStock.setText("...");
                loadStockForProduct(new Object[]{productId, tvProductStock, itemRowParent});
            } else {
                if (tvProductStock != null) {
                    if (productsStock.containsKey(productId)) {
                        double stock = productsStock.get(productId);
                        if (com.lanvavel.app.UtilsLE.isHideOufStockFilterOn(activity) && stock <= 0) {
                            itemRowParent.setVisibility(View.GONE);
                        } else {
                            itemRowParent.setVisibility(View.VISIBLE);
                        }
                        tvProductStock.setText(UtilsLE.formatStock_hide(activity, productsStock.get(productId).doubleValue()));
                    } else {
                        tvProductStock.setText("");
                    }
                }
            }
        }

        /**
         * The first bind of a product clears the price and starts the background price and
         * promotion load. Later binds set the promo icon from the cached list and show a property
         * price or the cached price, or nothing when neither exists.
         */
        private void setProductPriceInfo(String productId, TextView tvProductStock, TextView tvProductPrice, View ivPromo, View itemRowParent, double factor) {
            if (!productsPriceProcessed.contains(productId)) {
                tvProductPrice.setText("");
                loadPriceDataForProduct(new Object[]{productId, ivPromo, tvProductPrice, itemRowParent, factor});
            } else {
                //Si el producto tiene promociones asociadas
                if (ivPromo != null) {
                    if (productsIdWithPromotion.contains(productId)) {
                        ivPromo.setVisibility(View.VISIBLE);
                    } else {
                        ivPromo.setVisibility(View.GONE);
                    }
                }
                if (tvProductPrice != null) {
                    Double priceFromProperty = UtilsLE.getUpdatePriceForItem(activity, "" + priceListId, productId, factor);
                    // Only at a factor of 1 is the property price scaled by the first unit of
                    // measure's factor. For example, a property price of 4 with a first-unit
                    // factor of 12 shows 48.
                    if (factor == 1 && priceFromProperty != null) {
                        String units = null;
                        ArrayList<String> productUnits2 = CoreDAO.getCoreDAO(activity).getProductUnitsOfMeasureWithProduct(productId);
                        if (productUnits2 != null && productUnits2.size() > 0) {
                            units = productUnits2.get(0);
                        }
                        if (units != null) {
                            double factor2 = CoreDAO.getCoreDAO(activity).getProductFactorWithProductId(Long.parseLong(productId), units);
                            priceFromProperty = priceFromProperty * factor2;
                        }
                    }

                    // The cached price already includes the unit factor from getPrice, so it is
                    // used as is.
                    if (priceFromProperty == null && productsPrice.containsKey("" + productId)) {
                        priceFromProperty = productsPrice.get(productId);
                    }
                    if (priceFromProperty != null) {
                        tvProductPrice.setText(UtilsLE.formatCurrency_hide(activity,priceFromProperty.doubleValue(), true));
                    } else {
                        tvProductPrice.setText("");
                    }
                }
            }
        }

        /**
         * Outside the product module, the tags that addProductQuantity reads are stored and the
         * add-one and edit handlers are attached. In the product module the quantity text is
         * hidden and no handlers are set.
         */
        private void setFocusChangeAndClickListeners(Long product_id, final Module module, final double factor) {
            if (moduleId != ModuleCodes.PRODUCT_MODULE_CODE) {
                // The editor starts hidden; tapping the quantity text reveals it.
                etOrderedQuant.setVisibility(View.GONE);
                etOrderedQuant.setTag(R.string.product_info_code, product_id);
                etOrderedQuant.setTag(R.string.factor, factor);
                llAddOneContainer.setTag(R.string.product_info_code, product_id);
                llAddOneContainer.setTag(R.string.factor, factor);
                // Both the add icon and its container pass the container, because only the
                // container carries the product id and factor tags.
                llAddOneContainer.findViewById(R.id.ivAddItem).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UtilsLE.logFirebaseEvent(activity, "ADD_ONE_UNIT", "");
                        addOneItemControl(llAddOneContainer, module);
                    }
                });
                llAddOneContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UtilsLE.logFirebaseEvent(activity, "ADD_ONE_UNIT", "");
                        addOneItemControl(v, module);
                    }
                });

                tvOrderedQuant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Focus is requested in a posted runnable so it arrives after the
                        // visibility change. Gaining focus then records this field as the editing
                        // view.
                        tvOrderedQuant.setVisibility(View.INVISIBLE);
                        etOrderedQuant.setVisibility(View.VISIBLE);
                        etOrderedQuant.selectAll();
                        etOrderedQuant.post(new Runnable() {
                            @Override
                            public void run() {
                                etOrderedQuant.requestFocus();
                            }
                        });
                    }
                });
                etOrderedQuant.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Losing focus commits the typed value. An empty value, or zero when
                        // ORDER_QTY_ZERO is null, FALSE or 0, deletes the existing detail from
                        // memory and from the repository instead of saving. For example, typing
                        // "0" with no setting removes the product from the order.
                        if (!hasFocus) {
                            // verifico que se allá ingresado un valor
                            // Si no se asigno un valor...cargo detalle y lo borro
                            // ORDER_QTY_ZERO
                            String availableZeroQty = CoreDAO.getCoreDAO(activity).getSetting("ORDER_QTY_ZERO", (int) moduleId);
                            String qt = "";
                            double dQt = 0;
                            try {
                                qt = ((EditText)v).getText().toString();
                                // Text that does not parse, such as ".", counts as 0 but is not
                                // empty, so it is handled by the zero rule.
                                dQt = Double.parseDouble(qt);
                            } catch (Exception e) {
                                dQt = 0;
                            }
                            Long productId = (Long) v.getTag(R.string.product_info_code);
                            SalesTransactionDetail salesTransactionDetail = salesTransaction.findFirstDetail(null, productId, currentDepartment, false);
                            if (qt.equals("") || (dQt == 0 && (availableZeroQty == null ||
                                    availableZeroQty.toUpperCase().equals("FALSE")  || availableZeroQty.toUpperCase().equals("0")))) {
                                if (salesTransactionDetail != null) {
                                    salesTransaction.getDetails().remove(salesTransactionDetail);
                                    DaoControler.getInstance().getTransactionRepository().removeTransactionDetail(salesTransactionDetail);
                                }
                                resetQuantField(ProductViewHolder.this, module);
                                listener.onProductsFragmentQuickCaptureQuantityChanged();
                                return;
                            }
                            // Any other value is saved, and the row shows the result.
                            addQuantityAndUpdateQuantityEditText(v, salesTransactionDetail , module);
                        } else {
                            // Remembers the focused field and holder for the public
                            // addProductQuantity and getEditingView/getEditingViewHolder, and
                            // forces the keyboard open.
                            editingProductView = (EditText) v;
                            editingViewHolder = ProductViewHolder.this;
                            UIUtils.showKeyBoardForce(activity);
                        }
                    }
                });
            } else {
                tvOrderedQuant.setVisibility(View.INVISIBLE);
                llAddOneContainer.setVisibility(View.GONE);
            }
        }

        /**
         * The base quantity is the typed value, or the existing detail's quantity (0 when there is
         * none) when the field is empty or ".". addProductQuantity then adds 1. For example, a
         * detail of 3 with an empty field saves 4.0.
         */
        private void addOneItemControl(View v, Module module) {
            Long productId = (Long) v.getTag(R.string.product_info_code);
            SalesTransactionDetail salesTransactionDetail = salesTransaction.findFirstDetail(null, productId, currentDepartment, false);
            double quantityValue = 0;
            if (salesTransactionDetail != null) {
                quantityValue = salesTransactionDetail.getQuantity();
            }
            String quant = ((EditText)rootView.findViewById(R.id.etOrderedQuant)).getText().toString();
            if (quant.equals(".") || quant.equals("")) {
                ((EditText)rootView.findViewById(R.id.etOrderedQuant)).setText("");
            }
            v.setTag(R.string.current_quantity, ((quant.equals("") || quant.equals(".")) ? quantityValue : Double.parseDouble(quant)) + "");
            addQuantityAndUpdateQuantityEditText(v, salesTransactionDetail, module);
        }

        /**
         * Saves through addProductQuantity and updates the row from the result. When the save
         * reports a backorder through the listener, the shown quantity is the part taken from
         * inventory, and the backorder amount appears next to it.
         */
        private void addQuantityAndUpdateQuantityEditText(View v, final SalesTransactionDetail salesTransactionDetail, final Module module) {
            String addResult = addProductQuantity(v, new NoInventoryListener() {
                @Override
                public void addToBackorderQty(double qty, double qtyInInventory, Product product) {
                }

                @Override
                public void productAdded(double backorderQty, double inventoryQty, Product product, long warehouse_id) {
                    updateQuantityField(salesTransactionDetail, module, inventoryQty+"", backorderQty);
                }

                @Override
                public void cancel() {
                }
            }, this);

            // A null result, when the view was hidden, resets the row. Any result other than "-1"
            // is shown as the new quantity.
            if (addResult == null || !addResult.equals("-1")) {
                updateQuantityField(salesTransactionDetail, module, addResult, 0);
            }
        }

        /**
         * An empty, ".", "0" or null quantity resets the row. "-1" shows the existing detail's
         * quantity, or resets when there is none. Any other text is shown as is, so "0.0" is
         * displayed. The editor is always swapped back to the text view.
         */
        private void updateQuantityField(SalesTransactionDetail salesTransactionDetail, Module module, String quant01, double backorderQty) {
            if (quant01 == null || quant01.equals("") || quant01.equals(".") || quant01.equals("0")) {
                resetQuantField(ProductViewHolder.this, module);
            } else {
                if (quant01.equals("-1")) {
                    if (salesTransactionDetail != null) {
                        showQuantField(ProductViewHolder.this, module, "" + salesTransactionDetail.getQuantity(), backorderQty);
                    } else {
                        resetQuantField(ProductViewHolder.this, module);
                    }
                } else {
                    showQuantField(ProductViewHolder.this, module, quant01, backorderQty);
                }
            }
            etOrderedQuant.setVisibility(View.GONE);
            tvOrderedQuant.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            String addResult = addProductQuantity(new NoInventoryListener() {
                @Override
                public void addToBackorderQty(double qty, double qtyInInventory, Product product) {
                }
                @Override
                public void productAdded(double backorderQty, double inventoryQty, Product product, long warehouse_id) {
                    listener.onProductsFragmentSelection(productId);
                }
                @Override
                public void cancel() {
                    listener.onProductsFragmentSelection(productId);
                }
            }, this);
            if (addResult == null || !addResult.equals("-1")) {
                listener.onProductsFragmentSelection(productId);
            }
        }

        @Override
        public long getTransactionDetailId() {
            return segmentationHelper.transactionDetailId;
        }

        @Override
        public void setTransactionDetailId(long transactionDetailId) {
            segmentationHelper.transactionDetailId = transactionDetailId;
        }

        @Override
        public String getQuant() {
            return segmentationHelper.current_quantity;
        }

        @Override
        public double getProductPriceFromTextOrDefault(Product product) {
            return segmentationHelper.price_from_text;
        }

        /**
         * This holder keeps no adjusted or commercial discount prices, no returns and no
         * segmentation layout, so these setters do nothing and the getters return empty or null.
         */
        @Override
        public void setPriceDtoAdjust(double price) {
        }

        @Override
        public void setPriceDtoCom(double price) {
        }

        @Override
        public CharSequence getTypedReturn() {
            return "";
        }

        @Override
        public CharSequence getTypedexpReturn() {
            return "";
        }

        @Override
        public void addReturn(double quantity, String cause, double price, double discountPercentage, double tax, ModelTransactionClass selectedClass) {
        }

        @Override
        public void addexpReturn(double quantity, String cause, double price, double discountPercentage, double tax, ModelTransactionClass selectedClass) {
        }

        @Override
        public View getSegmentationLayout() {
            return null;
        }

        /**
         * Called back after a save. It reloads the transaction and shows the given inventory
         * quantity for this row's product, using the holder's productId rather than the product_id
         * argument, then notifies the fragment.
         */
        @Override
        public void productAdded(double quantityInInventory, Long product_id, String productSerialNumber, String productSize) {
            Module module = DaoControler.getInstance().getModuleById(moduleId);
            salesTransaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
            SalesTransactionDetail salesTransactionDetail = salesTransaction.findFirstDetail(null, productId, currentDepartment, false);
            updateQuantityField(salesTransactionDetail, module, quantityInInventory + "", 0);
            listener.onProductsFragmentQuickCaptureQuantityChanged();
        }

        @Override
        public double getFactor() {
            // Falls back to 1 before any addProduct has created the helper; bindCursor uses it
            // when there is no transaction.
            return segmentationHelper != null ? segmentationHelper.selected_factor : 1;
        }

        @Override
        public double getProductPriceFromPriceList() {
            return 0;
        }

        @Override
        public String getPriceFromText() {
            return "" + segmentationHelper.price_from_text;
        }

        /**
         * Se guarda en el segmentationHelper
         */
        @Override
        public void setNewPriceFromPriceRules(long product_id, double price_from_text) {
            segmentationHelper.price_from_text = price_from_text;
        }

        @Override
        public ContentValues setDiscountValues(ContentValues params) {
            return null;
        }

        @Override
        public void setDiscountValues(SalesTransaction dto) {
        }

        @Override
        public void showDtoScale(ArrayList<Integer> productArray) {
        }

        /**
         * Prices are always adjustable here, the typed discount is always "0" and quantities are
         * always totals.
         */
        @Override
        public boolean isPriceAdjustable() {
            return true;
        }

        @Override
        public String getTypedDiscount() {
            return "0";
        }

        @Override
        public ModelTransactionClass getSelectedClass() {
            return segmentationHelper.selected_class;
        }

        @Override
        public long getWarehouseId() {
            return segmentationHelper.current_warehouse_id;
        }

        @Override
        public void setPriceDtoIvaTaxFinalPrice(double base_price, double iva_value, double final_price_after_dto) {
        }

        @Override
        public String getOriginalDepartment() {
            return segmentationHelper.currentDepartment;
        }

        @Override
        public String getRemark() {
            return segmentationHelper.remark;
        }

        @Override
        public String getCurrentDepartment() {
            return segmentationHelper.currentDepartment;
        }

        @Override
        public String getSerialNumber() {
            return segmentationHelper.current_serial_number;
        }

        @Override
        public String getCurrentSerialNumber() {
            return segmentationHelper.current_serial_number;
        }

        @Override
        public String getUnit() {
            return segmentationHelper.unit;
        }

        @Override
        public boolean isTotalQuantity() {
            return true;
        }
    }

    /**
     * Shows the empty placeholder state: the product_space text, grey ripple background, normal
     * weight and 10sp size, and clears the editor so the next edit starts blank.
     */
    private void resetQuantField(ProductViewHolder productViewHolder, Module module) {
        productViewHolder.tvOrderedQuant.setVisibility(View.VISIBLE);
        productViewHolder.etOrderedQuant.setVisibility(View.GONE);
        productViewHolder.tvOrderedQuant.setText(activity.getText(R.string.product_space));
        productViewHolder.etOrderedQuant.setText("");
        productViewHolder.tvOrderedQuant.setTextColor(activity.getResources().getColor(android.R.color.secondary_text_light));
        productViewHolder.tvOrderedQuant.setBackground(activity.getDrawable(R.drawable.rect_ripple_semitransp_grey));
        productViewHolder.tvOrderedQuant.setTypeface(null, Typeface.NORMAL);
        productViewHolder.tvOrderedQuant.setTextSize(10);
    }

    /**
     * Shows a saved quantity in bold at 25sp in the module's color. The backorder label appears
     * only for a nonzero backorder, and the editor gets the same text so the next edit starts from
     * it.
     */
    private void showQuantField(ProductViewHolder row, Module module, String text, double backorderQty) {
        row.tvOrderedQuant.setVisibility(View.VISIBLE);
        row.etOrderedQuant.setVisibility(View.GONE);
        if (backorderQty == 0) {
            row.tvBackorderQty.setVisibility(View.GONE);
        } else {
            row.tvBackorderQty.setVisibility(View.VISIBLE);
            String backorderStr = UIUtils.getBackorderStr(backorderQty);
            row.tvBackorderQty.setText(backorderStr);
        }
        row.tvOrderedQuant.setText(text);
        row.etOrderedQuant.setText(text);
        row.tvOrderedQuant.setTextColor(activity.getResources().getColor(module.getColorId()));
        row.tvOrderedQuant.setBackground(activity.getDrawable(android.R.color.transparent));
        row.tvOrderedQuant.setTypeface(null, Typeface.BOLD);
        row.tvOrderedQuant.setTextSize(25);
    }

    /**
     * Cached per-product values keyed by product id string. The background tasks write them and
     * the UI thread reads them. Prices already include the unit factor, and stock is summed over
     * warehouses.
     */
    protected HashMap<String,Double> productsPrice = new HashMap<>();
    protected HashMap<String,Double> productsStock = new HashMap<>();

    /**
     * Agrega el producto a la transacción o actualiza el detalle existente
     */
    public long addProduct(long product_id, String quant, double price_from_text,
                           long current_warehouse_id, boolean aggregateToExistingQuantity,
                           double inventoryQty, String productSerialNumber, double productSize,
                           NoInventoryListener listener, boolean keepPrice, View quantField,
                           IProductUiContainer viewHolder) {
        if (salesTransaction == null) {
            try {
                salesTransaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if (salesTransaction == null) {
            return -1;
        }
        SalesTransactionDetail salesTransactionDetail = null;
        // An existing detail is reused only when grouping is on. Otherwise each call creates a new
        // detail.
        if (valueSettingGroupingDetail != null        && (valueSettingGroupingDetail.equalsIgnoreCase("TRUE") || valueSettingGroupingDetail.equalsIgnoreCase("1"))) {
            salesTransactionDetail = salesTransaction.findFirstDetail(null, product_id, currentDepartment, false);
        }
        Boolean isNewDetail = false;
        if (salesTransactionDetail != null) {
            isNewDetail = false;
        } else {
            isNewDetail = true;
        }

        Product product = CoreDAO.getCoreDAO(activity).getProduct(product_id + "");
        String size = product.getProduct_size();
        String remark = "";
        String color = product.getProduct_color();
        ModelTransactionClass selectedClassToSave = null;
        String units = null;
        segmentationHelper = new SegmentationHelper();
        double discountApplied = 0;
        String validQuantSerialNumber = productSerialNumber;
        // An existing detail keeps its color, size, units, remark, class, serial number, warehouse
        // and price list. Its discount fraction is converted to a percentage, so 0.05 becomes 5.
        if (salesTransactionDetail != null) {
            segmentationHelper.transactionDetailId = salesTransactionDetail.get_id();
            color = salesTransactionDetail.getColor();
            discountApplied = salesTransactionDetail.getDisc() * 100;
            remark = salesTransactionDetail.getTransaction_detail_remark();
            size = salesTransactionDetail.getSize();
            units = salesTransactionDetail.getUnits();
            priceListId = salesTransactionDetail.getProduct_price_list_id();
            current_warehouse_id = salesTransactionDetail.getWarehouse_id();
            // Only when aggregating is the new amount added to the saved one. For example, "2" on
            // a detail of 3 gives "5.0"; otherwise the quantity replaces it.
            if (aggregateToExistingQuantity) {
                quant = (Double.parseDouble(quant) + salesTransactionDetail.getQuantity()) + "";
            }
            selectedClassToSave = salesTransactionDetail.getTxClass();
            validQuantSerialNumber = salesTransactionDetail.getProduct_serial_number();
        } else {
            // A new detail has id -1 in the helper and takes its units from the product's first
            // unit of measure, falling back to the product's own factor units.
            segmentationHelper.transactionDetailId = -1;
            remark = product.getRemark();
            ArrayList<String> productUnits2 = CoreDAO.getCoreDAO(activity).getProductUnitsOfMeasureWithProduct(product_id + "");
            if (productUnits2 != null && productUnits2.size() > 0) {
                units = productUnits2.get(0);
            } else {
                units = product.getProduct_factor_units();
            }
        }
        // The helper is filled before saving so the view holder's getters return this item's
        // values while ProductValidatorClassic or the rules run.
        segmentationHelper.selected_factor = getFactor(product, units);
        segmentationHelper.current_quantity = quant;
        segmentationHelper.price_from_text = price_from_text;
        segmentationHelper.current_warehouse_id = current_warehouse_id;
        segmentationHelper.unit = units;
        segmentationHelper.tvQuant = quantField;
        segmentationHelper.currency = currency;
        segmentationHelper.currentDepartment = currentDepartment;
        segmentationHelper.current_serial_number = validQuantSerialNumber;
        segmentationHelper.remark = remark;
        segmentationHelper.selected_class = selectedClassToSave;

        // The inventory check applies only when INVENTORY_CHECK_2 is set to something other than
        // "0" and the product type is 0. The quantity is compared with inventoryQty by
        // UtilsLE.canAddInventoryItem.
        String inventoryCheckSetting = coreDao.getSetting("INVENTORY_CHECK_2", (int) moduleId);
        if (inventoryCheckSetting != null && !inventoryCheckSetting.equals("0") && product.getProduct_type() == 0) {
            // ver inventory
            Product product2 = product;
            if (UtilsLE.canAddInventoryItem(product2, inventoryCheckSetting, inventoryQty, Double.parseDouble(quant), activity)) {
                return validateSerialNumber(quant, price_from_text, product.getDefault_cost(), current_warehouse_id, discountApplied,
                    remark, size, units, isNewDetail, color, selectedClassToSave, product,
                        validQuantSerialNumber, productSize, 0, keepPrice, quantField, inventoryQty, viewHolder);

            } else {
                return -1;
            }

        } else {
            return validateSerialNumber(quant, price_from_text, product.getDefault_cost(), current_warehouse_id, discountApplied,
                    remark, size, units, isNewDetail, color, selectedClassToSave, product,
                    validQuantSerialNumber, productSize, 0, keepPrice, quantField, inventoryQty, viewHolder);
        }
    }

    /**
     * validacion de numeros de serie
     */
    private long validateSerialNumber(String quant, double price_from_text, double default_cost, long current_warehouse_id, double discountApplied, String remark, String size, String units, Boolean isNewDetail, String color, ModelTransactionClass selectedClassToSave, Product product, String parentSerialNumber, double parentSize, double rValue, boolean keepPrice, View quantField, double inventoryQty, IProductUiContainer viewHolder) {
        boolean hasSerialNumber;
        try {
            hasSerialNumber = parentSerialNumber != null && parentSerialNumber.length() > 0 && !parentSerialNumber.equals(mContext.getString(R.string.select_serial_number));
        } catch (Exception e) {
            return saveItem(quant, price_from_text, default_cost, current_warehouse_id, discountApplied,
                    remark, size, units, isNewDetail, color, selectedClassToSave, product,
                    parentSerialNumber, parentSize, rValue, keepPrice, quantField, inventoryQty, viewHolder);
        }
        if (hasSerialNumber) {
            try {
                if (new BigDecimal(quant).doubleValue() != 1) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_bad_serial_quantity), Toast.LENGTH_LONG).show();
                    return -1;
                } else {
                    return saveItem(quant, price_from_text, default_cost, current_warehouse_id, discountApplied,
                            remark, size, units, isNewDetail, color, selectedClassToSave, product,
                            parentSerialNumber, parentSize, rValue, keepPrice, quantField, inventoryQty, viewHolder);
                }
            } catch (Exception e) {
                return saveItem(quant, price_from_text, default_cost, current_warehouse_id, discountApplied,
                        remark, size, units, isNewDetail, color, selectedClassToSave, product,
                        parentSerialNumber, parentSize, rValue, keepPrice, quantField, inventoryQty, viewHolder);
            }
        }
        try {
            return saveItem(quant, price_from_text, default_cost, current_warehouse_id, discountApplied,
                    remark, size, units, isNewDetail, color, selectedClassToSave, product,
                    parentSerialNumber, parentSize, rValue, keepPrice, quantField, inventoryQty, viewHolder);
        } catch (Exception e) {
            // se reintenta el guardado
        }
        return saveItem(quant, price_from_text, default_cost, current_warehouse_id, discountApplied,
                remark, size, units, isNewDetail, color, selectedClassToSave, product,
                parentSerialNumber, parentSize, rValue, keepPrice, quantField, inventoryQty, viewHolder);
    }

    /**
     * guardamos ítem en la TXDetail
     */
    private long saveItem(String quant, double price_from_text, double default_cost, long current_warehouse_id,
                          double discountApplied, String remark, String size, String units, Boolean isNewDetail,
                          String color, ModelTransactionClass selectedClassToSave, Product product,
                          String serialNumber, double productSize, double rValue, boolean keepPrice,
                          View quantField, double inventoryQty, IProductUiContainer viewHolder) {
        String liq_model = CoreDAO.getCoreDAO(activity).getSetting("LIQ_MODEL", 150);
        if (liq_model.equals("SEGMENTATION")) {
            addProductWithSegmentation(quant, price_from_text, default_cost, current_warehouse_id, discountApplied, size, units,
                    isNewDetail, color, product, quantField, inventoryQty, viewHolder);
            return -1;
        } else {
            // The current department is passed as both the original and the current department.
            long id = ProductResolver.addProduct(activity, visitId,
                    product, quant, discountApplied + "",
                    remark, price_from_text, current_warehouse_id, color, size, units,
                    null, transactionId, priceListId, selectedClassToSave,
                    isNewDetail, moduleId, salesTransaction, currentDepartment,
                    currentDepartment, null, serialNumber, productSize, rValue, keepPrice,
                    default_cost, false,null,null);
            //Se llama a la generacion de todas las reglas y totales
            ProductResolver.calculateRulesAndTotals(activity, quant, id, transactionId,
                    product, moduleId, price_from_text, visitId, CoreDAO.getCoreDAO( activity),
                    DaoControler.getInstance().getTransactionRepository().getLocalDataSource(),
                    translationProbe, isNewDetail, currentDepartment);
            salesTransaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
            return id;
        }
    }

    /**
     * Cargar el stock de un producto
     */
    protected synchronized void loadStockForProduct(Object[] params){
        new AsyncTask<Object[],String,Object[]>(){
            @Override
            protected void onPostExecute(Object[] objects) {
                try {
                    if(!activity.isFinishing())
                        showStock(objects);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected Object[] doInBackground(Object[]... objects) {
                try {
                    if (activity.isFinishing()) {
                        return null;
                    }
                    //recibir [ID_PRODUCT, STOCK_VIEW, LISTVIEW_CELL]
                    String productIdString = objects[0][0].toString();
                    long productIdLong = Long.parseLong(productIdString);
                    // The stock is put into the map before the id is marked processed, so a bind
                    // that sees the id as processed finds its stock cached unless the computation
                    // threw.
                    double stock = getStock(productIdLong, true);
                    productsStock.put(productIdLong + "", stock);
                    addProductStockProcessed(productIdString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return objects[0];
            }

        }.execute(new Object[][]{params});
    }


    /**
     * obtener valores para el segmentation helper
     */
    private ContentValues getContentValuesSegmentation(String clientSearchValue, Long price_list_id_from_cgc, long clients_price_list) {
        ContentValues params = new ContentValues();
        params.put("prices_list", price_list_id_from_cgc);
        Utils.setSegmentationClientValue(coreDao, transactionDao, params, clientSearchValue);
        try {
            params.put("cnf_mobile_users", UserManager.getUserManager().getUser().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("clients_prices_list", clients_price_list);
        return params;
    }

    /**
     * mostrar info del stock
     */
    private synchronized void showStock(Object[] objects) {
        try {
            if (objects[1] != null) {
                String product_id_from_param = ((TextView)objects[1]).getTag().toString();
                if ((objects[0]).equals(product_id_from_param)) {
                    double stock = productsStock.get(product_id_from_param);
                    // decidir si mostrar o no mostrar
                    if (com.lanvavel.app.UtilsLE.isHideOufStockFilterOn(activity) && stock <= 0) {
                        ((View) objects[2]).setVisibility(View.GONE);
                    } else {
                        ((View) objects[2]).setVisibility(View.VISIBLE);
                    }
                    ((TextView)objects[1]).setText(UtilsLE.formatStock_hide(activity, stock));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mostrar info del precio
     */
    private synchronized void showPrice(Object[] objects) {
        if (objects != null) {
            if (objects[1] != null) {
                //Obtenemos el ID del producto para aplicarle la promocion respectiva
                Object productId_param = ((ImageView)objects[1]).getTag();
                if (productId_param != null) {
                    String product_id_from_param = productId_param.toString();

                    if ((objects[0]).equals(product_id_from_param)) {
                        if (productsIdWithPromotion.contains(product_id_from_param)) {
                            ((ImageView)objects[1]).setVisibility(View.VISIBLE);
                        } else {
                            ((ImageView)objects[1]).setVisibility(View.GONE);
                        }
                    }
                }
            }
            try {
                if (objects[2] != null) {
                    String product_id_from_param = (((TextView)objects[2]).getTag().toString());
                    if ((objects[0]).equals(product_id_from_param)) {
                        if (productsPrice == null || productsPrice.size() == 0 || (productsPrice.get(product_id_from_param) == null)) {
                            // no se procesó
                        } else if (objects.length > 2) {
                            double factor = 1;
                            if (objects.length > 4) {
                                factor = (double)objects[4];
                            }
                            Double priceFromProperty = UtilsLE.getUpdatePriceForItem(activity, "" + priceListId, product_id_from_param, factor);
                            Double priceDoc = priceFromProperty;

                            if (priceDoc == null) {
                                priceDoc = productsPrice.get(product_id_from_param);
                            }
                            ((TextView)objects[2]).setText(UtilsLE.formatCurrency_hide(activity,priceDoc.doubleValue(), true));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cargamos la información del precio para un producto
     */
    protected synchronized void loadPriceDataForProduct(Object[] params){
        new AsyncTask<Object[],String,Object[]>(){

            private double getDiscount(double prodPrice) {
                //Obtenemos todos los DTO_COM_ADJUST que cumplen las condiciones
                try {
                    List<ContentValues> result = translationProbe.getDtoComAdjustSegmentation();
                    if (result != null && result.size() > 0) {
                        for (ContentValues item : result) {
                            if (item != null && item.size() > 0) {
                                if (item.containsKey("dto_com_value")) {
                                    prodPrice += ((item.getAsDouble("dto_com_value")) / 100) * prodPrice;
                                }
                            }
                        }
                    }
                    //Obtenemos todos los DTO_COM que cumplen las condiciones
                    result = translationProbe.getDtoComSegmentation();
                    if (result != null && result.size() > 0) {
                        for (ContentValues item : result) {
                            if (item != null && item.size() > 0) {
                                if (item.containsKey("dto_com_value")) {
                                    prodPrice -= ((item.getAsDouble("dto_com_value")) / 100) * prodPrice;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return prodPrice;
            }
            @Override
            protected void onPostExecute(Object[] objects) {
                try {
                    if(!activity.isFinishing())
                        showPrice(objects);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private synchronized void addProductWithPromotion(String productId){
                // Several price tasks can add to the shared list, so adds are synchronized on this
                // task.
                productsIdWithPromotion.add(productId);
            }

            private void executeSegmentation(String productId, ContentValues cv){
                // The product id must fit in an int, or parsing throws before the probe runs.
                cv.put("products", Integer.valueOf(Integer.parseInt(productId)));
                translationProbe.execute(cv);
            }

            @Override
            protected Object[] doInBackground(Object[]... objects) {
                ContentValues cv2 = getContentValuesSegmentation("" + clientId, priceListId, -1);

                //********************** DETERMINE PRODUCT PROMOTIONS **********************************
                try {
                    if (activity.isFinishing()) {
                        return null;
                    }
                    String productIdString = objects[0][0].toString();
                    // The product is marked processed before its price exists, so a rebind in the
                    // meantime shows an empty price instead of starting another load.
                    addProductPriceProcessed(productIdString);

                    executeSegmentation(productIdString, cv2);
                    // Under SEGMENTATION, and only for rows with a promo icon, each segment found
                    // by the probe is checked against the promotion tables in a fixed order. The
                    // first match marks the product as promoted and stops the scan.
                    if (objects[0][1] != null && valueSettingRule != null &&
                            valueSettingRule.toUpperCase().equals("SEGMENTATION")
                            && translationProbe != null && translationProbe.segListId.size() > 0) {
                        for(int i = 0; i < translationProbe.segListId.size(); i++) {
                            //Validaremos por cada Tipo de Promoción para este Id de Producto
                            if (coreDao.existSegmentationInDto(translationProbe.segListId.get(i).intValue(), "dto_gift")) {
                                addProductWithPromotion("" + productIdString);
                                break;
                            } else if (coreDao.existSegmentationInDto(translationProbe.segListId.get(i).intValue(), "dto_price_cant_step")) {
                                addProductWithPromotion("" + productIdString);
                                break;
                            } else if (coreDao.existSegmentationInDto(translationProbe.segListId.get(i).intValue(), "dto_gift_step")) {
                                addProductWithPromotion("" + productIdString);
                                break;
                            } else if (coreDao.existSegmentationInDto(translationProbe.segListId.get(i).intValue(), "dto_scale")) {
                                addProductWithPromotion("" + productIdString);
                                break;
                            } else if (coreDao.existSegmentationInDto(translationProbe.segListId.get(i).intValue(), "dto_product_price_scale")) {
                                addProductWithPromotion("" + productIdString);
                                break;
                            } else if (coreDao.existSegmentationInDto(translationProbe.segListId.get(i).intValue(), "dto_product_price_marckup")) {
                                addProductWithPromotion("" + productIdString);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //********************** SET PRODUCT PRICE *******************************
                // determine new price for current product
                try {
                    Double prodPrice = new Double(0);
                    String idProd = objects[0][0].toString();
                    // The list price is replaced by a price rule only when the product has no
                    // units of measure. When moduleId is not positive, 0 is cached.
                    if(moduleId > 0) {
                        prodPrice = getPrice(idProd);
                        Double ruleprice = searchPriceRule(idProd);
                        if (ruleprice != null) {
                            ArrayList<String> productUnits2 = CoreDAO.getCoreDAO(activity).getProductUnitsOfMeasureWithProduct(idProd);
                            // solo si no hay liqui units
                            if (productUnits2 == null || productUnits2.size() == 0) {
                                prodPrice = ruleprice;
                            }
                        }
                    }
                    productsPrice.put("" + idProd, prodPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return objects[0];
            }
        }.execute(new Object[][]{params});
    }

    /**
     * obtener el stock
     */
    private double getStock(long productId, boolean realTime) {
        double stock = 0;
        for (String name : CoreDAO.getCoreDAO(activity).getWarehouseListNameByProduct(productId + "", (int) moduleId)) {
            // conversion de unit
            ArrayList<String> productProperty = CoreDAO.getCoreDAO(activity).getProductPropertyList("units", productId + "", priceListId + "");
            int factor = 1;
            if (productProperty != null && productProperty.size() > 0) {
                String units = productProperty.get(0);
                factor = (int) (coreDao.getProductFactorWithProductId(productId , units));
            }
            // actualizar el inventario en tiempo real
            if (realTime && valueSettingRealTimeStock != null && valueSettingRealTimeStock.equals("1")){

                String productWarehouse = name;
                long warehouseId = CoreDAO.getCoreDAO(activity).getWarehouseId(productWarehouse);
                String productId2 =  productId+ "";
                double quantity = DaoControler.getInstance().getTransactionRepository().getProductStock(activity, productId, warehouseId);

                CoreDAO.getCoreDAO(activity).updateProductStock(productId2, quantity, (int)warehouseId, System.currentTimeMillis());
            }
            double resultAux = Utils.getProductStock(productId, name, CoreDAO.getCoreDAO(activity), transactionDao, (int)moduleId, -1L);
            stock += (resultAux / factor);
        }
        return stock;
    }
    /**
     * Background tasks add to these plain lists, so adds are synchronized on the adapter.
     */
    private synchronized void addProductStockProcessed(String productId){
        productsStockProcessed.add(productId);
    }
    private synchronized void addProductPriceProcessed(String productId){
        productsPriceProcessed.add(productId);
    }
    protected List<String> productsStockProcessed;
    protected List<String> productsPriceProcessed;

    public View getEditingView() {
        return editingProductView;
    }
    public IProductUiContainer getEditingViewHolder() {
        return editingViewHolder;
    }

    /**
     * Reloads the cached transaction so the next bind and save see details changed outside this
     * adapter.
     */
    public void updateSalesTransaction() {
        salesTransaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId,  visitId,  moduleId);
    }

    /**
     * segmentación agregar producto
     */
    private void addProductWithSegmentation(String quant, double price_from_text, double default_cost, long current_warehouse_id,
                                            double discountApplied, String size, String units, Boolean isNewDetail,
                                            String color, Product product, View quantField, double inventoryQty,
                                            IProductUiContainer viewHolder) {
        productValidatorClassic = new ProductValidatorClassic(activity, translationProbe, transactionId, moduleId, visitId, priceListId,
                product, currency, size, color, units, clientId, viewHolder, getOptionalFields(quantField),
                isNewDetail, null, quantField, null, price_from_text,
                UtilsLE.getUpdatePriceForItem(activity, "" + priceListId, product.getId(), getFactor(product, units)) != null,
                default_cost);
        productValidatorClassic.executeSegmentation(product.getId(), clientId + "", priceListId, -1L, current_warehouse_id);
        if (getEditingViewHolder() != null) {
            productValidatorClassic.calculeDto();
        }
        productValidatorClassic.addProductAndResolveSegmentation(activity, product, priceListId, current_warehouse_id, (int) moduleId,
                Double.valueOf(quant), Double.valueOf(inventoryQty), Double.valueOf(discountApplied), 0.0, 0.0, 0.0, 0.0);
    }

    public ProductValidatorClassic getProductValidatorClassic(){
        return productValidatorClassic;
    }

    /**
     * Looks up the factor of the given units within the product's units set, returning 1 when no
     * row is found. For example, units with a factor of 12 return 12.
     */
    private double getFactor(Product product, String units){
        ContentValues cvForUnitsSet = CoreDAO.getCoreDAO(activity).getProductFactor(
                product.getUnitsSet(), units);
        return cvForUnitsSet.size() > 0 ?
                cvForUnitsSet.getAsDouble("factor").doubleValue() : 1;
    }

    /**
     * Attribute fields are built around the quantity field, and no field means no optional fields.
     */
    private OptionalField getOptionalFields(View quantField) {
        if (quantField != null) {
            return new OptionalField(activity, quantField, CoreDAO.getCoreDAO(activity), activity.getSupportFragmentManager(), "", R.id.attr_fields,
                    com.prideza.applogic.R.layout.attr_field_layout_order_product_le);
        }
        return null;
    }

    //*********** APPLY RULE *******************************
    /**
     * Búsqueda de la regla
     */
    private Double searchPriceRule(String productId) {
        String liq_model = CoreDAO.getCoreDAO(activity).getSetting("LIQ_MODEL", 150);
        Double result = null;
        if (liq_model.equals("SEGMENTATION")) {
            try {
                salesTransaction = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, visitId, moduleId);
                SalesTransactionDetail detail = salesTransaction.findFirstDetail(null, Long.parseLong(productId), currentDepartment, false);

                double cur_qty = 0.0;
                double cost_value = 0.0;
                if (detail != null) {
                    cur_qty = detail.getQuantity();
                    cost_value = detail.getCost_value() == null || detail.getCost_value().isEmpty() ? 0.0 : Double.parseDouble(detail.getCost_value());
                }

                Product product = coreDao.getProduct(productId);

                Object[] priceResult = new ProductValidatorClassic(activity, translationProbe, transactionId, moduleId, visitId, priceListId,
                        product, currency,  product.getProduct_size(), product.getProduct_color(), product.getProduct_factor_units(),
                        clientId, null, null, detail == null, null, null, null, product.getDefault_price(),
                        UtilsLE.getUpdatePriceForItem(activity, "" + priceListId, product.getId(), getFactor(product, detail != null ? detail.getUnits() : "")) != null, product.getDefault_cost())
                        .calcDtoProductPriceMarkup(cur_qty);
                double newPrice = (Double) priceResult[0];
                if (!priceResult[1].equals("")) {
                    result = newPrice;
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return result;
    }
}
