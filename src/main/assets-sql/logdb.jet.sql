-- Schema of logdb.jet, the log database (LogDAO), shipped in the assets and copied into place at the
-- first start. LogSyncWS uploads the rows with sent = 0 and then sets sent = 1.
PRAGMA user_version = 263;
CREATE TABLE log (_id INTEGER PRIMARY KEY AUTOINCREMENT, module_code INTEGER, log_type TEXT, log_error_code TEXT, log_value TEXT, log_date INTEGER, imei TEXT, mobile_user_id INTEGER, mobile_user_name TEXT, sent INTEGER DEFAULT 0);
