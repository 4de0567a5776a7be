package com.lanvavel.app.model;

/**
 * A product as the product search filter sees it.
 */
public interface Product {

    long get_id();

    String getName();

    String getDescription();
}
