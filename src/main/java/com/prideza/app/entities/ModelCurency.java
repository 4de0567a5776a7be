package com.prideza.app.entities;

/**
 * A currency used by the price lists: its ISO code and its symbol.
 */
public class ModelCurency {

    private String currencyCode;
    private String symbol;

    public ModelCurency(String currencyCode, String symbol) {
        this.currencyCode = currencyCode;
        this.symbol = symbol;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
