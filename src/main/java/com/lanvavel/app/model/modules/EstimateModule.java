/*
 * Describes the estimate sales module as a singleton built on first use: its code name, module
 * code, provider URIs, colors, icons, theme and name resource. It also builds the loader for an
 * estimate's detail rows. That loader either resolves a caller-supplied select statement through
 * RuleBase or falls back to the inherited detail query. In both cases it queries the provider's
 * complex URI with the SQL carried in the URI path.
 */
package com.lanvavel.app.model.modules;

import android.app.Activity;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.prideza.app.estimate.EstimateProvider;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.applogic.rules.RuleBase;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.res.R;

public class EstimateModule extends SalesModule {

    private static EstimateModule instance;

    private EstimateModule() {
    }

    /**
     * Created on the first call and returned on every later call, so all callers share one
     * instance.
     */
    public static EstimateModule getInstance() {
        if (instance == null) {
            instance = new EstimateModule();
        }
        return instance;
    }

    @Override
    public String getCodeName() {
        return "estimate";
    }


    @Override
    public Uri getComplexUri() {
        return EstimateProvider.CONTENT_URI_COMPLEX;
    }

    @Override
    public Uri getDetailUri() {
        return EstimateProvider.CONTENT_URI_DETAIL_STIMATE;
    }



    @Override
    public long getId() {
        return ModuleCodes.ESTIMATE_MODULE_CODE;
    }

    @Override
    public int getColorId() {
        return R.color.estimates_color;
    }

    @Override
    public int getDisabledColorId() {
        return R.color.estimates_color_disabled;
    }

    @Override
    public int getTransparentColorId() {
        return R.color.estimates_color_trans;
    }

    @Override
    public int getIconId() {
        return R.drawable.estimates24dp;
    }

    @Override
    public int getImageId() {
        return R.drawable.estimates;
    }

    @Override
    public int getDarkColorId() {
        return R.color.primary_dark_estimates;
    }

    @Override
    public int getThemeId() {
        return R.style.AppTheme_Estimates;
    }

    @Override
    public CursorLoader getTransactionDetailCursorLoader(String idTransaction, int version, Activity activity, long transactionId) {
        CursorLoader cursorLoader;
        // The custom query is taken only when it is non-null, starts with lowercase "select",
        // contains " _id" with a leading space, and version is above zero. For example, "select
        // _id from t" with version 2 qualifies. The same text with version 0, or "select a,_id
        // from t", falls back.
        if ((idTransaction != null) && (idTransaction.startsWith("select")) && (version > 0) && idTransaction.contains(" _id")) {
            CoreDAO coreDAO = CoreDAO.getCoreDAO(activity);
            // The transaction id goes to RuleBase.getStringValue2 as a string. The result is
            // Uri.encode'd because withAppendedPath takes its segment as already encoded.
            cursorLoader = new CursorLoader(activity, Uri.withAppendedPath(EstimateProvider.CONTENT_URI_COMPLEX, Uri.encode(RuleBase.getStringValue2(coreDAO, idTransaction, "" + transactionId, null, null, 0, false))), null, null, null, null);

        } else {
            // The fallback SQL comes from the inherited getTransactionDetailQuery and is appended
            // after a slash without Uri.encode.
            String idTransactionString = getTransactionDetailQuery(transactionId);

            cursorLoader = new CursorLoader(activity, Uri.withAppendedPath(EstimateProvider.CONTENT_URI_COMPLEX, "/" + idTransactionString), null, null, null, null);

        }
        return cursorLoader;
    }

    @Override
    public int getNameId() {
        return R.string.estimate_sales;
    }

}
