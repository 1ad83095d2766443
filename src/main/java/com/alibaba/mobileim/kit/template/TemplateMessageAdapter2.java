/*
 * Builds and binds chat list items that show template messages inside hybrid web views. obtainView
 * inflates an item and fills a ViewHolder; below Android M it keeps each built item in an LRU
 * cache keyed by conversation id, message id and time, so the same message gets the same view and
 * web view back. bindItemView hides the optional views, wires the long-click listener and calls
 * loadTemplateContent, which attaches a fresh TemplateWebViewClient and loads either a URL or
 * inline HTML. Link taps go through that client to the chatting fragment, and a coupon apply link
 * also carries a CouponCallback that flags the item in visibleFlags and rescrolls the list on
 * success. releaseWebViews destroys the web views still held in the cache.
 */
package com.alibaba.mobileim.kit.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.extra.xblink.webview.HybridWebViewClient;
import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.contact.ContactSelection;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.IMLRUMap;
import com.alibaba.mobileim.utility.ToastUtils;
import com.alibaba.sdk.android.AliwxResources;
import com.alibaba.tcms.utils.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits context, messages and the bindBubble and bindTime helpers that bindItemView calls.
 */
public class TemplateMessageAdapter2 extends BaseTemplateAdapter {
    private final int cacheSize = 80;
    private Context context2;
    private AspectChattingFragment chattingFragment;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener, contentClickListener;
    /**
     * Maps a message key to its inflated item view, so one message keeps one web view instead of
     * reloading in a new one; capacity is set to 10 in the constructor.
     */
    private IMLRUMap<String, View> viewCache;
    private IMLRUMap<String, Integer> positionCache;

    /**
     * List positions whose coupon apply request succeeded; only these positions may show the
     * coupon tips text.
     */
    private SparseBooleanArray visibleFlags;

    private final int viewTypeTemplate = 1;

    private final int viewTypeDefault = 0;

    public TemplateMessageAdapter2(AspectChattingFragment chattingFragment,
                                   Context context, List<YWMessage> messages,
                                   View.OnLongClickListener longClickListener, View.OnClickListener clickListener,
                                   View.OnClickListener contentClickListener) {
        super(context, messages);
        this.context2 = context;
        this.chattingFragment = chattingFragment;
        this.longClickListener = longClickListener;
        this.clickListener = clickListener;
        this.contentClickListener = contentClickListener;
        viewCache = new IMLRUMap<String, View>(10);
        positionCache = new IMLRUMap<String, Integer>(10);
        visibleFlags = new SparseBooleanArray(10);
    }

    /**
     * Returns the cached view for the message at this position when running below M and one
     * exists; otherwise it inflates a new item, binds its children into a ViewHolder and, below M,
     * caches it. Example key: conversation "c1", msgId 42, time 1000 gives "c1421000".
     */
    public View obtainView(int position) {
        String viewKey = null;
        // Below API 23 item views are cached per message so their web views are reused
        if (messages.get(position) != null && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            YWMessage msg = messages.get(position);
            viewKey = msg.getConversationId() + msg.getMsgId() + msg.getTime();
            if (viewCache.get(viewKey) != null) {
                return viewCache.get(viewKey);
            }
        }
        ViewHolder holder = new ViewHolder();
        View convertView = View.inflate(context, AliwxResources.LayoutResources.aliwx_template_webview_item, null);
        convertView.setFocusable(false);
        holder.contentLayout = convertView.findViewById(AliwxResources.IdResources.content_layout);
        if (holder.webView == null) {
            holder.webView = (XBHybridWebView) convertView.findViewById(AliwxResources.IdResources.webview);
        }
        holder.couponTips = (TextView) convertView.findViewById(AliwxResources.IdResources.coupon_tips);
        holder.timeView = (TextView) convertView.findViewById(AliwxResources.IdResources.show_time);
        holder.lineView = (ImageView) convertView.findViewById(AliwxResources.IdResources.line);
        holder.leftHead = (WXNetworkImageView) convertView
                .findViewById(AliwxResources.IdResources.left_head);
        holder.rightHead = (WXNetworkImageView) convertView
                .findViewById(AliwxResources.IdResources.right_head);
        holder.sendState = convertView.findViewById(AliwxResources.IdResources.send_state);
        holder.sendStateProgress = convertView.findViewById(AliwxResources.IdResources.send_state_progress);
        holder.leftFrom = (TextView) convertView.findViewById(AliwxResources.IdResources.left_from);
        holder.rightName = (TextView) convertView.findViewById(AliwxResources.IdResources.right_from);
        holder.leftName = (TextView) convertView.findViewById(AliwxResources.IdResources.left_name);
        holder.loadingView = convertView.findViewById(AliwxResources.IdResources.plugin_msg_loading);

        // Both avatars share the head click listener, while the send-state view uses the content
        // click listener.
        if (clickListener != null) {
            holder.leftHead.setOnClickListener(clickListener);
            holder.rightHead.setOnClickListener(clickListener);
        }
        if (contentClickListener != null) {
            holder.sendState.setOnClickListener(contentClickListener);
        }
        convertView.setTag(holder);
        // viewKey is only set below M, so at M or later nothing is cached and every call inflates
        // a new item.
        if (!TextUtils.isEmpty(viewKey) && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            // put hands back any view already stored under this key; that view has left the cache,
            // so its web view is destroyed here rather than left alive.
            View existingView = viewCache.put(viewKey, convertView);
            if (existingView != null && existingView.getTag() instanceof ViewHolder) {
                destroyWebView(((ViewHolder) existingView.getTag()).webView);
            }
        }
        return convertView;
    }

    /**
     * Hides the time, divider and coupon views first, so a reused view shows nothing left over
     * from an earlier message; only TemplateMessage items get content. Returns true on every path.
     */
    public boolean bindItemView(View view, int position, ContactSelection lastContact) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.timeView.setVisibility(View.GONE);
        holder.lineView.setVisibility(View.GONE);
        holder.couponTips.setVisibility(View.GONE);
        if (messages == null || position >= messages.size() || holder == null) return true;
        YWMessage message = messages.get(position);
        if (message != null && message instanceof TemplateMessage) {
            holder.contentLayout.setOnLongClickListener(longClickListener);
            // The position goes into the plain tag of both views that carry the long-click
            // listener; the web view's keyed tag set in loadTemplateContent is separate and does
            // not overwrite it.
            holder.contentLayout.setTag(Integer.valueOf(position));
            holder.webView.setOnLongClickListener(longClickListener);
            holder.webView.setTag(Integer.valueOf(position));
            TemplateMessage templateMessage = (TemplateMessage) message;
            String tmp = String.valueOf(templateMessage.getTmp());
            int tmpId = templateMessage.getTmpid();
            String fromId = templateMessage.getFrom();
            loadTemplateContent(view, tmp, tmpId, position);
            // Coupon tips appear only when CouponCallback has flagged this position and the tips
            // view already holds text.
            if (visibleFlags.get(position)) {
                if (TextUtils.isEmpty(holder.couponTips.getText())) {
                    holder.couponTips.setVisibility(View.GONE);
                } else {
                    holder.couponTips.setVisibility(View.VISIBLE);
                }
            } else {
                holder.couponTips.setVisibility(View.GONE);
            }
            // Bubble, avatar and time are bound only when a last contact is supplied; without it
            // the item shows just the template content.
            if (lastContact != null) {
                String userId = WXAPI.getInstance().getLoginUserId();
                bindBubble(lastContact, holder, (TemplateMessage) message, userId, fromId);
                bindTime(position, holder.timeView, holder.lineView);
            }
        }

        return true;
    }

    /**
     * Shows the loading view, installs a new client and H5 callback for this bind, then loads the
     * JSON "text" field by template id. Returns the non-empty "from" value, otherwise null. Any
     * other template id loads nothing, so the loading view stays visible.
     */
    private String loadTemplateContent(View view, String message, int templateId, int position) {
        String userId = null;
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.loadingView.setVisibility(View.VISIBLE);
        holder.webView.setWebViewClient(new TemplateWebViewClient(
                context2, view, position));
        // Pages opened from the template and login checks are handed to the chatting fragment.
        holder.webView.setOpenH5PageCallback(new XBHybridWebView.OpenH5PageCallback() {

            @Override
            public void openH5Page(Context context, String url, boolean needLogin) {
                chattingFragment.openH5Page(url, needLogin);
            }

            @Override
            public boolean needLogin(Context context, WebView v) {
                return chattingFragment.needLogin(v);
            }
        });
        // onPageFinished receives only the WebView, so the loading view is stored on it under this
        // key to be found and hidden there.
        holder.webView.setTag(AliwxResources.IdResources.pubplat_list_position,
                holder.loadingView);
        // 20001: the text is a URL to load; 20002: the text is HTML markup
        if (templateId == 20001) {
            if (message != null) {
                try {
                    JSONObject json = new JSONObject(message);
                    if (json != null) {
                        if (json.has("text")) {
                            String text = json.getString("text");
                            holder.webView.loadUrl(text);
                            holder.webView.setVisibility(View.VISIBLE);
                        }
                        if (json.has("from")) {
                            userId = json.getString("from");

                            if (!TextUtils.isEmpty(userId)) {
                                return userId;
                            }
                        }
                    }
                } catch (Exception e) {
                    WxLogger.error("TextHtmlViewManager", e.getMessage(), e);
                }
            }
        } else if (templateId == 20002) {
            // Example: {"text":"<b>hi</b>"} is rendered as inline HTML with no base URL. This
            // branch does not change the web view's visibility.
            if (message != null) {
                try {
                    JSONObject json = new JSONObject(message);
                    if (json != null) {
                        if (json.has("text")) {
                            String text = json.getString("text");
                            holder.webView.loadDataWithBaseURL(null, text,
                                    "text/html", "utf-8", null);
                        }
                        if (json.has("from")) {
                            userId = json.getString("from");

                            if (!TextUtils.isEmpty(userId)) {
                                return userId;
                            }
                        }
                    }
                } catch (Exception e) {
                    WxLogger.error("TextHtmlViewManager", e.getMessage(), e);
                }
            }
        }

        return null;
    }


    /**
     * URL-decodes the link, reads its "data" query parameter as JSON and returns true only when
     * its "api" field equals "mtop.cb.menu.applyCoupon". Decode, parse and runtime failures all
     * give false.
     */
    private boolean isCouponApplyUrl(String url) {
        boolean ret = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
                String data = uri.getQueryParameter("data");
                if (!TextUtils.isEmpty(data)) {
                    JSONObject obj = new JSONObject(data);
                    if (obj.has("api")) {
                        String api = obj.getString("api");
                        if ("mtop.cb.menu.applyCoupon".equals(api)) {
                            ret = true;
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
            } catch (JSONException e) {
            } catch (RuntimeException e) {
            }

        }
        return ret;
    }

    /**
     * Callback for the most recent link tap, shared by every item: a CouponCallback for coupon
     * links, or null for other links.
     */
    private IWxCallback pendingCallback;

    // Scrolls the list so that the given item is fully visible once its content has changed size
    private void reviseListViewPosition(final View itemView, int remain, final boolean needSmooth, final int incomingPosition) {
        // Runs only when the fragment is a ChattingFragment with a list view; otherwise it does
        // nothing.
        if (chattingFragment instanceof ChattingFragment) {
            final ListView listView = ((ChattingFragment) chattingFragment).getMessageListView().getRefreshableView();
            if (listView != null) {
                // Delayed by remain milliseconds so the list has laid out the item's new height
                // before it is measured.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ListAdapter adapter = listView.getAdapter();
                        // Counts only message rows, leaving out header and footer rows. When the
                        // item is the last message, the list jumps to its last adapter row;
                        // CouponCallback passes -1, which skips this.
                        int listViewItemSize = adapter.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
                        WxLogger.info("WebviewManager@selfhelpmenu", "reviseListViewPosition: listViewItemSize:"
                                + listViewItemSize + "  position:" + incomingPosition);
                        if (incomingPosition > 0) {
                            if (incomingPosition == (listViewItemSize - 1)) {
                                listView.setSelection(listView.getAdapter().getCount() - 1);
                            }
                        }
                        View checkView;
                        // Smooth mode checks the child showing incomingPosition. With 1 header,
                        // position 5 and first visible 3, that is child 5 + 1 - 3 = 3. The other
                        // mode checks the last visible child.
                        if (needSmooth) {
                            checkView = listView.getChildAt(incomingPosition + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
                        } else {
                            checkView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
                        }
                        // Scrolls only when that slot still holds this item's view, so a recycled
                        // or scrolled-away item does not move the list.
                        if (itemView == checkView) {
                            // Scrolls by the overflow: bottom 1200 with list height 1000 scrolls
                            // 200 px over 50 ms. A bottom exactly at the edge gets a fixed 30 px
                            // nudge.
                            if (itemView != null && itemView.getBottom() > ((ChattingFragment) chattingFragment).getListViewHeight()) {
                                WxLogger.info("WebviewManager@selfhelpmenu", "reviseListViewPosition: view.getBottom():" + itemView.getBottom() + " mListViewHeight:" + ((ChattingFragment) chattingFragment).getListViewHeight());
                                listView.smoothScrollBy(itemView.getBottom() - ((ChattingFragment) chattingFragment).getListViewHeight(), 50);
                            } else if (itemView != null && itemView.getBottom() == ((ChattingFragment) chattingFragment).getListViewHeight()) {
                                listView.smoothScrollBy(30, 20);
                            }
                        }
                    }
                }, remain);
            }
        }
    }

    /**
     * Keeps the item view and position from the bind that created it, so taps and page loads act
     * on that item.
     */
    private class TemplateWebViewClient extends HybridWebViewClient {
        private View tagView;
        private int itemPosition;

        public TemplateWebViewClient(Context context, View view, int position) {
            super(context);
            this.tagView = view;
            this.itemPosition = position;
        }

        /**
         * Always returns true, so the web view never navigates by itself. A coupon link with no
         * network only shows a toast; every other tap goes to the fragment, with a CouponCallback
         * only for coupon links.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean apply = isCouponApplyUrl(url);
            if (apply && !NetworkUtil.isNetworkAvailable(view.getContext())) {
                ToastUtils.showResToast(AliwxResources.StringResources.aliwx_net_null, view.getContext());
            } else {
                pendingCallback = apply ? new CouponCallback(tagView, itemPosition) : null;
                chattingFragment.clickTemplateContent(chattingFragment, url, true, tagView, pendingCallback);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        /**
         * Hides the loading view and, while the fragment is running and the list is idle, rechecks
         * the item's position after 200 ms in smooth mode.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            View loadingView = (View) view.getTag(AliwxResources.IdResources.pubplat_list_position);
            loadingView.setVisibility(View.GONE);
            if (chattingFragment instanceof ChattingFragment && ((ChattingFragment) chattingFragment).isRunning()) {
                if (((ChattingFragment) chattingFragment).getScrollState() == OnScrollListener.SCROLL_STATE_IDLE) {
                    reviseListViewPosition(tagView, 200, true, itemPosition);
                }
            }
        }
    }

    /**
     * Adds the web view, its loading indicator and the coupon tips text to the base holder's
     * views.
     */
    static class ViewHolder extends BaseViewHolder2 {
        XBHybridWebView webView;
        View loadingView;
        TextView couponTips;
    }

    /**
     * On success the list is rechecked after 50 ms against the last visible child, and the
     * position is flagged; the tips show on the next bind of that position. Errors and progress
     * are ignored.
     */
    class CouponCallback implements IWxCallback {

        int itemPosition;
        View itemView;

        public CouponCallback(View v, int position) {
            itemView = v;
            itemPosition = position;
        }

        @Override
        public void onSuccess(Object... result) {
            reviseListViewPosition(itemView, 50, false, -1);
            visibleFlags.put(itemPosition, true);
        }

        @Override
        public void onError(int errCode, String errMsg) {
        }

        @Override
        public void onProgress(int progress) {
        }
    }

    /**
     * Null-safe so holders whose web view lookup failed can be passed in.
     */
    private void destroyWebView(XBHybridWebView webView) {
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Only views in the cache are visited, so items built at M or later are not destroyed here.
     */
    public void releaseWebViews() {
        if (viewCache != null) {
            for (Map.Entry<String, View> entry : viewCache.entrySet()) {
                View convertView = entry.getValue();
                if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                    destroyWebView(((ViewHolder) convertView.getTag()).webView);
                }
            }
        }
    }
}
