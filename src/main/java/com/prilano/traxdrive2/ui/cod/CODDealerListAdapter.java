/*
 * Shows COD invoices grouped by dealer. Each row has the dealer name, a read-only total, a
 * paid-type picker and a nested list of that dealer's invoices. Edits flow upward: the nested
 * invoice adapter reports amount changes through OnInvoiceAmountChangedListener, which sets
 * totalPaid on the matching invoice and redraws the dealer total. The picker writes the chosen
 * type into the dealer and all of its invoices. The adapter changes the CodInvoiceByDealer objects
 * it was given, so the caller reads the results back from them.
 */
package com.prilano.traxdrive2.ui.cod;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.models.CodInvoiceData;
import com.prilano.traxdrive2.utilities.Globals;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class CODDealerListAdapter extends ArrayAdapter<CODDealerListAdapter.CodInvoiceByDealer> {

    /**
     * One dealer's invoices. paidType is set only when the user picks a type, and is shown again
     * when the row is rebound.
     */
    public static class CodInvoiceByDealer {
        public String dealerName, paidType;
        public List<CodInvoiceData> codInvoiceData;

        public CodInvoiceByDealer(String dealerName, List<CodInvoiceData> codInvoiceData){
            this.dealerName = dealerName;
            this.codInvoiceData = codInvoiceData;
        }
    }

    public interface OnInvoiceAmountChangedListener {
        void onInvoiceAmountChanged(int shipTicketId, double newAmount);

    }

    public CODDealerListAdapter(Context context, List<CodInvoiceByDealer> codInvoices) {
        // The base adapter is given the dealer-name view id, but getView is overridden and binds
        // every view itself.
        super(context, R.layout.cod_dealer_row, R.id.tvDealerName, codInvoices);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CodInvoiceByDealer item = getItem(position);

        // Rows are reused, so every view below is rebound and its listeners replaced for the
        // current dealer.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cod_dealer_row, parent, false);
        }

        TextView dealerName = convertView.findViewById(R.id.tvDealerName);
        dealerName.setText(item.dealerName);

        TextInputEditText totalAmount = convertView.findViewById(R.id.totalAmount);
        // The total is display only: with no input type and no key listener it cannot be typed
        // into.
        totalAmount.setInputType(InputType.TYPE_NULL);
        totalAmount.setText( getTotalAmount(item).toString());
        totalAmount.setKeyListener(null);

        AutoCompleteTextView autoCompleteTextView = convertView.findViewById(R.id.autoCompleteTextView);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.list_item, Globals.getCODTypes());
        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.setInputType(InputType.TYPE_NULL);
        List<String> types = Globals.getCODTypes();
        // A paidType that is missing from the list, or still null, shows "Check" without changing
        // the item. Passing false to setText keeps the dropdown from filtering on that text.
        int checkIndex = types.indexOf(item.paidType);
        if(checkIndex == -1){
            autoCompleteTextView.setText("Check", false);
        }else{
            autoCompleteTextView.setText(types.get(checkIndex), false);
        }

        // The chosen type is written to every invoice of this dealer and to the dealer's own
        // paidType, which a rebound row shows.
        autoCompleteTextView.setOnItemClickListener((parent1, view1, position1, id) -> {
            item.paidType = types.get(position1);

            for(CodInvoiceData codInvoiceData : item.codInvoiceData){
                codInvoiceData.paidType = types.get(position1);
            }

        });

        autoCompleteTextView.setKeyListener(null);


        //Invoice list

        final CODDealerListAdapter.OnInvoiceAmountChangedListener onInvoiceAmountChangedListener = new CODDealerListAdapter.OnInvoiceAmountChangedListener() {
            @Override
            public void onInvoiceAmountChanged(int ticketId, double newAmount) {
                // Only the first invoice with this ticket id is updated. If none matches, nothing
                // is written, but the total is still redrawn.
                for(CodInvoiceData codInvoiceData : item.codInvoiceData){
                    if(codInvoiceData.shipTicketId == ticketId){
                        codInvoiceData.totalPaid = newAmount;
                        break;
                    }
                }
                System.out.println("shipTicketId = " + ticketId + ", newAmount = " + newAmount);

                // Writes into the total field found in this bind. The listener is rebuilt on every
                // bind, so it always points at the current row's views.
                totalAmount.setText( getTotalAmount(item).toString());

            }
        };

        ListView lvInvoices = convertView.findViewById(R.id.lvInvoices);
        lvInvoices.setDivider(null);
        lvInvoices.setDividerHeight(0);
        // A new nested adapter is made on each bind over the same list, so amount edits land
        // directly in item.codInvoiceData.
        lvInvoices.setAdapter(new CODInvoicesListAdapter(getContext(), item.codInvoiceData, onInvoiceAmountChangedListener));

        return convertView;

    }

    /**
     * new BigDecimal(double) keeps each amount's full binary expansion, so the sum is rounded to 2
     * places HALF_UP only at the end. For example, 10.1 plus 0.2 sums to just under 10.3 and is
     * shown as 10.30. A dealer with no invoices gives 0.00.
     */
    private BigDecimal getTotalAmount(CodInvoiceByDealer dealer){
        BigDecimal amount = new BigDecimal("0.00");

        for(CodInvoiceData codInvoiceData : dealer.codInvoiceData){
            BigDecimal paid = new BigDecimal(codInvoiceData.totalPaid);
            amount = amount.add(paid);
        }

        return amount.setScale(2, RoundingMode.HALF_UP);
    }
}
