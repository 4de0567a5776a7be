/*
 * Parcelable holder for the details of one payment form, such as bank, account, reference and
 * amount to collect. Each instance is identified by a local id. The Parcel constructor reads the
 * fields in the same order that writeToParcel writes them. Equality and hashing depend on the
 * local id alone.
 */
package com.lanvavel.app.payments;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentType implements Parcelable{

    /**
     * Rebuilds instances through the Parcel constructor, so that constructor and writeToParcel
     * must stay in step.
     */
    public static final Creator<PaymentType> CREATOR = new Creator<PaymentType>() {
        @Override
        public PaymentType createFromParcel(Parcel in) {
            return new PaymentType(in);
        }

        @Override
        public PaymentType[] newArray(int size) {
            return new PaymentType[size];
        }
    };
    private String paymentTypeName;
    private String BankName;
    private String accountName;
    private String numRef;
    private String fechaRef;
    private String remark;
    private double valueToCollect;
    private String memoIds;
    private String accountClass;
    private String bankCode;

    /**
     * Defaults to 0, so two instances whose identifier was never set compare equal.
     */
    private long paymentTypeLocalIdentifier = 0l;

    public PaymentType(){
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, with remark after
     * accountClass. Changing one order without the other shifts every later value.
     */
    public PaymentType(Parcel in){
        paymentTypeName = in.readString();
        BankName = in.readString();
        accountName = in.readString();
        numRef = in.readString();
        fechaRef = in.readString();
        valueToCollect = in.readDouble();
        memoIds = in.readString();
        accountClass = in.readString();
        remark = in.readString();
        paymentTypeLocalIdentifier = in.readLong();
        bankCode = in.readString();
    }

    @Override
    public String toString(){
        // The text form is the account name alone, and it is null until that name is set or read
        // from a parcel.
        return accountName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentTypeName);
        dest.writeString(BankName);
        dest.writeString(accountName);
        dest.writeString(numRef);
        dest.writeString(fechaRef);
        // The amount is written as a double between two strings, and the reader expects it at the
        // same position.
        dest.writeDouble(valueToCollect);
        dest.writeString(memoIds);
        dest.writeString(accountClass);
        dest.writeString(remark);
        dest.writeLong(paymentTypeLocalIdentifier);
        dest.writeString(bankCode);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public String getPaymentTypeName() {
        return paymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getNumRef() {
        return numRef;
    }

    public void setNumRef(String numRef) {
        this.numRef = numRef;
    }

    /**
     * Returns the value stored through setFechaRef.
     */
    public String getDateRef() {
        return fechaRef;
    }

    public void setFechaRef(String fechaRef) {
        this.fechaRef = fechaRef;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getValueToCollect() {
        return valueToCollect;
    }

    public void setValueToCollect(double valueToCollect) {
        this.valueToCollect = valueToCollect;
    }

    public String getMemoIds() {
        return memoIds;
    }

    public void setMemoIds(String memoIds) {
        this.memoIds = memoIds;
    }

    public String getAccountClass() {
        return accountClass;
    }

    public void setAccountClass(String accountClass) {
        this.accountClass = accountClass;
    }

    public long getPaymentTypeLocalIdentifier() {
        return paymentTypeLocalIdentifier;
    }

    public void setPaymentTypeLocalIdentifier(long paymentTypeLocalIdentifier) {
        this.paymentTypeLocalIdentifier = paymentTypeLocalIdentifier;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * Two PaymentTypes are equal when their local identifiers match, whatever their other fields
     * hold. null or any other type gives false.
     */
    public boolean equals(Object obj){
        try {
            if(obj instanceof PaymentType && ((PaymentType)obj).getPaymentTypeLocalIdentifier() == this.getPaymentTypeLocalIdentifier()){
                return true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public int hashCode(){
        // Folds the 64-bit identifier into an int by XOR-ing its high and low halves, matching
        // equals. For example, 5 hashes to 5, while 4294967297 (high half 1, low half 1) hashes to
        // 0.
        return (int) (paymentTypeLocalIdentifier ^ (paymentTypeLocalIdentifier >>> 32));
    }
}
