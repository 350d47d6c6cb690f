/*
 * Holds one product line of a purchase: the product object, its price, its quantity and a line
 * total, each mapped by Gson to its @SerializedName key.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseProductModel implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * The full product object is nested, so writing this line serializes the product with it.
     */
    @SerializedName("product")
    @Expose
    private ProductModel product;

    @SerializedName("price")
    @Expose
    private Double price;

    @SerializedName("quantity")
    @Expose
    private Double quantity;

    /**
     * Stored, not computed. Setting price 2.5 and quantity 4 leaves total untouched, so code that
     * changes either must also set total to 10 if the figures should match.
     */
    @SerializedName("total")
    @Expose
    private Double total;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public ProductModel getProduct() {
        return product;
    }

    public void setProduct(ProductModel product) {
        this.product = product;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }
}
