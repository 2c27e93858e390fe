/*
 * Shows a scrolling list of invoice rows for the route being built. Each row has the shop name,
 * the address with city, the invoice and PO numbers, a nested list of parts and a delete icon. The
 * caller supplies the list through setInvoices. A delete tap is passed to the Delegate with the
 * row's position, and the Delegate does the removal. Each row holder owns its own parts adapter,
 * which is refilled on every bind.
 */
package com.prilano.traxdrive2.ui.buildroute;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;

import java.util.List;

public class BuildRouteInvoiceAdapter extends RecyclerView.Adapter<BuildRouteInvoiceAdapter.ViewHolder> {

    private List<BuildRouteInvoiceModel> invoices;
    public interface Delegate {
        void removeInvoice(int position);
    }
    Delegate delegate;

    public BuildRouteInvoiceAdapter(Delegate delegate){
        this.delegate = delegate;
    }

    /**
     * Only stores the list reference. The view refreshes only when the caller notifies the adapter
     * afterwards.
     */
    public void setInvoices(List<BuildRouteInvoiceModel> invoices){
        this.invoices = invoices;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.build_route_invoice_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final BuildRouteInvoiceModel model = invoices.get(position);

        holder.tvShopName.setText(model.name);
        holder.tvAddress.setText(model.address + ", " + model.city);
        holder.tvInvoiceNum.setText(model.invoiceNum);
        holder.tvPoNum.setText(model.poNum);

        holder.partsAdapter.setParts(model.parts);
        // A holder can be reused for a different invoice, so the nested adapter is told that its
        // whole data set changed rather than given a partial update.
        holder.partsAdapter.notifyDataSetChanged();

        // The Delegate receives the position this row was bound at and decides what removal means.
        // The adapter's own list is not touched here.
        holder.ivDelete.setOnClickListener(v -> delegate.removeInvoice(position));


    }

    @Override
    public int getItemCount() {
        // A list that is not set yet counts as empty, so the adapter can be attached before
        // setInvoices is called.
        return invoices != null ? invoices.size() : 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvShopName, tvAddress, tvInvoiceNum, tvPoNum;
        RecyclerView rvParts;
        BuildRoutePartsAdapter partsAdapter;
        ImageView ivDelete;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvShopName = itemView.findViewById(R.id.tvShopName);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            rvParts = itemView.findViewById(R.id.rvParts);
            tvInvoiceNum = itemView.findViewById(R.id.tvInvoiceNum);
            tvPoNum = itemView.findViewById(R.id.tvPoNum);

            // The parts adapter and vertical layout manager are created once per holder and reused
            // across binds. Only the parts list is swapped in onBindViewHolder.
            partsAdapter = new BuildRoutePartsAdapter();
            LinearLayoutManager liMa = new LinearLayoutManager(itemView.getContext());
            rvParts.setLayoutManager(liMa);
            rvParts.setItemAnimator(new DefaultItemAnimator());
            rvParts.setAdapter(partsAdapter);

        }
    }
}
