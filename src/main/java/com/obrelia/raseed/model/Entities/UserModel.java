/*
 * Maps the user to a bean that Gson fills from responses and writes into requests. The
 * two-argument constructor builds an object carrying only userName and password; the other fields
 * are set through setters or read from JSON.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * The signed-in user. category holds one of the categorys names.
 */
public class UserModel implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("userName")
    @Expose
    private String userName;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("email")
    @Expose
    private String email;

    /**
     * A PhoneComponentsModel object, not a String as in SupplierModel, so the JSON under "phone"
     * must be an object.
     */
    @SerializedName("phone")
    @Expose
    private PhoneComponentsModel phone;

    @SerializedName("businessOwner")
    @Expose
    private BusinessOwnerModel businessOwner;

    /**
     * Stored as a String. categorys.valueOf(category) throws IllegalArgumentException for any text
     * other than the four names, matching case, and NullPointerException when category is null.
     */
    @SerializedName("category")
    @Expose
    private String category;

    @SerializedName("registerDate")
    @Expose
    private Date registerDate;

    public UserModel() {
    }

    /**
     * Every field besides userName and password stays null.
     */
    public UserModel(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public PhoneComponentsModel getPhone() {
        return phone;
    }

    public void setPhone(PhoneComponentsModel phone) {
        this.phone = phone;
    }

    public BusinessOwnerModel getBusinessOwner() {
        return businessOwner;
    }

    public void setBusinessOwner(BusinessOwnerModel businessOwner) {
        this.businessOwner = businessOwner;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Date getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(Date registerDate) {
        this.registerDate = registerDate;
    }

    /**
     * Declared in the order Bronze, Silver, Gold, Platinum, so ordinal() runs 0 to 3. Because
     * category keeps the name rather than the ordinal, reordering the constants does not change
     * stored values.
     */
    public enum categorys {Bronze, Silver, Gold, Platinum}
}
