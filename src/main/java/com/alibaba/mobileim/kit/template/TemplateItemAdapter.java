/*
 * Builds and fills chat-list rows for template messages, picking one of three bodies in a shared
 * row layout by the message's template id. createItemView inflates the row once and stores its
 * sub-views in a ViewHolder kept as the row's plain tag. bindView hides every body, reads the
 * template id, model and the "side" layout flag from a TemplateMessage, and fills only the
 * matching body; the sender head, time and send state follow when a ContactSelection is given.
 * Each clickable view carries, under a keyed tag, the ordered list of action strings built by
 * collectActions, which actionClickListener hands to ActionDispatcher. All images load through one
 * Volley ImageLoader per adapter, over a request queue shared by every instance.
 */
package com.alibaba.mobileim.kit.template;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.android.volley.toolbox.Volley;
import com.alibaba.mobileim.ContextHolder;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType.SendState;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.HImageTextMsg;
import com.alibaba.mobileim.gingko.model.message.template.MultiTextImageMsg;
import com.alibaba.mobileim.gingko.model.message.template.MultiTxt;
import com.alibaba.mobileim.gingko.model.message.template.SubItem;
import com.alibaba.mobileim.gingko.model.message.template.VImageTextMsg;
import com.alibaba.mobileim.gingko.plugin.action.ActionDispatcher;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;
import com.alibaba.mobileim.kit.contact.ContactSelection;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.BitmapUtils;
import com.alibaba.mobileim.utility.MemoryBitmapCache;
import com.alibaba.sdk.android.R;
import com.alibaba.wxlib.config.StorageConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * context, messages, dipToPx, applyStyle, bindTime and bindSenderName are not declared here, so
 * they come through BaseTemplateAdapter. This class adds the row building and binding for the
 * three template ids.
 */
public class TemplateItemAdapter extends BaseTemplateAdapter {

	protected Set<String> filterSet;
	private LayoutInflater layoutInflater;
	/**
	 * When non-null, every view given this listener also gets setTag(position), so the listener
	 * can read the row index from the plain tag. Actions use a keyed tag, so the two never clash.
	 */
	private OnLongClickListener longClickListener;
	/**
	 * Attached to both head images once, in createItemView, not on every bind.
	 */
	private OnClickListener headClickListener;
	/**
	 * Attached to the send-state view in createItemView. For the sender's own messages in the side
	 * layout, bindSenderHead puts the TemplateMessage into that view's plain tag for this listener
	 * to read.
	 */
	private OnClickListener sendStateClickListener;
	/**
	 * Each adapter has its own loader, but all of them go over the static sRequestQueue and the
	 * cache returned by MemoryBitmapCache.getInstance.
	 */
	private ImageLoader imageLoader;
	/**
	 * The first constructor call creates it, and every later adapter reuses it.
	 */
	private static RequestQueue sRequestQueue;

    /**
     * Any listener may be null; a null listener is simply never attached. The context is used for
     * inflation, image sizing and starting activities returned by actions.
     */
    public TemplateItemAdapter(Context context, List<YWMessage> messages,
                               Set<String> filterSet, OnLongClickListener longClickListener,
                               OnClickListener headClickListener, OnClickListener sendStateClickListener) {
        super(context, messages);
        this.filterSet = filterSet;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.longClickListener = longClickListener;
		this.headClickListener = headClickListener;
		this.sendStateClickListener = sendStateClickListener;
		// The queue is built on the application context, so it is not tied to the lifetime of the
		// passed-in context. All adapter instances share one queue, and the bitmap cache
		// comes from MemoryBitmapCache.getInstance.
		if (sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(ContextHolder.getApplicationContext());
		}
		RequestQueue queue = sRequestQueue;
		MemoryBitmapCache cache = MemoryBitmapCache.getInstance(context,
				StorageConstant.getFilePath());

		imageLoader = new ImageLoader(queue, cache);
		// A zero delay makes the loader deliver each finished image right away instead of holding
		// it to batch with other responses.
		imageLoader.setBatchedResponseDelay(0);

	}

	/**
	 * Rows must come from here, because bindView casts the plain tag to ViewHolder. The null root
	 * means the inflated row gets no layout params from a parent at this point.
	 */
	public View createItemView() {

		View view = View
                .inflate(context, R.layout.aliwx_template_image_text_item, null);

		ViewHolder holder = new ViewHolder();
		holder.showTime = (TextView) view.findViewById(R.id.show_time);
		holder.lineView = (ImageView) view.findViewById(R.id.line);
		holder.leftName = (TextView) view.findViewById(R.id.left_name);
		holder.leftHead = (WXNetworkImageView) view.findViewById(R.id.left_head);
		holder.rightHead = (WXNetworkImageView) view.findViewById(R.id.right_head);
		// Set once at creation, so recycling a row never has to reattach these listeners.
		if (headClickListener != null) {
			holder.leftHead.setOnClickListener(headClickListener);
			holder.rightHead.setOnClickListener(headClickListener);
		}

		holder.contentLayout = view.findViewById(R.id.content_layout);
        holder.verticalShareFirstLayout = (RelativeLayout) view.findViewById(R.id.vertical_share_first_layout);
		// The vertical body's views are looked up inside verticalMsg, so ids such as share_title
		// resolve within that subtree only.
		holder.verticalMsg = view
                .findViewById(R.id.vertical_msg);

        holder.shareTitle = (TextView) holder.verticalMsg.findViewById(R.id.share_title);
        holder.shareImg = (WXNetworkImageView) holder.verticalMsg
                .findViewById(R.id.share_img);
        holder.shareImgDescription = (TextView) holder.verticalMsg
                .findViewById(R.id.share_img_description);

        holder.shareText = (TextView) holder.verticalMsg.findViewById(R.id.share_text);



        holder.button1 = (Button) holder.verticalMsg.findViewById(R.id.button1);
        holder.button2 = (Button) holder.verticalMsg.findViewById(R.id.button2);
        holder.button3 = (Button) holder.verticalMsg.findViewById(R.id.button3);
        holder.button4 = (Button) holder.verticalMsg.findViewById(R.id.button4);
        holder.btnLayout = holder.verticalMsg.findViewById(R.id.btn_layout);

        // The flow body serves the multi template. childItemRoot is the LinearLayout that
        // addHorizontalItem fills with divider-and-row pairs on each bind.
        holder.flowMsg = view.findViewById(R.id.flow_msg);
        holder.flowShareFirstLayout = (RelativeLayout) holder.flowMsg
                .findViewById(R.id.flow_share_first_layout);
        holder.flowShareTitle = (TextView) holder.flowMsg
                .findViewById(R.id.flow_share_title);
        holder.flowShareDescription = (TextView) holder.flowMsg
                .findViewById(R.id.flow_share_description);
        holder.flowShareImg = (WXNetworkImageView) holder.flowMsg
                .findViewById(R.id.flow_share_img);
        holder.flowVerticalText = (TextView) holder.flowMsg
                .findViewById(R.id.flow_vertical_text);
        holder.flowBtnLayout = holder.flowMsg.findViewById(R.id.flow_btn_layout);
        holder.flowButton1 = (Button) holder.flowMsg
                .findViewById(R.id.flow_button1);
        holder.flowButton2 = (Button) holder.flowMsg
                .findViewById(R.id.flow_button2);
        holder.flowButton3 = (Button) holder.flowMsg
                .findViewById(R.id.flow_button3);
        holder.flowButton4 = (Button) holder.flowMsg
                .findViewById(R.id.flow_button4);
        holder.childItemRoot = (LinearLayout) holder.flowMsg
                .findViewById(R.id.child_item_root);
        holder.unknownTypeTip = (TextView) view
                .findViewById(R.id.unknow_type_tip);

		holder.bubbleLayout = view.findViewById(R.id.bubble_layout);
		holder.sendState = view.findViewById(R.id.send_state);
		holder.sendStateProgress = view.findViewById(R.id.send_state_progress);
		if (sendStateClickListener != null) {
			holder.sendState.setOnClickListener(sendStateClickListener);
		}
        // Looked up inside horizontalMsg because the child rows made by addHorizontalItem reuse
        // the ids title_text, description_text, share_left_img and share_right_img. Scoping keeps
        // these fields on the single horizontal body.
        holder.horizontalMsg = view.findViewById(R.id.horizontal_msg);
        holder.horizontalLeftImg = (WXNetworkImageView) holder.horizontalMsg.findViewById(R.id.share_left_img);
        holder.horizontalRightImg = (WXNetworkImageView) holder.horizontalMsg.findViewById(R.id.share_right_img);
        holder.horizontalTitle = (TextView) holder.horizontalMsg.findViewById(R.id.title_text);
        holder.horizontalDescription = (TextView) holder.horizontalMsg.findViewById(R.id.description_text);
        holder.leftFrom = (TextView) view.findViewById(R.id.left_from);
        // This plain tag on the root is what bindView reads back. Sub-views get their own plain
        // tags (the position) and keyed tags (the actions).
        view.setTag(holder);
		return view;
	}

    /**
     * Fills a recycled or fresh row for messages.get(position) and always returns true. A null
     * contactSelection skips heads, time, "from" text and send state, and leaves those views as an
     * earlier bind left them.
     */
    public boolean bindView(View view, int position,
                            ContactSelection contactSelection) {

        ViewHolder holder = (ViewHolder) view.getTag();
        // These are hidden before the range check, so a recycled row that returns early shows no
        // body from the message it held before.
        holder.verticalMsg.setVisibility(View.GONE);
        holder.horizontalMsg.setVisibility(View.GONE);
        holder.flowMsg.setVisibility(View.GONE);
        holder.showTime.setVisibility(View.GONE);
        holder.lineView.setVisibility(View.GONE);
        // With no list, or a position at or past its size, the row is left with every body hidden.
        if (messages == null || position >= messages.size() || holder == null) {
            return true;
        }
        YWMessage message = messages.get(position);


        // These defaults hold for any message that is not a TemplateMessage: templateId stays 0,
        // no branch below matches, and only the empty content layout is shown.
        BaseTemplateMsg templateMsg = null;
        int templateId = 0;
        boolean isSide = false;
        if (message instanceof TemplateMessage) {
            TemplateMessage templateMessage = (TemplateMessage) message;
            templateMsg = templateMessage.getTemplateMsg();
            templateId = templateMessage.getTmpid();
            String layout = templateMessage.getLayout();
			// The "side" check ignores case, so "Side" and "SIDE" also count. Side rows use
			// narrower image sizes and show a head and nested bubble in bindSenderHead.
			if (!TextUtils.isEmpty(layout)
					&& layout.equalsIgnoreCase("side")) {
				isSide = true;
			}
        }
        // Runs for every message. A template id other than 20011, 20010 or 20012 leaves all three
        // bodies hidden, with only the bubble content area showing.
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.unknownTypeTip.setVisibility(View.GONE);
        holder.horizontalMsg.setVisibility(View.GONE);
        holder.verticalMsg.setVisibility(View.GONE);
        holder.flowMsg.setVisibility(View.GONE);

        // vertical image-text template
        if (templateId == 20011) {
            // The background is set before the model type is checked, so a 20011 message whose
            // model is not a VImageTextMsg still gets this bubble, but with no body shown.
            holder.bubbleLayout.setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
            if (templateMsg instanceof VImageTextMsg) {
                VImageTextMsg imageTextMsg = (VImageTextMsg) templateMsg;
                holder.verticalMsg.setVisibility(View.VISIBLE);
                // A tap on any empty part of the body dispatches the message-level actions only.
                holder.verticalMsg.setOnClickListener(actionClickListener);
                if (longClickListener != null) {
                    holder.verticalMsg.setOnLongClickListener(longClickListener);
                    holder.verticalMsg.setTag(position);
                }

                // Message-level actions are also appended after each part's own actions below,
                // acting as a fallback at the end of those lists.
                List<String> actions = collectActions(imageTextMsg.getAction());
                setActionTags(holder.verticalMsg, actions);

                SubItem title = imageTextMsg.getTitle();
                if (title != null
                        && !TextUtils.isEmpty(title.getLabel())) {
                    holder.shareTitle.setVisibility(View.VISIBLE);
                    holder.shareTitle.setText(title.getLabel());
                    holder.shareTitle
                            .setOnClickListener(actionClickListener);
                    // The title's own actions come first, then the message's. For example, title
                    // ["a"] and message ["b"] give ["a","b"], and that order is handed to
                    // ActionDispatcher.
                    List<String> titleActions = collectActions(
                            title.getAction(), imageTextMsg.getAction());
                    setActionTags(holder.shareTitle, titleActions);
                    // applyStyle runs after setText and receives the SubItem, so the item's own
                    // style settings are applied on top of the layout defaults.
                    applyStyle(title, holder.shareTitle);
					if (longClickListener != null) {
						holder.shareTitle
								.setOnLongClickListener(longClickListener);
						holder.shareTitle.setTag(position);
					}
                } else {
                    holder.shareTitle.setVisibility(View.GONE);
                }

                SubItem description = imageTextMsg.getDescription();
                if (description != null
                        && !TextUtils
                        .isEmpty(description.getLabel())) {
                    holder.shareText.setVisibility(View.VISIBLE);
                    holder.shareText.setText(description.getLabel());
                    holder.shareText
                            .setOnClickListener(actionClickListener);
                    List<String> desActions = collectActions(
                            description.getAction(),
                            imageTextMsg.getAction());
                    setActionTags(holder.shareText, desActions);
					applyStyle(description, holder.shareText);
					if (longClickListener != null) {
						holder.shareText
								.setOnLongClickListener(longClickListener);
						holder.shareText.setTag(position);
					}
                } else {
                    holder.shareText.setVisibility(View.GONE);
                }

                SubItem imageDescription = imageTextMsg.getImageDescription();
                if (imageDescription != null
                        && !TextUtils.isEmpty(imageDescription
                        .getLabel())) {
                    // The caption box is 45 dp tall either way. Only the width changes, 235 dp in
                    // the side layout and 320 dp otherwise, so it matches the image width set
                    // below.
                    String label = imageDescription.getLabel();
                    holder.shareImgDescription.setText(label);
                    holder.shareImgDescription.setVisibility(View.VISIBLE);

					if (isSide) {
						ViewGroup.LayoutParams layoutParams = holder.shareImgDescription
								.getLayoutParams();
						layoutParams.height = (int) dipToPx(context, 45);
						layoutParams.width = (int) dipToPx(context, 235);
						holder.shareImgDescription.setLayoutParams(layoutParams);
					} else {
						ViewGroup.LayoutParams layoutParams = holder.shareImgDescription
								.getLayoutParams();
						layoutParams.height = (int) dipToPx(context, 45);
						layoutParams.width = (int) dipToPx(context, 320);
						holder.shareImgDescription.setLayoutParams(layoutParams);
					}

                } else {
                    holder.shareImgDescription.setVisibility(View.GONE);
                }

                SubItem image = imageTextMsg.getImage();
                // A missing image item or an empty URL hides the image and skips both loadImage
                // and the action tag.
                if (image == null || TextUtils.isEmpty(image.getUrl())) {
                    holder.shareImg.setVisibility(View.GONE);
                } else {
                    holder.shareImg.setVisibility(View.VISIBLE);
					// Side rows get a 235 × 139 dp image and others 320 × 190 dp. dipToPx converts
					// these to pixels for the current screen density.
					if (isSide) {
						ViewGroup.LayoutParams layoutParams = holder.shareImg
								.getLayoutParams();
						layoutParams.height = (int) dipToPx(context, 139);
						layoutParams.width = (int) dipToPx(context, 235);
						holder.shareImg.setLayoutParams(layoutParams);
					} else {
						ViewGroup.LayoutParams layoutParams = holder.shareImg
								.getLayoutParams();
						layoutParams.height = (int) dipToPx(context, 190);
						layoutParams.width = (int) dipToPx(context, 320);
						holder.shareImg.setLayoutParams(layoutParams);
					}
					loadImage(holder.shareImg, image.getUrl());
					holder.shareImg.setOnClickListener(actionClickListener);
					List<String> imageActions = collectActions(
							image.getAction(), imageTextMsg.getAction());
					setActionTags(holder.shareImg, imageActions);
					if (longClickListener != null) {
						holder.shareImg
								.setOnLongClickListener(longClickListener);
						holder.shareImg.setTag(position);
					}
                }

                SubItem[] buttons = imageTextMsg.getButtons();
                // Only counts from one to four are shown. A fifth button hides the whole row
                // rather than showing the first four; for example, five buttons show none.
                if (buttons == null || buttons.length <= 0
                        || buttons.length > 4) {
                    holder.btnLayout.setVisibility(View.GONE);
                } else {
                    holder.btnLayout.setVisibility(View.VISIBLE);
                    // All four are hidden first, so a recycled row that last showed more buttons
                    // keeps none of the old ones. For example, two buttons leave button1 and
                    // button2 visible and button3 and button4 gone.
                    holder.button1.setVisibility(View.GONE);
                    holder.button2.setVisibility(View.GONE);
                    holder.button3.setVisibility(View.GONE);
                    holder.button4.setVisibility(View.GONE);
                    for (int i = 0; i < buttons.length; i++) {
                        if (i == 0) {
                            SubItem button = buttons[i];
                            holder.button1.setVisibility(View.VISIBLE);
                            holder.button1.setText(button.getLabel());
                            holder.button1
                                    .setOnClickListener(actionClickListener);
                            // Button actions are the button's own only. Unlike the title, text and
                            // image, they get no message-level fallback, so a button without
                            // actions carries an empty list.
                            List<String> buttonActions = collectActions(button
                                    .getAction());
                            setActionTags(holder.button1, buttonActions);
                            // The SubItem type picks the background through setButtonStyle.
                            int buttonStyle = button.getType();
                            setButtonStyle(holder.button1, buttonStyle);
                        } else if (i == 1) {
                            SubItem button = buttons[i];
                            holder.button2.setVisibility(View.VISIBLE);
                            holder.button2.setText(button.getLabel());
                            holder.button2
                                    .setOnClickListener(actionClickListener);
                            List<String> buttonActions = collectActions(button
                                    .getAction());
                            setActionTags(holder.button2, buttonActions);
                            int buttonStyle = button.getType();
                            setButtonStyle(holder.button2, buttonStyle);
                        } else if (i == 2) {
                            SubItem button = buttons[i];
                            holder.button3.setVisibility(View.VISIBLE);
                            holder.button3.setText(button.getLabel());
                            holder.button3
                                    .setOnClickListener(actionClickListener);
                            List<String> buttonActions = collectActions(button
                                    .getAction());
                            setActionTags(holder.button3, buttonActions);
                            int buttonStyle = button.getType();
                            setButtonStyle(holder.button3, buttonStyle);
                        } else if (i == 3) {
                            SubItem button = buttons[i];
                            holder.button4.setVisibility(View.VISIBLE);
                            holder.button4.setText(button.getLabel());
                            holder.button4
                                    .setOnClickListener(actionClickListener);
                            List<String> buttonActions = collectActions(button
                                    .getAction());
                            setActionTags(holder.button4, buttonActions);
                            int buttonStyle = button.getType();
                            setButtonStyle(holder.button4, buttonStyle);
                        }
                    }
                }

                // The alignment decides the stacking order inside verticalMsg. "top" gives image
                // block, title, text, buttons. "center" or empty gives title, image block, text,
                // buttons. "down" gives title, text, image block, buttons. Each step is 10 dp
                // below the one before it.
                String imageAlign = imageTextMsg.getImageAlign();
                if (!TextUtils.isEmpty(imageAlign) && imageAlign.equalsIgnoreCase("top")) {
                    // Fresh LayoutParams are built on every bind. Reusing the old ones would keep
                    // the rules from a previous alignment, and leftover BELOW or ALIGN_PARENT_TOP
                    // rules could place views wrongly.
                    RelativeLayout.LayoutParams layoutParamsTmp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsTmp
                            .addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
                    holder.verticalShareFirstLayout
                            .setLayoutParams(layoutParamsTmp);

                    layoutParamsTmp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsTmp.addRule(RelativeLayout.BELOW,
                            R.id.vertical_share_first_layout);
                    layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
                    holder.shareTitle
                            .setLayoutParams(layoutParamsTmp);

                    layoutParamsTmp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsTmp
                            .addRule(RelativeLayout.BELOW,
                                    R.id.share_title);
                    layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
                    holder.shareText
                            .setLayoutParams(layoutParamsTmp);

                    layoutParamsTmp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsTmp
                            .addRule(RelativeLayout.BELOW,
                                    R.id.share_text);
                    layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
                    holder.btnLayout
                            .setLayoutParams(layoutParamsTmp);
                } else if ((!TextUtils.isEmpty(imageAlign) && imageAlign
                        .equalsIgnoreCase("center"))
                        || TextUtils.isEmpty(imageAlign)) {
                    RelativeLayout.LayoutParams layoutParamsTmp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsTmp
                            .addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
                    holder.shareTitle
                            .setLayoutParams(layoutParamsTmp);

                    layoutParamsTmp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsTmp.addRule(RelativeLayout.BELOW,
                            R.id.share_title);
                    layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
                    holder.verticalShareFirstLayout
                            .setLayoutParams(layoutParamsTmp);

                    layoutParamsTmp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsTmp
                            .addRule(RelativeLayout.BELOW,
                                    R.id.vertical_share_first_layout);
                    layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
                    holder.shareText
                            .setLayoutParams(layoutParamsTmp);

                    layoutParamsTmp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsTmp
                            .addRule(RelativeLayout.BELOW,
                                    R.id.share_text);
                    layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
                    holder.btnLayout
                            .setLayoutParams(layoutParamsTmp);
                } else if (!TextUtils.isEmpty(imageAlign)
                        && imageAlign.equalsIgnoreCase("down")) {
                    RelativeLayout.LayoutParams layoutParamsTmp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsTmp
                            .addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
                    holder.shareTitle
                            .setLayoutParams(layoutParamsTmp);

                    layoutParamsTmp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsTmp.addRule(RelativeLayout.BELOW,
                            R.id.share_title);
                    layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
                    holder.shareText
                            .setLayoutParams(layoutParamsTmp);

                    layoutParamsTmp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsTmp
                            .addRule(RelativeLayout.BELOW,
                                    R.id.share_text);
                    layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
                    holder.verticalShareFirstLayout
                            .setLayoutParams(layoutParamsTmp);

                    layoutParamsTmp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsTmp
                            .addRule(RelativeLayout.BELOW,
                                    R.id.vertical_share_first_layout);
                    layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
                    holder.btnLayout
                            .setLayoutParams(layoutParamsTmp);
                } else {
					// Any other value only logs a warning. The four views keep whatever layout
					// params they already had from the XML or from an earlier bind of this
					// recycled row.
					WxLog.w("ImageTextViewManager",
							"Unspported imageAlign type");
				}
			}
		// horizontal image-text template
		} else if (templateId == 20010) {
			// As with 20011, the bubble background is set even when the model is not an
			// HImageTextMsg.
			holder.bubbleLayout.setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
			if (templateMsg instanceof HImageTextMsg) {
				HImageTextMsg imageTextMsg = (HImageTextMsg) templateMsg;
				holder.horizontalMsg.setVisibility(View.VISIBLE);
				holder.horizontalMsg.setOnClickListener(actionClickListener);
				if (longClickListener != null) {
					holder.horizontalMsg.setOnLongClickListener(longClickListener);
					holder.horizontalMsg.setTag(position);
				}

                List<String> actions = collectActions(imageTextMsg.getAction());
                setActionTags(holder.horizontalMsg, actions);

                // Without multitxt, only the two texts are cleared. Their visibility and listeners
                // are not changed here.
                MultiTxt multitxt = imageTextMsg.getMultitxt();
                if (multitxt != null) {
                    SubItem title = multitxt.getTitle();
                    SubItem description = multitxt.getDescription();
                    if (title != null) {
                        holder.horizontalTitle.setVisibility(View.VISIBLE);
                        holder.horizontalTitle.setText(title.getLabel());
                        holder.horizontalTitle.setOnClickListener(actionClickListener);
                        // Actions fall back through three levels, in this order: the title's own,
                        // then the multitxt block's, then the message's.
                        List<String> titleActions = collectActions(
                                title.getAction(), multitxt.getAction(),
								imageTextMsg.getAction());
                        setActionTags(holder.horizontalTitle, titleActions);
                        applyStyle(title, holder.horizontalTitle);
						if (longClickListener != null) {
							holder.horizontalTitle
									.setOnLongClickListener(longClickListener);
							holder.horizontalTitle.setTag(position);
						}
                        // The styling below runs after applyStyle, so these fixed values replace
                        // any text color or size that applyStyle set.
                        TextPaint textPaint = holder.horizontalTitle.getPaint();

                        // A title with no description becomes the body text: not bold, up to three
                        // grey 13 sp lines, filling the height. With a description it becomes a
                        // headline: one bold black 15 sp line, wrapping its height.
                        if (description == null) {
                            textPaint.setFakeBoldText(false);
                            holder.horizontalTitle.setMaxLines(3);
                            holder.horizontalTitle.setTextColor(Color.parseColor("#666666"));
                            holder.horizontalTitle.setTextSize(13);
                            holder.horizontalTitle.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else {
                            textPaint.setFakeBoldText(true);
                            holder.horizontalTitle.setMaxLines(1);
                            holder.horizontalTitle.setTextColor(Color.BLACK);
                            holder.horizontalTitle.setTextSize(15);
                            holder.horizontalTitle.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                    } else {
                        holder.horizontalTitle.setVisibility(View.GONE);
                        holder.horizontalTitle.setText("");
                    }

                    if (description != null) {
                        holder.horizontalDescription.setVisibility(View.VISIBLE);
                        holder.horizontalDescription.setText(description.getLabel());
                        holder.horizontalDescription.setOnClickListener(actionClickListener);
                        List<String> descriptionActions = collectActions(
                                description.getAction(), multitxt.getAction(),
								imageTextMsg.getAction());
                        setActionTags(holder.horizontalDescription, descriptionActions);
                        applyStyle(description, holder.horizontalDescription);
						if (longClickListener != null) {
							holder.horizontalDescription
									.setOnLongClickListener(longClickListener);
							holder.horizontalDescription.setTag(position);
						}
                    } else {
                        holder.horizontalDescription.setText("");
                        holder.horizontalDescription.setVisibility(View.GONE);
                    }
                } else {
                    holder.horizontalTitle.setText("");
                    holder.horizontalDescription.setText("");
                }

                // Unlike the vertical template, this is compared case-sensitively. Only exactly
                // "right" puts the image on the right; null, "Right" or anything else puts it on
                // the left.
                String align = imageTextMsg.getImageAlign();

                SubItem imageSub = imageTextMsg.getImage();

                // imageUrl stays null when the message has no image item. It is still passed to
                // loadImage and the image view is still shown.
                String imageUrl = null;
                if (imageSub != null) {
                    imageUrl = imageSub.getUrl();
                }

                if (!TextUtils.isEmpty(align) && "right".equals(align)) {
                    holder.horizontalLeftImg.setVisibility(View.GONE);
                    holder.horizontalRightImg.setVisibility(View.VISIBLE);
                    holder.horizontalRightImg.setOnClickListener(actionClickListener);

                    loadImage(holder.horizontalRightImg, imageUrl);
                    // Without an image item the tag is an empty list rather than null.
                    // actionClickListener only requires a List, so a tap still calls the
                    // dispatcher, with no actions.
                    List<String> imageActions = imageSub != null ? collectActions(
                            imageSub.getAction(), imageTextMsg.getAction())
                            : new ArrayList<String>();
                    setActionTags(holder.horizontalRightImg, imageActions);
					if (longClickListener != null) {
						holder.horizontalRightImg
								.setOnLongClickListener(longClickListener);
						holder.horizontalRightImg.setTag(position);
					}
                } else {
                    holder.horizontalLeftImg.setVisibility(View.VISIBLE);
                    holder.horizontalRightImg.setVisibility(View.GONE);
                    holder.horizontalLeftImg.setOnClickListener(actionClickListener);

                    loadImage(holder.horizontalLeftImg, imageUrl);
                    List<String> imageActions = imageSub != null ? collectActions(
                            imageSub.getAction(), imageTextMsg.getAction())
                            : new ArrayList<String>();
                    setActionTags(holder.horizontalLeftImg, imageActions);
					if (longClickListener != null) {
						holder.horizontalLeftImg
								.setOnLongClickListener(longClickListener);
						holder.horizontalLeftImg.setTag(position);
					}
				}
			}

        // multi image-text template
        } else if (templateId == 20012) {
            // As with the other ids, the bubble background is set before the model type is
            // checked.
            holder.bubbleLayout.setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
            if (templateMsg instanceof MultiTextImageMsg) {
                MultiTextImageMsg multiTextImageMsg = (MultiTextImageMsg) templateMsg;
                // The flow body and its children are rebuilt completely on each bind. The
                // long-click on flowMsg is attached afterwards.
                bindMultiTextImage(holder, multiTextImageMsg, position, message);
				if (longClickListener != null) {
					holder.flowMsg.setOnLongClickListener(longClickListener);
					holder.flowMsg.setTag(position);
				}
			}
        }

		// Both conditions are required. Otherwise the head, name, time, "from" text and send-state
		// views keep whatever an earlier bind of this row set.
		if (message instanceof TemplateMessage && contactSelection != null) {
			// The logged-in user id is compared with the author id in bindSenderHead to decide
			// whether this is the user's own message.
			String myId = WXAPI.getInstance().getLoginUserId();
			TemplateMessage msg = (TemplateMessage) message;
			bindSenderHead(contactSelection, holder, msg, myId);
			bindTime(position, holder.showTime, holder.lineView);
			// With no template model, leftFrom's visibility and text are left as they were.
			if (templateMsg != null) {
				String from = templateMsg.getFrom();
				if (!TextUtils.isEmpty(from)) {
					holder.leftFrom.setText(from);
					holder.leftFrom.setVisibility(View.VISIBLE);
				} else {
					holder.leftFrom.setVisibility(View.GONE);
				}
			}

			// This runs for every author, after bindSenderHead has hidden both send views. So
			// "init" shows only the retry view, "sending" shows only the progress, and any other
			// state hides both.
			if (message.getHasSend() == SendState.init) {
				holder.sendState.setVisibility(View.VISIBLE);
			} else if (message.getHasSend() == SendState.sending) {
				holder.sendStateProgress.setVisibility(View.VISIBLE);
			} else {
				holder.sendState.setVisibility(View.GONE);
				holder.sendStateProgress.setVisibility(View.GONE);
			}
		}
        return true;
    }

	/**
	 * Binds the header VImageTextMsg of a multi template into the flow body. It follows the
	 * vertical template, with these differences: the image block is always shown, the image
	 * caption is set white before its style, the parts have 10 dp side margins, and childItemRoot
	 * is placed after the last block.
	 */
	private void bindFlowImageText(ViewHolder holder, VImageTextMsg innerMsg,
								   boolean isSide, int position) {
        holder.flowShareFirstLayout.setVisibility(View.VISIBLE);
        SubItem title = innerMsg.getTitle();
        if (title != null && !TextUtils.isEmpty(title.getLabel())) {
            holder.flowShareTitle.setVisibility(View.VISIBLE);
            holder.flowShareTitle.setText(title.getLabel());
            holder.flowShareTitle.setOnClickListener(actionClickListener);
            List<String> titleActions = collectActions(title.getAction(),
                    innerMsg.getAction());
            // As in the vertical body, the title's own actions come before the header message's
            // actions.
            setActionTags(holder.flowShareTitle, titleActions);
            applyStyle(title, holder.flowShareTitle);
			if (longClickListener != null) {
				holder.flowShareTitle.setOnLongClickListener(longClickListener);
				holder.flowShareTitle.setTag(position);
			}
        } else {
            holder.flowShareTitle.setVisibility(View.GONE);
        }

        List<String> imageTextActions = collectActions(innerMsg.getAction());
        // The header's actions are stored on the image block, but no click listener is attached to
        // that block here.
        setActionTags(holder.flowShareFirstLayout, imageTextActions);

        SubItem imageDescription = innerMsg.getImageDescription();
        if (imageDescription != null
                && !TextUtils.isEmpty(imageDescription.getLabel())) {
			if (isSide) {
				ViewGroup.LayoutParams layoutParams = holder.flowShareDescription
						.getLayoutParams();
				layoutParams.height = (int) dipToPx(context, 45);
				layoutParams.width = (int) dipToPx(context, 235);
				holder.flowShareDescription.setLayoutParams(layoutParams);
			} else {
				ViewGroup.LayoutParams layoutParams = holder.flowShareDescription
						.getLayoutParams();
				layoutParams.height = (int) dipToPx(context, 45);
				layoutParams.width = (int) dipToPx(context, 320);
				holder.flowShareDescription.setLayoutParams(layoutParams);
			}
			// White is set before applyStyle, so a color in the item's style still takes
			// precedence.
			holder.flowShareDescription.setTextColor(Color.WHITE);
            holder.flowShareDescription.setVisibility(View.VISIBLE);
            holder.flowShareDescription.setText(imageDescription.getLabel());
            holder.flowShareDescription.setOnClickListener(actionClickListener);
            applyStyle(imageDescription, holder.flowShareDescription);
			if (longClickListener != null) {
				holder.flowShareDescription
						.setOnLongClickListener(longClickListener);
				holder.flowShareDescription.setTag(position);
			}
            List<String> imageDescriptionActions = collectActions(
                    imageDescription.getAction(), innerMsg.getAction());
            setActionTags(holder.flowShareDescription, imageDescriptionActions);
        } else {
            holder.flowShareDescription.setVisibility(View.GONE);
        }

        SubItem descriptionInner = innerMsg.getDescription();
        if (descriptionInner != null
                && !TextUtils.isEmpty(descriptionInner.getLabel())) {
            holder.flowVerticalText.setVisibility(View.VISIBLE);
            holder.flowVerticalText.setText(descriptionInner.getLabel());
            holder.flowVerticalText.setOnClickListener(actionClickListener);
            List<String> descinnerActions = collectActions(
                    descriptionInner.getAction(), innerMsg.getAction());
            setActionTags(holder.flowVerticalText, descinnerActions);
            applyStyle(descriptionInner, holder.flowVerticalText);
			if (longClickListener != null) {
				holder.flowVerticalText.setOnLongClickListener(longClickListener);
				holder.flowVerticalText.setTag(position);
			}
        } else {
            holder.flowVerticalText.setVisibility(View.GONE);
        }

        SubItem imageInner = innerMsg.getImage();
        // A missing image item or empty URL hides the image, but the block around it stays
        // visible, as set at the top of this method.
        if (imageInner == null || TextUtils.isEmpty(imageInner.getUrl())) {
            holder.flowShareImg.setVisibility(View.GONE);
        } else {
            holder.flowShareImg.setVisibility(View.VISIBLE);

			if (isSide) {
				ViewGroup.LayoutParams layoutParams = holder.flowShareImg
						.getLayoutParams();
				layoutParams.height = (int) dipToPx(context, 139);
				layoutParams.width = (int) dipToPx(context, 235);
				holder.flowShareImg.setLayoutParams(layoutParams);
			} else {
				ViewGroup.LayoutParams layoutParams = holder.flowShareImg
						.getLayoutParams();
				layoutParams.height = (int) dipToPx(context, 190);
				layoutParams.width = (int) dipToPx(context, 320);
				holder.flowShareImg.setLayoutParams(layoutParams);
			}
            loadImage(holder.flowShareImg, imageInner.getUrl());
            holder.flowShareImg.setOnClickListener(actionClickListener);
            List<String> imageActions = collectActions(imageInner.getAction(),
                    innerMsg.getAction());
            setActionTags(holder.flowShareImg, imageActions);
			if (longClickListener != null) {
				holder.flowShareImg.setOnLongClickListener(longClickListener);
				holder.flowShareImg.setTag(position);
			}
        }

        // The header order is as in the vertical body, with childItemRoot last. "top" gives image
        // block, title, text, children. "center" or empty gives title, image block, text,
        // children. "down" gives title, text, image block, children. In "down" the image block
        // gets only a top margin, with no side margins.
        String imageAlign = innerMsg.getImageAlign();
        if (!TextUtils.isEmpty(imageAlign) && imageAlign.equalsIgnoreCase("top")) {
            RelativeLayout.LayoutParams layoutParamsTmp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsTmp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
            layoutParamsTmp.rightMargin = (int) dipToPx(context, 10);
            layoutParamsTmp.leftMargin = (int) dipToPx(context, 10);
            holder.flowShareFirstLayout.setLayoutParams(layoutParamsTmp);

            layoutParamsTmp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsTmp.addRule(RelativeLayout.BELOW,R.id.flow_share_first_layout);
            layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
            layoutParamsTmp.rightMargin = (int) dipToPx(context, 10);
            layoutParamsTmp.leftMargin = (int) dipToPx(context, 10);
            holder.flowShareTitle.setLayoutParams(layoutParamsTmp);

            layoutParamsTmp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsTmp.addRule(RelativeLayout.BELOW,
                    R.id.flow_share_title);
            layoutParamsTmp.leftMargin = (int) dipToPx(context, 10);
            layoutParamsTmp.rightMargin = (int) dipToPx(context, 10);
            layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
            holder.flowVerticalText.setLayoutParams(layoutParamsTmp);

            layoutParamsTmp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsTmp.addRule(RelativeLayout.BELOW,
                    R.id.flow_vertical_text);
            // childItemRoot goes directly below the text, with no margin. The button branch
            // further down may replace this rule.
            holder.childItemRoot.setLayoutParams(layoutParamsTmp);
        } else if ((!TextUtils.isEmpty(imageAlign) && imageAlign
                .equalsIgnoreCase("center")) || TextUtils.isEmpty(imageAlign)) {
            RelativeLayout.LayoutParams layoutParamsTmp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsTmp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
            layoutParamsTmp.leftMargin = (int) dipToPx(context, 10);
            layoutParamsTmp.rightMargin = (int) dipToPx(context, 10);
            holder.flowShareTitle.setLayoutParams(layoutParamsTmp);

            layoutParamsTmp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsTmp.addRule(RelativeLayout.BELOW,
                    R.id.flow_share_title);
            layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
            layoutParamsTmp.leftMargin = (int) dipToPx(context, 10);
            layoutParamsTmp.rightMargin = (int) dipToPx(context, 10);
            holder.flowShareFirstLayout.setLayoutParams(layoutParamsTmp);

            layoutParamsTmp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsTmp.addRule(RelativeLayout.BELOW,
                    R.id.flow_share_first_layout);
            layoutParamsTmp.leftMargin = (int) dipToPx(context, 10);
            layoutParamsTmp.rightMargin = (int) dipToPx(context, 10);
            layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
            holder.flowVerticalText
                    .setLayoutParams(layoutParamsTmp);

            layoutParamsTmp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsTmp.addRule(RelativeLayout.BELOW,
                    R.id.flow_vertical_text);
            holder.childItemRoot.setLayoutParams(layoutParamsTmp);
        } else if (!TextUtils.isEmpty(imageAlign)
                && imageAlign.equalsIgnoreCase("down")) {
            RelativeLayout.LayoutParams layoutParamsTmp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsTmp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
            layoutParamsTmp.leftMargin = (int) dipToPx(context, 10);
            layoutParamsTmp.rightMargin = (int) dipToPx(context, 10);
            holder.flowShareTitle.setLayoutParams(layoutParamsTmp);

            layoutParamsTmp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsTmp
                    .addRule(RelativeLayout.BELOW, R.id.flow_share_title);
            layoutParamsTmp.leftMargin = (int) dipToPx(context, 10);
            layoutParamsTmp.rightMargin = (int) dipToPx(context, 10);
            layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
            holder.flowVerticalText.setLayoutParams(layoutParamsTmp);

            layoutParamsTmp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsTmp.addRule(RelativeLayout.BELOW,
                    R.id.flow_vertical_text);
            layoutParamsTmp.topMargin = (int) dipToPx(context, 10);
            holder.flowShareFirstLayout.setLayoutParams(layoutParamsTmp);

            layoutParamsTmp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsTmp.addRule(RelativeLayout.BELOW,
                    R.id.flow_share_first_layout);
            holder.childItemRoot.setLayoutParams(layoutParamsTmp);
        } else {
			// An unknown alignment leaves the four views with their previous layout params.
			WxLog.w("ImageTextViewManager", "Unspported imageAlign type");
		}

        SubItem[] buttons = innerMsg.getButtons();
        // As in the vertical body, only one to four buttons are shown. Otherwise the whole button
        // row is hidden, and childItemRoot keeps the placement chosen by the alignment block.
        if (buttons == null || buttons.length <= 0 || buttons.length > 4) {
            holder.flowBtnLayout.setVisibility(View.GONE);
        } else {
            holder.flowBtnLayout.setVisibility(View.VISIBLE);
            holder.flowButton1.setVisibility(View.GONE);
            holder.flowButton2.setVisibility(View.GONE);
            holder.flowButton3.setVisibility(View.GONE);
            holder.flowButton4.setVisibility(View.GONE);

            // With buttons present, childItemRoot is moved below the button row, replacing the
            // rule set in the alignment block. That block therefore has to run before this one.
            RelativeLayout.LayoutParams layoutParamsTmp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsTmp.addRule(RelativeLayout.BELOW,
                    R.id.flow_btn_layout);
            holder.childItemRoot.setLayoutParams(layoutParamsTmp);

            for (int i = 0; i < buttons.length; i++) {
                if (i == 0) {
                    SubItem button = buttons[i];
                    holder.flowButton1.setVisibility(View.VISIBLE);
                    holder.flowButton1.setText(button.getLabel());
                    holder.flowButton1.setOnClickListener(actionClickListener);
                    // As in the vertical body, button actions are the button's own only, with no
                    // fallback to the header message.
                    List<String> buttonActions = collectActions(button
                            .getAction());
                    setActionTags(holder.flowButton1, buttonActions);
                    int buttonStyle = button.getType();
                    setButtonStyle(holder.flowButton1, buttonStyle);
                } else if (i == 1) {
                    SubItem button = buttons[i];
                    holder.flowButton2.setVisibility(View.VISIBLE);
                    holder.flowButton2.setText(button.getLabel());
                    holder.flowButton2.setOnClickListener(actionClickListener);
                    List<String> buttonActions = collectActions(button
                            .getAction());
                    setActionTags(holder.flowButton2, buttonActions);
                    int buttonStyle = button.getType();
                    setButtonStyle(holder.flowButton2, buttonStyle);
                } else if (i == 2) {
                    SubItem button = buttons[i];
                    holder.flowButton3.setVisibility(View.VISIBLE);
                    holder.flowButton3.setText(button.getLabel());
                    holder.flowButton3.setOnClickListener(actionClickListener);
                    List<String> buttonActions = collectActions(button
                            .getAction());
                    setActionTags(holder.flowButton3, buttonActions);
                    int buttonStyle = button.getType();
                    setButtonStyle(holder.flowButton3, buttonStyle);
                } else if (i == 3) {
                    SubItem button = buttons[i];
                    holder.flowButton4.setVisibility(View.VISIBLE);
                    holder.flowButton4.setText(button.getLabel());
                    holder.flowButton4.setOnClickListener(actionClickListener);
                    List<String> buttonActions = collectActions(button
                            .getAction());
                    setActionTags(holder.flowButton4, buttonActions);
                    int buttonStyle = button.getType();
                    setButtonStyle(holder.flowButton4, buttonStyle);
                }
            }
        }
    }

    /**
     * Builds one child row from an HImageTextMsg and appends it, with a divider, to childItemRoot.
     * A row is added only when both multitxt and the image item are present; otherwise nothing is
     * added for that entry.
     */
    private void addHorizontalItem(HImageTextMsg hMsg, ViewHolder holder,
								   int position) {
		View dividerView = new View(context);
		dividerView.setBackgroundColor(Color.parseColor("#dddddd"));

		// The parent is passed only so the layout's root params are built for a LinearLayout.
		// attachToRoot is false, so the row is attached later by addView, after its divider.
		View view = layoutInflater.inflate(
                R.layout.aliwx_template_horizontal_item, holder.childItemRoot,
				false);

		TextView titleView = (TextView) view.findViewById(R.id.title_text);
        TextView descriptionView = (TextView) view.findViewById(R.id.description_text);
        WXNetworkImageView leftImg = (WXNetworkImageView) view
                .findViewById(R.id.share_left_img);
        WXNetworkImageView rightImg = (WXNetworkImageView) view
                .findViewById(R.id.share_right_img);
        MultiTxt multiTxt = hMsg.getMultitxt();
        if (multiTxt != null) {
            SubItem titleSub = multiTxt.getTitle();
            SubItem descriptionSub = multiTxt.getDescription();
            if (titleSub != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(titleSub.getLabel());
                titleView.setOnClickListener(actionClickListener);
                applyStyle(titleSub, titleView);
                // Same three-level fallback as the horizontal template: title, then multitxt, then
                // the entry's own message actions.
                List<String> actions = collectActions(titleSub.getAction(),
                        multiTxt.getAction(), hMsg.getAction());
                setActionTags(titleView, actions);
				if (longClickListener != null) {
					titleView.setOnLongClickListener(longClickListener);
					titleView.setTag(position);
				}
			} else {
				titleView.setVisibility(View.GONE);
			}
			if (descriptionSub != null) {
				descriptionView.setVisibility(View.VISIBLE);
				descriptionView.setText(descriptionSub.getLabel());
				descriptionView.setOnClickListener(actionClickListener);
				applyStyle(descriptionSub, descriptionView);
				List<String> actions = collectActions(
						descriptionSub.getAction(), multiTxt.getAction(),
						hMsg.getAction());
				setActionTags(descriptionView, actions);
				if (longClickListener != null) {
					descriptionView.setOnLongClickListener(longClickListener);
					descriptionView.setTag(position);
				}
			} else {
				descriptionView.setVisibility(View.GONE);
			}
			String align = hMsg.getImageAlign();
			SubItem imgSub = hMsg.getImage();
			if (imgSub != null) {
				String imgUrl = imgSub.getUrl();
                // A case-sensitive match, as in the horizontal template. Anything but exactly
                // "right" shows the left image.
                if (!TextUtils.isEmpty(align) && "right".equals(align)) {
                    leftImg.setVisibility(View.GONE);
                    rightImg.setVisibility(View.VISIBLE);
                    rightImg.setOnClickListener(actionClickListener);
                    loadImage(rightImg, imgUrl);
					List<String> imgActions = collectActions(
							imgSub.getAction(), hMsg.getAction());
					setActionTags(rightImg, imgActions);
					if (longClickListener != null) {
						rightImg.setOnLongClickListener(longClickListener);
						rightImg.setTag(position);
					}
				} else {
					leftImg.setVisibility(View.VISIBLE);
					rightImg.setVisibility(View.GONE);
					leftImg.setOnClickListener(actionClickListener);
					loadImage(leftImg, imgUrl);
					List<String> imgActions = collectActions(
							imgSub.getAction(), hMsg.getAction());
					setActionTags(leftImg, imgActions);
					if (longClickListener != null) {
						leftImg.setOnLongClickListener(longClickListener);
						leftImg.setTag(position);
					}
				}

				// one-pixel divider above each item
				holder.childItemRoot.addView(dividerView,
						ViewGroup.LayoutParams.MATCH_PARENT, 1);
                // Added after the divider, so each row has its divider directly above it. Two
                // entries give divider, row, divider, row.
                holder.childItemRoot.addView(view);
                if (longClickListener != null) {
                    // Set again for every row added, always with the same listener and position.
                    holder.childItemRoot.setOnLongClickListener(longClickListener);
                    holder.childItemRoot.setTag(position);
                }
            }
        }
    }

	/**
	 * Rebuilds the multi-template flow body: the header through bindFlowImageText, then one child
	 * row per info entry. The children are cleared first, because recycled rows would otherwise
	 * keep the child rows from the message they showed before.
	 */
	private void bindMultiTextImage(ViewHolder holder,
									MultiTextImageMsg multiTextImageMsg, int position, YWMessage message) {
		// Called while the old child views are still attached, before removeAllViews drops them,
		// so it can still reach their image views.
		BitmapUtils.clearImageViews(holder.childItemRoot);
        holder.childItemRoot.removeAllViews();
		holder.flowMsg.setVisibility(View.VISIBLE);
        VImageTextMsg innerMsg = multiTextImageMsg.getHeader();

		// The side flag is worked out again here with the same rule as bindView, because only the
		// message is passed in.
		boolean isSide = false;
		if (message instanceof TemplateMessage) {
			String layout = ((TemplateMessage) message).getLayout();
			if (!TextUtils.isEmpty(layout)
					&& layout.equalsIgnoreCase("side")) {
				isSide = true;
			}
		}
		// The header is bound before the rows are appended, and the rows follow the order of the
		// info array. Three entries that each have multitxt and an image give three
		// divider-and-row pairs.
		bindFlowImageText(holder, innerMsg, isSide, position);
        HImageTextMsg[] infoArray = multiTextImageMsg.getInfo();
        for (HImageTextMsg msg : infoArray) {
            addHorizontalItem(msg, holder, position);
        }
    }

    /**
     * The URL is set first, and then the default and error images are set, both to the same grey
     * drawable. setEnable(true) is called before the URL is set.
     */
    private void loadImage(WXNetworkImageView imageView, String uri) {
        imageView.setEnable(true);
        imageView.setImageUrl(uri, imageLoader);
        imageView.setDefaultImageResId(R.drawable.aliwx_wq_common_grey_btn_bg);
        imageView.setErrorImageResId(R.drawable.aliwx_wq_common_grey_btn_bg);
    }

	/**
	 * Uses a keyed tag, so the action list does not overwrite the plain setTag(position) that
	 * long-click listeners read. actionClickListener reads the list back under the same key.
	 */
	private void setActionTags(View view, List<String> actions) {
		view.setTag(R.id.template_item_action, actions);
	}

    /**
     * Concatenates the given arrays in argument order. It skips null or empty arrays and null or
     * empty strings, and keeps duplicates. It never returns null, so no actions give an empty
     * list. For example, (["a",""], null, ["b","a"]) gives ["a","b","a"].
     */
    private List<String> collectActions(String[]... actionArray) {
        List<String> actionPathList = new ArrayList<String>();
        if (actionArray != null) {
            for (String[] actionArr : actionArray) {
                if (actionArr != null && actionArr.length > 0) {
                    for (String action : actionArr) {
                        if (!TextUtils.isEmpty(action)) {
                            actionPathList.add(action);
                        }
                    }
                }
            }
        }
        return actionPathList;
    }

    /**
     * Places the head, bubble background and sender name by two choices: whether currentAccount
     * equals the author id (TextUtils.equals, so two nulls also match) and whether the layout is
     * "side". Own side messages use the right head and right bubble. Other side messages use the
     * left head, left bubble and name. Non-side rows hide both heads.
     */
    protected void bindSenderHead(ContactSelection contactSelection,
								  ViewHolder holder, TemplateMessage templateMessage,
								  String currentAccount) {
        boolean isSide = false;
        String layout = templateMessage.getLayout();
		if (!TextUtils.isEmpty(layout)
				&& layout.equalsIgnoreCase("side")) {
			isSide = true;
		}
		// All three are hidden at the start, so only the branches below can show them again for
		// this message.
		holder.sendState.setVisibility(View.GONE);
		holder.sendStateProgress.setVisibility(View.GONE);
		holder.leftName.setVisibility(View.GONE);
        if (TextUtils.equals(currentAccount, templateMessage.getAuthorId())) {
			if (isSide) {
				contactSelection.setHeadView(holder.rightHead,
						templateMessage.getAuthorId(),
						templateMessage.getAuthorAppkey(), true);
				// The author id goes into both the plain tag and the R.id.head keyed tag of the
				// right head.
				holder.rightHead.setTag(templateMessage.getAuthorId());
				holder.rightHead.setVisibility(View.VISIBLE);
				holder.rightHead.setTag(R.id.head,
						templateMessage.getAuthorId());
				holder.bubbleLayout.setBackgroundResource(R.drawable.aliwx_comment_r_nested);
				holder.leftHead.setVisibility(View.INVISIBLE);

				// Only this side-layout branch puts the message into sendState's tag for
				// sendStateClickListener. The check below repeats the visibility for all own
				// messages, including non-side ones.
				if (templateMessage.getHasSend() == SendState.init) {
					holder.sendState.setVisibility(View.VISIBLE);
					holder.sendState.setTag(templateMessage);
				} else if (templateMessage.getHasSend() == SendState.sending) {
					holder.sendStateProgress.setVisibility(View.VISIBLE);
				}
			} else {
				holder.rightHead.setVisibility(View.GONE);
				holder.leftHead.setVisibility(View.GONE);
				holder.bubbleLayout
						.setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
			}

            // The same two rules are set in both branches. addRule replaces the anchor stored for
            // each verb, so binding a recycled row again does not pile up rules.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout
                    .getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.right_head);

            if (templateMessage.getHasSend() == SendState.init) {
                holder.sendState.setVisibility(View.VISIBLE);
            } else if (templateMessage.getHasSend() == SendState.sending) {
                holder.sendStateProgress.setVisibility(View.VISIBLE);
            }
			// Searches for a view with id line inside the vertical body. The null checks skip this
			// when either that body or the view is absent.
			if (holder.verticalMsg != null
					&& holder.verticalMsg
							.findViewById(R.id.line) != null) {
				holder.verticalMsg
						.findViewById(R.id.line)
						.setBackgroundColor(
								-1);
			}
		} else {
			// For other authors, the author id is stored under R.id.head before the head image is
			// requested. The sender's name is shown next to the left head.
			if (isSide) {
				holder.leftHead.setTag(R.id.head,
						templateMessage.getAuthorId());
				contactSelection.setHeadView(holder.leftHead,
						templateMessage.getAuthorId(),
						templateMessage.getAuthorAppkey(), false);
				holder.leftHead.setVisibility(View.VISIBLE);
				holder.rightHead.setVisibility(View.INVISIBLE);
				holder.bubbleLayout.setBackgroundResource(R.drawable.aliwx_comment_l_nested);
				bindSenderName(holder.leftName, templateMessage);
			} else {
				holder.leftHead.setVisibility(View.GONE);
				holder.rightHead.setVisibility(View.GONE);
				holder.bubbleLayout
						.setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
			}

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout
					.getLayoutParams();
			layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.right_head);
        }
    }

    // 1 and unknown: grey, 2: blue, 3: no background
    private void setButtonStyle(Button button, int buttonStyle) {
        // Any type other than 2 or 3, for example 0 or 7, gets the same grey background as type 1.
        if (buttonStyle == 1) {
            button.setBackgroundResource(R.drawable.aliwx_common_grey_btn_bg);
        } else if (buttonStyle == 2) {
            button.setBackgroundResource(R.drawable.aliwx_common_blue_btn_bg);
        } else if (buttonStyle == 3) {
            button.setBackgroundDrawable(null);
        } else {
            button.setBackgroundResource(R.drawable.aliwx_common_grey_btn_bg);
        }
    }

    /**
     * Holds one row's views for all three bodies, so bindView avoids repeated findViewById calls.
     * One instance is created per row in createItemView and stored as the row's plain tag.
     */
    private class ViewHolder {
        protected TextView showTime;
        protected ImageView lineView;
        protected TextView leftName;
        protected WXNetworkImageView leftHead;
        protected WXNetworkImageView rightHead;
        protected View contentLayout;

		protected View bubbleLayout;

        protected RelativeLayout verticalShareFirstLayout;
        protected View verticalMsg;

        protected TextView shareTitle;
        protected WXNetworkImageView shareImg;
        protected TextView shareImgDescription;
        protected TextView shareText;

        protected Button button1;
        protected Button button2;
        protected Button button3;
        protected Button button4;
        protected View btnLayout;

        protected View flowMsg;
        protected RelativeLayout flowShareFirstLayout;
        protected TextView flowShareTitle;
        protected TextView flowShareDescription;
        protected WXNetworkImageView flowShareImg;
        protected LinearLayout childItemRoot;
        protected TextView flowVerticalText;
        protected View flowBtnLayout;
        protected Button flowButton1;
        protected Button flowButton2;
        protected Button flowButton3;
        protected Button flowButton4;

		protected TextView unknownTypeTip;

		public View sendState;
		public View sendStateProgress;

		private View horizontalMsg;
        private WXNetworkImageView horizontalLeftImg;
        private WXNetworkImageView horizontalRightImg;
        private TextView horizontalTitle;
        private TextView horizontalDescription;
        private TextView leftFrom;
    }

    /**
     * Reads the keyed action list that setActionTags stored on the tapped view. A view with no
     * such tag does nothing. A List, even an empty one, is passed to ActionDispatcher along with a
     * new ActionCallback for each tap.
     */
    protected OnClickListener actionClickListener = new OnClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View view) {
            Object actionTag = view.getTag(R.id.template_item_action);
            if (actionTag != null && actionTag instanceof List) {
                List<String> actionPathList = (List<String>) actionTag;
				ActionDispatcher.dispatch(context, actionPathList,
						new ActionCallback());
			}
		}
	};

	/**
	 * Receives the dispatcher's results. Success and error results are ignored here, and only a
	 * returned intent leads to any action.
	 */
	private class ActionCallback implements IActionCallback {

		@Override
		public void onSuccess(Map<String, Object> retParams) {
		}

		@Override
		public void onError(int code, String info) {
		}

		@Override
		public void onSuccessResultIntent(int tagType, Intent returnIntent) {
			try {
				// The intent is started on the adapter's context. If no activity handles it, the
				// ActivityNotFoundException is caught and printed, so the tap does not crash the
				// list.
				context.startActivity(returnIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

	}
}
