/*
 * A bill file goes out with only the upload payload, set through the one-argument constructor. Its
 * id and fileName are filled when Gson reads it from a reply through the no-argument constructor.
 * All three fields have plain accessors.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An image attached to a bill: sent as uploadFileBase64, read back by fileName.
 */
public class BillFileModel implements Serializable {

    /**
     * Null until the id is set or read from a reply.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("fileName")
    @Expose
    private String fileName;

    /**
     * Java serialization of a BillFileModel also needs UploadFileBase64Model to be Serializable
     * whenever this field is set.
     */
    @SerializedName("uploadFileBase64")
    @Expose
    private UploadFileBase64Model uploadFileBase64;

    public BillFileModel() {
    }

    public BillFileModel(UploadFileBase64Model uploadFileBase64) {
        this.uploadFileBase64 = uploadFileBase64;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public UploadFileBase64Model getUploadFileBase64() {
        return uploadFileBase64;
    }

    public void setUploadFileBase64(UploadFileBase64Model uploadFileBase64) {
        this.uploadFileBase64 = uploadFileBase64;
    }
}
