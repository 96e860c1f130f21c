package com.drarovan.kuriosity.urlget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the server's JSON into the maps the screens use. Each map holds the named keys that the
 * object has; a nested array or object stays a JSONArray or JSONObject, whose toString gives its
 * JSON back.
 */
public class Json {

    private HashMap<String, Object> toMap(JSONObject object, String[] keys) {
        HashMap<String, Object> map = new HashMap<>();
        for (String key : keys) {
            if (object.has(key)) {
                map.put(key, object.opt(key));
            }
        }
        return map;
    }

    /** Appends one map per object of the array text to list (a new list when null); null on bad JSON. */
    public ArrayList<HashMap<String, Object>> getnotitleJSONArray(ArrayList<HashMap<String, Object>> list,
                                                                String jsonArray, String[] keys) {
        try {
            return getJSONArray(list, new JSONArray(jsonArray), keys);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<HashMap<String, Object>> getJSONArray(ArrayList<HashMap<String, Object>> list,
                                                         JSONArray array, String[] keys) {
        if (list == null) list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) list.add(toMap(object, keys));
        }
        return list;
    }

    /** Puts the named keys of the object text into map (a new map when null); null on bad JSON. */
    public HashMap<String, Object> getMap(HashMap<String, Object> map, String jsonObject, String[] keys) {
        try {
            JSONObject object = new JSONObject(jsonObject);
            if (map == null) map = new HashMap<>();
            map.putAll(toMap(object, keys));
            return map;
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The key's boolean (true/false or their text); false when the text or the key is not there, as callers test it as a boolean. */
    public Boolean getReturnBoolean(String json, String key) {
        try {
            Object value = new JSONObject(json).opt(key);
            if (value instanceof Boolean) return (Boolean) value;
            if (value != null && ("true".equalsIgnoreCase(value.toString()) || "false".equalsIgnoreCase(value.toString())))
                return Boolean.valueOf(value.toString());
            return false;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    /** The key's number, 0 when missing or not a number. */
    public int getReturnInt(String json, String key) {
        try {
            return new JSONObject(json).optInt(key);
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
    }

    /** The key's value as text, null when missing. */
    public String getReturnValue(String json, String key) {
        try {
            Object value = new JSONObject(json).opt(key);
            return value == null ? null : value.toString();
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
