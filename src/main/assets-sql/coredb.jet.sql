-- Schema of coredb.jet, the core database (CoreDAO). The core download replaces the file after
-- login; the copy shipped in the assets holds these tables empty, for what reads the core before
-- the first download (the company status at login, settings of the tab screen). The stand-in server
-- (stubs/server/StubServer.java) creates its core tables from this file and seeds their data from
-- stubs/server/seed.sql. One statement a line, ending with ";".
PRAGMA user_version = 263;
CREATE TABLE cnf_companies (id INTEGER PRIMARY KEY, name, nit, address, city, state, country, phone, email, currency_code, currency_pattern, locale, status, date_from, date_to, server_url, images_name, server_app, server_context);
CREATE TABLE cnf_settings (_id INTEGER PRIMARY KEY, module_code INTEGER, settings_name TEXT, settings_value TEXT, code, name, value);
CREATE TABLE cnf_labels (_id INTEGER PRIMARY KEY, module_code INTEGER, label_code TEXT, label_msg TEXT);
CREATE TABLE cnf_services_url (_id INTEGER PRIMARY KEY, service_name TEXT, service_url TEXT);
CREATE TABLE clients (_id INTEGER PRIMARY KEY, client_id, code, nit, name, name2, last_name, last_name2, branch_name, branch_code, address, address2, address3, address4, city, state, country, zipcode, shipaddress, shipaddress2, shipaddress3, shipaddress4, shipaddress_city, ship_address_state, ship_address_country, ship_address_zipcode, ship_address_zone_name, phone1, phone2, cellphone, fax, email, contact1, contact1phone, contact1email, contact1last, contact2, contact2phone, contact2email, contact2last, payform_code, payform_name, payterm_code, payterm_name, credit_limit, trade_discount, cash_discount, balance, zone_code, zone_name, region_code, region_name, sector, group_code, group_name, channel_code, channel_name, subchannel_code, subchannel_name, customer_type, customer_type_name, industry_type_name, treatment, neigthborhood, boureau, remark, latitude, longitude, cnf_tax_id, tax_code_id, locked, disabled, doc_type, delivery_day, delivery_time, sender_name, sender_address, sender_phone, is_collectable, is_lead, trn_class_code, trn_class_name, beer_permit, liquor_permit, tobacco_permit, tobacco_permit_exp, seller_permit, certificate_of_resale, new, f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16, f17, f18, f19, f20, plain_name, foreign_name);
CREATE TABLE client_contacts (_id INTEGER PRIMARY KEY, client_id, f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16, f17, f18, f19, f20);
CREATE TABLE shipment_addresses (_id INTEGER PRIMARY KEY, client_id, ship_address, ship_address_line2, ship_address_line3, ship_address_line4, ship_city, ship_state, ship_country, ship_zipcode, enabled);
CREATE TABLE products (_id INTEGER PRIMARY KEY, code, name, barcode, brand_code, brand_name, class_code, class_name, line_code, line_name, group_code, color, size, units, weigth, format, package_format, default_price, default_discount, default_tax, default_tax1, default_tax2, default_tax3, default_tax4, default_cost, retail_price, min_quantity, photourl, remark, product_type, is_promo, is_to_sale, codification_number, manufacturer_part, f1, f2, f3, f4, f5, f6, subline_name);
CREATE TABLE prices_list (_id INTEGER PRIMARY KEY, name, currency_code);
CREATE TABLE products_price_list (_id INTEGER PRIMARY KEY, product_id INTEGER, price_list_id INTEGER, price, currency_code);
CREATE TABLE clients_prices_list (_id INTEGER PRIMARY KEY, client_id INTEGER, price_list_id INTEGER);
CREATE VIEW vw_client_price_list AS SELECT pl._id, cpl.client_id, pl.name FROM prices_list pl JOIN clients_prices_list cpl ON cpl.price_list_id = pl._id;
CREATE VIEW vw_product_price AS SELECT ppl.product_id, cpl.client_id, ppl.price, p.default_tax AS tax, p.name FROM products_price_list ppl JOIN clients_prices_list cpl ON cpl.price_list_id = ppl.price_list_id JOIN products p ON p._id = ppl.product_id;
CREATE TABLE warehouse_master (_id INTEGER PRIMARY KEY, name, is_default);
CREATE TABLE warehouse (_id INTEGER PRIMARY KEY, warehouse_id INTEGER, warehouse_name, product_id INTEGER, stock, stock_date, module_code, transaction_type_id);
CREATE TABLE routes_mobile (_id INTEGER PRIMARY KEY, code, name, day_month, day_week_month, route_active, processed);
CREATE TABLE routes_mobile_clients (_id INTEGER PRIMARY KEY, route_mobile_id, client_id, route_sequence, code, nit, name, branch_name, address, address2, address3, address4, city, state, zipcode, latitude, longitude);
CREATE TABLE payform (_id INTEGER PRIMARY KEY, code, name, bank_ref, reference_data);
CREATE TABLE payterm (_id INTEGER PRIMARY KEY, code, name, days);
CREATE TABLE banks (_id INTEGER PRIMARY KEY, code, name, branch);
CREATE TABLE cnf_taxes (_id INTEGER PRIMARY KEY, name, tax_value, json_data);
CREATE TABLE cnf_tax_code (_id INTEGER PRIMARY KEY, code, name, is_taxable, cnf_tax_id);
CREATE TABLE trn_class (_id INTEGER PRIMARY KEY, code, name);
CREATE TABLE units_of_measure (_id INTEGER PRIMARY KEY, units, unit_set, is_default);
CREATE TABLE module_transactions (_id INTEGER PRIMARY KEY, module_code, transaction_prefix, transaction_number, transaction_number_init, transaction_number_start, transaction_number_end);
CREATE TABLE newness (_id INTEGER PRIMARY KEY, module_code, entity_id, newness_msg);
CREATE TABLE transaction_type (_id INTEGER PRIMARY KEY, module_code, type_name);
CREATE TABLE clients_departments (_id INTEGER PRIMARY KEY, client_id, name);
CREATE TABLE accounts (_id INTEGER PRIMARY KEY, account_class, account_number, bank_id, module_code);
CREATE TABLE channel (_id INTEGER PRIMARY KEY, code, description);
CREATE TABLE sub_channel (_id INTEGER PRIMARY KEY, channel_id, code, description);
CREATE TABLE cnf_cities (_id INTEGER PRIMARY KEY, name, state_code);
CREATE TABLE cnf_states (_id INTEGER PRIMARY KEY, code, name);
CREATE TABLE document_types (_id INTEGER PRIMARY KEY, document_type);
CREATE TABLE shipping_methods (_id INTEGER PRIMARY KEY, code, name, global_shipping_cost_amount, global_shipping_cost_percent);
CREATE TABLE products_serials (_id INTEGER PRIMARY KEY, product_id INTEGER, serial_number, serial_number2, warehouse_id INTEGER);
CREATE TABLE transaction_type_client (_id INTEGER PRIMARY KEY, client_id, transaction_type_id);
CREATE TABLE transaction_type_detail (_id INTEGER PRIMARY KEY, transaction_type_id, type_detail_name);
CREATE TABLE mobile_printer_docs (_id INTEGER PRIMARY KEY, code, doc_name, large, module_code, printer_template, printer_type, remark);
CREATE TABLE mobile_printer_doc_fields (_id INTEGER PRIMARY KEY, mobile_printer_doc_id INTEGER, field_name, field_type, field_data, mobile_printer_commands_start_id, mobile_printer_commands_end_id, field_order INTEGER, offset INTEGER, column_group INTEGER, field_format);
CREATE TABLE mobile_printer_commands (_id INTEGER PRIMARY KEY, command_name, command_text1);
CREATE TABLE persons (_id INTEGER PRIMARY KEY, company_id, ident_number, ident_type, name, branch_name, address, city, state, country, phone, fax, cellphone, email, gender, age, remark, new);
CREATE TABLE appointments (_id INTEGER PRIMARY KEY, client_id, code, nit, name, branch_name, address, address2, address3, address4, city, state, zipcode, latitude, longitude, date_appointments, date_from, day_sequence);
CREATE TABLE mer_companies (_id INTEGER PRIMARY KEY, code, nit, name, branch_code, branch_name, address, city, phone, cellphone, fax, email, contact1, contact1_email, contact1_phone, contact2, contact2_email, contact2_phone, latitude, longitude, remark, zone_code, zone_name, new);
CREATE TABLE mer_companies_products (_id INTEGER PRIMARY KEY, mer_company_id, code, name, barcode, brand_code, brand_name, class_code, class_name, line_code, line_name, color, size, units, weigth, format, package_format, default_price, default_discount, default_tax, photourl, remark, new);
CREATE TABLE mer_activities (_id INTEGER PRIMARY KEY, activity_code, activity_name, activity_objective, activity_scope, remark, sequence);
CREATE TABLE surveys (_id INTEGER PRIMARY KEY, app_code, name, label, label_style_id, date_from, date_to, default_status, include, remark, surveys_is_note);
CREATE TABLE surveys_section (_id INTEGER PRIMARY KEY, survey_id, name, label, label_style_id, section_order, approval_email, default_is_locked, remark);
CREATE TABLE surveys_items (_id INTEGER PRIMARY KEY, section_id, item_label, item_mandatory, item_type, item_order, ref_item_id, ref_item2_id);
CREATE VIEW vw_product_search AS SELECT _id, code, name, barcode, brand_name, line_name, group_code, '' AS group_name, photourl, remark, f1, f2, f3, f4, f5, f6, '' AS supplier_code, '' AS supplier_name, code || ' ' || name || ' ' || ifnull(barcode, '') AS search FROM products;
CREATE TABLE dlv_order_waybills (_id INTEGER PRIMARY KEY, waybill_number, waybill_date, waybill_sequence, waybill_delivery_date, orderNumber, order_date, invoice_number, invoice_date, reference_number, reference_date, campaign_number, campaign_date, ship_destination_code, ship_destination_name, ship_destination_phone, ship_destination_cellphone, ship_country, ship_state, ship_city, ship_county, ship_zone, ship_region, ship_territory, ship_neighborhood, ship_pobox, ship_zipcode, ship_address_line1, ship_address_line2, ship_address_line3, ship_address_line4, ship_directions, ship_packages, ship_attachments, supplier_id, supplier_code, supplier_name, remark, dlv_order_id, service_class_code, service_class_hours, service_class_name, f1, f2, f3, f4, f5, f6);
