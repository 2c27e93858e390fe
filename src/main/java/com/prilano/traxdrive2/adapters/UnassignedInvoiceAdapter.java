/*
 * Lists unassigned invoices in a RecyclerView with invoice number, ship-via name, address,
 * formatted creation date and a selection checkbox. Selection state lives outside the adapter, in
 * UnassignedInvoiceActivity.selectedInvoiceNumList, and each bind reads it to set the checkbox.
 * Both listener fields are static, so every instance of this adapter shares them; callers set
 * mListener before rows are clicked, and a checkbox tap reports the row index through it.
 */
package com.prilano.traxdrive2.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.activities.UnassignedInvoiceActivity;
import com.prilano.traxdrive2.models.UnassignedInvoice;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.DateUtils;

import java.util.List;

public class UnassignedInvoiceAdapter extends RecyclerView.Adapter<UnassignedInvoiceAdapter.ViewHolder> {

    private List<UnassignedInvoice> unassignedInvoiceList;
    /**
     * Static: assigning it on one adapter changes it for all, and each ViewHolder constructor
     * overwrites it with the value it was given.
     */
    public static CommonInterfaces.RecyclerViewClickListener mListener;
    public static CommonInterfaces.CheckboxDelegate mCheckListener;

    public UnassignedInvoiceAdapter(List<UnassignedInvoice> unassignedInvoiceList) {
        this.unassignedInvoiceList = unassignedInvoiceList;
    }

    @Override
    public int getItemCount() {
        return unassignedInvoiceList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.unassigned_invoice_row, parent, false);
        return new ViewHolder(v, mListener, mCheckListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        UnassignedInvoice unassignedInvoice = unassignedInvoiceList.get(position);
        holder.tvInvoiceNum.setText(unassignedInvoice.invoiceNum);
        holder.tvShopName.setText(unassignedInvoice.shipViaName);
        holder.tvAddress.setText(unassignedInvoice.fullAddress);
        holder.tvDateCreated.setText(DateUtils.newDateLayout(unassignedInvoice.dateCreated));

        // Matching is by invoice number, so two invoices with the same number check and uncheck
        // together.
        boolean isSelected = UnassignedInvoiceActivity.selectedInvoiceNumList.contains(unassignedInvoice.invoiceNum);
        // setChecked runs on every bind so a recycled row does not keep the previous invoice's
        // tick.
        holder.chkUnassignedInvoice.setChecked(isSelected);

        // A click listener rather than an OnCheckedChangeListener is used, so the setChecked call
        // above does not fire it.
        holder.chkUnassignedInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mListener.onRecycleViewItemClick(position);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvInvoiceNum, tvShopName, tvAddress, tvDateCreated;
        public CheckBox chkUnassignedInvoice;

        public ViewHolder(@NonNull View itemView, CommonInterfaces.RecyclerViewClickListener listener,
                          CommonInterfaces.CheckboxDelegate checkboxDelegate) {
            super(itemView);

            tvInvoiceNum = itemView.findViewById(R.id.tvInvoiceNum);
            tvShopName = itemView.findViewById(R.id.tvShopName);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvDateCreated = itemView.findViewById(R.id.tvDateCreated);
            chkUnassignedInvoice = itemView.findViewById(R.id.chkUnassignedInvoice);
            mListener = listener;
            mCheckListener = checkboxDelegate;
        }
    }
}
