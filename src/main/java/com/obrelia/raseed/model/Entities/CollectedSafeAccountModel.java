/*
 * Gson fills the day and its debit and credit sums as received. No rule linking the two sums is
 * kept or computed here.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * The sums of one day.
 */
public class CollectedSafeAccountModel implements Serializable {

    @SerializedName("date")
    @Expose
    private Date date;

    /**
     * Double wrappers stay null when a key is absent, so any arithmetic on them needs a null check
     * before unboxing.
     */
    @SerializedName("debit")
    @Expose
    private Double debit;

    @SerializedName("credit")
    @Expose
    private Double credit;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Double getDebit() {
        return debit;
    }

    public void setDebit(Double debit) {
        this.debit = debit;
    }

    public Double getCredit() {
        return credit;
    }

    public void setCredit(Double credit) {
        this.credit = credit;
    }
}
