// Stand-in for Stripe's Card (com.stripe.android.model.Card), from a payment SDK whose served
// builds need the pre-AndroidX support library: a card's number, expiry and CVC, with the brand
// read from the number's leading digits.
package com.stripe.android.model;

public class Card {

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;
    private String name;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number == null ? null : number.replaceAll("[\\s-]", "");
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public String getNumber() {
        return number;
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }

    public String getCVC() {
        return cvc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLast4() {
        if (number == null || number.length() < 4) return null;
        return number.substring(number.length() - 4);
    }

    public String getBrand() {
        String n = number == null ? "" : number;
        if (n.startsWith("4")) return "Visa";
        if (n.matches("^(34|37).*")) return "American Express";
        if (n.matches("^(5[1-5]|2[2-7]).*")) return "MasterCard";
        if (n.matches("^(6011|64[4-9]|65).*")) return "Discover";
        if (n.startsWith("35")) return "JCB";
        if (n.matches("^(30[0-5]|36|38|39).*")) return "Diners Club";
        return "Unknown";
    }

    /** Number: 12 to 19 digits passing the Luhn check. */
    public boolean validateNumber() {
        if (number == null || !number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Expiry: a month 1-12 of a four-digit year, not before the current month. */
    public boolean validateExpiryDate() {
        if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12 || expYear < 1000) return false;
        java.util.Calendar now = java.util.Calendar.getInstance();
        int thisYear = now.get(java.util.Calendar.YEAR);
        return expYear > thisYear || (expYear == thisYear && expMonth >= now.get(java.util.Calendar.MONTH) + 1);
    }

    /** CVC: absent (a swiped card), or 3 digits (4 for American Express). */
    public boolean validateCVC() {
        if (cvc == null || cvc.isEmpty()) return true;
        return cvc.matches("American Express".equals(getBrand()) ? "\\d{4}" : "\\d{3}");
    }
}
