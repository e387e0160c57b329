/*
 * Appends $top and a comma-joined, URL-encoded $orderby to the table URL, sends a GET through the
 * client and maps each row with the client's Gson. A failed request or an unreadable body reaches
 * the callback as a null list with count 0. The public client also builds $filter from field
 * conditions, which this query cannot express.
 */
package com.microsoft.windowsazure.mobileservices;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the small replacement of the Azure Mobile Services client: a query on a table, sent as
 * GET {table}?$top=n&$orderby=field asc|desc. The result is a JSON array of rows, or an object
 * {"results": [...], "count": n}.
 */
public class MobileServiceQuery<E> {
    private final MobileServiceTable<E> table;
    private int top = -1;
    private final List<String> orderBy = new ArrayList<>();

    MobileServiceQuery(MobileServiceTable<E> table) {
        this.table = table;
    }

    public MobileServiceQuery<E> top(int top) {
        this.top = top;
        return this;
    }

    public MobileServiceQuery<E> orderBy(String field, QueryOrder order) {
        orderBy.add(field + (order == QueryOrder.Descending ? " desc" : " asc"));
        return this;
    }

    public void execute(final TableQueryCallback<E> callback) {
        StringBuilder url = new StringBuilder(table.getUrl());
        char separator = '?';
        if (top >= 0) {
            url.append(separator).append("$top=").append(top);
            separator = '&';
        }
        if (!orderBy.isEmpty()) {
            url.append(separator).append("$orderby=").append(MobileServiceClient.encode(join(orderBy)));
        }
        table.getClient().execute("GET", url.toString(), null, new ServiceFilterResponseCallback() {
            @Override
            public void onResponse(ServiceFilterResponse response, Exception exception) {
                if (exception != null) {
                    callback.onCompleted(null, 0, exception, response);
                    return;
                }
                List<E> rows = new ArrayList<>();
                int count = -1;
                try {
                    String content = response.getContent();
                    if (content != null && !content.trim().isEmpty()) {
                        JsonElement json = JsonParser.parseString(content);
                        JsonArray array;
                        if (json.isJsonObject()) {
                            JsonObject object = json.getAsJsonObject();
                            array = object.getAsJsonArray("results");
                            if (object.has("count")) {
                                count = object.get("count").getAsInt();
                            }
                        } else {
                            array = json.getAsJsonArray();
                        }
                        Gson gson = table.getClient().gson();
                        if (array != null) {
                            for (JsonElement row : array) {
                                rows.add(gson.fromJson(row, table.getEntityClass()));
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    callback.onCompleted(null, 0, new MobileServiceException("Cannot read the result: " + e.getMessage(), e), response);
                    return;
                }
                callback.onCompleted(rows, count, null, response);
            }
        });
    }

    private static String join(List<String> parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(part);
        }
        return text.toString();
    }
}
