-- Data of the stand-in back-end server (StubServer.java). A person may edit it; the server reads it
-- only when its database file does not exist yet (delete target/stub-server/server.db to re-seed),
-- after the app's core schema, src/main/assets-sql/coredb.jet.sql: the core tables' data is here.
-- Statements end with ";" at the end of a line. Dates are epoch seconds.

-- ------------------------------------------------------------ server-only tables (srv_*), never served
CREATE TABLE srv_users (login TEXT PRIMARY KEY, password TEXT, name TEXT, email TEXT, company_id INTEGER, mobile_user_id INTEGER, licensed INTEGER, max_devices INTEGER, application_codes TEXT);
CREATE TABLE srv_devices (login TEXT, imei TEXT, activated INTEGER);
CREATE TABLE srv_tokens (token TEXT PRIMARY KEY, login TEXT, issued INTEGER);
-- plans are answered unpaid at login; only test code marks one paid (StubServer.markPlanPaid)
CREATE TABLE srv_plans (company_id INTEGER, plan_id INTEGER, date_to INTEGER);
CREATE TABLE srv_counters (company_id INTEGER, module_code INTEGER, next_number INTEGER);
CREATE TABLE srv_registrations (email TEXT, registered INTEGER);
CREATE TABLE srv_recoveries (login TEXT, imei TEXT, requested INTEGER);
CREATE TABLE srv_photos (login TEXT, imei TEXT, transaction_number, photo_url, mobile_id, module_code, item_id, detail_id, transaction_server_id, module_code_local, remark);
CREATE TABLE srv_notes (server_id INTEGER PRIMARY KEY, login TEXT, mobile_id, module_code, entity_id, note_title, note_body, note_date, readed);
CREATE TABLE srv_tracking (login TEXT, imei TEXT, date, latitude, longitude, type, accuracy, location_date, speed, altitude, distance);
CREATE TABLE srv_cancelled (login TEXT, module_code, mobile_id, transaction_number, remark, cancelled INTEGER);
CREATE TABLE srv_invitations (company_id INTEGER, client_id INTEGER, email TEXT, login TEXT, status TEXT, sent INTEGER);
CREATE TABLE srv_charges (login TEXT, token TEXT, company_id, client_id, invoice_number, amount_cents INTEGER);
-- solved surveys the server holds (status answered by surveySync) and their comments (newness_date in ms, as the app sends it)
CREATE TABLE srv_surveys_solved (survey_server_id INTEGER PRIMARY KEY, login TEXT, status INTEGER);
CREATE TABLE srv_survey_newness (survey_server_id INTEGER, login TEXT, mobile_id, newness_msg TEXT, newness_date, newness_user TEXT, remark TEXT);
INSERT INTO srv_surveys_solved VALUES (7001, 'seller@acme.example', 2);
INSERT INTO srv_survey_newness VALUES (7001, NULL, NULL, 'Shelf photo approved', 1764576000000, 'Sue Supervisor', 'ok');
-- goods issues (SAP inventory transfers) pending receipt, one row a serial; received_by is set by goods_receipt
CREATE TABLE srv_goods_issues (company_id INTEGER, BaseEntry, BPL_IDAssignedToInvoice, BaseLine, BaseType, WarehouseCode, ItemCode, Quantity, UnitPrice, Location, InternalSerialNumber, Issue_x0020_No, Issue_x0020_Date, From_x0020_Branch, From_x0020_Whs, To_x0020_Branch_x0020_Name, ItemName, Pending_x0020_Quantity, Agent_x0020_Name, Forwarder_x0020_Name, received_by TEXT);
INSERT INTO srv_goods_issues VALUES (1, '501', '2', '0', '60', 'WH2', 'P001', '2', '10.5', 'L1', 'SN-1001', 'GI-501', '2026-12-01', 'Central', 'WH1', 'North branch', 'Coffee beans 1 kg', '2', 'Sam Seller', 'Fast Freight', NULL),
 (1, '501', '2', '0', '60', 'WH2', 'P001', '2', '10.5', 'L1', 'SN-1002', 'GI-501', '2026-12-01', 'Central', 'WH1', 'North branch', 'Coffee beans 1 kg', '2', 'Sam Seller', 'Fast Freight', NULL),
 (1, '501', '2', '1', '60', 'WH2', 'P002', '1', '4.25', 'L1', 'SN-2001', 'GI-501', '2026-12-01', 'Central', 'WH1', 'North branch', 'Green tea 100 bags', '1', 'Sam Seller', 'Fast Freight', NULL),
 (1, '502', '2', '0', '60', 'WH2', 'P003', '1', '7', 'L1', 'SN-3001', 'GI-502', '2026-12-02', 'Central', 'WH1', 'North branch', 'Sugar 2 kg', '1', 'Sam Seller', 'Fast Freight', NULL);

INSERT INTO srv_users VALUES ('seller@acme.example', 'secret1', 'Sam Seller', 'seller@acme.example', 1, 11, 1, 3, '101,103,104,105,110,140,150,201,202,203,204,205,206,207,208,209,211,301,302,303,401,402,403,404,501,502,503,901,902,903,904,905,906,907,908,909,910,911,912,913,914,915,916,917,918,929');
INSERT INTO srv_users VALUES ('second@acme.example', 'secret2', 'Sue Second', 'second@acme.example', 1, 12, 1, 1, '101,104,140,201,202,204,205,206,211,901,909,913,917,929');
INSERT INTO srv_users VALUES ('nolicence@acme.example', 'secret3', 'Ned Nolicence', 'nolicence@acme.example', 1, 13, 0, 1, '101,104,201,202');
INSERT INTO srv_users VALUES ('demo@sales.example', '<DEMO_PASSWORD>', 'Demo User', 'demo@sales.example', 2, 21, 1, 100000, '101,104,140,201,202,204,205,206,211,901,909,913,917,929');
INSERT INTO srv_users VALUES ('demo@company.example', '<DEMO_PASSWORD>', 'Demo Company', 'demo@company.example', 2, 22, 1, 100000, '101,104,140,201,202,204,205,206,211,901,909,913,917,929');
INSERT INTO srv_plans VALUES (1, 44, 4102444800);
INSERT INTO srv_plans VALUES (1, 55, 4102444800);

-- ------------------------------------------------------------ core tables' data (served in coredb.jet)
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
-- licences: how many users of the company may be activated; server_url: the {base} answered at activation
ALTER TABLE cnf_companies ADD COLUMN licences INTEGER;
INSERT INTO cnf_companies (id, name, nit, address, city, state, country, phone, email, currency_code, currency_pattern, locale, status, date_from, date_to, licences, server_url, images_name, server_app, server_context) VALUES (1, 'Acme Field Sales', '900123456', '1 Main St', 'Springfield', 'IL', 'US', '555-0100', 'office@acme.example', 'USD', '###,##0.00', 'en_US', 'NORMAL', 1672531200, 4102444800, 2, 'https://app.fieldsync.example/rest', '', '', '');
INSERT INTO cnf_companies (id, name, nit, address, city, state, country, phone, email, currency_code, currency_pattern, locale, status, date_from, date_to, licences, server_url, images_name, server_app, server_context) VALUES (2, 'Demo Company', '000000000', '2 Demo Rd', 'Springfield', 'IL', 'US', '555-0199', 'demo@company.example', 'USD', '###,##0.00', 'en_US', 'DEMO', 1672531200, 4102444800, 100000, 'https://app.fieldsync.example/rest', '', '', '');
INSERT INTO cnf_settings (module_code, settings_name, settings_value) VALUES (150, 'LIST_RECORD_SIZE', '100');
-- pricing model of the product lines: SEGMENTATION (segm_* rules) or the classic price lists
INSERT INTO cnf_settings (module_code, settings_name, settings_value) VALUES (150, 'LIQ_MODEL', 'CLASSIC');
-- the tracking upload goes to this URL when the core names one
INSERT INTO cnf_services_url (service_name, service_url) VALUES ('trackingSync', 'https://app.fieldsync.example/rest/TrackingSync');
INSERT INTO cnf_settings (module_code, settings_name, settings_value) VALUES (150, 'UPDATE_LIST_DRAG_AND_RELEASE_EVENT', '1');
INSERT INTO clients (_id, client_id, code, nit, name, branch_name, branch_code, address, city, state, country, zipcode, phone1, email, contact1, contact1last, payform_code, payform_name, payterm_code, payterm_name, credit_limit, trade_discount, cash_discount, balance, zone_code, zone_name, latitude, longitude, locked, disabled, tobacco_permit_exp) VALUES
 (1, 1, 'C001', '800100001', 'Corner Market LLC', 'Corner Market', 'C001', '10 Oak St', 'Springfield', 'IL', 'US', '62701', '555-0101', 'buyer@corner.example', 'Ann', 'Buyer', 'CASH', 'Cash', '30', '30 days', 5000, 0, 0, 120.5, 'N', 'North', 39.7990, -89.6440, 0, 0, 0),
 (2, 2, 'C002', '800100002', 'Blue Door Grocers', 'Blue Door', 'C002', '22 Elm St', 'Springfield', 'IL', 'US', '62702', '555-0102', 'orders@bluedoor.example', 'Bob', 'Door', 'CHECK', 'Check', '15', '15 days', 2500, 0, 0, 0, 'S', 'South', 39.7700, -89.6500, 0, 0, 0),
 (3, 3, 'C003', '800100003', 'Hilltop Pharmacy', 'Hilltop', 'C003', '3 Hill Rd', 'Chatham', 'IL', 'US', '62629', '555-0103', 'rx@hilltop.example', 'Cara', 'Hill', 'CASH', 'Cash', '0', 'Cash on delivery', 1000, 0, 0, 0, 'S', 'South', 39.6760, -89.7040, 0, 0, 0),
 (4, 4, 'C004', '800100004', 'Riverside Diner', 'Riverside', 'C004', '40 River Dr', 'Springfield', 'IL', 'US', '62703', '555-0104', 'chef@riverside.example', 'Dan', 'River', 'CARD', 'Card', '30', '30 days', 3000, 2, 0, 310, 'E', 'East', 39.7810, -89.6300, 0, 0, 0),
 (5, 5, 'C005', '800100005', 'Sunset Hardware', 'Sunset', 'C005', '55 West Av', 'Jacksonville', 'IL', 'US', '62650', '555-0105', 'shop@sunset.example', 'Eve', 'Sun', 'CASH', 'Cash', '30', '30 days', 8000, 0, 1, 0, 'W', 'West', 39.7340, -90.2290, 0, 0, 0);
-- the client form's lists: customer types, channels and groups are the clients' distinct values; taxes and tax codes
-- (a tax's json_data is what a transaction's tax summary reads: the rate as a fraction)
UPDATE clients SET customer_type = iif(_id = 4, 'Food service', 'Retail'), channel_code = iif(_id = 4, 'HR', 'TT'),
 channel_name = iif(_id = 4, 'HoReCa', 'Traditional trade'), group_code = 'G1', group_name = 'Springfield accounts';
INSERT INTO cnf_taxes VALUES (1, 'State sales tax', '6.25', '{"taxes":[{"name":"State sales tax","value":0.0625}]}'),
 (2, 'Reduced rate', '1', '{"taxes":[{"name":"Reduced rate","value":0.01}]}');
INSERT INTO cnf_tax_code VALUES (1, 'TX', 'Taxable', 1, 1), (2, 'EX', 'Exempt', 0, NULL);
INSERT INTO shipment_addresses VALUES (1, 1, '10 Oak St, dock 2', '', '', '', 'Springfield', 'IL', 'US', '62701', 1);
INSERT INTO products (_id, code, name, barcode, brand_name, line_name, units, default_price, default_discount, default_tax, default_cost, min_quantity, product_type, is_promo, is_to_sale) VALUES
 (1, 'P001', 'Coffee beans 1 kg', '7701001', 'Acme', 'Drinks', 'EA', 12.5, 0, 0, 8, 1, 1, 0, 1),
 (2, 'P002', 'Green tea 100 bags', '7701002', 'Acme', 'Drinks', 'EA', 6.25, 0, 0, 3.5, 1, 1, 0, 1),
 (3, 'P003', 'Sugar 2 kg', '7701003', 'Sweet', 'Grocery', 'EA', 3.1, 0, 0, 2, 1, 1, 0, 1),
 (4, 'P004', 'Paper cups x50', '7701004', 'Acme', 'Supplies', 'PK', 4.75, 0, 0, 2.4, 1, 1, 0, 1);
UPDATE products SET (remark, subline_name) = (SELECT column2, column3 FROM (VALUES (1, 'Arabica, medium roast', 'Coffee'), (2, 'Sencha', 'Tea'),
 (3, 'White cane sugar', 'Sweeteners'), (4, '8 oz hot cups', 'Cups')) WHERE column1 = _id),
 package_format = '', codification_number = '', manufacturer_part = '', min_quantity = 0;
-- product 1 is sold by serial number
INSERT INTO products_serials (product_id, serial_number, warehouse_id) VALUES (1, 'SN-1001', 1), (1, 'SN-1002', 1);
INSERT INTO prices_list VALUES (1, 'General', 'USD');
INSERT INTO products_price_list (product_id, price_list_id, price, currency_code) VALUES (1, 1, 12.5, 'USD'), (2, 1, 6.25, 'USD'), (3, 1, 3.1, 'USD'), (4, 1, 4.75, 'USD');
-- product 4 is sold by the pack (PK, its unit set) or by the box of 10 packs (BX)
INSERT INTO units_of_measure VALUES (1, 'PK', 'PK', 1, 1), (2, 'BX', 'PK', 0, 10);
INSERT INTO clients_prices_list (client_id, price_list_id) VALUES (1, 1), (2, 1), (3, 1), (4, 1), (5, 1);
INSERT INTO warehouse_master VALUES (1, 'Main', 1);
INSERT INTO warehouse (warehouse_id, warehouse_name, product_id, stock, stock_date) VALUES (1, 'Main', 1, 40, 1704067200), (1, 'Main', 2, 25, 1704067200), (1, 'Main', 3, 100, 1704067200), (1, 'Main', 4, 60, 1704067200);
INSERT INTO routes_mobile VALUES (1, 'R1', 'Monday route', 0, 0, 1, 0);
INSERT INTO routes_mobile_clients (route_mobile_id, client_id, route_sequence, code, nit, name, branch_name, address, city, state, zipcode, latitude, longitude) SELECT 1, _id, _id, code, nit, name, branch_name, address, city, state, zipcode, latitude, longitude FROM clients WHERE _id <= 3;
INSERT INTO payform VALUES (1, 'CASH', 'Cash', 0, 0), (2, 'CHECK', 'Check', 1, 1), (3, 'CARD', 'Card', 0, 1);
INSERT INTO payterm VALUES (1, '0', 'Cash on delivery', 0), (2, '15', '15 days', 15), (3, '30', '30 days', 30);
INSERT INTO banks VALUES (1, 'B01', 'First Bank', 'Main');
-- optional fields of a table's screens (OptionalField); none are set up
CREATE TABLE cnf_attrib_field (_id INTEGER PRIMARY KEY, table_name TEXT, field_name TEXT, attrib_value TEXT, field_type TEXT, field_source TEXT, field_label TEXT, field_default_value TEXT, min_value, max_value, setting_field TEXT, mandatory INTEGER, mandatory_cond TEXT);
-- pricing tables the line screens read (CoreDAO); empty: no scale discounts, unit factors, promotions or exceptions
CREATE TABLE vw_scale_discount (_id INTEGER PRIMARY KEY, product_id INTEGER, init_value REAL, end_value REAL, discount REAL);
CREATE TABLE product_factor (_id INTEGER PRIMARY KEY, product_id INTEGER, origin_unit TEXT, destination_unit TEXT, factor REAL);
CREATE TABLE promos (_id INTEGER PRIMARY KEY, product_id INTEGER, type TEXT, quantity REAL, promo_product_id INTEGER, promo_quantity REAL, discount REAL, remark TEXT);
CREATE TABLE product_exceptions (_id INTEGER PRIMARY KEY, product_id INTEGER, price_list_id INTEGER, warehouse_id INTEGER);
CREATE TABLE client_products (_id INTEGER PRIMARY KEY, client_id INTEGER, product_id INTEGER);
CREATE TABLE entity_level (_id INTEGER PRIMARY KEY, entity TEXT, field TEXT, level INTEGER);
-- segmentation pricing (applies with LIQ_MODEL SEGMENTATION): one segment of the product (s1 = products._id), its value
-- for product 3; on 5 units or more of it, a scale discount of 10 % and a gift of one product 2
INSERT INTO segm_conf VALUES (1, 'DTO', 1, 'products._id', '', '', '', '', '');
INSERT INTO segm_values VALUES (1, 1, '3', '', '', '', '', '', 'Sugar deal');
INSERT INTO dto_scale VALUES (1, 1, 'EA', 'ZDC4');
INSERT INTO dto_scale_detail VALUES (1, 1, 5, 9999, 10);
INSERT INTO dto_gift VALUES (1, 1, 'EA');
INSERT INTO dto_gift_detail (_id, dto_gift_id, product_id, min, max, price, discount, tax) VALUES (1, 1, 2, 5, 9999, 0, 0, 0);
-- the branch printed on a transaction whose lines leave from warehouse 1
INSERT INTO cnf_companies_branch VALUES (1, 'Springfield branch', '1');
-- rules (Rules, RulesValidation): settle rules per module and detail scope; with none, a line's gross stays 0.
-- GROSS = quantity x price; DISCOUNT is the price rule (5 % off a line of 2 units or more);
-- END_DETAIL_VALIDATE refuses an order line of more than 50 units (@201_001 = the typed quantity).
CREATE TABLE rules (_id INTEGER PRIMARY KEY, module_code INTEGER, type TEXT);
CREATE TABLE rules_detail (_id INTEGER PRIMARY KEY, rule_id INTEGER, scope TEXT, settle TEXT, title TEXT, trn_affected TEXT, rule_sequence INTEGER, conditioned INTEGER DEFAULT 0, qry_operator1 TEXT, operator TEXT, qry_operator2 TEXT, qry_returnvalue TEXT, qry_returnvalue_else TEXT, ref_value1 TEXT, ref_value2 TEXT);
CREATE VIEW vw_rules AS SELECT rd.*, r.module_code, r.type FROM rules r JOIN rules_detail rd ON rd.rule_id = r._id;
INSERT INTO rules VALUES (1, 201, 'SETTLE'), (2, 205, 'SETTLE'), (3, 211, 'SETTLE'), (4, 201, 'END_DETAIL_VALIDATE');
INSERT INTO rules_detail (rule_id, scope, settle, title, rule_sequence, qry_returnvalue) VALUES
 (1, 'ORDERS_DETAIL', 'GROSS', 'Gross', 1, 'select quantity * product_price from transactiondb.orders_detail where _id = @CURRENT_ORDER_DETAIL'),
 (2, 'INVOICES_DETAIL', 'GROSS', 'Gross', 1, 'select quantity * product_price from transactiondb.invoices_detail where _id = @CURRENT_ORDER_DETAIL'),
 (3, 'ESTIMATES_DETAIL', 'GROSS', 'Gross', 1, 'select quantity * product_price from transactiondb.estimates_detail where _id = @CURRENT_ORDER_DETAIL'),
 (1, 'ORDERS_DETAIL', 'DISCOUNT', 'Volume discount', 2, 'select case when quantity >= 2 then round(quantity * product_price * 0.05, 2) else 0 end from transactiondb.orders_detail where _id = @CURRENT_ORDER_DETAIL'),
 (2, 'INVOICES_DETAIL', 'DISCOUNT', 'Volume discount', 2, 'select case when quantity >= 2 then round(quantity * product_price * 0.05, 2) else 0 end from transactiondb.invoices_detail where _id = @CURRENT_ORDER_DETAIL'),
 (3, 'ESTIMATES_DETAIL', 'DISCOUNT', 'Volume discount', 2, 'select case when quantity >= 2 then round(quantity * product_price * 0.05, 2) else 0 end from transactiondb.estimates_detail where _id = @CURRENT_ORDER_DETAIL'),
 (4, 'ORDERS_DETAIL', NULL, 'Line limit', 1, 'select case when @201_001 > 50 then ''No more than 50 units a line'' end');

-- ------------------------------------------------------------ transactions the app merges (uploads land here;
-- srv_login = the uploading user; the other columns are those of the app's transaction database)
CREATE TABLE _visits (srv_login TEXT, _id, endDate, timeInDraft, mobile_imei, mobile_datesync, server_isuptodate, date_from, length, latitude, longitude, place_code, remark, finished, place_type, visit_type, route_id, appointment_id, place_name, newness_msg, day_week_month, tracking_type, version_android, gmt, number_clients_in_route, accuracy, time01_value, time01_msg, time02_value, time02_msg, time03_value, time03_msg, time04_value, time04_msg, sync_status_message, mobile_user_id);
CREATE TABLE _visit_attachments (srv_login TEXT, _id, visit_id, transaction_id, module_code, url, name, type, photo);
CREATE TABLE _orders (srv_login TEXT, _id, external_date, status, emailCopyTo, visit_id, client_id, client_code, client_nit, client_name, client_branch_name, mobile_user_id, remark, downloaded, f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16, f17, f18, f19, f20, f21, f22, f23, f24, f25, f26, f27, f28, f29, f30, f31, f32, f33, f34, f35, f36, f37, f38, f39, f40, f41, f42, f43, f44, f45, f46, f47, f48, f49, f50, client_branch_code, new, marked, cancelled, server_id, client_address, client_address2, client_address3, client_address4, client_city, client_state, client_phone1, client_payform, client_payterm, client_payperiod_days, client_shipaddress, client_shipaddress2, client_shipaddress3, client_shipaddress4, client_shipcity, price_list_name, trn_class_code, trn_class_name, shipping_method_code, shipping_method_name, discount, discount_type, pobox, currency_code, ship_address_country, ship_address_state, ship_address_city, zipcode, ship_date, client_discount, client_credit_limit, invoice_type, price_list_id, num_print_copies, external_number, external_id, trn_Type_code, trn_Type_name, trn_Detail_code, trn_Detail_name, client_locked, json_data, integration_status, shipping_cost, order_balance, orders_url, order_number, order_grossvalue, order_retention, order_item_count, order_product_count, order_discount, order_netvalue, order_tax, order_date, invoice_number, invoice_date, estimate_number);
CREATE TABLE _orders_detail (srv_login TEXT, f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16, f17, f18, f19, f20, _id, product_code, product_name, product_brand, product_barcode, product_line, product_format, size, color, units, product_scalevalue, product_remark, department_item, trn_class_code, trn_class_name, json_data, product_price, product_tax, product_discount, product_scalediscount, product_price_list_id, warehouse_id, product_serial_number, product_serial_number2, new, dto_com_number, dto_com_value, dto_scale_number, dto_scale_value, cost_value, tax1, tax2, detail_type, detail_number, product_id, factor, order_detail_discount, order_detail_netvalue, order_detail_tax, order_detail_retention, order_detail_grossvalue, order_detail_remark, order_id, quantity, backorder_qty);
CREATE TABLE _invoices (srv_login TEXT, _id, external_date, status, emailCopyTo, visit_id, client_id, client_code, client_nit, client_name, client_branch_name, mobile_user_id, remark, downloaded, f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16, f17, f18, f19, f20, f21, f22, f23, f24, f25, f26, f27, f28, f29, f30, f31, f32, f33, f34, f35, f36, f37, f38, f39, f40, f41, f42, f43, f44, f45, f46, f47, f48, f49, f50, client_branch_code, new, marked, cancelled, server_id, client_address, client_address2, client_address3, client_address4, client_city, client_state, client_phone1, client_payform, client_payterm, client_payperiod_days, client_shipaddress, client_shipaddress2, client_shipaddress3, client_shipaddress4, client_shipcity, price_list_name, trn_class_code, trn_class_name, shipping_method_code, shipping_method_name, discount, discount_type, pobox, currency_code, ship_address_country, ship_address_state, ship_address_city, zipcode, ship_date, client_discount, client_credit_limit, invoice_type, price_list_id, num_print_copies, external_number, external_id, trn_Type_code, trn_Type_name, trn_Detail_code, trn_Detail_name, client_locked, json_data, integration_status, shipping_cost, invoice_balance, invoice_url, invoice_number, invoice_grossvalue, invoice_retention, invoice_item_count, invoice_product_count, invoice_discount, invoice_netvalue, invoice_tax, invoice_date, invoice_due_date, order_number);
CREATE TABLE _invoices_detail (srv_login TEXT, f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16, f17, f18, f19, f20, _id, product_code, product_name, product_brand, product_barcode, product_line, product_format, size, color, units, product_scalevalue, product_remark, department_item, trn_class_code, trn_class_name, json_data, product_price, product_tax, product_discount, product_scalediscount, product_price_list_id, warehouse_id, product_serial_number, product_serial_number2, new, dto_com_number, dto_com_value, dto_scale_number, dto_scale_value, cost_value, tax1, tax2, detail_type, detail_number, product_id, factor, invoice_detail_discount, invoice_detail_netvalue, invoice_detail_tax, invoice_detail_retention, invoice_detail_grossvalue, invoice_detail_remark, invoice_id, quantity, backorder_qty);
CREATE TABLE _memos (srv_login TEXT, _id, boureau, client_id, client_address, client_branch_code, client_branch_name, client_cash_discount, client_channel_code, client_channel_name, client_city, client_code, client_country, client_discount, client_group_code, client_group_name, client_locked, client_name, client_nit, client_org_code, client_org_name, client_region_code, client_region_name, client_sector, client_state, client_subchannel_code, client_subchannel_name, client_trade_discount, client_zip_code, client_zone_code, client_zone_name, company_id, downloaded, external_date, external_id, external_number, external_number2, f1, f2, f3, f4, f5, f6, integration_status, last_updated_time, memo_accounting, memo_balance, memo_currency_code, memo_date, memo_discount, memo_due_date, memo_grossvalue, memo_netvalue, memo_item_count, memo_mobile_date, memo_number, memo_payform_code, memo_payform_name, memo_payterm_code, memo_payterm_days, memo_payterm_name, memo_product_count, memo_remark, memo_retention, memo_tax, memo_type, memo_url, memo_ship_address, memo_ship_city, memo_ship_contact, memo_ship_country, memo_ship_date, memo_ship_phone, memo_ship_po_box, memo_ship_remark, memo_ship_state, memo_ship_zip_code, memo_sign, mobile_user_id, mobile_user_login, ref_balance, ref_date, ref_id, ref_module, ref_netvalue, ref_number, trn_approved, trn_cancelled, trn_date, trn_source, visit_id, marked, new, cancelled, client_sender_name, client_sender_address, client_sender_phone);
CREATE TABLE _estimates (srv_login TEXT, _id, external_date, status, emailCopyTo, visit_id, client_id, client_code, client_nit, client_name, client_branch_name, mobile_user_id, remark, downloaded, f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16, f17, f18, f19, f20, f21, f22, f23, f24, f25, f26, f27, f28, f29, f30, f31, f32, f33, f34, f35, f36, f37, f38, f39, f40, f41, f42, f43, f44, f45, f46, f47, f48, f49, f50, client_branch_code, new, marked, cancelled, server_id, client_address, client_address2, client_address3, client_address4, client_city, client_state, client_phone1, client_payform, client_payterm, client_payperiod_days, client_shipaddress, client_shipaddress2, client_shipaddress3, client_shipaddress4, client_shipcity, price_list_name, trn_class_code, trn_class_name, shipping_method_code, shipping_method_name, discount, discount_type, pobox, currency_code, ship_address_country, ship_address_state, ship_address_city, zipcode, ship_date, client_discount, client_credit_limit, invoice_type, price_list_id, num_print_copies, external_number, external_id, trn_Type_code, trn_Type_name, trn_Detail_code, trn_Detail_name, client_locked, json_data, integration_status, shipping_cost, estimate_balance, estimate_url, estimate_number, estimate_grossvalue, estimate_retention, estimate_item_count, estimate_product_count, estimate_discount, estimate_netvalue, estimate_tax, estimate_date, invoice_number, invoice_date);
CREATE TABLE _estimates_detail (srv_login TEXT, f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16, f17, f18, f19, f20, _id, product_code, product_name, product_brand, product_barcode, product_line, product_format, size, color, units, product_scalevalue, product_remark, department_item, trn_class_code, trn_class_name, json_data, product_price, product_tax, product_discount, product_scalediscount, product_price_list_id, warehouse_id, product_serial_number, product_serial_number2, new, dto_com_number, dto_com_value, dto_scale_number, dto_scale_value, cost_value, tax1, tax2, detail_type, detail_number, product_id, factor, estimate_detail_discount, estimate_detail_netvalue, estimate_detail_tax, estimate_detail_retention, estimate_detail_grossvalue, estimate_detail_remark, estimate_id, quantity, backorder_qty);
CREATE TABLE _collections (srv_login TEXT, _id, external_date, status, emailCopyTo, visit_id, client_id, client_code, client_nit, client_name, client_branch_name, mobile_user_id, remark, downloaded, f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16, f17, f18, f19, f20, f21, f22, f23, f24, f25, f26, f27, f28, f29, f30, f31, f32, f33, f34, f35, f36, f37, f38, f39, f40, f41, f42, f43, f44, f45, f46, f47, f48, f49, f50, client_branch_code, new, marked, cancelled, server_id, client_address, client_address2, client_address3, client_address4, client_city, client_state, client_phone1, collection_number, reference, collection_number_transaction, collection_value, collection_date, payform, splited);
CREATE TABLE _collections_details (srv_login TEXT, f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16, f17, f18, f19, f20, _id, invoice_id, collection_id, payform, payment_referencenum, bank, reference_date, payment_confirmationnum, invoice_number, invoice_date, remark, receivableDetail, collected_value, invoice_liqvalue, invoice_balance, account_number, invoice_net_value, advance, newness_id, is_new, server_id, memo_id, memo_number, memo_date, memo_netvalue, memo_balance, bank_ref, bank_code, entity_name, entity_code, entity_type, integration_status);
-- the other transaction tables the core download merges (returns, documents, notes, deposits, solved surveys,
-- executions, deliveries, client changes): the server holds none of them, the app's tables are kept as they are
CREATE TABLE _returns_detail (_id, return_id, detail_number, new, photo_url);
CREATE TABLE _returns (_id, visit_id, client_id, client_code, client_nit, client_name, client_branch_name, client_payform, client_payform_name, client_payterm, client_payperiod_days, client_shipaddress, client_shipcity, client_discount, return_itemcount, return_grossvalue, return_discount, return_netvalue, return_number, remark, return_productcount, return_url, new, return_date, client_branch_code, f1, f2, f3, f4, f5, f6, marked, cancelled, mobile_user_id, external_number, external_id, external_date, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16, f17, f18, f19, f20);
CREATE TABLE _documents (_id, name, type, url, local_path, document_use, last_updated_time);
CREATE TABLE _notes (_id, module_code, entity_id, note_title, note_body, remark, note_date, server_id, send, readed);
CREATE TABLE _deposit_detail_collections (_id, deposit_id, collection_id, collection_detail_id, collection_number, collection_date, collection_collected_value, client_id, client_code, client_nit, client_name, client_branch_name, client_branch_code, remark, server_id, collection_server_id, collection_detail_server_id);
CREATE TABLE _deposits (_id, visit_id, deposit_number, deposit_date, deposit_account_number, deposit_account_class, deposit_account_bank_id, deposit_account_bank_code, deposit_account_bank_name, deposit_account_bank_branch, deposited_value, liq_value, remark, deposit_url, reference, cancelled, server_id);
CREATE TABLE _survey_solved_items (_id, survey_solved_id, survey_solved_section_id, item_id, part_code, solved_value, solved_value_code, is_foto, rotate, new);
CREATE TABLE _survey_solved_section (_id, survey_solved_id, section_is_locked);
CREATE TABLE _survey_solved (_id, survey_id, survey_solved_number, survey_server_id, survey_solved_number_ref, survey_status, visit_id, client_id, client_code, client_nit, client_name, client_branch_name, client_address, client_email, client_phone, client_cellphone, client_fax, client_city, client_state, client_country, person_id, person_gender, person_age, person_ident_type, entity_type, solved_start_date, solved_end_date, solved_type, solved_type_newness, remark, marked, new);
CREATE TABLE _mer_execution_fields (_id, mer_execution_id, mer_execution_detail_id, activity_code, field_id, field_name, field_required, field_type, field_value, is_foto, rotate, remark);
CREATE TABLE _mer_execution_detail (_id, mer_execution_id, visit_id, detail_id, product_code, product_name, product_barcode, brand_code, brand_name, class_code, class_name, line_code, line_name, product_price, product_discount, product_tax, product_quantity, remark);
CREATE TABLE _mer_execution (_id, visit_id, activity_id, activity_code, activity_name, activity_scope, activity_objective, mer_execution_number, mer_execution_server_id, mer_execution_date, remark, client_id, client_code, client_name, client_branch_code, client_branch_name, client_city, client_state, client_country, client_zone, marked, new);
CREATE TABLE _dlv_deliveries (_id, visit_id, dlv_order_id, dlv_order_id2, load_number, delivery_pend, delivery_type, delivery_number, server_id, ship_zipcode, marked);
CREATE TABLE _dlv_deliveries_detail (_id, delivery_id, dlv_order_package_id, dlv_order_waybill_id);
CREATE TABLE _dlv_deliveries_events (_id, delivery_id, event_photo1, event_photo2, event_photo3, event_signature1, event_signature2);
CREATE TABLE _changes (_id, visit_id, entity_id, entity_name, entity_code, entity_field, entity_field_value, entity_field_newvalue, applied_date, applied_external_msg, entity_type);

-- open invoices and a credit memo of Riverside Diner (client 4, balance 310), served to seller@acme.example
INSERT INTO _invoices (srv_login, _id, client_id, client_code, client_nit, client_name, client_branch_name, invoice_number, invoice_grossvalue, invoice_discount, invoice_tax, invoice_netvalue, invoice_balance, invoice_date, invoice_due_date, cancelled, server_id) VALUES
 ('seller@acme.example', 9101, 4, 'C004', '800100004', 'Riverside Diner', 'Riverside', 'INV-9101', 200, 0, 0, 200, 200, 1704067200, 1706745600, 0, 9101),
 ('seller@acme.example', 9102, 4, 'C004', '800100004', 'Riverside Diner', 'Riverside', 'INV-9102', 110, 0, 0, 110, 110, 1706745600, 1709251200, 0, 9102);
INSERT INTO _memos (srv_login, _id, client_id, client_code, client_name, memo_number, memo_netvalue, memo_balance, memo_date, memo_due_date) VALUES ('seller@acme.example', 9201, 4, 'C004', 'Riverside Diner', 'CM-9201', 50, 50, 1706745600, 1709251200);
-- requests the server keeps as sent (logs, day openings, push ids, mail, appointments); a person and a competitor
CREATE TABLE srv_uploads (login TEXT, endpoint TEXT, body TEXT);
INSERT INTO persons VALUES (1, 1, '900100', 'CC', 'Pat Buyer', 'Corner Store', '1 Main St', 'Springfield', 'IL', 'US', '555-0101', '', '555-0102', 'pat@corner.example', 'F', '40', '', 0);
INSERT INTO mer_companies VALUES (1, 'K01', '800200001', 'Rival Foods', 'R1', 'Rival Downtown', '9 Elm St', 'Springfield', '555-0201', '555-0202', '', 'info@rival.example', 'Max Rival', 'max@rival.example', '555-0203', '', '', '', '39.80', '-89.64', '', 'Z1', 'Downtown', 0);
INSERT INTO dlv_order_waybills (_id, waybill_number, orderNumber, ship_destination_name, ship_city, supplier_id, supplier_code, supplier_name, dlv_order_id) VALUES (1, 'WB-1', 'ORD-77', 'Corner Store', 'Springfield', 3, 'S03', 'Fast Freight', 70);
