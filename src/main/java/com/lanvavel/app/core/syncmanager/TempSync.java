package com.lanvavel.app.core.syncmanager;

import com.lanvavel.app.core.db.TempDAO;
import com.lanvavel.app.core.sync.CoreSync;
import com.lanvavel.app.core.sync.ICloudConnection;

/**
 * Sincronizador de la base de datos temporal (servicio /ReportSync).
 */
public class TempSync extends CoreSync {

    public TempSync(ICloudConnection icc) {
        super(icc);
        // Both fields are reassigned after super(), so they override whatever CoreSync set.
        service = "/ReportSync";
        DB_NAME = TempDAO.DB_NAME;
    }
}
