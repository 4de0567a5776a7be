/*
 * Mutable data holder for a user and their company, locale, currency and push-messaging fields;
 * each field is read and written through plain getters and setters that do no checks or copying.
 */
package com.prideza.core.usermanager;

public class User {

    /**
     * Defaults to 0 until setId runs; getId returns it boxed as an Integer, so it is never null.
     */
    private int id;
    /**
     * Stays null until setUserName runs, so callers must handle a missing name.
     */
    private String userName = null;
    /**
     * Defaults to the string "-1" instead of null, so code that looks for an unset pin has to
     * compare against that value.
     */
    private String pin = "-1";

    /**
     * key and urlConnection start null, and getKey and getUrlConnection return null until their
     * setters run.
     */
    private String key;
    private String urlConnection;

    private String company;
    private String mobileUser;
    private String mobileUserEmail;
    private String companyEmail;

    /**
     * Starts at 0; setActivated stores any int without a range check.
     */
    private int activated = 0;
    /**
     * Null until setAllowedModuleCodes runs; the array is kept and returned by reference, so a
     * caller that changes its elements changes what this user reports.
     */
    private int[] allowedModuleCodes;

    private String locale;
    private String currencyPattern;
    private String currency;
    
    private String gcmId;
    private String gcmSenderId;

    /**
     * These company detail strings start null and are set independently of company and companyId.
     */
    private String companyStatus, companyAddress, companyPhone, companyNit;
    private String companyId;
    
    /**
     * Both default to 0; the setters take any long, and this class attaches no unit or time zone
     * to them.
     */
    private long companyDateFrom, companyDateTo;

    /**
     * param1, param2 and param3 are free strings that start null; nothing here gives them a
     * meaning.
     */
    private String param1, param2, param3;
    /**
     * Kept apart from id; both default to 0 and are set by separate setters.
     */
    private int mobileUserId;

    public int getActivated() {
        return activated;
    }

    public Integer getId() {
        return id;
    }

    public String getPin() {

        return pin;
    }

    public String getUserName() {
        return userName;
    }

    public void setActivated(int activated) {
        this.activated = activated;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getKey() {
        return key;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getUrlConnection() {
        return urlConnection;
    }

    public void setUrlConnection(String urlConnection) {
        this.urlConnection = urlConnection;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns the same array instance that was set, or null if none was.
     */
    public int[] getAllowedModuleCodes() {
        return allowedModuleCodes;
    }

    public void setAllowedModuleCodes(int[] allowedModuleCodes) {
        this.allowedModuleCodes = allowedModuleCodes;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getCurrencyPattern() {
        return currencyPattern;
    }

    public void setCurrencyPattern(String currencyPattern) {
        this.currencyPattern = currencyPattern;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public void setGcmSenderId(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    public String getCompanyStatus() {
        return companyStatus;
    }

    public void setCompanyStatus(String companyStatus) {
        this.companyStatus = companyStatus;
    }

    public long getCompanyDateFrom() {
        return companyDateFrom;
    }

    public void setCompanyDateFrom(long companyDateFrom) {
        this.companyDateFrom = companyDateFrom;
    }

    public long getCompanyDateTo() {
        return companyDateTo;
    }

    public void setCompanyDateTo(long companyDateTo) {
        this.companyDateTo = companyDateTo;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getCompanyNit() {
        return companyNit;
    }

    public void setCompanyNit(String companyNit) {
        this.companyNit = companyNit;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public void setCompanyEmail(String companyMail) {
        this.companyEmail = companyMail;
    }

    /**
     * getMobileUserName and setMobileUserName work on the mobileUser field despite the different
     * name.
     */
    public String getMobileUserName() {
        return mobileUser;
    }

    public void setMobileUserName(String mobileUser) {
        this.mobileUser = mobileUser;
    }

    public String getMobileUserEmail() {
        return mobileUserEmail;
    }

    public void setMobileUserEmail(String mobileEmail) {
        this.mobileUserEmail = mobileEmail;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public String getGcmId() {
        return gcmId;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public int getMobileUserId() {
        return mobileUserId;
    }

    public void setMobileUserId(int mobileUserId) {
        this.mobileUserId = mobileUserId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
