/*
 * Shared base for template-message row adapters: it holds the context, the message list that rows
 * index by position, and a bitmap cache. Subclasses inflate a row and fill a holder. They then
 * call bindBubble to place the avatar, bubble background and send state by author and layout, and
 * bindTime to show or hide the time header. bindSenderName and applyStyle are helpers for name
 * labels and per-item text styling, and dipToPx and pxToDip convert units with the screen density.
 */
package com.alibaba.mobileim.kit.template;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.util.AccountUtil;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.message.template.SubItem;
import com.alibaba.mobileim.gingko.presenter.contact.ContactPresenter;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.contact.ContactHeadLoader;
import com.alibaba.mobileim.kit.contact.ContactSelection;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.BitmapCache;
import com.alibaba.sdk.android.R;

import java.util.List;

public abstract class BaseTemplateAdapter {
    protected Context context;
    protected BitmapCache utils;
    /**
     * The caller's list is stored as given. Positions passed to the bind methods index into it, so
     * it must stay in step with the rows the list view shows.
     */
    protected List<YWMessage> messages;

    public static int dipToPx(Context context, float dipValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 15 dip
        // gives 22.5 + 0.5 = 23 px, and at density 2.0, 10 dip gives 20.5, which truncates to 20.
        return (int)(dipValue * scale + 0.5F);
    }
    public static int pxToDip(Context context, float pxValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Inverse with the same rounding: 45 px at density 1.5 is 30 + 0.5, which truncates to 30
        // dip.
        return (int)(pxValue / scale + 0.5F);
    }
    public BaseTemplateAdapter(Context context, List<YWMessage> messages) {
        this.context = context;
        this.messages = messages;
        utils = BitmapCache.getInstance(2);
    }
    protected void bindTime(int position,
                            TextView showTime,
                            View lineView) {
        // The cast requires the entry at this position to be a lib Message. An empty visible-time
        // string means the row gets no time header.
        Message msg = (Message) messages.get(position);
        String timeVisable = msg.getMessageTimeVisable();
        if (TextUtils.isEmpty(timeVisable)) {
            showTime.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            // The divider line is hidden in both branches; only the time label varies.
            lineView.setVisibility(View.GONE);
            showTime.setVisibility(View.VISIBLE);
            showTime.setText(timeVisable);
            if (position == 0) {
                // 如果是第一条item，则与上面留出一定空间
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        showTime.getLayoutParams());
                // The params are rebuilt from the label's current width and height, which does not
                // carry layout rules over, so CENTER_HORIZONTAL is added back below. Only the
                // first row gets the top padding dimension above the time label.
                params.topMargin = context.getResources().getDimensionPixelSize(
                        R.dimen.aliwx_detail_profile_padding_top);
                params.bottomMargin = context.getResources()
                        .getDimensionPixelSize(
                                R.dimen.aliwx_detail_profile_padding_bottom);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                showTime.setLayoutParams(params);

            } else {
                // 与下面留出一定空间
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        showTime.getLayoutParams());
                params.topMargin = 0;
                params.bottomMargin = context.getResources()
                        .getDimensionPixelSize(
                                R.dimen.aliwx_detail_profile_padding_bottom);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                showTime.setLayoutParams(params);
            }
        }
    }

    /**
     * Ownership is decided by comparing the login id with getAuthorId. A layout of "side", in any
     * case, means an avatar bubble; any other value, null or empty, means a card with both avatars
     * gone. Both send indicators are hidden first, so a recycled row never keeps a stale state,
     * and only own messages can turn one back on.
     */
    public void bindBubble(ContactHeadLoader contactSelection,
                            BaseViewHolder2 holder,
                            TemplateMessage templateMessage, String loginUserId, String from) {
        // the source label goes on the left only for other users' side-layout messages
        boolean fromOnLeft = false;
        String layout = templateMessage.getLayout();
        boolean isLeft = !TextUtils.isEmpty(layout) && layout
                .equalsIgnoreCase("side");
        holder.sendState.setVisibility(View.GONE);
        holder.sendStateProgress.setVisibility(View.GONE);

        if (TextUtils.equals(loginUserId, templateMessage.getAuthorId())) {
            holder.leftName.setVisibility(View.GONE);
            // For an own side message the avatar goes on the right. The left avatar is INVISIBLE
            // rather than GONE, so it still takes its width and the bubble, ruled between both
            // head ids, keeps its place.
            if (isLeft) {
                contactSelection.setHeadView(holder.rightHead, templateMessage.getAuthorId(),
                        templateMessage.getAuthorAppkey(), true);
                holder.rightHead.setVisibility(View.VISIBLE);
                holder.rightHead.setTag(R.id.head, templateMessage.getAuthorId());
                holder.leftHead.setVisibility(View.INVISIBLE);

                holder.contentLayout
                        .setBackgroundResource(R.drawable.aliwx_comment_r_nested);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.contentLayout
                        .getLayoutParams();
                params.addRule(RelativeLayout.LEFT_OF, R.id.right_head);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
            } else {
                holder.rightHead.setVisibility(View.GONE);
                holder.leftHead.setVisibility(View.GONE);
                holder.contentLayout
                        .setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);

            }
            // Send state applies only to own messages: init shows the sendState view, sending
            // shows the progress view, and any other state leaves both hidden.
            if (templateMessage.getHasSend() == YWMessageType.SendState.init) {
                holder.sendState.setVisibility(View.VISIBLE);
            } else if (templateMessage.getHasSend() == YWMessageType.SendState.sending) {
                holder.sendStateProgress.setVisibility(View.VISIBLE);
            }
        } else {
            if (isLeft) {
                holder.leftHead.setTag(R.id.head, templateMessage.getAuthorId());
                contactSelection.setHeadView(holder.leftHead, templateMessage.getAuthorId(),
                        templateMessage.getAuthorAppkey(), true);

                holder.leftHead.setVisibility(View.VISIBLE);
                holder.rightHead.setVisibility(View.INVISIBLE);
                holder.contentLayout
                        .setBackgroundResource(R.drawable.aliwx_comment_l_nested);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.contentLayout
                        .getLayoutParams();
                params.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
                params.addRule(RelativeLayout.LEFT_OF, R.id.right_head);
                // leftName is hidden first, and bindSenderName makes it visible only for the
                // authors it picks, so other senders get no name label.
                holder.leftName.setVisibility(View.GONE);
                bindSenderName(holder.leftName, templateMessage);
                // This is the only branch that moves the from label to the left.
                fromOnLeft = true;
            } else {
                holder.contentLayout
                        .setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
                holder.leftHead.setVisibility(View.GONE);
                holder.rightHead.setVisibility(View.GONE);
                holder.leftName.setVisibility(View.GONE);
            }

        }

        // A non-null from goes in leftFrom for other users' side bubbles and in rightName
        // otherwise. The unused label is hidden so a recycled row shows no old value. An empty but
        // non-null string still makes its label visible.
        if (from != null) {
            if (fromOnLeft) {
                holder.leftFrom.setText(from);
                holder.leftFrom.setVisibility(View.VISIBLE);
                holder.rightName.setVisibility(View.GONE);
            } else {
                holder.rightName.setText(from);
                holder.rightName.setVisibility(View.VISIBLE);
                holder.leftFrom.setVisibility(View.GONE);
            }

        } else {
            holder.rightName.setVisibility(View.GONE);
            holder.leftFrom.setVisibility(View.GONE);
        }

    }


    /**
     * Shows the author's name only when getShortUserId returns something other than the full id,
     * or when the contact lookup reports a seller. Otherwise the label's visibility is left as the
     * caller set it.
     */
    protected void bindSenderName(TextView leftName, YWMessage msg) {

        String symbol = msg.getAuthorUserId();
        boolean isCNWer;

        String userId = AccountUtil.getShortUserId(symbol);
        isCNWer = !TextUtils.equals(userId, symbol);
        if (!isCNWer) {
            ContactPresenter cpresenter = new ContactPresenter();
            if (cpresenter != null) {
                IWxContact contact = (IWxContact) cpresenter.getContact(symbol);
                if (contact != null && contact.isSeller()) {
                    isCNWer = true;
                }
            }
        }

        if (isCNWer) {
            // setMaxWidth takes pixels, so this is 500 px, not dip. The display name from
            // AccountUtil is used when the author name is empty.
            leftName.setMaxWidth(500);
            leftName.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(msg.getAuthorUserName())) {
                leftName.setText(msg.getAuthorUserName());
            } else {
                leftName.setText(AccountUtil.getDisplayName(symbol));
            }
        }
    }

    /**
     * 设置子项的文字颜色和删除线
     */
    protected void applyStyle(SubItem subItem, TextView tv) {
        // A null subItem leaves the TextView untouched.
        if (subItem != null) {
            String color = subItem.getColor();
            if (!TextUtils.isEmpty(color)) {
                try {
                    // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB; anything else
                    // throws IllegalArgumentException, which is printed and leaves the current
                    // text color in place.
                    int colorInt = Color.parseColor(color);
                    tv.setTextColor(colorInt);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            String attr = subItem.getAttr();
            // Strike-through is cleared before it may be set again, so a reused TextView doesn't
            // keep it from an earlier item. The check for "S" is case-sensitive and matches
            // anywhere in attr.
            tv.setPaintFlags(tv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            if (!TextUtils.isEmpty(attr)) {
                if (attr.contains("S")) {
                    tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        }
    }

    /** The row view of adapters that build rows with bindItemView; null for the others. */
    public View createHolderView() {
        return null;
    }

    /** Binds the message at position into a row from createHolderView; false: nothing bound here. */
    public boolean bindItemView(View view, int position, ContactSelection contactSelection) {
        return false;
    }

    /**
     * Subclasses fill these fields in createView. bindBubble reads both heads, contentLayout, both
     * send indicators, leftName, leftFrom and rightName, so all of them must be set before it is
     * called.
     */
    public static class BaseViewHolder2 {
        public TextView timeView;
        public ImageView lineView;
        public WXNetworkImageView leftHead,  rightHead;
        public View contentLayout;
        public View sendState;
        public View sendStateProgress;

        /**
         * bindBubble puts the from text in rightName for every placement except other users' side
         * bubbles.
         */
        public TextView leftName, rightName;
        public TextView leftFrom;
    }



}
