/*
 * Backs a chat list view with messages kept in an in-memory list, drawing each row as the user's
 * bubble or the friend's bubble. A synthetic typing entry marked FROM_TYPING can only sit at the
 * tail of the list. setFriendTyping appends it at most once, and addMessage drops it before
 * appending a real message, so the indicator never ends up between messages. Every change to the
 * list ends with notifyDataSetChanged so the view redraws. Rows are recycled through a ViewHolder
 * kept in each row view's tag.
 */
package com.solvotix.chinesechess.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvotix.chinesechess.R;
import com.solvotix.chinesechess.objects.ChatMessage;
import com.solvotix.chinesechess.utils.MyFont;

import java.util.ArrayList;

public class AdapterChat extends BaseAdapter {

    private ArrayList<ChatMessage> listMessage;
    private Context mContext;

    public AdapterChat(Context context) {
        this.listMessage = new ArrayList<>();
        mContext = context;
    }

    /**
     * Shows or hides the typing indicator at the end of the list.
     */
    public void setFriendTyping(boolean isFriendTyping) {
        if (isFriendTyping) {
            if (!checkIsTyping()) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setFrom(ChatMessage.FROM_TYPING);
                // Blank text gives the indicator bubble some width.
                chatMessage.setMessage("            ");
                listMessage.add(chatMessage);

            }
        } else {
            removeTyping();
        }
        notifyDataSetChanged();
    }

    /**
     * Only the last entry is checked, which is enough because the typing entry is only ever
     * appended at the tail.
     */
    private boolean checkIsTyping() {
        int size = listMessage.size();
        if (size > 0) {
            ChatMessage chatMessage = listMessage.get(size - 1);
            if (chatMessage != null && chatMessage.getFrom() == ChatMessage.FROM_TYPING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only a trailing typing entry; on an empty list, or when the last entry is a real
     * message, it does nothing.
     */
    private void removeTyping() {
        int size = listMessage.size();
        if (size > 0) {
            ChatMessage chatMessage = listMessage.get(size - 1);
            if (chatMessage != null && chatMessage.getFrom() == ChatMessage.FROM_TYPING) {
                listMessage.remove(size - 1);
            }
        }
    }

    public void addMessage(ChatMessage chatMessage) {
        // Dropping the indicator first keeps the new message from landing below the typing bubble,
        // which would leave the indicator stuck mid-conversation.
        removeTyping();
        listMessage.add(chatMessage);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listMessage.size();
    }

    @Override
    public Object getItem(int position) {
        return listMessage.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts whenever an entry is inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.items_chat_layout, parent, false);
            vh = new ViewHolder(mContext, convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        ChatMessage chatMessage = listMessage.get(position);

        // Each branch sets the visibility of both TextViews because a recycled row keeps whatever
        // state the previous message left on it.
        if (chatMessage.getFrom() == ChatMessage.FROM_ME) {
            vh.tvMyChat.setVisibility(View.VISIBLE);
            vh.tvFriendChat.setVisibility(View.GONE);
            vh.tvMyChat.setText(chatMessage.getMessage());
        } else if (chatMessage.getFrom() == ChatMessage.FROM_FRIEND) {
            vh.tvMyChat.setVisibility(View.GONE);
            vh.tvFriendChat.setVisibility(View.VISIBLE);
            // The background is set on every bind since a recycled friend row may still carry the
            // typing drawable.
            vh.tvFriendChat.setBackgroundResource(R.drawable.friend_chat);
            vh.tvFriendChat.setText(chatMessage.getMessage());
        }else{
            vh.tvMyChat.setVisibility(View.GONE);
            vh.tvFriendChat.setVisibility(View.VISIBLE);
            vh.tvFriendChat.setBackgroundResource(R.drawable.friend_typing);
            vh.tvFriendChat.setText(chatMessage.getMessage());
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tvMyChat;
        TextView tvFriendChat;

        /**
         * Looks up both TextViews and applies the font once per inflated row, so getView only sets
         * text, visibility and background.
         */
        public ViewHolder(Context context, View convertView) {
            tvMyChat = (TextView) convertView.findViewById(R.id.items_chat_layout_my_chat);
            tvFriendChat = (TextView) convertView.findViewById(R.id.items_chat_layout_friend_chat);
            MyFont.changeFontHeveticaNeueRegular(context, tvMyChat);
            MyFont.changeFontHeveticaNeueRegular(context, tvFriendChat);
        }
    }
}
