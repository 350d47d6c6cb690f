/*
 * Describes a product with its id, name, code, sale and purchase-side prices, quantities, owning
 * business, an image URL and an upload model. Gson maps each field from the JSON key of the same
 * name. The class has two constructors: an empty one that Gson uses and one that sets only name
 * and code.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductModel implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * All prices and quantities are boxed Doubles, so null means not set. Check for null before
     * using them in arithmetic, because unboxing null throws NullPointerException.
     */
    @SerializedName("price")
    @Expose
    private Double price;

    @SerializedName("businessOwner")
    @Expose
    private BusinessOwnerModel businessOwner;

    /**
     * openQuantity, endQuantity and limitQuantity are stored independently. Setting one never
     * adjusts the others.
     */
    @SerializedName("openQuantity")
    @Expose
    private Double openQuantity;

    @SerializedName("endQuantity")
    @Expose
    private Double endQuantity;

    @SerializedName("priceIn")
    @Expose
    private Double priceIn;

    @SerializedName("limitQuantity")
    @Expose
    private Double limitQuantity;

    @SerializedName("code")
    @Expose
    private String code;

    /**
     * The upload model and imageUrl are separate fields; setting one leaves the other unchanged.
     */
    @SerializedName("uploadFileBase64")
    @Expose
    private UploadFileBase64Model uploadFileBase64;

    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;

    /**
     * Sets only name and code, leaving id, prices and quantities null. Since Gson skips null
     * fields by default, a serialized instance carries just those two keys.
     */
    public ProductModel(String name, String code) {
            this.name = name;
            this.code = code;
    }


    public ProductModel() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public BusinessOwnerModel getBusinessOwner() {
        return businessOwner;
    }

    public void setBusinessOwner(BusinessOwnerModel businessOwner) {
        this.businessOwner = businessOwner;
    }

    public Double getOpenQuantity() {
        return openQuantity;
    }

    public void setOpenQuantity(Double openQuantity) {
        this.openQuantity = openQuantity;
    }

    public Double getEndQuantity() {
        return endQuantity;
    }

    public void setEndQuantity(Double endQuantity) {
        this.endQuantity = endQuantity;
    }

    public Double getPriceIn() {
        return priceIn;
    }

    public void setPriceIn(Double priceIn) {
        this.priceIn = priceIn;
    }

    public Double getLimitQuantity() {
        return limitQuantity;
    }

    public void setLimitQuantity(Double limitQuantity) {
        this.limitQuantity = limitQuantity;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public UploadFileBase64Model getUploadFileBase64() {
        return uploadFileBase64;
    }

    public void setUploadFileBase64(UploadFileBase64Model uploadFileBase64) {
        this.uploadFileBase64 = uploadFileBase64;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
