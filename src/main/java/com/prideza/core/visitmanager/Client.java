/*
 * Carries one client record as a large value object: the long positional constructor fills almost
 * every field, getters read them, and setters let callers change a subset afterwards. The fields
 * f7 to f20 are never set by the constructor and start null until their setters run. The static
 * clientFields array holds column names for reading clients from cursors by position, so its order
 * and the argument order of the cursor-based construction must stay in step. Numeric fields mix
 * boxed types, which may hold null, with primitives, which default to 0.
 */
package com.prideza.core.visitmanager;

/**
 * A client of the core table clients (also read from routes_mobile_clients, appointments and the
 * transaction table clients_new). clientFields lists the columns in the order the cursor-based
 * constructor call (Utils.setClientInfo) reads them; CoreDAO.loadClient selects a copy whose
 * first entry is "client_id" for routes and appointments.
 */
public class Client {

    /**
     * Public, static and not final, so it is shared by every caller and any code can replace or
     * change its entries for all later reads; inserting or removing a name shifts the position of
     * every column after it.
     */
    public static String[] clientFields = new String[]{
            "_id", "code", "nit", "name", "branch_name", "branch_code", "address", "city",
            "shipaddress", "shipaddress_city", "phone1", "phone2", "cellphone", "fax", "email",
            "contact1", "contact1phone", "contact1email", "contact2", "contact2phone",
            "contact2email", "payform_name", "payterm_name", "credit_limit", "trade_discount",
            "cash_discount", "zone_name", "zone_code", "remark", "latitude", "longitude",
            "payform_code", "payterm_code", "state", "country", "cnf_tax_id", "zipcode",
            "address2", "address3", "address4", "contact1last", "contact2last", "cnf_tax_id",
            "shipaddress2", "shipaddress3", "shipaddress4", "ship_address_zipcode",
            "ship_address_state", "ship_address_country", "group_name", "channel_code",
            "subchannel_code", "locked", "doc_type", "delivery_day", "delivery_time", "boureau",
            "region_code", "region_name", "sector", "group_code", "balance", "disabled", "name2",
            "last_name", "last_name2", "channel_name", "subchannel_name", "neigthborhood",
            "industry_type_name", "sender_name", "sender_address", "sender_phone", "treatment",
            "ship_address_zone_name", "is_collectable", "tax_code_id", "is_lead",
            "trn_class_code", "trn_class_name", "customer_type", "beer_permit", "liquor_permit",
            "tobacco_permit", "tobacco_permit_exp", "seller_permit", "certificate_of_resale"};

    /**
     * Boxed, so a client built with a null id keeps null here; getId returns it unchanged.
     */
    private Integer id;
    private String code;
    private String nit;
    private String name;
    private String branch_name;
    private String branch_code;
    private String address;
    private String city;
    private String shipaddress;
    private String shipaddress_city;
    private String phone1;
    private String phone2;
    private String cellphone;
    private String fax;
    private String email;
    private String contact1;
    private String contact1_phone;
    private String contact1_email;
    private String contact2;
    private String contact2_phone;
    private String contact2_email;
    private String payform_code;
    private String payform_name;
    private String payterm_code;
    private String payterm_name;
    /**
     * credit_limit, trade_discount and cash_discount are boxed and may be null when built by the
     * constructor, but their setters take a double, so once a setter has run the value is never
     * null.
     */
    private Double credit_limit;
    private Double trade_discount;
    private Double cash_discount;
    private String zoneName;
    private String zoneCode;
    private String remark;
    /**
     * Coordinates are kept as text, not numbers; callers must parse them and handle empty or null
     * strings themselves.
     */
    private String latitude;
    private String longitude;
    /**
     * Stored from the constructor only; no getter or setter reads or changes it afterwards.
     */
    private int action;
    private String state;
    private String country;
    /**
     * Boxed and nullable from the constructor, but setTaxId takes an int, so a value set through
     * it is never null.
     */
    private Integer taxId;
    private String zipcode;
    private String address2;
    private String address3;
    private String address4;
    private String contact1Last;
    private String contact2Last;
    /**
     * Stored from the constructor; the class has no getter for it, unlike taxId.
     */
    private int taxType;
    private String shipaddress2;
    private String shipaddress3;
    private String shipaddress4;
    private String shipaddressZipcode;
    private String shipaddress_state;
    private String shipaddress_country;
    private String groupName;
    private String channel_code;
    private String sub_channel_code;
    /**
     * locked and disabled are int flags; only disabled has an accessor, isDisabled, which turns it
     * into a boolean.
     */
    private int locked;
    private String doc_type;
    private String delivery_day;
    private int delivery_time;
    private String boureau;
    private String region_code;
    private String region_name;
    private String sector;
    private String group_code;
    /**
     * A primitive double, so a missing balance reads as 0.0, the same as a real zero balance.
     */
    private double balance;
    private int disabled;
    private String name2;
    private String last_name;
    private String last_name2;
    private String channel_name;
    private String sub_channel_name;
    private String neigthborhood;
    private String industry_type_name;
    private String sender_name;
    private String sender_address;
    private String sender_phone;
    private String treatment;
    /**
     * Filled only by the constructor argument transportZone; it has no setter.
     */
    private String transportZone;
    private int is_collectable;
    /**
     * Boxed type, yet both the constructor and setTaxCodeId take an int, so after construction it
     * is never null and getTaxCodeId never returns null.
     */
    private Integer taxCodeId;
    /**
     * is_lead is an int read back raw through getIs_lead; callers compare it to numbers
     * themselves.
     */
    private int is_lead;
    private String trn_class_code;
    private String trn_class_name;
    private String customerType;
    private String beer_permit;
    private String liquor_permit;
    private String tobacco_permit;
    private String tobacco_permit_exp;
    private String seller_permit;
    private String certificate_of_resale;
    /**
     * f7 to f20 are left out of the constructor, so every new Client has them null until setF7 to
     * setF20 are called.
     */
    private String f7;
    private String f8;
    private String f9;
    private String f10;
    private String f11;
    private String f12;
    private String f13;
    private String f14;
    private String f15;
    private String f16;
    private String f17;
    private String f18;
    private String f19;
    private String f20;

    /**
     * action is the sync action of the record; the callers pass 0 (none). taxId is the cnf_tax_id
     * and taxType the tax id sent as an object by the server.
     */
    public Client(Integer id, String code, String nit, String name, String branch_name,
                  String branch_code, String address, String city, String shipaddress,
                  String shipaddress_city, String phone1, String phone2, String cellphone,
                  String fax, String email, String contact1, String contact1_phone,
                  String contact1_email, String contact2, String contact2_phone,
                  String contact2_email, String payform_code, String payform_name,
                  String payterm_code, String payterm_name, Double credit_limit,
                  Double trade_discount, Double cash_discount, String zoneName, String zoneCode,
                  String remark, String latitude, String longitude, int action, String state,
                  String country, Integer taxId, String zipcode, String address2,
                  String address3, String address4, String contact1Last, String contact2Last,
                  int taxType, String shipaddress2, String shipaddress3, String shipaddress4,
                  String shipaddressZipcode, String shipaddress_state,
                  String shipaddress_country, String groupName, String channel_code,
                  String sub_channel_code, int locked, String doc_type, String delivery_day,
                  int delivery_time, String boureau, String region_code, String region_name,
                  String sector, String group_code, double balance, int disabled, String name2,
                  String last_name, String last_name2, String channel_name,
                  String sub_channel_name, String neigthborhood, String industry_type_name,
                  String sender_name, String sender_address, String sender_phone,
                  String treatment, String transportZone, int is_collectable, int taxCodeId,
                  int is_lead, String trn_class_code, String trn_class_name, String customerType,
                  String beer_permit, String liquor_permit, String tobacco_permit,
                  String tobacco_permit_exp, String seller_permit, String certificate_of_resale) {
        // Each argument is copied by position into its field; many neighbours share the String
        // type, so two swapped arguments compile and silently land in the wrong fields.
        this.id = id;
        this.code = code;
        this.nit = nit;
        this.name = name;
        this.branch_name = branch_name;
        this.branch_code = branch_code;
        this.address = address;
        this.city = city;
        this.shipaddress = shipaddress;
        this.shipaddress_city = shipaddress_city;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.cellphone = cellphone;
        this.fax = fax;
        this.email = email;
        this.contact1 = contact1;
        this.contact1_phone = contact1_phone;
        this.contact1_email = contact1_email;
        this.contact2 = contact2;
        this.contact2_phone = contact2_phone;
        this.contact2_email = contact2_email;
        this.payform_code = payform_code;
        this.payform_name = payform_name;
        this.payterm_code = payterm_code;
        this.payterm_name = payterm_name;
        // A null Double argument is stored as null here, with no default applied.
        this.credit_limit = credit_limit;
        this.trade_discount = trade_discount;
        this.cash_discount = cash_discount;
        this.zoneName = zoneName;
        this.zoneCode = zoneCode;
        this.remark = remark;
        this.latitude = latitude;
        this.longitude = longitude;
        this.action = action;
        this.state = state;
        this.country = country;
        // taxId keeps null when the caller passes null, unlike taxCodeId, whose int argument is
        // boxed and so never null after construction.
        this.taxId = taxId;
        this.zipcode = zipcode;
        this.address2 = address2;
        this.address3 = address3;
        this.address4 = address4;
        this.contact1Last = contact1Last;
        this.contact2Last = contact2Last;
        // taxType is kept as its own int, separate from taxId, and is not read back by any
        // accessor.
        this.taxType = taxType;
        this.shipaddress2 = shipaddress2;
        this.shipaddress3 = shipaddress3;
        this.shipaddress4 = shipaddress4;
        this.shipaddressZipcode = shipaddressZipcode;
        this.shipaddress_state = shipaddress_state;
        this.shipaddress_country = shipaddress_country;
        this.groupName = groupName;
        this.channel_code = channel_code;
        this.sub_channel_code = sub_channel_code;
        // locked is stored raw and has no getter.
        this.locked = locked;
        this.doc_type = doc_type;
        this.delivery_day = delivery_day;
        this.delivery_time = delivery_time;
        this.boureau = boureau;
        this.region_code = region_code;
        this.region_name = region_name;
        this.sector = sector;
        this.group_code = group_code;
        // balance is primitive, so the argument is stored exactly as passed, 0.0 included.
        this.balance = balance;
        // Kept as the raw int; isDisabled turns it into a boolean when read.
        this.disabled = disabled;
        this.name2 = name2;
        this.last_name = last_name;
        this.last_name2 = last_name2;
        this.channel_name = channel_name;
        this.sub_channel_name = sub_channel_name;
        this.neigthborhood = neigthborhood;
        this.industry_type_name = industry_type_name;
        this.sender_name = sender_name;
        this.sender_address = sender_address;
        this.sender_phone = sender_phone;
        this.treatment = treatment;
        this.transportZone = transportZone;
        this.is_collectable = is_collectable;
        this.taxCodeId = taxCodeId;
        this.is_lead = is_lead;
        this.trn_class_code = trn_class_code;
        this.trn_class_name = trn_class_name;
        this.customerType = customerType;
        this.beer_permit = beer_permit;
        this.liquor_permit = liquor_permit;
        this.tobacco_permit = tobacco_permit;
        this.tobacco_permit_exp = tobacco_permit_exp;
        this.seller_permit = seller_permit;
        this.certificate_of_resale = certificate_of_resale;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getAddress4() {
        return address4;
    }

    public double getBalance() {
        // Never null, as the field is a primitive double.
        return balance;
    }

    public String getBeer_permit() {
        // Permit fields are plain strings, including tobacco_permit_exp, so no date format is
        // checked here.
        return beer_permit;
    }

    public String getBranch_code() {
        return branch_code;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public Double getCash_discount() {
        // May return null when the constructor got null; unboxing the result without a check
        // throws a NullPointerException.
        return cash_discount;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getCertificate_of_resale() {
        return certificate_of_resale;
    }

    public String getChannel_code() {
        return channel_code;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public String getContact1() {
        return contact1;
    }

    public String getContact1Last() {
        return contact1Last;
    }

    public String getContact1_email() {
        return contact1_email;
    }

    public String getContact1_phone() {
        return contact1_phone;
    }

    public String getContact2() {
        return contact2;
    }

    public String getContact2Last() {
        return contact2Last;
    }

    public String getContact2_email() {
        return contact2_email;
    }

    public String getContact2_phone() {
        return contact2_phone;
    }

    public String getCountry() {
        return country;
    }

    public Double getCredit_limit() {
        // Same as getCash_discount: null is possible until setCredit_limit runs.
        return credit_limit;
    }

    public String getCustomerType() {
        // customerType is one of the few classification fields with a setter; channel_code and
        // group_code have none.
        return customerType;
    }

    public String getDoc_type() {
        return doc_type;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroup_code() {
        return group_code;
    }

    public Integer getId() {
        // May return null, because the id field is boxed and the constructor accepts null.
        return id;
    }

    public String getIndustry_type_name() {
        return industry_type_name;
    }

    public int getIs_lead() {
        // Returns the raw int flag, not a boolean.
        return is_lead;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getLast_name2() {
        return last_name2;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLiquor_permit() {
        return liquor_permit;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getName2() {
        return name2;
    }

    public String getNeigthborhood() {
        return neigthborhood;
    }

    public String getNit() {
        return nit;
    }

    public String getPayform_name() {
        return payform_name;
    }

    public String getPayterm_name() {
        return payterm_name;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getRemark() {
        return remark;
    }

    public String getSeller_permit() {
        return seller_permit;
    }

    public String getSender_address() {
        return sender_address;
    }

    public String getSender_name() {
        return sender_name;
    }

    public String getSender_phone() {
        return sender_phone;
    }

    public String getShipaddress() {
        // shipaddress and its numbered parts are independent of address and address2 to address4;
        // nothing copies one set into the other.
        return shipaddress;
    }

    public String getShipaddress2() {
        return shipaddress2;
    }

    public String getShipaddress3() {
        return shipaddress3;
    }

    public String getShipaddress4() {
        return shipaddress4;
    }

    public String getShipaddressZipcode() {
        return shipaddressZipcode;
    }

    public String getShipaddress_city() {
        return shipaddress_city;
    }

    public String getShipaddress_country() {
        return shipaddress_country;
    }

    public String getShipaddress_state() {
        return shipaddress_state;
    }

    public String getState() {
        return state;
    }

    public String getSub_channel_code() {
        return sub_channel_code;
    }

    public String getSub_channel_name() {
        return sub_channel_name;
    }

    public Integer getTaxCodeId() {
        // Never null, since every path that sets taxCodeId passes an int.
        return taxCodeId;
    }

    public Integer getTaxId() {
        // Null only while the constructor's taxId was null and setTaxId has not run.
        return taxId;
    }

    public String getTobacco_permit() {
        return tobacco_permit;
    }

    public String getTobacco_permit_exp() {
        return tobacco_permit_exp;
    }

    public Double getTrade_discount() {
        return trade_discount;
    }

    public String getTransportZone() {
        // transportZone is read-only after construction; no setter exists for it.
        return transportZone;
    }

    public String getTreatment() {
        return treatment;
    }

    public String getTrn_class_code() {
        // trn_class_code and trn_class_name have getters only, so the transaction class stays as
        // constructed; changing it means building a new Client.
        return trn_class_code;
    }

    public String getTrn_class_name() {
        return trn_class_name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getZoneCode() {
        // zoneCode and zoneName have getters but no setters, so the zone stays as constructed.
        return zoneCode;
    }

    public String getZoneName() {
        return zoneName;
    }

    public boolean isDisabled() {
        // Any nonzero value counts as disabled: 0 gives false, while 1 or -1 both give true.
        return disabled != 0;
    }

    public String getF7() {
        // Null unless setF7 has been called, since the constructor never fills f7 to f20.
        return f7;
    }

    public String getF8() {
        return f8;
    }

    public String getF9() {
        return f9;
    }

    public String getF10() {
        return f10;
    }

    public String getF11() {
        return f11;
    }

    public String getF12() {
        return f12;
    }

    public String getF13() {
        return f13;
    }

    public String getF14() {
        return f14;
    }

    public String getF15() {
        return f15;
    }

    public String getF16() {
        return f16;
    }

    public String getF17() {
        return f17;
    }

    public String getF18() {
        return f18;
    }

    public String getF19() {
        return f19;
    }

    public String getF20() {
        // Same as the other extra fields: null until setF20 runs.
        return f20;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public void setAddress4(String address4) {
        this.address4 = address4;
    }

    public void setBeer_permit(String beer_permit) {
        this.beer_permit = beer_permit;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public void setCash_discount(double cash_discount) {
        // Takes a primitive double, so the stored Double is boxed and never null; passing a null
        // Double from a caller throws a NullPointerException during unboxing.
        this.cash_discount = cash_discount;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public void setCertificate_of_resale(String certificate_of_resale) {
        this.certificate_of_resale = certificate_of_resale;
    }

    public void setChannel_name(String channel_name) {
        // Only the channel name is settable; channel_code and sub_channel_code keep their
        // constructor values, so name and code can drift apart after an edit.
        this.channel_name = channel_name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCode(String code) {
        // code has a setter while id does not, so a client's code can change but its id stays as
        // constructed.
        this.code = code;
    }

    public void setContact1(String contact1) {
        this.contact1 = contact1;
    }

    public void setContact1Last(String contact1Last) {
        this.contact1Last = contact1Last;
    }

    public void setContact1_email(String contact1_email) {
        this.contact1_email = contact1_email;
    }

    public void setContact1_phone(String contact1_phone) {
        this.contact1_phone = contact1_phone;
    }

    public void setContact2(String contact2) {
        this.contact2 = contact2;
    }

    public void setContact2Last(String contact2Last) {
        this.contact2Last = contact2Last;
    }

    public void setContact2_email(String contact2_email) {
        this.contact2_email = contact2_email;
    }

    public void setContact2_phone(String contact2_phone) {
        this.contact2_phone = contact2_phone;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCredit_limit(double credit_limit) {
        // Boxed like setCash_discount, so credit_limit becomes non-null; for example 1500 stores
        // 1500.0.
        this.credit_limit = credit_limit;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGroupName(String groupName) {
        // Like setChannel_name, changes the display name while group_code stays as built.
        this.groupName = groupName;
    }

    public void setLatitude(String latitude) {
        // Latitude and longitude are set separately; a caller updating a position needs both calls
        // to keep the pair consistent.
        this.latitude = latitude;
    }

    public void setLiquor_permit(String liquor_permit) {
        this.liquor_permit = liquor_permit;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        // name has a setter, but name2, last_name and last_name2 have none, so those keep their
        // constructor values.
        this.name = name;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public void setPayform_name(String payform_name) {
        // Only the pay form name can be set; payform_code has no setter or getter, so editing this
        // name leaves the code unchanged.
        this.payform_name = payform_name;
    }

    public void setPayterm_name(String payterm_name) {
        // As with the pay form, payterm_code stays as constructed.
        this.payterm_name = payterm_name;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSeller_permit(String seller_permit) {
        this.seller_permit = seller_permit;
    }

    public void setShipaddress(String shipaddress) {
        this.shipaddress = shipaddress;
    }

    public void setShipaddress2(String shipaddress2) {
        this.shipaddress2 = shipaddress2;
    }

    public void setShipaddress3(String shipaddress3) {
        this.shipaddress3 = shipaddress3;
    }

    public void setShipaddress4(String shipaddress4) {
        this.shipaddress4 = shipaddress4;
    }

    public void setShipaddressZipcode(String shipaddressZipcode) {
        this.shipaddressZipcode = shipaddressZipcode;
    }

    public void setShipaddress_city(String shipaddress_city) {
        this.shipaddress_city = shipaddress_city;
    }

    public void setShipaddress_country(String shipaddress_country) {
        this.shipaddress_country = shipaddress_country;
    }

    public void setShipaddress_state(String shipaddress_state) {
        this.shipaddress_state = shipaddress_state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTaxCodeId(int taxCodeId) {
        // The int is boxed into the Integer field, so this can set a value but never clear it back
        // to null.
        this.taxCodeId = taxCodeId;
    }

    public void setTaxId(int taxId) {
        // Same as setTaxCodeId: taxId can be set but never reset to null through this method.
        this.taxId = taxId;
    }

    public void setTobacco_permit(String tobacco_permit) {
        this.tobacco_permit = tobacco_permit;
    }

    public void setTobacco_permit_exp(String tobacco_permit_exp) {
        // Stored as given; the expiry is a string and is neither parsed nor validated.
        this.tobacco_permit_exp = tobacco_permit_exp;
    }

    public void setTrade_discount(double trade_discount) {
        // trade_discount becomes non-null once this runs, as the argument is a primitive double.
        this.trade_discount = trade_discount;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setF7(String f7) {
        // The only way f7 gets a value; the constructor leaves it null.
        this.f7 = f7;
    }

    public void setF8(String f8) {
        this.f8 = f8;
    }

    public void setF9(String f9) {
        this.f9 = f9;
    }

    public void setF10(String f10) {
        this.f10 = f10;
    }

    public void setF11(String f11) {
        this.f11 = f11;
    }

    public void setF12(String f12) {
        this.f12 = f12;
    }

    public void setF13(String f13) {
        this.f13 = f13;
    }

    public void setF14(String f14) {
        this.f14 = f14;
    }

    public void setF15(String f15) {
        this.f15 = f15;
    }

    public void setF16(String f16) {
        this.f16 = f16;
    }

    public void setF17(String f17) {
        this.f17 = f17;
    }

    public void setF18(String f18) {
        this.f18 = f18;
    }

    public void setF19(String f19) {
        this.f19 = f19;
    }

    public void setF20(String f20) {
        // Like setF7 to setF19, the only writer of f20.
        this.f20 = f20;
    }
}
