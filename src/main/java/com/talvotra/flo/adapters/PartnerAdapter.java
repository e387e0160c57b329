/*
 * Binds each Partner to a row showing the insurance partner's name and, for some statuses, a
 * status text and icon. The row count and the rows come from the list given to setPartners, not
 * from the list given to the constructor, so setPartners must be called before rows are drawn.
 */
package com.talvotra.flo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.EnumTypes.SubmissionStatus;
import com.talvotra.flo.models.InsurancePartner;
import com.talvotra.flo.models.Partner;

import java.util.ArrayList;
import java.util.List;

public class PartnerAdapter extends ArrayAdapter<Partner> {

	/**
	 * Holds a row's subviews so recycled rows skip the lookups.
	 */
	public static class ViewHolder {
		TextView nameView;
		TextView statusView;
		ImageView iconView;
	}

	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * Null until setPartners is called; while it is null or empty the list shows no rows.
	 */
	private ArrayList<Partner> partners = null;

	/**
	 * Class constructor
	 * 
	 * @param context
	 *            the application context
	 * @param resource
	 *            the layout resource
	 * @param list
	 *            the partner list
	 */
	public PartnerAdapter(Context context, int resource, List<Partner> list) {
		super(context, resource, list);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Sets the partner list
	 * 
	 * @param partners the partner list
	 */
	public void setPartners(ArrayList<Partner> partners) {
		this.partners = partners;
	}

	@Override
	public int getCount() {
		// Null and empty both give zero, so getView is not asked for any rows.
		return this.partners == null || this.partners.isEmpty() ? 0 : this.partners.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.partner_row_view, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.txtName);
			holder.statusView = (TextView) convertView.findViewById(R.id.txtStatus);
			holder.iconView = (ImageView) convertView.findViewById(R.id.ivStatusIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry skips binding and returns the row unchanged.
		final Partner partner = this.partners.get(position);

		if (partner != null) {
			// The insurance partner must not be null, since its name is read straight away.
			final InsurancePartner insurancePartner = partner.getInsurancePartner();

			holder.nameView.setText(insurancePartner.getName());

			// Submitted, pending approval and approved rows hide both the status text and the
			// icon; the text is still set but stays hidden.
			if (SubmissionStatus.TYPE_SUBMITTED.equalsName(partner.getStatus())
					|| SubmissionStatus.TYPE_PENDING_APPROVAL.equalsName(partner.getStatus())
					|| SubmissionStatus.TYPE_APPROVED.equalsName(partner.getStatus())) {
				holder.statusView.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.GONE);
				holder.statusView.setText(partner.getStatus());
			} else {
				// Other statuses show both views, and rejected, returned for correction and either
				// terminated status each get their own string; for example a rejected status shows
				// partner_rejected_status.
				holder.statusView.setVisibility(View.VISIBLE);
				holder.iconView.setVisibility(View.VISIBLE);
				if (SubmissionStatus.TYPE_REJECTED.equalsName(partner.getStatus())) {
					holder.statusView.setText(this.context.getString(R.string.partner_rejected_status));
				}

				if (SubmissionStatus.TYPE_RETURNED_FOR_CORRECTON.equalsName(partner.getStatus())) {
					holder.statusView.setText(this.context.getString(R.string.partner_returned_for_correction_status));
				}

				if (SubmissionStatus.TYPE_TERMINATED_BY_PARTNER.equalsName(partner.getStatus()) || SubmissionStatus.TYPE_TERMINATED_BY_USER.equalsName(partner.getStatus())) {
					holder.statusView.setText(this.context.getString(R.string.partner_terminated_status));
				}
			}
		}
		return convertView;
	}
}
