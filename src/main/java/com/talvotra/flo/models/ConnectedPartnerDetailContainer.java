package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Partner that also holds its InsurancePartner. The field has package access, so same-package code
 * can bypass the setter.
 */
public class ConnectedPartnerDetailContainer extends Partner implements Parcelable
{
	InsurancePartner	insurancePartner;

	public ConnectedPartnerDetailContainer()
	{
	}

	/**
	 * Partner's reader takes the nested partner into Partner's own field; this class keeps it in its own.
	 */
	ConnectedPartnerDetailContainer(Parcel in)
	{
		super(in);
		insurancePartner = super.getInsurancePartner();
	}
	
	@Override
	public InsurancePartner getInsurancePartner()
	{
		return(insurancePartner);
	}
	
	@Override
	public void setInsurancePartner(InsurancePartner insurancePartner)
	{
		this.insurancePartner = insurancePartner;
	}
	
	public static final Parcelable.Creator<ConnectedPartnerDetailContainer> CREATOR = new ConnectedPartnerDetailContainerCreator();
}
