/*
 * Names a schema and keeps a map of its field parameters, keyed by strings such as the KEY_
 * constants. Parceling keeps only the schema name and three entries: Visible as a Boolean, and
 * Value and AndroidRegEx as Strings. Any other key, or one of these three with a different value
 * type, is dropped on the way through a Bundle. The Parcel constructor reads the same layout and
 * refills the map with those entries only.
 */
package com.talvotra.flo.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Schema implements Parcelable {

    public static final String KEY_VISIBLE = "Visible";
    public static final String KEY_VALUE =  "Value";
    public static final String KEY_ANDROID_REG_EX ="AndroidRegEx";

    public static final String KEY_INSURANCE_POLICY_NUMBER  = "InsurancePolicyNumber";
    public static final String KEY_LICENSE_PLATE = "LicensePlate";





    /**
     * Starts as an empty string rather than null, so equalsSchemaName on a new Schema compares
     * against "".
     */
    String schemaName = "";
    //Using Generic Map to Store various field params.
    Map<String,Object> fieldParams = new HashMap<String,Object>();

    /**
     * Getter for fieldParams Map
     * @return Map for field.
     */
    public Map<String,Object> getFieldParams(){return  fieldParams;}

    /**
     * Adds all entries of the given map to the field params of this Schema
     * @param dataHash entries to add
     */
    public void setFieldParams(Map<String,Object> dataHash){
        // Merges rather than replaces: keys missing from dataHash stay, and keys present in both
        // take the new value.
        fieldParams.putAll(dataHash);
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public boolean equalsSchemaName(String schemaName){
        // Returns false instead of throwing when either name is null, so two null names never
        // match.
        if(this.schemaName ==null || schemaName ==null){
            return false;
        }
        return  this.schemaName.equals(schemaName);
    }

    public Schema(){
    }

    public Schema(String schemaName ,  Map<String,Object> fields){
        this();
        this.schemaName = schemaName;
        // Keeps the caller's map itself, so later changes made through either reference show up in
        // both.
        this.fieldParams = fields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.schemaName);

        Bundle dataHashBundle = new Bundle();

        for(Map.Entry<String,Object> entry: fieldParams.entrySet()){

            String key = entry.getKey();
            Object value = entry.getValue();

            // Each key is matched together with its expected value type; for example,
            // {Visible=true, Value="x", Color="red"} is written as a Bundle holding only Visible
            // and Value.
            if(key instanceof  String && key.equals(Schema.KEY_VISIBLE) && value instanceof Boolean)
            {
                dataHashBundle.putBoolean(KEY_VISIBLE, (Boolean) value);
            }
            else if ( key instanceof String && key.equals(Schema.KEY_VALUE) && value instanceof String){
                dataHashBundle.putString(KEY_VALUE, (String) value) ;
            }else if ( key instanceof String && key.equals(Schema.KEY_ANDROID_REG_EX) && value instanceof String){
                dataHashBundle.putString(KEY_ANDROID_REG_EX, (String) value) ;
            }
        }
        dest.writeBundle(dataHashBundle);
    }


    public static final Creator<Schema> CREATOR = new SchemaCreator();

    protected Schema(Parcel in) {
        this();
        this.schemaName = in.readString();

        Bundle inData = in.readBundle();


        Set<String> keys = inData.keySet();
        for(String key: keys){
            Object value = inData.get(key);

            if(key.equals(KEY_VISIBLE) && value!=null && value  instanceof  Boolean){
                fieldParams.put(KEY_VISIBLE, value);
            }else if (key.equals(KEY_VALUE) && value!=null && value  instanceof  String){
                fieldParams.put(KEY_VALUE, value);
            }
            else if (key.equals(KEY_ANDROID_REG_EX) && value != null && value instanceof String){
                fieldParams.put(KEY_ANDROID_REG_EX, value);
            }
        }
    }
}
