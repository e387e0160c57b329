/*
 * Converts a map of schema details into a list holding only the schemas marked visible and
 * delivers it; errors pass through unchanged.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

class SchemaListCallback implements TaskCallback<PartnerService.SchemaDetailsHolder> {
    final PartnerService service;
    final TaskCallback callback;

    SchemaListCallback(PartnerService service, TaskCallback callback){
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(PartnerService.SchemaDetailsHolder result) {
        ArrayList<Schema> schemaList = new ArrayList<>();
        Set<String> keys = result.getSchemaDetails().keySet();
        Iterator iterator = keys.iterator();
        String key;
        Schema schema;
        Boolean isVisible;
        // Each map key becomes a schema name paired with its detail value; the list follows the
        // key set's iteration order.
        while(iterator.hasNext()){
            key = (String)iterator.next();
            schema = new Schema(key, result.getSchemaDetails().get(key));
            // The cast assumes the Visible entry, when present, is a Boolean; any other type fails
            // here with ClassCastException.
            isVisible = (Boolean)schema.getFieldParams().get("Visible");
            // A schema without a "Visible" entry is treated as not visible.
            // An empty map still delivers an empty list.
            if(Boolean.TRUE.equals(isVisible))
                schemaList.add(schema);
        }
        callback.onTaskComplete(schemaList);
    }

    @Override
    public void onException(Exception exc) {
        callback.onException(exc);
    }
}
