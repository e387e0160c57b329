/*
 * Every operation first turns the item into a Gson tree and requires a JSON object. A missing or
 * default id on update or delete reaches the callback as an IllegalArgumentException, and no
 * request is sent. Success and failure are both decided by the client's response callback.
 */
package com.microsoft.windowsazure.mobileservices;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Map;

/**
 * Part of the small replacement of the Azure Mobile Services client: a table of the service at
 * {url}/tables/{name}, its rows read and written as E with the client's Gson. insert POSTs the
 * item (without a default id, 0 or empty, and without "__" system properties), update PATCHes
 * {table}/{id}, delete DELETEs {table}/{id}, lookUp GETs {table}/{id}; where/top/orderBy start a
 * query. The id is the item's "id" property (any case).
 */
public class MobileServiceTable<E> {
    private final String tableName;
    private final MobileServiceClient client;
    private final Class<E> clazz;

    public MobileServiceTable(String name, MobileServiceClient client, Class<E> clazz) {
        this.tableName = name;
        this.client = client;
        this.clazz = clazz;
    }

    public MobileServiceClient getClient() {
        return client;
    }

    public MobileServiceQuery<E> where() {
        return new MobileServiceQuery<E>(this);
    }

    public MobileServiceQuery<E> top(int top) {
        return where().top(top);
    }

    public MobileServiceQuery<E> orderBy(String field, QueryOrder order) {
        return where().orderBy(field, order);
    }

    public void insert(E element, final TableOperationCallback<E> callback) {
        JsonObject json = toJson(element);
        JsonElement id = idProperty(json);
        if (id != null && isDefaultId(id)) {
            json.remove(idName(json));
        }
        removeSystemProperties(json);
        client.execute("POST", client.tableUrl(tableName), json.toString(), entityCallback(callback));
    }

    public void update(E element, final TableOperationCallback<E> callback) {
        JsonObject json = toJson(element);
        String id;
        try {
            id = requireId(json);
        } catch (IllegalArgumentException e) {
            callback.onCompleted(null, e, null);
            return;
        }
        removeSystemProperties(json);
        client.execute("PATCH", itemUrl(id), json.toString(), entityCallback(callback));
    }

    /**
     * Deletes by the item's id; an id itself (a number or text) may be given instead of the item.
     */
    public void delete(Object elementOrId, final TableDeleteCallback callback) {
        String id;
        try {
            id = elementOrId instanceof Number || elementOrId instanceof String
                    ? String.valueOf(elementOrId) : requireId(toJson(elementOrId));
        } catch (IllegalArgumentException e) {
            callback.onCompleted(e, null);
            return;
        }
        client.execute("DELETE", itemUrl(id), null, new ServiceFilterResponseCallback() {
            @Override
            public void onResponse(ServiceFilterResponse response, Exception exception) {
                callback.onCompleted(exception, response);
            }
        });
    }

    public void lookUp(Object id, final TableOperationCallback<E> callback) {
        client.execute("GET", itemUrl(String.valueOf(id)), null, entityCallback(callback));
    }

    String getUrl() {
        return client.tableUrl(tableName);
    }

    Class<E> getEntityClass() {
        return clazz;
    }

    private String itemUrl(String id) {
        return client.tableUrl(tableName) + "/" + MobileServiceClient.encode(id);
    }

    private ServiceFilterResponseCallback entityCallback(final TableOperationCallback<E> callback) {
        return new ServiceFilterResponseCallback() {
            @Override
            public void onResponse(ServiceFilterResponse response, Exception exception) {
                if (exception != null) {
                    callback.onCompleted(null, exception, response);
                    return;
                }
                E entity;
                try {
                    entity = client.parse(response.getContent(), clazz);
                } catch (RuntimeException e) {
                    callback.onCompleted(null, new MobileServiceException("Cannot read the result: " + e.getMessage(), e), response);
                    return;
                }
                callback.onCompleted(entity, null, response);
            }
        };
    }

    private JsonObject toJson(Object element) {
        JsonElement json = client.gson().toJsonTree(element);
        if (!json.isJsonObject()) {
            throw new IllegalArgumentException("The item must be a JSON object");
        }
        return json.getAsJsonObject();
    }

    private static String idName(JsonObject json) {
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("id")) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static JsonElement idProperty(JsonObject json) {
        String name = idName(json);
        return name == null ? null : json.get(name);
    }

    private static boolean isDefaultId(JsonElement id) {
        if (id.isJsonNull()) {
            return true;
        }
        if (!id.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive primitive = id.getAsJsonPrimitive();
        return primitive.isNumber() ? primitive.getAsDouble() == 0 : primitive.getAsString().isEmpty();
    }

    private static String requireId(JsonObject json) {
        JsonElement id = idProperty(json);
        if (id == null || !id.isJsonPrimitive() || isDefaultId(id)) {
            throw new IllegalArgumentException("The item has no id");
        }
        return id.getAsString();
    }

    private static void removeSystemProperties(JsonObject json) {
        for (String key : new ArrayList<>(json.keySet())) {
            if (key.startsWith("__")) {
                json.remove(key);
            }
        }
    }
}
