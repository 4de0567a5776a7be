package com.prideza.app.entities;

/**
 * Quantity and discount aggregated for a product. The callers only hold it in a map.
 */
public class CantidadDescuento {
}
