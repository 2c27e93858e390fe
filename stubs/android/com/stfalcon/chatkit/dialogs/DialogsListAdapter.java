// Stand-in for the ChatKit library (com.stfalcon.chatkit), which no registry serves: shows each
// conversation through the item layout and holder class the app passes, and reports a tap.
package com.stfalcon.chatkit.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.models.IDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogsListAdapter<DIALOG extends IDialog> extends RecyclerView.Adapter<DialogsListAdapter.DialogViewHolder> {
    private final int itemLayoutId;
    private final Class<? extends DialogViewHolder> holderClass;
    private final List<DIALOG> items = new ArrayList<>();
    private OnDialogClickListener<DIALOG> onDialogClickListener;

    /** The image loader is not used: the stand-in shows no avatars. */
    public DialogsListAdapter(int itemLayoutId, Class<? extends DialogViewHolder> holderClass, Object imageLoader) {
        this.itemLayoutId = itemLayoutId;
        this.holderClass = holderClass;
    }

    public void setItems(List<DIALOG> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnDialogClickListener(OnDialogClickListener<DIALOG> onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    @NonNull
    @Override
    public DialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        try {
            return holderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The holder class needs a public (View) constructor", e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull DialogViewHolder holder, int position) {
        DIALOG dialog = items.get(position);
        holder.onBind(dialog);
        holder.itemView.setOnClickListener(v -> {
            if (onDialogClickListener != null)
                onDialogClickListener.onDialogClick(dialog);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnDialogClickListener<DIALOG extends IDialog> {
        void onDialogClick(DIALOG dialog);
    }

    /** Fills the views with the ids dialogName, dialogLastMessage, dialogDate and dialogUnreadBubble, where the layout has them. */
    public static class DialogViewHolder<DIALOG extends IDialog> extends RecyclerView.ViewHolder {
        protected TextView tvName;
        protected TextView tvLastMessage;
        protected TextView tvDate;
        protected TextView tvBubble;

        public DialogViewHolder(View itemView) {
            super(itemView);
            tvName = find(itemView, "dialogName");
            tvLastMessage = find(itemView, "dialogLastMessage");
            tvDate = find(itemView, "dialogDate");
            tvBubble = find(itemView, "dialogUnreadBubble");
        }

        static TextView find(View itemView, String idName) {
            int id = itemView.getResources().getIdentifier(idName, "id", itemView.getContext().getPackageName());
            return id == 0 ? null : itemView.findViewById(id);
        }

        /**
         * Unlike ChatKit's holder, which also writes the date and the unread count, this stub
         * leaves tvDate untouched and only shows or hides the bubble without a number.
         */
        public void onBind(DIALOG dialog) {
            if (tvName != null)
                tvName.setText(dialog.getDialogName());
            if (tvLastMessage != null)
                tvLastMessage.setText(dialog.getLastMessage() == null ? "" : dialog.getLastMessage().getText());
            if (tvBubble != null)
                tvBubble.setVisibility(dialog.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
