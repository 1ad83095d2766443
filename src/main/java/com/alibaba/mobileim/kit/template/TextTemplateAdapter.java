/*
 * Renders plain-text template messages. createView inflates the row and stores a
 * TextTemplateViewHolder, a BaseViewHolder2 with an extra text view, in the row's tag. bindView
 * reads it back and pulls the text and from fields out of the template JSON when the caller's
 * template id is 20003. It then hands the bubble layout and time header to the base class.
 */
package com.alibaba.mobileim.kit.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.util.LogUtil;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.contact.ContactHeadLoader;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.sdk.android.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextTemplateAdapter extends BaseTemplateAdapter {

    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    private View.OnClickListener sendStateClickListener;
    public TextTemplateAdapter(Context context, List<YWMessage> messages, View.OnLongClickListener longClickListener,
                               View.OnClickListener clickListener, View.OnClickListener sendStateClickListener) {
        super(context, messages);
        this.longClickListener = longClickListener;
        this.clickListener = clickListener;
        this.sendStateClickListener = sendStateClickListener;
    }

    /**
     * rightName is mapped to the right_from view, which is where bindBubble puts the from text for
     * every placement except other users' side bubbles. Head and send-state clicks are wired once
     * per row here.
     */
    public View createView() {
        TextTemplateViewHolder holder = new TextTemplateViewHolder();
        View v = View.inflate(context, R.layout.aliwx_template_text_item, null);
        holder.contentLayout = v.findViewById(R.id.content_layout);
        holder.textView = (TextView) v.findViewById(R.id.content);


        holder.timeView = (TextView) v.findViewById(R.id.show_time);
        holder.lineView = (ImageView) v.findViewById(R.id.line);
        holder.leftHead = (WXNetworkImageView) v.findViewById(R.id.left_head);

        holder.rightHead = (WXNetworkImageView) v.findViewById(R.id.right_head);
        holder.sendState = v.findViewById(R.id.send_state);
        holder.sendStateProgress = v.findViewById(R.id.send_state_progress);
        holder.leftFrom = (TextView) v.findViewById(R.id.left_from);
        holder.leftName = (TextView) v.findViewById(R.id.left_name);
        holder.rightName = (TextView) v.findViewById(R.id.right_from);
        if (this.clickListener != null) {
            holder.leftHead.setOnClickListener(this.clickListener);
            holder.rightHead.setOnClickListener(this.clickListener);
        }
        if (this.sendStateClickListener != null) {
            holder.sendState.setOnClickListener(this.sendStateClickListener);
        }
        v.setTag(holder);
        return v;
    }

    /**
     * The template id comes from the caller, not from the message, and the method returns true on
     * every call. The text and the bubble both get the long-click listener and the position tag,
     * so a long press on either reports the same row.
     */
    public boolean bindView(View view, int position, int templateId, ContactHeadLoader contactSelection) {
        TextTemplateViewHolder holder = (TextTemplateViewHolder) view.getTag();

        holder.timeView.setVisibility(View.GONE);
        holder.lineView.setVisibility(View.GONE);
        if (this.messages != null && position < this.messages.size() && holder != null) {
            YWMessage message = this.messages.get(position);
            if (message != null && message instanceof TemplateMessage) {
                holder.textView.setOnLongClickListener(this.longClickListener);
                holder.textView.setTag(position);
                holder.contentLayout.setOnLongClickListener(this.longClickListener);
                holder.contentLayout.setTag(position);

                TemplateMessage templateMessage = (TemplateMessage) message;
                String loginUserId = WXAPI.getInstance().getLoginUserId();
                // getTmp is passed through String.valueOf and parsed as JSON text. A null from
                // makes bindBubble hide both from labels.
                String from = parseTextMessage(String.valueOf(templateMessage.getTmp()), holder, templateId);

                // Without a head loader the bubble and time are not rebound, and the parsed from
                // goes unused.
                if (contactSelection != null) {
                    bindBubble(contactSelection, holder, (TemplateMessage) message, loginUserId, from);
                    bindTime(position, holder.timeView, holder.lineView);

                }

            }
        }
        return true;
    }

    /**
     * The text is cleared first, so a recycled row shows no earlier message when the id differs or
     * parsing fails. Only "text" and a non-empty "from" are read, and malformed JSON is logged and
     * yields null. For {"text":"hi","from":"shop"} the view shows hi and shop is returned.
     */
    private String parseTextMessage(String msgContent, TextTemplateViewHolder holder, int subTmpid) {
        holder.textView.setText("");
        if (subTmpid == 20003 && msgContent != null) {
            try {
                JSONObject textJsobj = new JSONObject(msgContent);
                if (textJsobj != null) {
                    if (textJsobj.has("text")) {
                        String text = textJsobj.getString("text");
                        holder.textView.setText(text);
                        holder.textView.setVisibility(View.VISIBLE);
                    }
                    if (textJsobj.has("from")) {
                        String from = textJsobj.getString("from");
                        if (!TextUtils.isEmpty(from)) {
                            return from;
                        }

                    }
                }
            } catch (JSONException e) {
                LogUtil.e("TextHtmlViewManager", e.getMessage(), e);
            }
        }
        return null;
    }


    static class TextTemplateViewHolder extends BaseViewHolder2 {
        TextView textView;

    }

}
