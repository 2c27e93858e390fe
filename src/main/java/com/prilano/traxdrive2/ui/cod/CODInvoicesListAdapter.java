/*
 * Lists one dealer's COD invoices, each with its number and an editable amount field. Each row's
 * field carries a CustomWatcher tied to that row's invoice. When the text parses to a value
 * different from the invoice's totalPaid, the watcher reports the ticket id and amount to the
 * listener supplied by the dealer adapter, which stores the value and redraws the total. The
 * watcher is kept in the field's tag, so a reused row can drop the old watcher before a new
 * invoice is bound.
 */
package com.prilano.traxdrive2.ui.cod;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.models.CodInvoiceData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Objects;

public class CODInvoicesListAdapter extends ArrayAdapter<CodInvoiceData> {

    CODDealerListAdapter.OnInvoiceAmountChangedListener onInvoiceAmountChangedListener;


    public CODInvoicesListAdapter(Context context, List<CodInvoiceData> invoices, CODDealerListAdapter.OnInvoiceAmountChangedListener onInvoiceAmountChangedListener) {
        super(context, R.layout.cod_invoice_row, R.id.tvInvoiceNum, invoices);

         this.onInvoiceAmountChangedListener = onInvoiceAmountChangedListener;

    }

    /**
     * Does not write to the invoice itself. Storing the new amount is left to the listener.
     */
    private static class CustomWatcher implements TextWatcher {

        private final CODDealerListAdapter.OnInvoiceAmountChangedListener onInvoiceAmountChangedListener;
        private final CodInvoiceData codInvoiceData;

        private CustomWatcher(CODDealerListAdapter.OnInvoiceAmountChangedListener onInvoiceAmountChangedListener,
                              CodInvoiceData codInvoiceData) {
            this.onInvoiceAmountChangedListener = onInvoiceAmountChangedListener;
            this.codInvoiceData = codInvoiceData;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // capture the changed data
            double newAmount = 0;

            // Empty text counts as 0. Text that is not yet a number, such as "." or "-", is not
            // reported.
            if(!s.toString().isEmpty()) {
                try {
                    newAmount = Double.parseDouble(s.toString());
                } catch (NumberFormatException e) {
                    return;
                }
            }
            // The comparison suppresses echoes from binding. When totalPaid is 12.5, the bind
            // writes "12.50", which parses back to 12.5, so no report is sent.
            if (newAmount != this.codInvoiceData.totalPaid) {
                onInvoiceAmountChangedListener.onInvoiceAmountChanged(codInvoiceData.shipTicketId, newAmount);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CodInvoiceData item = getItem(position);

        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cod_invoice_row, parent, false);
        }

        final TextInputEditText etAmount = convertView.findViewById(R.id.etInvoiceAmount);

        // The old watcher must be removed first. Otherwise the setText below would fire it and
        // write this row's amount into the previously bound invoice.
        TextWatcher old = (TextWatcher) etAmount.getTag();
        if(old != null) {
            etAmount.removeTextChangedListener(old);
        }

        // The new watcher is attached before the text is set, so the bind-time change reaches it.
        // The equality check in onTextChanged keeps that change from being reported.
        CustomWatcher customWatcher = new CustomWatcher(onInvoiceAmountChangedListener, item);
        etAmount.setTag(customWatcher);
        etAmount.addTextChangedListener(customWatcher);

        TextView tvInvoiceNum = convertView.findViewById(R.id.tvInvoiceNum);
        tvInvoiceNum.setText(item.invoiceNum);

        // A zero amount shows an empty field, which parses back as 0. Other amounts are shown to 2
        // places, so 7.5 becomes "7.50".
        if(item.totalPaid == 0){
            Objects.requireNonNull(etAmount.getText()).clear();
        }else{
            etAmount.setText(new BigDecimal(item.totalPaid).setScale(2, RoundingMode.HALF_UP).toString());
        }


        return convertView;

    }
}
