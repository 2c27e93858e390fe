/*
 * Lists a stop's invoices and returns as cards on the stop detail screen, each card holding one
 * nested row for every part with a nonzero quantity. Checkbox state comes from the delivery
 * context in the activity's view model, and changes go back to the activity. Part menus write or
 * delete part discrepancies through a newly built RoutesRepository. The stop id given at
 * construction is stored with each discrepancy, and the completed flag from
 * setInvoiceWithPartsList hides the checkbox and the part menus.
 */
package com.prilano.traxdrive2.ui.stopdetail;

import static android.view.View.GONE;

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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.InvoiceWithParts;
import com.prilano.traxdrive2.database.entities.Part;
import com.prilano.traxdrive2.database.entities.PartWithPartDiscrepancies;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.delivery.DeliveryContext;

import java.util.List;

public class InvoicesAdapter extends RecyclerView.Adapter<InvoicesAdapter.ViewHolder> {

    StopDetailActivity stopDetailActivity;

    List<InvoiceWithParts> invoiceWithPartsList;

    /**
     * Passed to insertPartDiscrepancy for every discrepancy recorded from this adapter.
     */
    int stopId;
    private boolean stopCompleted;

    public InvoicesAdapter(int stopId, StopDetailActivity stopDetailActivity) {
        this.stopDetailActivity = stopDetailActivity;
        this.stopId = stopId;
    }

    /**
     * A null list shows no rows.
     */
    public void setInvoiceWithPartsList(List<InvoiceWithParts> invoiceWithPartsList, boolean stopCompleted) {
        this.invoiceWithPartsList = invoiceWithPartsList;
        this.stopCompleted = stopCompleted;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.stop_invoice_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InvoiceWithParts iwp = invoiceWithPartsList.get(position);

        holder.tvInvoiceNum.setText(iwp.invoice.invoiceNum);

        // Clears the part rows left by an earlier bind of this recycled holder; without it, parts
        // from earlier invoices would pile up.
        holder.llParts.removeAllViewsInLayout();
        // every part gets its own row view
        createInvoices(iwp.parts, holder);
        // The message depends on the list being empty, not on how many part rows were actually
        // added.
        if (iwp.parts.isEmpty()) {
            holder.tvNoPartMsg.setVisibility(View.VISIBLE);
        } else {
            holder.tvNoPartMsg.setVisibility(GONE);
        }
        if (stopCompleted) {
            holder.checkbox.setVisibility(View.GONE);
        } else {
            holder.checkbox.setVisibility(View.VISIBLE);
            // A recycled row shows whether this invoice is selected, set before the listener.
            holder.checkbox.setOnCheckedChangeListener(null);
            // With no delivery context every invoice starts checked. Otherwise an invoice is
            // checked only if some context invoice matches both its ticketId (as shipTicketId) and
            // its returnId; for example, a context entry (5, 0) checks ticket 5 with returnId 0
            // but not ticket 5 with returnId 2.
            DeliveryContext deliveryContext = stopDetailActivity.stopDetailViewModel.getDeliveryContext();
            boolean selected = deliveryContext == null;
            for (int i = 0; deliveryContext != null && i < deliveryContext.invoices.size(); i++)
                selected |= deliveryContext.invoices.get(i).shipTicketId == iwp.invoice.ticketId && deliveryContext.invoices.get(i).returnId == iwp.invoice.returnId;
            // setChecked runs while no listener is attached, so restoring the state reports no
            // change to the activity.
            holder.checkbox.setChecked(selected);
            // handle via the listener in activity
            holder.checkbox.setOnCheckedChangeListener((compoundButton, b) ->
                    stopDetailActivity.onInvoiceCheckChanged(iwp, b));
        }

        // A returnId of 0 marks a regular invoice, shown as a dark blue card with its number. Any
        // other value styles the card orange as a return and hides the number.
        if (iwp.invoice.returnId == 0) {
            holder.invoiceCard.setCardBackgroundColor(stopDetailActivity.getResources().getColor(R.color.darkBlue));
            holder.invoiceLabel.setVisibility(View.VISIBLE);
            holder.tvInvoiceNum.setVisibility(View.VISIBLE);
            holder.returnLabel.setVisibility(GONE);
        } else {
            holder.invoiceCard.setCardBackgroundColor(stopDetailActivity.getResources().getColor(R.color.orange));
            holder.invoiceLabel.setVisibility(GONE);
            holder.tvInvoiceNum.setVisibility(GONE);
            holder.returnLabel.setVisibility(View.VISIBLE);
        }

        holder.tvNotes.setText(iwp.invoice.notes);
        // The notes label appears only for notes that are non-null and non-empty; the notes text
        // itself is set either way.
        if (iwp.invoice.notes != null && iwp.invoice.notes.isEmpty() == false) {
            holder.tvNotesLabel.setVisibility(View.VISIBLE);
        } else {
            holder.tvNotesLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Parts with qty 0 get no row.
     */
    private void createInvoices(List<PartWithPartDiscrepancies> parts, ViewHolder holder) {
        for (PartWithPartDiscrepancies s : parts) {
            if (s.part.qty != 0) {
                //create view
                holder.llParts.addView(createPartView(holder, s));
            }
        }
    }

    /**
     * Builds the discrepancy popup for one part; the extra "Clear" item is added only when the
     * part already has a discrepancy.
     */
    private void showMenu(View v, int menuRes, PartWithPartDiscrepancies partDiscrepancy, boolean clear) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(menuRes, popup.getMenu());
        if (clear) {
            popup.getMenu().add("Clear");
        }

        // Menu items are told apart by title. "Clear" deletes the part's discrepancy; any other
        // title is stored as the reason, together with the part's full qty and the item's order
        // value. A database handle and repository are obtained on every click.
        popup.setOnMenuItemClickListener(item -> {
            AppDatabase db = AppDatabase.getDatabase(v.getContext());
            RoutesRepository routesRepository = new RoutesRepository(db);

            if (item.getTitle().equals("Clear")) {
                routesRepository.deletePartDiscrepancy(v.getContext(), partDiscrepancy.part);
            } else {
                routesRepository.insertPartDiscrepancy(v.getContext(), stopId,
                        partDiscrepancy.part, String.valueOf(item.getTitle()), partDiscrepancy.part.qty, item.getOrder());
            }
            return false;
        });
        popup.setOnDismissListener(menu -> {
        });

        popup.show();
    }

    /**
     * The row is inflated with llParts' layout params but is not attached; the caller adds it.
     */
    private View createPartView(ViewHolder holder, PartWithPartDiscrepancies s) {
        LayoutInflater inflater = LayoutInflater.from(stopDetailActivity);
        View view = inflater.inflate(R.layout.part_row, holder.llParts, false);

        TextView tvPartName = view.findViewById(R.id.tvPartName);
        TextView tvPartNum = view.findViewById(R.id.tvPartNum);
        TextView tvPartQty = view.findViewById(R.id.tvPartQty);
        ImageView partMenu = view.findViewById(R.id.partMenu);
        TextView tvPartDisc = view.findViewById(R.id.tvPartDisc);

        Part part = s.part;
        tvPartName.setText(part.description);
        tvPartNum.setText(part.partNum);
        tvPartQty.setText(String.valueOf(part.qty));

        boolean clear = false;
        if (s.discrepancies != null) {//show only if part has discrepancies
            tvPartDisc.setVisibility(View.VISIBLE);
            tvPartDisc.setText(s.discrepancies.reason);
            clear = true;
        } else {
            tvPartDisc.setVisibility(View.GONE);
        }
        if (stopCompleted) {
            partMenu.setVisibility(GONE);
        } else {
            partMenu.setVisibility(View.VISIBLE);
        }
        // An effectively final copy is needed because clear is reassigned, and a lambda may only
        // capture effectively final locals.
        boolean canClear = clear;
        // The listener is set even when the menu icon is hidden; a hidden icon cannot be tapped.
        partMenu.setOnClickListener(v -> showMenu(v, R.menu.part_disc_menu, s, canClear));
        return view;
    }

    @Override
    public int getItemCount() {
        return invoiceWithPartsList != null ? invoiceWithPartsList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvInvoiceNum, tvPoNum, tvNotes, returnLabel, invoiceLabel, tvNotesLabel, tvNoPartMsg;
        public CheckBox checkbox;
        public LinearLayout llParts;
        public CardView invoiceCard;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvInvoiceNum = itemView.findViewById(R.id.tvInvoiceNum);
            tvPoNum = itemView.findViewById(R.id.tvPoNum);
            tvNotes = itemView.findViewById(R.id.tvNotes);
            tvNotesLabel = itemView.findViewById(R.id.tvNotesLabel);
            checkbox = itemView.findViewById(R.id.checkBox);
            llParts = itemView.findViewById(R.id.llParts);
            invoiceCard = itemView.findViewById(R.id.invoiceCard);
            invoiceLabel = itemView.findViewById(R.id.invoiceLabel);
            returnLabel = itemView.findViewById(R.id.tvReturnLabel);
            tvNoPartMsg=itemView.findViewById(R.id.tvNoPartMsg);
        }


    }
}
