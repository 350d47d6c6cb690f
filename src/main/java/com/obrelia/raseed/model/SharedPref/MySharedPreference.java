/*
 * Wraps one private SharedPreferences file and stores strings, ints and Gson-serialized objects in
 * it. Each instance opens the file and keeps a single editor. Every save writes through commit, so
 * the value is on disk when the save returns. Object getters parse the stored JSON back; a missing
 * key reads as an empty string, which Gson turns into null.
 */
package com.obrelia.raseed.model.SharedPref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Entities.GovernmentCentersModel;
import com.obrelia.raseed.model.Entities.GovernmentModel;
import com.obrelia.raseed.model.Entities.UserModel;

import java.lang.reflect.Type;
import java.util.List;

public class MySharedPreference {
    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Every instance opens the file with this one name, so all instances see the same data.
     */
    final String preferenceName = "PharmPredf";

    public MySharedPreference(Context context) {

        this.context = context;
        pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // This one editor is reused for every save made through the instance.
        editor = pref.edit();

    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        // commit, unlike apply, writes synchronously, so the calling thread waits until the write
        // finishes.
        editor.commit();
    }

    public void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public String getString(String key) {
        // A missing key yields an empty string, never null.
        return pref.getString(key, "");
    }

    public int getInt(String key) {
        // A missing key reads as 0, which looks the same as a stored 0.
        return pref.getInt(key, 0);
    }


    public void saveUser(UserModel myUser) {
        Gson gson = new Gson();
        String json = gson.toJson(myUser);
        editor.putString(AppSharedPrefs.mUser, json);
        editor.commit();
    }

    public UserModel getUser() {
        Gson gson = new Gson();
        String json = pref.getString(AppSharedPrefs.mUser, "");
        Type type = new TypeToken<UserModel>() {
        }.getType();

        // Returns null when no user was saved, because Gson maps an empty string to null.
        return gson.fromJson(json, type);
    }



    /**
     * The caller chooses the key, for example AppParameters.mGovernments; the result is null when
     * nothing is stored under it.
     */
    public List<GovernmentModel> getGovernments(String key) {
        Gson gson = new Gson();
        String json = pref.getString(key, "");
        Type type = new TypeToken<List<GovernmentModel>>() {
        }.getType();

        return gson.fromJson(json, type);
    }
    public List<GovernmentCentersModel> getGovernmentCenters(String key) {
        Gson gson = new Gson();
        String json = pref.getString(key, "");
        Type type = new TypeToken<List<GovernmentCentersModel>>() {
        }.getType();

        return gson.fromJson(json, type);
    }


    public void saveToken(ApiLoginResponse response) {
        Gson gson = new Gson();
        String json = gson.toJson(response);
        editor.putString(AppSharedPrefs.SHARED_PREF_TOKEN_OBJECT, json);
        editor.commit();
    }

    public ApiLoginResponse getToken() {
        Gson gson = new Gson();
        String json = pref.getString(AppSharedPrefs.SHARED_PREF_TOKEN_OBJECT, "");
        ApiLoginResponse tokenModel = null;
        // Blank or whitespace-only values count as no token, so the method returns null without
        // parsing.
        if (json != null && !json.trim().isEmpty()) {

            Type type = new TypeToken<ApiLoginResponse>() {
            }.getType();


            tokenModel = gson.fromJson(json, type);

        }
        return tokenModel;
    }

    public void saveFirebaseToken(String value) {
        // Saved through saveString, so it is committed at once.
        saveString(AppSharedPrefs.SHARED_PREF_firebase_token, value);
    }

    public String getFirebaseToken() {
        return pref.getString(AppSharedPrefs.SHARED_PREF_firebase_token, "");
    }


}
