/*
 * Request body carrying a product id and a product string, both set at construction.
 */
package com.mc.browser.bean;

public class ClickAdPost {

    public ClickAdPost(String productId, String product) {
        this.productId = productId;
        this.product = product;
    }

    public String productId;
    public String product;
}
