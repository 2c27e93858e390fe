/*
 * Binds invoice search results into add_invoice_row rows, each showing invoice number, shop,
 * address, part count and creation date. A row with no message offers an add button that calls
 * AddInvoiceActivity.addInvoice with that invoice. A row with a message shows the message in an
 * alert card and hides the button. The static click and checkbox listeners are passed through each
 * ViewHolder, but binding calls the activity reference directly.
 */
package com.prilano.traxdrive2.adapters;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.activities.AddInvoiceActivity;
import com.prilano.traxdrive2.models.AddInvoiceSearchResponseModel;
import com.prilano.traxdrive2.utilities.CommonInterfaces;

import java.util.List;

public class AddInvoiceAdapter extends RecyclerView.Adapter<AddInvoiceAdapter.ViewHolder> {
    private List<AddInvoiceSearchResponseModel.Invoice> unassignedInvoiceList;
    /**
     * Static, so one value is shared by every adapter of this type. The ViewHolder constructor
     * writes it back each time a row is created.
     */
    public  static CommonInterfaces.RecyclerViewClickListener mListener;
    public static CommonInterfaces.CheckboxDelegate mCheckListener;

    private AddInvoiceActivity addInvoiceActivity;

    @Override
    public int getItemCount() {
        return unassignedInvoiceList.size();
    }

    /**
     * The list reference is stored as given, so changes the activity makes to that list show after
     * a notify call.
     */
    public AddInvoiceAdapter(AddInvoiceActivity addInvoiceActivity,  List<AddInvoiceSearchResponseModel.Invoice> unassignedInvoiceList) {
        this.unassignedInvoiceList = unassignedInvoiceList;
        this.addInvoiceActivity = addInvoiceActivity;

    }

    @Override
    public AddInvoiceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_invoice_row, parent, false);
        return new AddInvoiceAdapter.ViewHolder(itemView, mListener, mCheckListener);
    }

    @Override
    public void onBindViewHolder(AddInvoiceAdapter.ViewHolder holder, int position) {
        final AddInvoiceSearchResponseModel.Invoice unassignedInvoices = unassignedInvoiceList.get(position);
        holder.tvInvoiceNum.setText(unassignedInvoices.invoiceNum);
        holder.tvShopName.setText(unassignedInvoices.shopName);
        holder.tvAddress.setText(unassignedInvoices.address);
        // Rows are reused, so both branches set the visibility explicitly. For example, totalItems
        // 3 shows "3 Part(s)", and null hides the label.
        if (unassignedInvoices.totalItems != null) {
            holder.numParts.setVisibility(View.VISIBLE);
            holder.numParts.setText(unassignedInvoices.totalItems + " Part(s)");
        } else {
            holder.numParts.setVisibility(View.GONE);
        }
        // DateUtils.formatDateTime reads date as milliseconds since the epoch, and
        // FORMAT_SHOW_DATE shows only the date part.
        holder.tvDateCreated.setText(DateUtils.formatDateTime(addInvoiceActivity, unassignedInvoices.date, DateUtils.FORMAT_SHOW_DATE));

        // The button listener is set only in this branch. The other branch hides the button, so a
        // listener left from an earlier binding of the reused row cannot be tapped.
        if (unassignedInvoices.message == null) {
            holder.alertCard.setVisibility(View.GONE);
            holder.addButton.setOnClickListener(view -> {
                addInvoiceActivity.addInvoice(unassignedInvoices);
            });
            holder.addButton.setVisibility(View.VISIBLE);

        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.alertLabel.setText(unassignedInvoices.message);
            holder.alertCard.setVisibility(View.VISIBLE);
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvInvoiceNum, tvShopName, tvAddress, tvDateCreated;
        public Button addButton;
        public CardView alertCard;
        public TextView alertLabel;
        public TextView numParts;
        public ViewHolder(View itemView, final CommonInterfaces.RecyclerViewClickListener listener, final CommonInterfaces.CheckboxDelegate checkListener) {
            super(itemView);

            tvInvoiceNum = itemView.findViewById(R.id.tvInvoiceNum);
            tvShopName = itemView.findViewById(R.id.tvShopName);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvDateCreated = itemView.findViewById(R.id.tvDateCreated);
            addButton = itemView.findViewById(R.id.btnAddToRoute);
            alertCard = itemView.findViewById(R.id.alertCard);
            alertLabel = itemView.findViewById(R.id.alertLabel);
            numParts = itemView.findViewById(R.id.numParts);

            mListener = listener;
            mCheckListener = checkListener;

        }
    }
}
