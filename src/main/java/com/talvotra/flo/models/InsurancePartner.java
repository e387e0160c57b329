/*
 * Describes an insurance partner as the server sends it in JSON through Gson, and carries it
 * between Android components as a Parcelable, together with its list of Schema objects.
 * writeToParcel and the Parcel constructor must keep the same field order, and
 * InsurancePartnerCreator calls that constructor. The localized info map is filled only from JSON
 * and is not part of the parcel.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class InsurancePartner implements Parcelable
{
    @SerializedName("Id")
    private int serverId;

    @SerializedName("CountryId")
    private String countryId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Description")
    private String description;

    @SerializedName("Logo")
    private String logo;

    @SerializedName("PartnerType")
    private String partnerType;

    @SerializedName("PartnerDomain")
    private String partnerDomain;

    @SerializedName("Url")
    private String url;

    @SerializedName("CommunicationEmail")
    private String communicationEmail;

    /**
     * A map with string keys at two levels, as delivered under LocalizedInfo. It is not parcelled,
     * so after a parcel round trip it comes back null.
     */
    @SerializedName("LocalizedInfo")
    private Map<String, Map<String, String>> localizedInfoList;

    /**
     * It has no SerializedName, so Gson uses the field name schemaList as its JSON key. It is the
     * only field parcelled as a typed list of Schema.
     */
    private ArrayList<Schema> schemaList;

    //Default Constructor
    public InsurancePartner()
    {

    }

    /**
     * Reads the id, then the eight strings, then the Schema list, in writeToParcel's order.
     * createTypedArrayList returns null when a null list was written.
     */
    public InsurancePartner(Parcel in)
    {
        serverId = in.readInt();
        countryId = in.readString();
        name = in.readString();
        description = in.readString();
        logo = in.readString();
        partnerType = in.readString();
        partnerDomain = in.readString();
        url = in.readString();
        communicationEmail = in.readString();
        schemaList = in.createTypedArrayList(Schema.CREATOR);
    }

    public int getServerId()
    {
        return serverId;
    }

    public void setServerId(int serverId)
    {
        this.serverId = serverId;
    }

    public String getCountryId()
    {
        return countryId;
    }

    public void setCountryId(String countryId)
    {
        this.countryId = countryId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getLogo()
    {
        return logo;
    }

    public void setLogo(String logo)
    {
        this.logo = logo;
    }

    public String getPartnerType()
    {
        return partnerType;
    }

    public void setPartnerType(String partnerType)
    {
        this.partnerType = partnerType;
    }

    public String getPartnerDomain()
    {
        return partnerDomain;
    }

    public void setPartnerDomain(String partnerDomain)
    {
        this.partnerDomain = partnerDomain;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getCommunicationEmail()
    {
        return communicationEmail;
    }

    public void setCommunicationEmail(String communicationEmail)
    {
        this.communicationEmail = communicationEmail;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this object.
     */
    public ArrayList<Schema> getSchemaList()
    {
        return schemaList;
    }

    public void setSchemaList(ArrayList<Schema> schemaList)
    {
        this.schemaList = schemaList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any reordering here must be mirrored in the Parcel constructor, or every later field reads
     * the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(serverId);
        dest.writeString(countryId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(logo);
        dest.writeString(partnerType);
        dest.writeString(partnerDomain);
        dest.writeString(url);
        dest.writeString(communicationEmail);
        dest.writeTypedList(schemaList);
    }

    public static final Parcelable.Creator<InsurancePartner> CREATOR = new InsurancePartnerCreator();

    /**
     * Includes localizedInfoList, which is present only in objects built from JSON, and each
     * Schema's own toString output.
     */
    @Override
    public String toString() {
        return "InsurancePartner{" +
                "serverId=" + serverId +
                ", countryId='" + countryId + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", logo='" + logo + '\'' +
                ", partnerType='" + partnerType + '\'' +
                ", partnerDomain='" + partnerDomain + '\'' +
                ", url='" + url + '\'' +
                ", communicationEmail='" + communicationEmail + '\'' +
                ", localizedInfoList=" + localizedInfoList +
                ", schemaList=" + schemaList +
                '}';
    }

}
