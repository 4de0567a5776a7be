package com.prideza.app.entities;

/**
 * Asociacion de un precio a una lista de precios
 *
 */

public class PriceList {

    //Código del producto
    String _productCode;
    //Código de la lista de precio asociada al cliente
    int _priceList;
    //Precio relacionado al producto y la lista de precios
    double _price;

    /**
     * Se crea el objeto PriceList
     * @param productCode Código del producto
     * @param priceList Código de la lista de precio asociada al cliente
     * @param price Precio relacionado al producto y la lista de precios
     */
    public PriceList(String productCode, int priceList, double price){

        _productCode = productCode;
        _priceList = priceList;
        _price = price;
    }

    public String get_productCode() {
        return _productCode;
    }

    public void set_productCode(String _productCode) {
        this._productCode = _productCode;
    }

    public int get_priceList() {
        return _priceList;
    }

    public void set_priceList(int _priceList) {
        this._priceList = _priceList;
    }

    public double get_price() {
        return _price;
    }

    public void set_price(double _price) {
        this._price = _price;
    }
}
