/*
 * Holds one scale reading as text: the weight plus an optional unit price and total price.
 */
package com.sankuai.erp.device.serial.weight2;

public class WeightBO {
    /**
     * A decimal string, "full", "Add" or "0.000" for a negative reading.
     */
    public String weight;
    /**
     * Empty when a line carries no prices, and null from the fixed-frame parser.
     */
    public String unitPrice;
    public String totalPrice;

    public WeightBO() {
    }

    public WeightBO(String weight, String unitPrice, String totalPrice) {
        this.weight = weight;
        this.unitPrice = unitPrice;
        this.totalPrice = totalPrice;
    }

    @Override
    public String toString() {
        return "WeightBO{" +
                "weight='" + weight + '\'' +
                ", unitPrice='" + unitPrice + '\'' +
                ", totalPrice='" + totalPrice + '\'' +
                '}';
    }
}
