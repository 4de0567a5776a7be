-- Schema of mobileuserdb.jet, the per-device user database (MobileUserDao), shipped in the assets
-- and copied into place at the first start. Version 263 is the one MobileUserDao opens it at, so
-- DatabaseHelper.onUpgrade does not run on the shipped file.
PRAGMA user_version = 263;
CREATE TABLE mobile_user (_id INTEGER PRIMARY KEY, mobile_user_name TEXT, pin TEXT, key TEXT, activate INTEGER DEFAULT 0, company TEXT, url TEXT, currency TEXT, mobile_user_id INT, company_status TEXT, company_date_to REAL, company_date_from REAL, locale TEXT, mobile_user TEXT, mobile_user_email TEXT, company_address TEXT, company_phone TEXT, company_nit TEXT, company_email TEXT, currency_pattern TEXT, gcm_id TEXT, gcm_pending INTEGER DEFAULT 0, sender_id TEXT, company_id TEXT, param1 TEXT, param2 TEXT, param3 TEXT);
-- the one user row every update writes to (updateUser: _id = 1), not activated
INSERT INTO mobile_user (_id) VALUES (1);
CREATE TABLE cnf_mobile_user_apps (_id INTEGER PRIMARY KEY, cnf_apps_code INTEGER);
CREATE TABLE mobile_printers (_id INTEGER PRIMARY KEY, printer_name TEXT, remark TEXT, printer_mac TEXT, marked INTEGER DEFAULT 0);
CREATE TABLE tracking (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, latitude TEXT DEFAULT 0, longitude TEXT DEFAULT 0, type TEXT, server_isuptodate BOOLEAN DEFAULT 0, accuracy REAL, location_date TEXT, speed TEXT, altitude TEXT, distance TEXT);
CREATE TABLE int_company_integration_logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, module INTEGER, last_succesful_sync_date NUMERIC);
CREATE TABLE mobile_settings (_id INTEGER PRIMARY KEY, settings_name TEXT, settings_value TEXT);
CREATE TABLE mobile_tooltip (_id INTEGER PRIMARY KEY, code INTEGER, value INTEGER);
