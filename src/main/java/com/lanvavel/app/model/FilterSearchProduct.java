/*
 * Case-insensitive substring search over a product's name and description, returning the product
 * on a hit and null otherwise. The query is lower-cased when set, so each comparison only lowers
 * the product text.
 */
package com.lanvavel.app.model;

import android.app.Activity;

public class FilterSearchProduct implements Filter<Product>{
    String query = "";
    private Activity activity;

    public FilterSearchProduct(Activity activity, String query) {
        this.activity = activity;
        this.query = query.toLowerCase();
    }

    public void setQuery(String query) {
        this.query = query.toLowerCase();
    }

    public String getQuery() {
        return query;
    }

    @Override
    public Product filter(Product data) {

        // An empty query keeps every product.
        if (query.equals("")) return data;
        else {
            if (data.getName().toLowerCase().indexOf(query) != -1 || data.getDescription().toLowerCase().indexOf(query) != -1){
                return data;
            }
            else return null;
        }

    }
}
