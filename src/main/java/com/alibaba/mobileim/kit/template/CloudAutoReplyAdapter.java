/*
 * Renders cloud auto-reply template messages as rows of tappable text items. createView inflates
 * the row and stores a CloudAutoReplyViewHolder in the view's tag, and bindView reads it back. For
 * template id 20013 with a CloudAutoReplyTemplateMsg payload, bindView rebuilds the content with
 * one TextView per SubItem, then binds the avatar and bubble, the time header and the from label.
 * A tap on an item with a single p2sconversation package URI builds a P2S message on the thread
 * pool and sends it through the presenter on the handler's thread. Any other tap passes the item's
 * stored action list to ActionHandler.
 */
package com.alibaba.mobileim.kit.template;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.util.AccountUtil;
import com.alibaba.mobileim.channel.util.LogUtil;
import com.alibaba.mobileim.conversation.MessageBuilder;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.CloudAutoReplyTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.SubItem;
import com.alibaba.mobileim.gingko.plugin.action.ActionHandler;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;
import com.alibaba.mobileim.kit.chat.presenter.ChatPresenter;
import com.alibaba.mobileim.kit.contact.ContactHeadLoader;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.SmilyManager;
import com.alibaba.sdk.android.R;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudAutoReplyAdapter extends BaseTemplateAdapter {
    /**
     * Used only to send the P2S messages built from item actions.
     */
    private ChatPresenter presenter;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    private View.OnClickListener sendStateClickListener;

    /**
     * Bound to the looper of the thread that constructs the adapter, so construction needs a
     * thread with a Looper. Sends built on the pool thread are posted here.
     */
    private Handler mainHandler = new Handler();

    public CloudAutoReplyAdapter(Context context, List<YWMessage> messages, View.OnLongClickListener longClickListener,
                                 View.OnClickListener clickListener, View.OnClickListener sendStateClickListener, ChatPresenter presenter) {
        super(context, messages);
        this.presenter = presenter;
        this.longClickListener = longClickListener;
        this.clickListener = clickListener;
        this.sendStateClickListener = sendStateClickListener;
    }

    /**
     * Each returned row carries its holder as its tag, and bindView casts that tag, so rows passed
     * to bindView must come from this method. Head and send-state clicks are wired once per row
     * here, not on each bind.
     */
    public View createView() {
        View view = View.inflate(context, R.layout.aliwx_template_cloud_auto_reply_item, null);
        CloudAutoReplyViewHolder viewHolder = new CloudAutoReplyViewHolder();
        viewHolder.timeView = (TextView) view.findViewById(R.id.show_time);
        viewHolder.lineView = (ImageView) view.findViewById(R.id.line);
        viewHolder.leftHead = (WXNetworkImageView) view.findViewById(R.id.left_head);
        viewHolder.rightHead = (WXNetworkImageView) view.findViewById(R.id.right_head);
        if (this.clickListener != null) {
            viewHolder.leftHead.setOnClickListener(this.clickListener);
            viewHolder.rightHead.setOnClickListener(this.clickListener);
        }
        viewHolder.sendState = view.findViewById(R.id.send_state);
        viewHolder.sendStateProgress = view.findViewById(R.id.send_state_progress);
        // The cast requires content_layout in this layout to be a LinearLayout, since bindView
        // adds item TextViews with LinearLayout params.
        viewHolder.contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        if (this.sendStateClickListener != null) {
            viewHolder.sendState.setOnClickListener(this.sendStateClickListener);
        }

        viewHolder.leftFrom = (TextView) view.findViewById(R.id.left_from);
        viewHolder.leftName = (TextView) view.findViewById(R.id.left_name);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Returns true on every call, even when the position is out of range or the message isn't a
     * template. The time header and divider are hidden first, so such rows show neither.
     */
    public boolean bindView(View view, int position, ContactHeadLoader contactSelection) {
        CloudAutoReplyViewHolder holder = (CloudAutoReplyViewHolder) view.getTag();

        holder.timeView.setVisibility(View.GONE);
        holder.lineView.setVisibility(View.GONE);

        if (this.messages != null && position < this.messages.size() && holder != null) {
            YWMessage message = this.messages.get(position);
            BaseTemplateMsg baseTemplateMsg = null;
            // Non-template messages keep id 0 and a null template, so they skip the item rebuild
            // below.
            int subTmpid = 0;
            if (message != null && message instanceof TemplateMessage) {
                TemplateMessage msg = (TemplateMessage) message;
                baseTemplateMsg = msg.getTemplateMsg();
                subTmpid = msg.getTmpid();
            }

            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setTag(R.id.pubplat_list_position, position);//设置position
            // Only template id 20013 with a CloudAutoReplyTemplateMsg payload gets item views, and
            // the instanceof check makes the cast below hold.
            if (subTmpid == 20013 && baseTemplateMsg instanceof CloudAutoReplyTemplateMsg) {
                if (this.longClickListener != null) {//contentLayout可长按
                    holder.contentLayout.setOnLongClickListener(this.longClickListener);
                    // Also stores the position as the plain tag, next to the keyed
                    // pubplat_list_position tag, so getTag() on the long-pressed view yields the
                    // position.
                    holder.contentLayout.setTag(position);
                }
                holder.contentLayout.setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
                ArrayList<SubItem> items = ((CloudAutoReplyTemplateMsg) baseTemplateMsg).getItems();
                // Children from the previous bind are removed so a recycled row doesn't append to
                // old items. Padding is zeroed here, and bindSenderView, which runs later, may set
                // a 10 dip top padding over it.
                holder.contentLayout.removeAllViews();
                holder.contentLayout.setPadding(0, 0, 0, 0);
                for (int i = 0; i < items.size(); i++) {
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each item spans the width with 10 dip side margins and 15 dip below it; at
                    // density 2.0 that is 20 px and 30 px.
                    params.leftMargin = dipToPx(context, 10);
                    params.rightMargin = dipToPx(context, 10);
                    params.bottomMargin = dipToPx(context, 15);
                    // The filtered action list is stored on the view, and the click handler's
                    // general path reads it back from this tag.
                    setActionList(textView, collectNonEmpty(items.get(i).getAction()));
                    bindActionItem(items.get(i), textView);
                    holder.contentLayout.addView(textView, params);

                }
            }

            // Sender, time and from are bound only when a head loader is given.
            if (message instanceof TemplateMessage &&
                    contactSelection != null) {
                TemplateMessage templateMessage = (TemplateMessage) message;
                String loginUserId = WXAPI.getInstance().getLoginUserId();
                bindSenderView(contactSelection, holder, templateMessage
                        , loginUserId);
                bindTime(position, holder.timeView, holder.lineView);
                String from = null;
                if (baseTemplateMsg != null) {
                    from = baseTemplateMsg.getFrom();
                }
                // Unlike bindBubble, this puts the from label in leftFrom whatever side the bubble
                // is on, and an empty string hides it.
                if (!TextUtils.isEmpty(from)) {
                    holder.leftFrom.setText(from);
                    holder.leftFrom.setVisibility(View.VISIBLE);

                } else {
                    holder.leftFrom.setVisibility(View.GONE);
                }
            }

        }
        return true;
    }


    /**
     * Does the work of bindBubble for this holder type. Ownership compares the login id with
     * getAuthorUserId rather than getAuthorId, and the non-side layout adds a 10 dip top padding.
     * Both send indicators start hidden, and only own messages can show one.
     */
    private void bindSenderView(ContactHeadLoader contactSelection,
                                CloudAutoReplyViewHolder holder,
                                TemplateMessage templateMessage, String loginUserId) {
        String layout = templateMessage.getLayout();
        boolean isLeft = !TextUtils.isEmpty(layout) && layout
                .equalsIgnoreCase("side");
        holder.sendState.setVisibility(View.GONE);
        holder.sendStateProgress.setVisibility(View.GONE);

        if (TextUtils.equals(loginUserId, templateMessage.getAuthorUserId())) {

            //右边
            if (!isLeft) {
                holder.rightHead.setVisibility(View.GONE);
                holder.leftHead.setVisibility(View.GONE);
                holder.contentLayout
                        .setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
                holder.contentLayout.setPadding(0, dipToPx(context, 10), 0, 0);

            } else {
                contactSelection.setHeadView(holder.rightHead, templateMessage.getAuthorId(),
                        templateMessage.getAuthorAppkey(), true);

                holder.rightHead.setVisibility(View.VISIBLE);
                holder.rightHead.setTag(R.id.head, templateMessage.getAuthorUserId());
                // The head carries the author appkey under a second tag key next to the user id
                // under R.id.head, so both can be read back from the head view.
                holder.rightHead.setTag(android.support.v7.appcompat.R.style.Base_Widget_AppCompat_PopupMenu_Overflow, templateMessage.getAuthorAppkey());
                holder.leftHead.setVisibility(View.INVISIBLE);

                holder.contentLayout
                        .setBackgroundResource(R.drawable.aliwx_comment_r_nested);
                if (templateMessage.getHasSend() == YWMessageType.SendState.init) {
                    holder.sendState.setVisibility(View.VISIBLE);

                    holder.sendState.setTag(templateMessage);

                } else if (templateMessage.getHasSend() == YWMessageType.SendState.sending) {
                    holder.sendStateProgress.setVisibility(View.VISIBLE);
                }
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.contentLayout
                    .getLayoutParams();
            // Rule verbs 1 and 0 are RelativeLayout.RIGHT_OF and LEFT_OF, which keep the bubble
            // between the two head slots.
            params.addRule(1, R.id.left_head);
            params.addRule(0, R.id.right_head);

            // Repeats the send-state check for both own layouts, so the non-side card also shows
            // an indicator; for the side layout it sets the same visibility again.
            if (templateMessage.getHasSend() == YWMessageType.SendState.init) {
                holder.sendState.setVisibility(View.VISIBLE);

            } else if (templateMessage.getHasSend() == YWMessageType.SendState.sending) {
                holder.sendStateProgress.setVisibility(View.VISIBLE);
            }
        } else {
            if (!isLeft) {
                holder.leftName.setVisibility(View.GONE);
                holder.leftHead.setVisibility(View.GONE);
                holder.contentLayout
                        .setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
                holder.contentLayout.setPadding(0, dipToPx(context, 10), 0, 0);
                holder.rightHead.setVisibility(View.GONE);
            } else {
                // For other users' side bubbles leftName is made visible before bindSenderName
                // runs, so the label stays visible even when that helper leaves it untouched.
                holder.leftName.setVisibility(View.VISIBLE);
                holder.leftHead.setTag(R.id.head, templateMessage.getAuthorUserId());
                holder.leftHead.setTag(android.support.v7.appcompat.R.style.Base_Widget_AppCompat_PopupMenu_Overflow, templateMessage.getAuthorAppkey());
                contactSelection.setHeadView(holder.leftHead, templateMessage.getAuthorUserId(),
                        templateMessage.getAuthorAppkey(), true);

                holder.leftHead.setVisibility(View.VISIBLE);
                holder.rightHead.setVisibility(View.INVISIBLE);
                holder.contentLayout
                        .setBackgroundResource(R.drawable.aliwx_comment_l_nested);

                bindSenderName(holder.leftName, templateMessage);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.contentLayout
                        .getLayoutParams();
                params.addRule(1, R.id.left_head);
                params.addRule(0, R.id.right_head);
            }
        }
    }

    /**
     * The label runs through SmilyManager with a size read from the aliwx_smily_column_width
     * dimension. When the resulting label is empty nothing is set, and the TextView stays blank.
     */
    public void bindActionItem(final SubItem item, TextView textView) {
        if (item != null && textView != null) {
            int lens = (int) context.getResources().getDimension(R.dimen.aliwx_smily_column_width);
            CharSequence label = SmilyManager.getInstance().getSmilySpan(context, item.getLabel(), lens, true);
            if (!TextUtils.isEmpty(label)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(label);
                // setTextSize(float) is in sp, so the size of 15 scales with the user's font
                // setting.
                textView.setTextSize(15);

                // Any non-null, non-empty action array makes the item blue and clickable, even
                // when every entry in it is empty. Items without actions are black and get no
                // click listener, and each bind creates new TextViews.
                if (item.getAction() != null && item.getAction().length > 0) {
                    textView.setTextColor(Color.parseColor("#0F93FF"));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            final String parcelJson = "wangwang://p2sconversation/package";

                            // The direct path needs exactly one action that starts with the
                            // package URI prefix. Anything else, including two actions, goes to
                            // ActionHandler with the filtered list from the tag.
                            if (item.getAction().length == 1 && !TextUtils.isEmpty(item.getAction()[0]) && item.getAction()[0].startsWith(parcelJson)) {
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Uri uri = Uri
                                                .parse(item.getAction()[0]);
                                        Set<String> queryParameterNames = null;
                                        String toId = null;
                                        String serviceType = null;
                                        if (uri != null) {
                                            JSONObject msgContent = new JSONObject();
                                            // The action starts with a scheme followed by //, so
                                            // Uri.parse gives a hierarchical URI and
                                            // parseQueryKeys does not throw.
                                            queryParameterNames = parseQueryKeys(uri);
                                            if (!queryParameterNames.isEmpty()) {
                                                // serviceType and toId are matched ignoring case and
                                                // kept out of the payload, and every other key
                                                // becomes a string field of msgContent. For
                                                // ?serviceType=a&toId=b&x=1 this gives serviceType
                                                // a, toId b and content {"x":"1"}. getQueryParameter
                                                // returns the first value when a key repeats.
                                                for (String key : queryParameterNames) {
                                                    if (key.equalsIgnoreCase("serviceType")) {
                                                        serviceType = uri
                                                                .getQueryParameter(key);
                                                    } else if (key.equalsIgnoreCase("toId")) {
                                                        toId = uri
                                                                .getQueryParameter(key);
                                                    } else {
                                                        String value = uri
                                                                .getQueryParameter(key);
                                                        try {
                                                            msgContent.put(key, value);
                                                        } catch (JSONException e) {
                                                            LogUtil.e("WxException", e.getMessage(), e);
                                                        }
                                                    }
                                                }
                                            }
                                            // Built on the pool thread with the login id converted
                                            // by AccountUtil. A missing serviceType or toId stays
                                            // null and is passed on as null.
                                            final YWMessage message = MessageBuilder
                                                    .createP2sMessage(serviceType, msgContent,
                                                            AccountUtil
                                                                    .convertLoginUserId(WXAPI.getInstance()
                                                                            .getLongLoginUserId()), toId);
                                            // Posting means the presenter is called on
                                            // mainHandler's looper thread, not on the pool thread.
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    presenter.sendMessage(message);
                                                }
                                            });
                                        }
                                    }
                                };
                                WXThreadPoolMgr.getInstance().doAsyncRun(runnable);

                            } else {
                                // Reads the list set by setActionList; when no list is stored, the
                                // tap does nothing.
                                Object obj = textView.getTag(R.id.template_item_action);
                                if (obj != null && obj instanceof List) {
                                    List<String> actionList = (List) obj;
                                    ActionHandler.handleActions(context, actionList, new CloudAutoReplyActionCallback());
                                }
                            }
                        }
                    });
                } else {
                    textView.setTextColor(Color.BLACK);
                }

                textView.setText(builder);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Flattens any number of arrays into one new list, skipping null or empty arrays and null or
     * empty strings, and never returns null. For {"a", "", null} it returns [a].
     */
    private List<String> collectNonEmpty(String[]... params) {
        List<String> actionList = new ArrayList<String>();
        if (params != null) {
            for (String[] tempArray : params) {
                if (tempArray != null && tempArray.length > 0) {
                    for (String action : tempArray) {
                        if (!TextUtils.isEmpty(action)) {
                            actionList.add(action);
                        }
                    }
                }
            }
        }
        return actionList;
    }

    private void setActionList(View v, List<String> params) {
        v.setTag(R.id.template_item_action, params);
    }


    /**
     * Only an intent result is acted on: it is started from the adapter's context, and a missing
     * activity is printed. Success data and errors are ignored.
     */
    private class CloudAutoReplyActionCallback implements IActionCallback {
        @Override
        public void onSuccess(Map<String, Object> resultData) {


        }

        @Override
        public void onSuccessResultIntent(int requestCode, Intent intent) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();

            }
        }

        @Override
        public void onError(int errorCode, String reason) {

        }
    }

    /**
     * This holder does not extend BaseViewHolder2, so bindBubble can't take it, and bindSenderView
     * does that work instead. It has no rightName, so the from label can only use leftFrom.
     */
    class CloudAutoReplyViewHolder {
        protected TextView timeView;
        protected ImageView lineView;
        protected WXNetworkImageView leftHead,  rightHead;

        protected LinearLayout contentLayout;
        public View sendState;
        public View sendStateProgress;

        protected TextView leftName;

        private TextView leftFrom;
    }

    /**
     * Walks the still-encoded query, splitting on & and taking each name up to the first = inside
     * its segment, then decodes it. The LinkedHashSet keeps first-seen order and drops repeats.
     * For a=1&b&a=2 the segments give a, then b (its next = lies past the segment end), then a
     * again, so the result is {a, b}. A query that is present but empty still yields one empty
     * name, because the do-while body runs once.
     */
    private Set<String> parseQueryKeys(Uri uri) {
        if (uri.isOpaque()) {
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");
        } else {
            String query = uri.getEncodedQuery();
            if (query == null) {
                return Collections.emptySet();
            } else {
                LinkedHashSet names = new LinkedHashSet();
                int start = 0;

                do {
                    int next = query.indexOf('&', start);
                    int end = next == -1 ? query.length() : next;
                    int separator = query.indexOf('=', start);
                    if (separator > end || separator == -1) {
                        separator = end;
                    }

                    String name = query.substring(start, separator);
                    names.add(Uri.decode(name));
                    start = end + 1;
                } while (start < query.length());

                // The returned set is read-only, so callers can't add keys.
                return Collections.unmodifiableSet(names);
            }
        }
    }
}
