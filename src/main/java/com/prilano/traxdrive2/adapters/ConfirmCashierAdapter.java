/*
 * Binds cash-on-delivery invoices for cashier confirmation. Each row shows invoice number, shop,
 * address and an amount field, with a checkbox driven by the data's index field (1 means checked).
 * Rows whose confirmed flag is 0 report amount edits and taps to a PriceUpdateDelegate; other rows
 * show a confirmed label and take no input. The adapter never changes the data, so a checkbox
 * changes on screen only after the delegate updates the list and the row is bound again. Both
 * listeners are static, so the last adapter or holder created sets them for every row.
 */
package com.prilano.traxdrive2.adapters;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.models.CashierConfirmInvoiceData;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;

import java.util.List;

public class ConfirmCashierAdapter extends RecyclerView.Adapter<ConfirmCashierAdapter.ViewHolder> {
    private List<CashierConfirmInvoiceData> codInvoiceList;
    public static CommonInterfaces.RecyclerViewClickListener mListener;
    public static PriceUpdateDelegate priceUpdateDelegate;

    @Override
    public int getItemCount() {
        return codInvoiceList.size();
    }

    public ConfirmCashierAdapter(List<CashierConfirmInvoiceData> codInvoiceList, CommonInterfaces.RecyclerViewClickListener listener, PriceUpdateDelegate priceUpdateDelegateListener) {
        this.codInvoiceList = codInvoiceList;
        mListener = listener;
        priceUpdateDelegate = priceUpdateDelegateListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cashier_confirmation_row, parent, false);
        return new ViewHolder(itemView, mListener, priceUpdateDelegate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CashierConfirmInvoiceData confirmInvoiceData = codInvoiceList.get(position);
        // Holders are never reused, so state set in only one branch cannot carry over to another
        // invoice. This covers the hidden checkbox and the listeners of an unconfirmed row.
        holder.setIsRecyclable(false);
        if (confirmInvoiceData.confirmed == 0) {
            holder.tvCollectedStatus.setVisibility(View.GONE);
            holder.etAmount.setEnabled(true);
        } else {
            holder.tvCollectedStatus.setVisibility(View.VISIBLE);
            holder.tvCollectedStatus.setText("Collected amount confirmed");
            holder.chkCodInvoices.setVisibility(View.GONE);
            holder.etAmount.setEnabled(false);
        }
        // Net effect on the amount field: index 1 always enables it; confirmed 0 with index 0
        // disables it; nonzero confirmed with index other than 1 disables it; confirmed 0 with any
        // other index leaves it enabled.
        holder.chkCodInvoices.setChecked(confirmInvoiceData.index == 1);
        if (confirmInvoiceData.index ==1) {
            holder.etAmount.setEnabled(true);
        } else {
            if (confirmInvoiceData.confirmed == 0) {
                if (confirmInvoiceData.index == 0) {
                    holder.etAmount.setEnabled(false);
                }
            }
        }

        // Grey marks an unconfirmed row that is not selected; selected or confirmed rows are
        // off-white.
        holder.itemView.setBackgroundColor((confirmInvoiceData.confirmed == 0 && confirmInvoiceData.index != 1)
                ? Color.parseColor(Enums.HexCodeManager.GREY.getHexCode())
                : Color.parseColor(Enums.HexCodeManager.OFF_WHITE.getHexCode()));

        holder.tvInvoiceNum.setText(confirmInvoiceData.invoiceNum);
        holder.tvShopName.setText(confirmInvoiceData.shopName);
        holder.tvAddress.setText(confirmInvoiceData.shopAddress);
        holder.etAmount.setText(Globals.currencyFormatFromString(confirmInvoiceData.totalPrice));

       if (confirmInvoiceData.confirmed == 0) {
           holder.etAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
               @Override
               public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                   // Only the keyboard's Done action reports the typed text, unparsed, with this
                   // row's position; other actions return false and keep their default handling.
                   if (actionId == EditorInfo.IME_ACTION_DONE) {
                       priceUpdateDelegate.updatePrice(position, view.getText().toString());
                       return true;
                   } else {
                       return false;
                   }
               }
           });

           holder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // Requests the opposite of the checkbox's current state: tapping an unchecked
                   // row reports true.
                   priceUpdateDelegate.selectedInvoice(position, !holder.chkCodInvoices.isChecked());
               }
           });
       }

    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvInvoiceNum, tvShopName, tvAddress, tvCollectedStatus;
        public EditText etAmount;
        public CheckBox chkCodInvoices;

        public ViewHolder(View itemView, final CommonInterfaces.RecyclerViewClickListener listener, final PriceUpdateDelegate priceUpdateDelegateListener) {
            super(itemView);
            mListener = listener;
            priceUpdateDelegate = priceUpdateDelegateListener;
            tvInvoiceNum = itemView.findViewById(R.id.tvInvoiceNum);
            tvCollectedStatus = itemView.findViewById(R.id.tvCollectedStatus);
            tvShopName = itemView.findViewById(R.id.tvShopName);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            etAmount = itemView.findViewById(R.id.etAmount);
            chkCodInvoices = itemView.findViewById(R.id.chkCodInvoices);
        }
    }

    /**
     * updatePrice receives the raw amount text, and selectedInvoice receives the row position and
     * the requested checked state.
     */
    public interface PriceUpdateDelegate {
        void updatePrice(int position, String amount);
        void selectedInvoice(int index, boolean isChecked);
    }

}
