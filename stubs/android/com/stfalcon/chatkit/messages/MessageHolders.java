// Stand-in for the ChatKit library (com.stfalcon.chatkit), which no registry serves: the layouts
// and holder classes for incoming and outgoing messages.
package com.stfalcon.chatkit.messages;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.models.IMessage;

/**
 * Records the layout and holder class for incoming and outgoing text rows, which the adapter
 * reads.
 */
public class MessageHolders {
    /**
     * Layouts start at 0 here, unlike ChatKit, which defaults to its own item layouts.
     */
    int incomingTextLayout;
    int outcomingTextLayout;
    Class<? extends BaseMessageViewHolder> incomingTextHolder = IncomingTextMessageViewHolder.class;
    Class<? extends BaseMessageViewHolder> outcomingTextHolder = OutcomingTextMessageViewHolder.class;

    public MessageHolders setIncomingTextLayout(int layout) {
        this.incomingTextLayout = layout;
        return this;
    }

    public MessageHolders setIncomingTextHolder(Class<? extends BaseMessageViewHolder> holder) {
        this.incomingTextHolder = holder;
        return this;
    }

    public MessageHolders setOutcomingTextLayout(int layout) {
        this.outcomingTextLayout = layout;
        return this;
    }

    public MessageHolders setOutcomingTextHolder(Class<? extends BaseMessageViewHolder> holder) {
        this.outcomingTextHolder = holder;
        return this;
    }

    /** The stand-in shows text messages only; image layouts are accepted and not used. */
    public MessageHolders setIncomingImageLayout(int layout) {
        return this;
    }

    public MessageHolders setOutcomingImageLayout(int layout) {
        return this;
    }

    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
        protected TextView text;
        protected TextView time;

        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            text = find(itemView, "messageText");
            time = find(itemView, "messageTime");
        }

        private static TextView find(View itemView, String idName) {
            int id = itemView.getResources().getIdentifier(idName, "id", itemView.getContext().getPackageName());
            return id == 0 ? null : itemView.findViewById(id);
        }

        /**
         * Unlike ChatKit's holders, the time view is never filled.
         */
        public void onBind(MESSAGE message) {
            if (text != null)
                text.setText(message.getText());
        }
    }

    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        public IncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }
    }

    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }
    }
}
