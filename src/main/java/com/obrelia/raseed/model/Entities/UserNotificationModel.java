/*
 * Links an id to one NotificationModel as Gson parses it from JSON, and offers only getters and
 * setters.
 */
package com.obrelia.raseed.model.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserNotificationModel implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * Null when the JSON had no "notification" key, so check it before reading the notification.
     */
    @SerializedName("notification")
    @Expose
    private NotificationModel notification;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public NotificationModel getNotification() {
        return notification;
    }

    public void setNotification(NotificationModel notification) {
        this.notification = notification;
    }
}
