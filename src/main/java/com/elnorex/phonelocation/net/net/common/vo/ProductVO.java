package com.elnorex.phonelocation.net.net.common.vo;

import java.util.List;

/**
 * A membership product for sale; checked marks the one chosen on the pay screen.
 */
public class ProductVO {
    private long id;
    private double price;
    private double oldPrice;
    private boolean checked;
    private List<ProductFeatureVO> productFeatures;

    public long getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<ProductFeatureVO> getProductFeatures() {
        return productFeatures;
    }
}
