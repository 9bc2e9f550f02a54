package com.coocaa.ccapi;

/**
 * Stand-in for the Coocaa billing service's order.
 */
public class OrderData {
    private String appcode, productName, productType, specialType, tradeId;
    private double amount;

    public void setappcode(String appcode) {
        this.appcode = appcode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setamount(double amount) {
        this.amount = amount;
    }
}
