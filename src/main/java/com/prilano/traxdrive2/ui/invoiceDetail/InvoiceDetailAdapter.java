/*
 * Lists the parts of one invoice, one row per part, and each row repeats the invoice number, PO
 * number and notes above its part view. The activity hands over the invoice through setInvoice
 * before attaching the adapter, and the count and every bind read from it. Each part view has a
 * menu button. Its popup writes or deletes a part discrepancy through RoutesRepository, tagged
 * with the stop id given at construction. The adapter itself rebinds no rows after such a write.
 */
package com.prilano.traxdrive2.ui.invoiceDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.InvoiceWithParts;
import com.prilano.traxdrive2.database.entities.Part;
import com.prilano.traxdrive2.database.entities.PartWithPartDiscrepancies;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;

public class InvoiceDetailAdapter extends RecyclerView.Adapter<InvoiceDetailAdapter.ViewHolder> {
    /**
     * Stop that a chosen discrepancy is recorded against; passed to insertPartDiscrepancy.
     */
    int stopId;

    /**
     * Serves as the inflation context for each part view.
     */
    InvoiceDetailActivity invoiceDetailActivity;
    /**
     * Must be set through setInvoice before the list asks for its count or binds a row, since both
     * read it without a null check.
     */
    InvoiceWithParts invoiceWithParts;

    /**
     * Holds the views of one stop_invoice_row, so binding does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvInvoiceNum;
        public TextView tvPoNum;
        public TextView tvNotesLabel;
        public LinearLayout llParts;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvInvoiceNum = itemView.findViewById(R.id.tvInvoiceNum);
            this.tvPoNum = itemView.findViewById(R.id.tvPoNum);
            this.tvNotesLabel = itemView.findViewById(R.id.tvNotesLabel);
            this.llParts = itemView.findViewById(R.id.llParts);
            this.checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

    public InvoiceDetailAdapter(int stopId, InvoiceDetailActivity invoiceDetailActivity) {
        super();
        this.invoiceDetailActivity = invoiceDetailActivity;
        this.stopId = stopId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutId = R.layout.stop_invoice_row;
        View invoiceView = inflater.inflate(layoutId, parent, false);
        ViewHolder viewHolder = new InvoiceDetailAdapter.ViewHolder(invoiceView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes the invoice's parts list directly, so rows follow that list's
        // order. For three parts getItemCount gives 3, and positions 0, 1 and 2 each pick one
        // part.
        PartWithPartDiscrepancies partWithPartDiscrepancies = this.invoiceWithParts.parts.get(position);

        holder.tvInvoiceNum.setText(this.invoiceWithParts.invoice.invoiceNum);
        holder.tvPoNum.setText(this.invoiceWithParts.invoice.poNum);
        holder.tvNotesLabel.setText(this.invoiceWithParts.invoice.notes);

        // Checkbox
        holder.checkBox.setVisibility(View.GONE);

        // A part with a quantity of zero gets no part view, but its row still shows the invoice
        // header. A recycled row drops the part view of its earlier part first.
        holder.llParts.removeAllViews();
        if (partWithPartDiscrepancies.part.qty != 0) {
            holder.llParts.addView(createPartView(holder, partWithPartDiscrepancies));
        }
    }

    @Override
    public int getItemCount() {
        return this.invoiceWithParts.parts.size();
    }

    /**
     * Swaps the invoice reference without notifying the list, so rows already on screen keep their
     * old data until they are bound again.
     */
    public void setInvoice(InvoiceWithParts invoice) {
        this.invoiceWithParts = invoice;
    }

    /**
     * Inflates part_row against llParts without attaching it, leaving the attach to the caller's
     * addView. It fills in name, number and quantity, shows a discrepancy reason only when a
     * record exists, and wires the menu button to this part.
     */
    private View createPartView(ViewHolder holder, PartWithPartDiscrepancies part) {
        LayoutInflater inflater = LayoutInflater.from(this.invoiceDetailActivity);
        int layoutId = R.layout.part_row;
        View partView = inflater.inflate(layoutId, holder.llParts, false);

        //Widget
        TextView tvPartName = partView.findViewById(R.id.tvPartName);
        TextView tvPartNum = partView.findViewById(R.id.tvPartNum);
        TextView tvPartQty = partView.findViewById(R.id.tvPartQty);
        ImageView partMenu = partView.findViewById(R.id.partMenu);
        TextView tvPartDisc = partView.findViewById(R.id.tvPartDisc);

        Part p = part.part;

        tvPartName.setText(p.description);
        tvPartNum.setText(p.partNum);
        tvPartQty.setText(String.valueOf(p.qty));

        // With no discrepancy record the reason view is hidden, so an empty label takes no space
        // in the row.
        if (part.discrepancies != null) {
            tvPartDisc.setVisibility(View.VISIBLE);
            tvPartDisc.setText(part.discrepancies.reason);
        } else {
            tvPartDisc.setVisibility(View.GONE);
        }

        // The lambda captures the part bound when this view was made, so the menu always acts on
        // that part.
        partMenu.setOnClickListener(v -> showMenu(v, R.menu.part_disc_menu, part));

        return partView;
    }

    /**
     * Builds a popup from part_disc_menu, with an extra "Clear" item appended last. Choosing Clear
     * deletes the part's discrepancy. Any other item records a discrepancy with the item title as
     * reason, the whole part quantity, and the item's order value from the menu resource as the
     * last argument.
     */
    private void showMenu(View v, int menu, PartWithPartDiscrepancies partWithPartDiscrepancies) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(menu, popup.getMenu());
        popup.getMenu().add("Clear");

        // Set the item click listener
        popup.setOnMenuItemClickListener(item -> {
            // The database and a new repository are fetched on each click, inside the listener,
            // rather than held by the adapter.
            AppDatabase database = AppDatabase.getDatabase(v.getContext());
            RoutesRepository rep = new RoutesRepository(database);

            // Matching is by title text, so an item in the menu resource also titled "Clear" would
            // take the delete path too.
            if (item.getTitle().equals("Clear")) {
                // Delete the part discrepancy
                rep.deletePartDiscrepancy(v.getContext(), partWithPartDiscrepancies.part);
            } else {
                rep.insertPartDiscrepancy(v.getContext(), this.stopId, partWithPartDiscrepancies.part, String.valueOf(item.getTitle()), partWithPartDiscrepancies.part.qty, item.getOrder());
            }

            // Returning false reports the click as not consumed by this listener.
            return false;
        });
        popup.setOnDismissListener(menu1 -> {});
        popup.show();
    }
}
