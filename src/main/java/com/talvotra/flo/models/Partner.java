/*
 * Holds a user's insurance record with a partner: license plate, policy number, status, dates,
 * resubmission flag and the nested InsurancePartner from the JSON key Partner, filled by Gson and
 * passed between Android components as a Parcelable. The parcel holds the nested partner first,
 * then the scalar fields, then three dates as epoch millis. The Parcel constructor, called by
 * PartnerCreator, reads them back in the same order. After a parcel round trip the dates are never
 * null, because both sides substitute the current time.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Partner implements Parcelable
{
    @SerializedName("PartnerId")
    private long partnerId;
    @SerializedName("PartnerType")
    private String partnerType;
    @SerializedName("PartnerDomain")
    private String partnerDomain;

    @SerializedName("LicensePlate")
    private String licensePlate;

    @SerializedName("InsurancePolicyNumber")
    private String insurancePolicyNumber;
    @SerializedName("Status")
    private String status;

    @SerializedName("InsuranceStartDate")
    private Date insuranceStartDate;
    @SerializedName("InsuranceRenewalDate")
    private Date insuranceRenewalDate;
    @SerializedName("InsuranceRenewPeriod")
    private int insuranceRenewPeriod;

    @SerializedName("Remarks")
    private String remarks;

    @SerializedName("CanUserResubmit")
    private boolean canUserResubmit;

    /**
     * serverId is an int taken from the JSON key Id, while partnerId and userId are longs; the
     * parcel uses matching int and long calls for each.
     */
    @SerializedName("Id")
    private int serverId;
    @SerializedName("UserId")
    private long userId;

    @SerializedName("LastModified")
    private Date lastModified;

    @SerializedName("Partner")
    private InsurancePartner insurancePartner;

    //Default Constructor
    public Partner()
    {

    }

    /**
     * writeParcelable stores the concrete class name, so readParcelable needs a class loader that
     * can find InsurancePartner. A partner written as null reads back as null.
     */
    public Partner(Parcel in)
    {
        insurancePartner = in.readParcelable(InsurancePartner.class.getClassLoader());
        partnerId = in.readLong();
        partnerType = in.readString();
        partnerDomain = in.readString();
        licensePlate = in.readString();
        insurancePolicyNumber = in.readString();
        status = in.readString();
        // Any byte other than 1 reads as false, which matches the 1 or 0 written for the flag.
        canUserResubmit = in.readByte() == 1;
        insuranceRenewPeriod = in.readInt();
        remarks = in.readString();

        serverId = in.readInt();
        userId = in.readLong();

        // A stored 0 is replaced by the current time, so the date is never null. The writer never
        // writes 0 for a missing date, so this only happens for a date exactly at the epoch.
        long l = in.readLong();
        if(l == 0){
            l = System.currentTimeMillis();
        }
        lastModified = new Date(l);

        // The same rule applies to the start date and then the renewal date, in the order
        // writeToParcel writes them.
        l = in.readLong();
        if(l == 0){
            l = System.currentTimeMillis();
        }
        insuranceStartDate = new Date(l);

        l = in.readLong();
        if(l == 0){
            l = System.currentTimeMillis();
        }
        insuranceRenewalDate = new Date(l);

    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getInsurancePolicyNumber() {
        return insurancePolicyNumber;
    }

    public void setInsurancePolicyNumber(String insurancePolicyNumber) {
        this.insurancePolicyNumber = insurancePolicyNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getInsuranceStartDate() {
        return insuranceStartDate;
    }

    public void setInsuranceStartDate(Date insuranceStartDate) {
        this.insuranceStartDate = insuranceStartDate;
    }

    public Date getInsuranceRenewalDate() {
        return insuranceRenewalDate;
    }

    public void setInsuranceRenewalDate(Date insuranceRenewalDate) {
        this.insuranceRenewalDate = insuranceRenewalDate;
    }

    public int getInsuranceRenewPeriod() {
        return insuranceRenewPeriod;
    }

    public void setInsuranceRenewPeriod(int insuranceRenewPeriod) {
        this.insuranceRenewPeriod = insuranceRenewPeriod;
    }


    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public boolean canUserResubmit() {
        return canUserResubmit;
    }

    public void setCanUserResubmit(boolean canUserResubmit) {
        this.canUserResubmit = canUserResubmit;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(long partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerType() {
        return partnerType;
    }

    public void setPartnerType(String partnerType) {
        this.partnerType = partnerType;
    }

    public String getPartnerDomain() {
        return partnerDomain;
    }

    public void setPartnerDomain(String partnerDomain) {
        this.partnerDomain = partnerDomain;
    }

    /**
     * Returns the nested partner itself, not a copy.
     */
    public InsurancePartner getInsurancePartner() {
        return insurancePartner;
    }

    public void setInsurancePartner(InsurancePartner insurancePartner) {
        this.insurancePartner = insurancePartner;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }


    /**
     * Includes the nested InsurancePartner's toString, and with it that object's Schema list.
     */
    @Override
    public String toString() {
        return "Partner{" +
                "licensePlate='" + licensePlate + '\'' +
                ", insurancePolicyNumber='" + insurancePolicyNumber + '\'' +
                ", status='" + status + '\'' +
                ", insuranceStartDate=" + insuranceStartDate +
                ", insuranceRenewalDate=" + insuranceRenewalDate +
                ", insuranceRenewPeriod=" + insuranceRenewPeriod +
                ", remarks='" + remarks + '\'' +
                ", canUserResubmit=" + canUserResubmit +
                ", serverId=" + serverId +
                ", userId=" + userId +
                ", partnerId=" + partnerId +
                ", partnerType='" + partnerType + '\'' +
                ", partnerDomain='" + partnerDomain + '\'' +
                ", lastModified="+lastModified+
                ", insurancePartner=" + insurancePartner +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Values are read back by position, so the field order here must mirror the Parcel constructor
     * exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The flags are passed on to the nested InsurancePartner's own writeToParcel.
        dest.writeParcelable(getInsurancePartner(), flags);
        dest.writeLong(partnerId);
        dest.writeString(partnerType);
        dest.writeString(partnerDomain);
        dest.writeString(licensePlate);
        dest.writeString(insurancePolicyNumber);
        dest.writeString(status);
        dest.writeByte((byte) (canUserResubmit ? 1 : 0));
        dest.writeInt(insuranceRenewPeriod);
        dest.writeString(remarks);

        dest.writeInt(serverId);
        dest.writeLong(userId);

        // A missing date is written as the time of parcelling. For example, a null lastModified
        // parcelled at millis T reads back as new Date(T), so null is not kept.
        if(lastModified != null)
            dest.writeLong(lastModified.getTime());
        else
            dest.writeLong(System.currentTimeMillis());

        if(insuranceStartDate != null)
            dest.writeLong(insuranceStartDate.getTime());
        else
            dest.writeLong(System.currentTimeMillis());

        if(insuranceRenewalDate != null)
            dest.writeLong(insuranceRenewalDate.getTime());
        else
            dest.writeLong(System.currentTimeMillis());
    }

    public static final Parcelable.Creator<Partner> CREATOR = new PartnerCreator();
}
