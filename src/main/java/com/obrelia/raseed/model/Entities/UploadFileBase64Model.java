/*
 * Carries an upload's base64 text and file name, built by the constructor and written by Gson as
 * the request body.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An image to upload as base64 text with its file name; url is only kept on the device for showing it.
 */
public class UploadFileBase64Model implements Serializable {

    @SerializedName("fileContent")
    @Expose
    private String fileContent;

    @SerializedName("fileName")
    @Expose
    private String fileName;

    @SerializedName("url")
    @Expose
    private String url;

    /**
     * Leaves every field null; Gson can use it when it builds an instance from JSON.
     */
    public UploadFileBase64Model() {
    }

    /**
     * fileContent has no setter, so outside Gson this constructor is the only way to give it a
     * value.
     */
    public UploadFileBase64Model(String fileContent, String fileName) {
        this.fileContent = fileContent;
        this.fileName = fileName;
    }

    public String getFileContent() {
        return fileContent;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
