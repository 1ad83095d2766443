/*
 * Builds chat-list rows for template messages with template id 20014 and a FlexGridTemplateMsg
 * body, turning its tree of Box and BoxItem nodes into nested Android views. The constructor
 * measures the screen once and splits its width into twelve grid units, and every size, location
 * and padding in the tree is counted in those units. bindItemView clears the row's content layout
 * and calls addBoxView for the root box, which hands children to addChildViews; that method
 * recurses into nested boxes, mapping "fix" to RelativeLayout placed by margins and "flex" to
 * LinearLayout with gravity and weighted spacers. Tap actions are stored in a keyed view tag and
 * run through ActionDispatcher.
 */
package com.alibaba.mobileim.kit.template;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.android.volley.toolbox.Volley;
import com.alibaba.mobileim.AppContextHolder;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.extra.action.H5ActionHandler;
import com.alibaba.mobileim.extra.action.P2PConversationActionHandler;
import com.alibaba.mobileim.fundamental.widget.EllipsizingTextView;
import com.alibaba.mobileim.fundamental.widget.StyledLine;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.Box;
import com.alibaba.mobileim.gingko.model.message.template.BoxItem;
import com.alibaba.mobileim.gingko.model.message.template.FlexGridTemplateMsg;
import com.alibaba.mobileim.gingko.plugin.action.ActionDispatcher;
import com.alibaba.mobileim.gingko.plugin.action.ActionHandlerRegistry;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;
import com.alibaba.mobileim.kit.contact.ContactSelection;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.MemoryBitmapCache;
import com.alibaba.sdk.android.AliwxResources;
import com.alibaba.wxlib.config.StorageConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Row binder: createHolderView inflates and caches a row, and bindItemView fills it for one
 * position. The long-click listener passed in is attached to the bubble and to every element
 * generated from the template. The head and send-state listeners go only on the fixed row parts.
 */
public class TemplateMessageAdapter extends BaseTemplateAdapter {

    /**
     * Sentinel passed as justify, align and orientation when recursing into a fix box. -4 matches
     * none of -1, -2, -3 or LinearLayout.HORIZONTAL (0) and VERTICAL (1). Children of fix boxes
     * therefore get no spacers, stretch or align gravity and are placed only by their margins.
     */
    private final static int FIX = -4;
    /**
     * Shared by the content bubble and every generated element. Each receiver also carries the row
     * position as its unkeyed tag.
     */
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener headClickListener;
    private View.OnClickListener sendStateClickListener;
    private ImageLoader imageLoader;
    /**
     * Static, so one Volley queue serves every adapter instance in the process. The constructor
     * creates it lazily from the application context rather than from the adapter's context.
     */
    private static RequestQueue sRequestQueue;
    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * 屏幕宽度（dip）
     */
    private int gridWidth;

    /**
     * 一格的大小（dip）
     */
    private float gridUnit;

    /**
     * Each of the three listeners may be null and is attached only when present. The grid geometry
     * is taken from the display width once here and is not recomputed anywhere in this class.
     */
    public TemplateMessageAdapter(Context context, List<YWMessage> messages, View.OnLongClickListener longClickListener,
                                  View.OnClickListener headClickListener, View.OnClickListener sendStateClickListener) {
        super(context, messages);
        this.longClickListener = longClickListener;
        this.headClickListener = headClickListener;
        this.sendStateClickListener = sendStateClickListener;
        // Registers handlers under the "p2pconversation" and "h5" action names in the global
        // registry, except when the app type is 2. Registration repeats on each construction.
        if (IMChannel.getAppType() != 2) {
            ActionHandlerRegistry.getInstance().register("p2pconversation", new P2PConversationActionHandler());
            ActionHandlerRegistry.getInstance().register("h5", new H5ActionHandler());
        }
        // The first adapter built creates the queue; later ones reuse it.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(AppContextHolder.getContext());
        }
        RequestQueue requestQueue = sRequestQueue;
        // Pairs the shared queue with the memory bitmap cache for the storage path, so the
        // ImageLoader can serve bitmaps it already holds without a new request.
        MemoryBitmapCache cache = MemoryBitmapCache.getInstance(context, StorageConstant.getFilePath());
        imageLoader = new ImageLoader(requestQueue, cache);
        // A zero batching delay makes the loader deliver each finished image response without
        // waiting to group it with others.
        imageLoader.setBatchedResponseDelay(0);
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        gridWidth = pxToDip(this.context, screenWidth);
        // Worked example: if pxToDip returns 360, gridUnit = (360 - 24) / 12 = 28. A span of "6"
        // is then 168 and a location of "2" is 56 before dipToPx. The float cast keeps fractions,
        // e.g. 375 gives 29.25.
        gridUnit = (float) (gridWidth - 24) / 12;
    }

    /**
     * Inflates the flex-grid row layout and caches its child views in a ViewHolder stored as the
     * root's unkeyed tag. bindItemView casts that tag back, so every view it receives must come
     * from here.
     */
    @Override
    public View createHolderView() {
        View baseView = View.inflate(context, AliwxResources.layout.aliwx_template_flex_grid_item, null);
        ViewHolder holder = new ViewHolder();
        //设置时间
        holder.timeText = (TextView) baseView.findViewById(AliwxResources.id.show_time);
        //设置时间下方空白线
        holder.lineView = (ImageView) baseView.findViewById(AliwxResources.id.line);
        //设置对方头像
        holder.leftHeadView = (WXNetworkImageView) baseView.findViewById(AliwxResources.id.left_head);
        holder.rightHeadView = (WXNetworkImageView) baseView.findViewById(AliwxResources.id.right_head);
        // Attached once per inflated row rather than on every bind; the same listener instance
        // serves both head views.
        if (headClickListener != null) {
            holder.leftHeadView.setOnClickListener(headClickListener);
            holder.rightHeadView.setOnClickListener(headClickListener);
        }
        holder.contentLayout = (RelativeLayout) baseView.findViewById(AliwxResources.id.content_layout);

        holder.sendStateView = baseView.findViewById(AliwxResources.id.send_state);
        holder.sendProgressView = baseView.findViewById(AliwxResources.id.send_state_progress);
        if (sendStateClickListener != null)
            holder.sendStateView.setOnClickListener(sendStateClickListener);
        holder.leftFromView = (TextView) baseView.findViewById(AliwxResources.id.left_from);
        holder.leftNameView = (TextView) baseView.findViewById(AliwxResources.id.left_name);
        // bindItemView reads the holder back from this tag without a type check.
        baseView.setTag(holder);
        return baseView;
    }

    @Override
    public boolean bindItemView(View view, int position, ContactSelection contact) {
        // Time and divider start hidden on every bind because the row may be recycled. bindTime,
        // further down, receives both views again, but only for template messages with a non-null
        // contact.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.timeText.setVisibility(View.GONE);
        holder.lineView.setVisibility(View.GONE);
        // A null list or an out-of-range position leaves the row with only the time and divider
        // hidden, and the method still returns true.
        if (messages != null && position < messages.size()) {
            YWMessage msg = messages.get(position);
            BaseTemplateMsg tmplMsg = null;
            int tmpId = 0;
            // Non-template messages keep tmplMsg null and tmpId 0, so they skip both the grid
            // build and the source label.
            if (msg instanceof TemplateMessage) {
                TemplateMessage templateMessage = (TemplateMessage) msg;
                tmplMsg = templateMessage.getTemplateMsg();
                tmpId = templateMessage.getTmpid();
            }
            holder.contentLayout.setVisibility(View.VISIBLE);
            //设置tag
            holder.contentLayout.setTag(AliwxResources.id.pubplat_list_position, position);
            // Only template id 20014 whose body is a FlexGridTemplateMsg goes through the grid
            // build.
            if (tmpId == 20014) {
                if (tmplMsg instanceof FlexGridTemplateMsg) {
                    FlexGridTemplateMsg gridTemplateMsg = ((FlexGridTemplateMsg) tmplMsg);
                    holder.contentLayout.setBackgroundResource(AliwxResources.drawable.aliwx_weitao_msg_bg);
                    // Sets dipToPx(1) padding on every side, inset from the bubble background
                    // drawn on the same layout.
                    holder.contentLayout.setPadding(dipToPx(context, 1), dipToPx(context, 1),
                            dipToPx(context, 1), dipToPx(context, 1));
                    holder.contentLayout.setVisibility(View.VISIBLE);
                    // The unkeyed tag becomes the Integer position only when a long-click listener
                    // exists; the keyed position tag above is kept either way.
                    if (longClickListener != null) {
                        holder.contentLayout.setOnLongClickListener(longClickListener);
                        holder.contentLayout.setTag(Integer.valueOf(position));
                    }
                    // Removes views left by an earlier bind of this recycled row; without it each
                    // rebind would stack a new tree on the old one.
                    holder.contentLayout.removeAllViews();
                    // Parsing spans, locations, paddings and colors throws on malformed or missing
                    // values (NumberFormatException, IllegalArgumentException from
                    // Color.parseColor, NullPointerException on a null type or span). Each box is
                    // attached to its parent only after its children are built. Any throw
                    // therefore means the root box never reaches contentLayout, which stays empty
                    // while the row still binds.
                    try {
                        addBoxView(holder.contentLayout, gridTemplateMsg.getView(), position);
                    } catch (Exception e) {
                    }
                }
            }
            // Runs for every TemplateMessage with a non-null contact, including ones whose
            // template id is not 20014. The login id is fetched on each bind.
            if (msg instanceof TemplateMessage && contact != null) {
                String loginUserId = WXAPI.getInstance().getLoginUserId();
                TemplateMessage message = (TemplateMessage) msg;
                updateMessageLayout(contact, holder, message, loginUserId);
                // bindTime comes from the base adapter and receives the two views hidden at the
                // start of this method.
                bindTime(position, holder.timeText, holder.lineView);
                String from = null;
                if (tmplMsg != null) {
                    from = tmplMsg.getFrom();
                }
                // The source label shows only for a non-empty from value; a null tmplMsg leaves
                // from null, which hides it.
                if (!TextUtils.isEmpty(from)) {
                    holder.leftFromView.setText(from);
                    holder.leftFromView.setVisibility(View.VISIBLE);
                } else {
                    holder.leftFromView.setVisibility(View.GONE);
                }
            }
        }
        // Always true, whether or not anything was drawn.
        return true;
    }

    /**
     * 递归添加box层
     *
     * @param parentLayout 父布局，一个父布局添加一个box，所有子对象都添加到当前box上
     * @param box          模板上的一个box对象，可迭代。
     */
    private void addBoxView(ViewGroup parentLayout, Box box, int position) {
        // The root type picks the container: "fix" gives a RelativeLayout whose children are
        // placed by margins, and "flex" gives a LinearLayout whose children flow along
        // flexDirection. Matching ignores case. Any other root type adds nothing, and a null type
        // throws into bindItemView's catch.
        if (box.getType().equalsIgnoreCase("fix")) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            // parsePaddingValue passes isPx=true, so all four root paddings are 0 and the size
            // reduces to gridUnit times the span. With gridUnit 28, xSpan "6" and ySpan "3" give
            // dipToPx(168) by dipToPx(84).
            float paddingTop = parsePaddingValue(box.getPaddingTop());
            float paddingLeft = parsePaddingValue(box.getPaddingLeft());
            float paddingBottom = parsePaddingValue(box.getPaddingDown());
            float paddingRight = parsePaddingValue(box.getPaddingRight());
            //设置box的宽和高
            RelativeLayout.LayoutParams boxViewLayoutParams = new RelativeLayout.LayoutParams(
                    dipToPx(context, (gridUnit * Float
                            .parseFloat(box.getxSpan()) - paddingRight - paddingLeft)), dipToPx(context,
                    (gridUnit * Float.parseFloat(box.getySpan())
                            - paddingBottom - paddingTop)));
            //设置box的边距
            boxViewLayoutParams.topMargin = dipToPx(context, paddingTop + gridUnit
                    * Float.parseFloat(box.getyLocation()));
            // Margins carry the grid position: topMargin is gridUnit × yLocation and leftMargin is
            // gridUnit × xLocation, e.g. yLocation "1.5" with gridUnit 28 gives dipToPx(42). A
            // root fix box has no "FIT" case, so "FIT" as a span or location throws.
            boxViewLayoutParams.leftMargin = dipToPx(context, paddingLeft + gridUnit
                    * Float.parseFloat(box.getxLocation()));
            //设置box的背景色
            if (!TextUtils.isEmpty(box.getBgColor())) {
                // Builds a rounded rectangle filled with the box color, only when bgColor is
                // non-empty. A string that Color.parseColor rejects throws
                // IllegalArgumentException.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(dipToPx(context, 4));
                gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
                gradientDrawable.setColor(Color.parseColor(box.getBgColor()));
                relativeLayout.setBackgroundDrawable(gradientDrawable);
            }
            // The root has no enclosing actions, so its list is its own entries with null and
            // empty strings dropped. A non-empty list goes into the keyed tag that
            // actionClickListener reads on tap.
            List<String> actionList = collectActions(box.getAction());
            if (actionList != null && actionList.size() > 0) {
                setActionTags(relativeLayout, actionList);
                relativeLayout.setOnClickListener(actionClickListener);
            }
            // The unkeyed tag holds the row position; the action list sits under its own key, so
            // both survive.
            if (longClickListener != null) {
                relativeLayout.setOnLongClickListener(longClickListener);
                relativeLayout.setTag(position);
            }
            // Children get the FIX sentinels and "fix" mode, so each is positioned absolutely
            // inside this RelativeLayout. The root's actions are passed down and appended after
            // each child's own, so tapping a child runs its actions first, then the box's.
            if (box.getChildrenItem() != null && box.getChildrenItem().size() > 0) {
                addChildViews(relativeLayout, box.getChildrenItem(), FIX, FIX, FIX, "fix",
                        box.getAction(), position);
            }
            // Attached only after its whole subtree is built, so a throw anywhere below leaves
            // this box unattached.
            parentLayout.addView(relativeLayout, boxViewLayoutParams);
        } else if (box.getType().equalsIgnoreCase("flex")) {
            // Flex root: a LinearLayout whose orientation, gravity and spacer views follow the
            // box's flex attributes.
            LinearLayout flexBoxLayout = new LinearLayout(context);
            //设置边距
            float paddingTop = parsePaddingValue(box.getPaddingTop());
            float paddingLeft = parsePaddingValue(box.getPaddingLeft());
            float paddingBottom = parsePaddingValue(box.getPaddingDown());
            float paddingRight = parsePaddingValue(box.getPaddingRight());
            //设置flex布局的方向
            if (!TextUtils.isEmpty(box.getFlexDirection())) {
                // Only "row" and "column" change the orientation; empty or other values keep
                // LinearLayout's default horizontal orientation.
                if (box.getFlexDirection().equalsIgnoreCase("row")) {
                    flexBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
                } else if (box.getFlexDirection().equalsIgnoreCase("column")) {
                    flexBoxLayout.setOrientation(LinearLayout.VERTICAL);
                }
            }
            // A "FIT" span wraps content on that axis, but the other axis must still parse as a
            // number. When xSpan is "FIT", ySpan is parsed, so both set to "FIT" throws. Example:
            // xSpan "FIT" and ySpan "2" with gridUnit 28 give WRAP_CONTENT by dipToPx(56).
            int boxWidth;
            int boxHeight;
            //设置box的宽和高
            if (box.getxSpan().equalsIgnoreCase("FIT")) {
                boxWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
                boxHeight = dipToPx(context, (gridUnit * Float
                        .parseFloat(box.getySpan()) - paddingBottom - paddingTop));
            } else if (box.getySpan().equalsIgnoreCase("FIT")) {
                boxWidth = dipToPx(context, (gridUnit * Float
                        .parseFloat(box.getxSpan()) - paddingRight - paddingLeft));
                boxHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                boxWidth = dipToPx(context, (gridUnit * Float
                        .parseFloat(box.getxSpan()) - paddingRight - paddingLeft));
                boxHeight = dipToPx(context, (gridUnit * Float
                        .parseFloat(box.getySpan()) - paddingBottom - paddingTop));
            }
            // RelativeLayout params are used because the parent here is the row's RelativeLayout
            // content layout. The margins place the box at gridUnit × location; paddings are 0 on
            // this path.
            RelativeLayout.LayoutParams flexBoxViewLayoutParams = new RelativeLayout.LayoutParams(
                    boxWidth, boxHeight);
            //设置flexbox的边距
            flexBoxViewLayoutParams.topMargin = dipToPx(context, gridUnit
                    * Float.parseFloat(box.getyLocation())
                    + paddingTop);
            flexBoxViewLayoutParams.leftMargin = dipToPx(context, gridUnit
                    * Float.parseFloat(box.getxLocation())
                    + paddingLeft);
            // Same action tagging as the fix root.
            List<String> actionList = collectActions(box.getAction());
            if (actionList != null && actionList.size() > 0) {
                setActionTags(flexBoxLayout, actionList);
                flexBoxLayout.setOnClickListener(actionClickListener);
            }
            // The click listener is attached to every flex root. Without a keyed action list, the
            // listener's instanceof check fails and a tap does nothing.
            flexBoxLayout.setOnClickListener(actionClickListener);
            if (longClickListener != null) {
                flexBoxLayout.setOnLongClickListener(longClickListener);
                flexBoxLayout.setTag(position);
            }
            // Both results depend on the orientation set above, so the orientation must be applied
            // first. Negative results are sentinels: -2 (space-around) and -1 (space-between) for
            // justify, -3 (stretch) for align. A result of 0 means the value was empty or
            // unrecognised.
            int justifyGravity = parseJustifyGravity(box.getJustifyContent(), flexBoxLayout.getOrientation());
            int alignGravity = parseAlignGravity(box.getAlignItems(), flexBoxLayout.getOrientation());
            // Sentinels are kept out of setGravity because OR-ing a negative value would set
            // nearly every bit. In a row, justify "ct" plus align "fe" gives CENTER_HORIZONTAL |
            // BOTTOM. Justify "sb" plus align "ct" sets only CENTER_VERTICAL, and addChildViews
            // does the spacing with spacer views.
            if (justifyGravity != -2 && justifyGravity != -1) {
                if (alignGravity != -3) {
                    flexBoxLayout.setGravity(justifyGravity | alignGravity);
                } else {
                    flexBoxLayout.setGravity(justifyGravity);
                }
            } else if (alignGravity != -3) {
                flexBoxLayout.setGravity(alignGravity);
            }
            //设置flexbox背景色
            if (!TextUtils.isEmpty(box.getBgColor())) {
                // Same rounded background as the fix root.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(dipToPx(context, 4));
                gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
                gradientDrawable.setColor(Color.parseColor(box.getBgColor()));
                flexBoxLayout.setBackgroundDrawable(gradientDrawable);
            }
            // Children go in "flex" mode with this box's justify, align and orientation. They get
            // LinearLayout params and per-item alignment, plus weighted spacers for "sa" or "sb".
            if (box.getChildrenItem() != null && box.getChildrenItem().size() > 0) {
                addChildViews(flexBoxLayout, box.getChildrenItem(), justifyGravity, alignGravity,
                        flexBoxLayout.getOrientation(), "flex", box.getAction(), position);
            }
            // As with the fix root, attached only after the whole subtree is built.
            parentLayout.addView(flexBoxLayout, flexBoxViewLayoutParams);
        }
    }

    /**
     * 递归添加box子元素
     *
     * @param parentLayout     可迭代的父布局
     * @param children         子元素集合
     * @param defaultJustify   父元素的justify对齐方式，-2为space-around，-1为space-between
     * @param defaultAlignItem 父元素的align对齐方式，-3为stretch
     * @param orientation      子元素是flex布局时，默认的方向，当子元素存在fit跟stretch时才用到
     * @param flexType         子元素是fix还是flex
     * @param position         消息的下标
     */
    private void addChildViews(ViewGroup parentLayout, ArrayList<Box> children, int defaultJustify, int defaultAlignItem,
                               int orientation, String flexType, String[] action, int position) {
        // item holds leaf nodes (lbl, btn, line, img) after a cast to BoxItem; flexBox holds
        // nested fix or flex boxes.
        BoxItem item;
        Box flexBox;
        // Each child goes through up to three steps: an optional leading spacer, a type branch
        // that builds and attaches its view, and an optional trailing spacer. Matching ignores
        // case. A type outside lbl, btn, line, img, fix and flex adds no view of its own but still
        // gets any spacers.
        for (int i = 0; i < children.size(); i++) {
            //对齐方式为space-around时，在子元素前填充空白部分
            if (defaultJustify == -2 && flexType.equalsIgnoreCase("flex")) {
                // Leading spacer for space-around: zero size along the orientation with weight 1.
                // Together with the trailing spacer at the end of the loop, two children give S C
                // S S C S, so each edge gap is half the gap between children.
                View view = new View(context);
                if (orientation == LinearLayout.HORIZONTAL) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1;
                    parentLayout.addView(view, layoutParams);
                } else if (orientation == LinearLayout.VERTICAL) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    layoutParams.weight = 1;
                    parentLayout.addView(view, layoutParams);
                }
            }
            // Text label. Paddings come from parsePaddingValue and are 0, so size is gridUnit ×
            // span and margins are gridUnit × location.
            if (children.get(i).getType().equalsIgnoreCase("lbl")) {//lbl标签类型
                item = (BoxItem) children.get(i);
                float paddingTop = parsePaddingValue(item.getPaddingTop());
                float paddingLeft = parsePaddingValue(item.getPaddingLeft());
                float paddingBottom = parsePaddingValue(item.getPaddingDown());
                float paddingRight = parsePaddingValue(item.getPaddingRight());
                // Either span may be "FIT" for WRAP_CONTENT, but the other must parse. Example:
                // xSpan "4" and ySpan "1" with gridUnit 28 give dipToPx(112) by dipToPx(28).
                int itemWidth;
                int itemHeight;
                //设置文本的宽和高
                if (item.getxSpan().equalsIgnoreCase("FIT")) {
                    itemWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
                    itemHeight = dipToPx(context, (gridUnit * Float
                            .parseFloat(item.getySpan()) - paddingBottom - paddingTop));
                } else if (item.getySpan().equalsIgnoreCase("FIT")) {
                    itemWidth = dipToPx(context, (gridUnit * Float
                            .parseFloat(item.getxSpan()) - paddingRight - paddingLeft));
                    itemHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    itemWidth = dipToPx(context, (gridUnit * Float
                            .parseFloat(item.getxSpan()) - paddingRight - paddingLeft));
                    itemHeight = dipToPx(context, (gridUnit * Float
                            .parseFloat(item.getySpan()) - paddingBottom - paddingTop));
                }
                // Text is left-aligned and vertically centred within its cell.
                EllipsizingTextView textView = new EllipsizingTextView(context);
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                //设置文本颜色
                if (!TextUtils.isEmpty(item.getColor())) {
                    textView.setTextColor(Color.parseColor(item.getColor()));
                }
                // textFontSize is in grid units and is applied as raw pixels, e.g. "0.5" with
                // gridUnit 28 gives dipToPx(14) px. Only when it is empty does the named textSize
                // level apply, through setTextSize(float) in sp. With neither set, the view keeps
                // its default size.
                if (!TextUtils.isEmpty(item.getTextFontSize())) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dipToPx(context, gridUnit * Float.parseFloat(item.getTextFontSize())));
                } else {
                    //设置文本字体大小
                    if (!TextUtils.isEmpty(item.getTextSize())) {
                        textView.setTextSize(getTextSizeLevel(item.getTextSize()));
                    }
                }
                if (itemWidth > 0 && itemHeight > 0) {
                    float height = measureTextHeight(textView.getTextSize());
                    int lines = (int) Math.round((double) itemWidth / height);
                    textView.setMaxLines(lines);
                }
                String content = item.getContent();
                //设置文本的下划线或删除线
                if (!TextUtils.isEmpty(item.getTextDecoration())) {
                    // Decoration is matched by substring, so one value can combine effects, e.g.
                    // "ul bold" underlines and fake-bolds. Flags are OR-ed into the existing paint
                    // flags, so earlier ones are kept.
                    if (item.getTextDecoration().contains("ul")) {
                        TextPaint tp = textView.getPaint();
                        tp.setFlags(tp.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }
                    if (item.getTextDecoration().contains("lt")) {
                        TextPaint tp = textView.getPaint();
                        tp.setFlags(tp.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    if (item.getTextDecoration().contains("bold")) {
                        TextPaint tp = textView.getPaint();
                        tp.setFakeBoldText(true);
                    }
                }
                // The text is set before the height-based line cap below.
                textView.setText(content);
                // The line cap fits the cell height: max(1, floor(itemHeight / line height)), with
                // an ellipsis at the end. Example: a 60 px cell and a 19 px line give floor(3.16)
                // = 3 lines. It applies only when both sizes are positive, so a WRAP_CONTENT (-2)
                // axis grows with its text.
                if (itemWidth > 0 && itemHeight > 0) {
                    int lines = Math.max(1, (int) Math.floor((double) itemHeight / measureTextHeight(textView.getTextSize())));
                    textView.setMaxLines(lines);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                }
                // The item's own actions come first, then those inherited from enclosing boxes; a
                // tap dispatches them in that order.
                List<String> actionList = collectActions(item.getAction(), action);
                if (actionList != null && actionList.size() > 0) {
                    setActionTags(textView, actionList);
                    textView.setOnClickListener(actionClickListener);
                }
                if (longClickListener != null) {
                    textView.setOnLongClickListener(longClickListener);
                    textView.setTag(position);
                }
                // The parent mode picks the params class. "flex" parents are LinearLayouts and
                // take LinearLayout.LayoutParams with gravity; "fix" parents are RelativeLayouts
                // and take only margins. In flex mode the location still adds a leading margin,
                // offsetting the item from its flow position.
                if (flexType.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    //设置边距
                    layoutParams.topMargin = dipToPx(context, paddingTop + gridUnit * Float.parseFloat(item.getyLocation()));
                    layoutParams.leftMargin = dipToPx(context, paddingLeft + gridUnit * Float.parseFloat(item.getxLocation()));
                    layoutParams.bottomMargin = dipToPx(context, paddingBottom);
                    layoutParams.rightMargin = dipToPx(context, paddingRight);
                    // An item's own align overrides the parent's alignItems. In a row, "fs", "fe"
                    // and "ct" pin the item to the top, bottom or vertical centre; in a column, to
                    // the left, right or horizontal centre. "st" stretches only on the cross axis
                    // and only when that span is "FIT", e.g. a row item with ySpan "FIT" gets
                    // MATCH_PARENT height.
                    if (!TextUtils.isEmpty(item.getAlign())) {
                        if (item.getAlign().equalsIgnoreCase("fs")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                //设置靠上对齐
                                layoutParams.gravity = Gravity.TOP;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                //设置靠左对齐
                                layoutParams.gravity = Gravity.LEFT;
                            }
                        } else if (item.getAlign().equalsIgnoreCase("fe")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                //设置靠底对齐
                                layoutParams.gravity = Gravity.BOTTOM;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                //设置靠右对齐
                                layoutParams.gravity = Gravity.RIGHT;
                            }
                        } else if (item.getAlign().equalsIgnoreCase("ct")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                //设置垂直居中对齐
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                //设置水平居中对齐
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        } else if (item.getAlign().equalsIgnoreCase("st")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (item.getySpan().equalsIgnoreCase("FIT")) {
                                    //设置垂直拉伸
                                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if (item.getxSpan().equalsIgnoreCase("FIT")) {
                                    //设置水平拉伸
                                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    } else {
                        // With no align of its own, the item reacts here only to a parent
                        // alignItems of stretch (-3), under the same FIT-only rule. Other parent
                        // values act through the parent's gravity instead.
                        if (defaultAlignItem == -3) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (item.getySpan().equalsIgnoreCase("FIT")) {
                                    //设置垂直拉伸
                                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if (item.getxSpan().equalsIgnoreCase("FIT")) {
                                    //设置水平拉伸
                                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }
                    parentLayout.addView(textView, layoutParams);
                } else if (flexType.equalsIgnoreCase("fix")) {
                    // Fix mode: the top and left margins place the label at its grid location. The
                    // right and bottom margins equal the paddings, which are 0 on this path.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                    layoutParams.topMargin = dipToPx(context, paddingTop + gridUnit * Float.parseFloat(item.getyLocation()));
                    layoutParams.leftMargin = dipToPx(context, paddingLeft + gridUnit * Float.parseFloat(item.getxLocation()));
                    layoutParams.bottomMargin = dipToPx(context, paddingBottom);
                    layoutParams.rightMargin = dipToPx(context, paddingRight);
                    parentLayout.addView(textView, layoutParams);
                }
            } else if (children.get(i).getType().equalsIgnoreCase("btn")) {//按钮标签类型
                // Button.
                item = (BoxItem) children.get(i);
                float paddingTop = parsePaddingValue(item.getPaddingTop());
                float paddingLeft = parsePaddingValue(item.getPaddingLeft());
                float paddingBottom = parsePaddingValue(item.getPaddingDown());
                float paddingRight = parsePaddingValue(item.getPaddingRight());
                // Example with gridUnit 28: when spans are missing, the defaults below of 2 by 1
                // give dipToPx(56) by dipToPx(28).
                int itemWidth;
                int itemHeight;
                // Missing locations become "0", and missing or "0" spans become 2 by 1. These
                // defaults are written back to the item through its setters rather than kept in
                // locals.
                if (TextUtils.isEmpty(item.getxLocation())) {
                    item.setxLocation("0");
                }
                if (TextUtils.isEmpty(item.getyLocation())) {
                    item.setyLocation("0");
                }
                if (TextUtils.isEmpty(item.getxSpan()) || item.getxSpan().equalsIgnoreCase("0")) {
                    item.setxSpan("2");
                }
                if (TextUtils.isEmpty(item.getySpan()) || item.getySpan().equalsIgnoreCase("0")) {
                    item.setySpan("1");
                }
                //设置按钮的宽和高
                if (item.getxSpan().equalsIgnoreCase("FIT")) {
                    itemWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
                    itemHeight = dipToPx(context, (gridUnit * Float
                            .parseFloat(item.getySpan()) - paddingBottom - paddingTop));
                } else if (item.getySpan().equalsIgnoreCase("FIT")) {
                    itemWidth = dipToPx(context, (gridUnit * Float
                            .parseFloat(item.getxSpan()) - paddingRight - paddingLeft));
                    itemHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    itemWidth = dipToPx(context, (gridUnit * Float
                            .parseFloat(item.getxSpan()) - paddingRight - paddingLeft));
                    itemHeight = dipToPx(context, (gridUnit * Float
                            .parseFloat(item.getySpan()) - paddingBottom - paddingTop));
                }
                Button button = new Button(context);
                button.setGravity(Gravity.CENTER);
                //设置按钮样式
                if (!TextUtils.isEmpty(item.getButtonStyle())) {
                    // Four style codes pick a background drawable, and every one sets white text;
                    // "bb" and "bt" share the blue background. Empty or unknown styles keep the
                    // platform button look.
                    if (item.getButtonStyle().equalsIgnoreCase("bb")) {//蓝色
                        button.setBackgroundResource(AliwxResources.drawable.aliwx_common_blue_btn_bg);
                        button.setTextColor(Color.WHITE);
                    } else if (item.getButtonStyle().equalsIgnoreCase("bg")) {//灰色
                        button.setBackgroundResource(AliwxResources.drawable.aliwx_common_grey_btn_bg);
                        button.setTextColor(Color.WHITE);
                    } else if (item.getButtonStyle().equalsIgnoreCase("bn")) {//透明
                        button.setBackgroundResource(AliwxResources.drawable.aliwx_transparent_button_bg_n);
                        button.setTextColor(Color.WHITE);
                    } else if (item.getButtonStyle().equalsIgnoreCase("bt")) {//描边
                        button.setBackgroundResource(AliwxResources.drawable.aliwx_common_blue_btn_bg);
                        button.setTextColor(Color.WHITE);
                    }
                }
                //设置按钮文本
                if (item.getContent() != null) {
                    button.setText(item.getContent());
                }
                //设置文本字体大小
                if (!TextUtils.isEmpty(item.getTextSize())) {
                    // Uses the named level from getTextSizeLevel. With no level the button gets
                    // 14, the same value that level gives for "s" or an unknown code.
                    button.setTextSize(getTextSizeLevel(item.getTextSize()));
                } else {
                    button.setTextSize(14);
                }
                List<String> actionList = collectActions(item.getAction(), action);
                if (actionList != null && actionList.size() > 0) {
                    setActionTags(button, actionList);
                    button.setOnClickListener(actionClickListener);
                }
                if (longClickListener != null) {
                    button.setOnLongClickListener(longClickListener);
                    button.setTag(position);
                }
                // Same flex and fix placement and alignment rules as labels.
                if (flexType.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    //设置边距
                    layoutParams.topMargin = dipToPx(context, paddingTop + gridUnit * Float.parseFloat(item.getyLocation()));
                    layoutParams.leftMargin = dipToPx(context, paddingLeft + gridUnit * Float.parseFloat(item.getxLocation()));
                    layoutParams.bottomMargin = dipToPx(context, paddingBottom);
                    layoutParams.rightMargin = dipToPx(context, paddingRight);
                    if (!TextUtils.isEmpty(item.getAlign())) {
                        if (item.getAlign().equalsIgnoreCase("fs")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                //设置靠上对齐
                                layoutParams.gravity = Gravity.TOP;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                //设置靠左对齐
                                layoutParams.gravity = Gravity.LEFT;
                            }
                        } else if (item.getAlign().equalsIgnoreCase("fe")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                //设置靠底对齐
                                layoutParams.gravity = Gravity.BOTTOM;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                //设置靠右对齐
                                layoutParams.gravity = Gravity.RIGHT;
                            }
                        } else if (item.getAlign().equalsIgnoreCase("ct")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                //设置垂直居中对齐
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                //设置水平居中对齐
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        } else if (item.getAlign().equalsIgnoreCase("st")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (item.getySpan().equalsIgnoreCase("FIT")) {
                                    //设置垂直拉伸
                                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if (item.getxSpan().equalsIgnoreCase("FIT")) {
                                    //设置水平拉伸
                                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    } else {
                        if (defaultAlignItem == -3) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (item.getySpan().equalsIgnoreCase("FIT")) {
                                    //设置垂直拉伸
                                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if (item.getxSpan().equalsIgnoreCase("FIT")) {
                                    //设置水平拉伸
                                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }
                    parentLayout.addView(button, layoutParams);
                } else if (flexType.equalsIgnoreCase("fix")) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                    layoutParams.topMargin = dipToPx(context, paddingTop + gridUnit * Float.parseFloat(item.getyLocation()));
                    layoutParams.leftMargin = dipToPx(context, paddingLeft + gridUnit * Float.parseFloat(item.getxLocation()));
                    layoutParams.bottomMargin = dipToPx(context, paddingBottom);
                    layoutParams.rightMargin = dipToPx(context, paddingRight);
                    parentLayout.addView(button, layoutParams);
                }
            } else if (children.get(i).getType().equalsIgnoreCase("line")) {//线条标签类型
                // Line: drawn as vertical or horizontal depending on which end coordinate equals
                // its start.
                item = (BoxItem) children.get(i);
                int itemWidth = 0;
                int itemHeight = 0;
                float paddingTop = parsePaddingValue(item.getPaddingTop());
                float paddingLeft = parsePaddingValue(item.getPaddingLeft());
                float paddingBottom = parsePaddingValue(item.getPaddingDown());
                float paddingRight = parsePaddingValue(item.getPaddingRight());
                StyledLine styledLine = new StyledLine(context);
                if ((Float.parseFloat(item.getxLocationEnd()) - Float.parseFloat(item.getxLocation())) == 0) {
                    itemWidth = 2;
                    itemHeight = Math.max(0, dipToPx(context, ((gridUnit * (Float.parseFloat(item.getyLocationEnd()) - Float.parseFloat(item.getyLocation()))) - paddingTop - paddingBottom)));
                    styledLine.setOrientation(1);
                } else if ((Float.parseFloat(item.getyLocationEnd()) - Float.parseFloat(item.getyLocation())) == 0) {
                    itemHeight = 2;
                    itemWidth = Math.max(0, dipToPx(context, ((gridUnit * (Float.parseFloat(item.getxLocationEnd()) - Float.parseFloat(item.getxLocation())))) - paddingLeft - paddingRight));
                    styledLine.setOrientation(2);
                }
                //设置线条颜色
                if (!TextUtils.isEmpty(item.getColor())) {
                    styledLine.setColor(Color.parseColor(item.getColor()));
                }
                // "stock" selects style 4 and "dot" selects style 3. "dot" also replaces any item
                // color with #999999, set after the item color.
                if (!TextUtils.isEmpty(item.getLineSyle())) {
                    if (item.getLineSyle().equalsIgnoreCase("stock")) {
                        styledLine.setStyle(4);
                    } else if (item.getLineSyle().equalsIgnoreCase("dot")) {
                        styledLine.setStyle(3);
                        styledLine.setColor(Color.parseColor("#999999"));
                    }
                }
                // Lines skip align handling; in a flex parent they are placed only by flow order
                // and margins.
                if (flexType.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    //设置边距
                    layoutParams.topMargin = dipToPx(context, paddingTop + gridUnit * Float.parseFloat(item.getyLocation()));
                    layoutParams.leftMargin = dipToPx(context, paddingLeft + gridUnit * Float.parseFloat(item.getxLocation()));
                    layoutParams.bottomMargin = dipToPx(context, paddingBottom);
                    layoutParams.rightMargin = dipToPx(context, paddingRight);
                    parentLayout.addView(styledLine, layoutParams);
                } else if (flexType.equalsIgnoreCase("fix")) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                    //设置边距
                    layoutParams.topMargin = dipToPx(context, paddingTop + gridUnit * Float.parseFloat(item.getyLocation()));
                    layoutParams.leftMargin = dipToPx(context, paddingLeft + gridUnit * Float.parseFloat(item.getxLocation()));
                    layoutParams.bottomMargin = dipToPx(context, paddingBottom);
                    layoutParams.rightMargin = dipToPx(context, paddingRight);
                    parentLayout.addView(styledLine, layoutParams);
                }
            } else if (children.get(i).getType().equalsIgnoreCase("img")) {//图片标签类型
                // Image. Unlike labels and buttons, paddings use parseDimension with isPx false,
                // so they are real grid amounts. Example: paddingTop "0.5em" with gridUnit 28 is
                // 14, which shrinks the height by 14 and adds 14 to the top margin.
                item = (BoxItem) children.get(i);
                float paddingTop = parseDimension(item.getPaddingTop(), false);
                float paddingLeft = parseDimension(item.getPaddingLeft(), false);
                float paddingBottom = parseDimension(item.getPaddingDown(), false);
                float paddingRight = parseDimension(item.getPaddingRight(), false);
                int itemWidth;
                int itemHeight;
                //设置图片的宽和高
                if (item.getxSpan().equalsIgnoreCase("FIT")) {
                    itemWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
                    itemHeight = dipToPx(context, (gridUnit * Float
                            .parseFloat(item.getySpan()) - paddingBottom - paddingTop));
                } else if (item.getySpan().equalsIgnoreCase("FIT")) {
                    itemWidth = dipToPx(context, (gridUnit * Float
                            .parseFloat(item.getxSpan()) - paddingRight - paddingLeft));
                    itemHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    itemWidth = dipToPx(context, (gridUnit * Float
                            .parseFloat(item.getxSpan()) - paddingRight - paddingLeft));
                    itemHeight = dipToPx(context, (gridUnit * Float
                            .parseFloat(item.getySpan()) - paddingBottom - paddingTop));
                }
                // The background color shows behind a transparent or still-loading image.
                WXNetworkImageView imageView = new WXNetworkImageView(context);

                if (!TextUtils.isEmpty(item.getBgColor())) {
                    imageView.setBackgroundColor(Color.parseColor(item.getBgColor()));
                }
                // Render codes other than the four listed keep the view's default scale type.
                if (!TextUtils.isEmpty(item.getImageRender())) {
                    //设置图片拉伸样式
                    if (item.getImageRender().equalsIgnoreCase("fill")) {//拉伸填充
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else if (item.getImageRender().equalsIgnoreCase("al")) {//等比拉伸
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else if (item.getImageRender().equalsIgnoreCase("at")) {//等比适应
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    } else if (item.getImageRender().equalsIgnoreCase("ct")) {//居中裁剪
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                    }
                }
                List<String> actionList = collectActions(item.getAction(), action);
                if (actionList != null && actionList.size() > 0) {
                    setActionTags(imageView, actionList);
                    imageView.setOnClickListener(actionClickListener);
                }
                if (longClickListener != null) {
                    imageView.setOnLongClickListener(longClickListener);
                    imageView.setTag(position);
                }
                if (flexType.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    //设置边距
                    layoutParams.topMargin = dipToPx(context, paddingTop + gridUnit * Float.parseFloat(item.getyLocation()));
                    layoutParams.leftMargin = dipToPx(context, paddingLeft + gridUnit * Float.parseFloat(item.getxLocation()));
                    layoutParams.bottomMargin = dipToPx(context, paddingBottom);
                    layoutParams.rightMargin = dipToPx(context, paddingRight);
                    if (!TextUtils.isEmpty(item.getAlign())) {
                        if (item.getAlign().equalsIgnoreCase("fs")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                //设置靠上对齐
                                layoutParams.gravity = Gravity.TOP;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                //设置靠左对齐
                                layoutParams.gravity = Gravity.LEFT;
                            }
                        } else if (item.getAlign().equalsIgnoreCase("fe")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                //设置靠底对齐
                                layoutParams.gravity = Gravity.BOTTOM;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                //设置靠右对齐
                                layoutParams.gravity = Gravity.RIGHT;
                            }
                        } else if (item.getAlign().equalsIgnoreCase("ct")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                //设置垂直居中对齐
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                //设置水平居中对齐
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        } else if (item.getAlign().equalsIgnoreCase("st")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (item.getySpan().equalsIgnoreCase("FIT")) {
                                    //设置垂直拉伸
                                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if (item.getxSpan().equalsIgnoreCase("FIT")) {
                                    //设置水平拉伸
                                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    } else {
                        if (defaultAlignItem == -3) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (item.getySpan().equalsIgnoreCase("FIT")) {
                                    //设置垂直拉伸
                                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if (item.getxSpan().equalsIgnoreCase("FIT")) {
                                    //设置水平拉伸
                                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }
                    // The view is added before loading starts; an empty content string leaves the
                    // image unloaded.
                    parentLayout.addView(imageView, layoutParams);
                    if (!TextUtils.isEmpty(item.getContent())) {
                        loadImageUrl(imageView, item.getContent());
                    }
                } else if (flexType.equalsIgnoreCase("fix")) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                    layoutParams.topMargin = dipToPx(context, paddingTop + gridUnit * Float.parseFloat(item.getyLocation()));
                    layoutParams.leftMargin = dipToPx(context, paddingLeft + gridUnit * Float.parseFloat(item.getxLocation()));
                    layoutParams.bottomMargin = dipToPx(context, paddingBottom);
                    layoutParams.rightMargin = dipToPx(context, paddingRight);
                    parentLayout.addView(imageView, layoutParams);
                    if (!TextUtils.isEmpty(item.getContent())) {
                        loadImageUrl(imageView, item.getContent());
                    }
                }
            } else if (children.get(i).getType().equalsIgnoreCase("fix")) {//fix标签类型
                // Nested fix box: a RelativeLayout that can sit in either kind of parent. Its size
                // follows the same FIT rules, with real grid-unit paddings from parseDimension.
                flexBox = children.get(i);
                float paddingTop = parseDimension(flexBox.getPaddingTop(), false);
                float paddingLeft = parseDimension(flexBox.getPaddingLeft(), false);
                float paddingBottom = parseDimension(flexBox.getPaddingDown(), false);
                float paddingRight = parseDimension(flexBox.getPaddingRight(), false);
                int flexBoxWidth;
                int flexBoxHeight;
                //设置fix标签的宽和高
                if (flexBox.getxSpan().equalsIgnoreCase("FIT")) {
                    flexBoxHeight = dipToPx(context, (gridUnit * Float
                            .parseFloat(flexBox.getySpan()) - paddingBottom - paddingTop));
                    flexBoxWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else if (flexBox.getySpan().equalsIgnoreCase("FIT")) {
                    flexBoxWidth = dipToPx(context, (gridUnit * Float
                            .parseFloat(flexBox.getxSpan()) - paddingRight - paddingLeft));
                    flexBoxHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    flexBoxWidth = dipToPx(context, (gridUnit * Float
                            .parseFloat(flexBox.getxSpan()) - paddingRight - paddingLeft));
                    flexBoxHeight = dipToPx(context, (gridUnit * Float
                            .parseFloat(flexBox.getySpan()) - paddingBottom - paddingTop));
                }
                // A plain color fill, without the rounded corners the root boxes get.
                RelativeLayout relativeLayout = new RelativeLayout(context);
                if (!TextUtils.isEmpty(flexBox.getBgColor())) {
                    relativeLayout.setBackgroundColor(Color.parseColor(flexBox.getBgColor()));
                }
                // The box's own actions plus inherited ones go on the container, so a tap on the
                // box outside its children runs them.
                List<String> actionList = collectActions(flexBox.getAction(), action);
                if (actionList != null && actionList.size() > 0) {
                    setActionTags(relativeLayout, actionList);
                    relativeLayout.setOnClickListener(actionClickListener);
                }
                if (longClickListener != null) {
                    relativeLayout.setOnLongClickListener(longClickListener);
                    relativeLayout.setTag(position);
                }
                if (flexType.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(flexBoxWidth, flexBoxHeight);
                    //设置边距
                    layoutParams.topMargin = dipToPx(context, gridUnit * Float.parseFloat(flexBox.getyLocation()) + paddingTop);
                    layoutParams.leftMargin = dipToPx(context, gridUnit * Float.parseFloat(flexBox.getxLocation()) + paddingLeft);
                    layoutParams.bottomMargin = dipToPx(context, paddingBottom);
                    layoutParams.rightMargin = dipToPx(context, paddingRight);
                    if (!TextUtils.isEmpty(flexBox.getAlign())) {
                        if (flexBox.getAlign().equalsIgnoreCase("fs")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                //设置靠上对齐
                                layoutParams.gravity = Gravity.TOP;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                //设置靠左对齐
                                layoutParams.gravity = Gravity.LEFT;
                            }
                        } else if (flexBox.getAlign().equalsIgnoreCase("fe")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                //设置靠底对齐
                                layoutParams.gravity = Gravity.BOTTOM;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                //设置靠右对齐
                                layoutParams.gravity = Gravity.RIGHT;
                            }
                        } else if (flexBox.getAlign().equalsIgnoreCase("ct")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                //设置垂直居中对齐
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                //设置水平居中对齐
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        } else if (flexBox.getAlign().equalsIgnoreCase("st")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (flexBox.getySpan().equalsIgnoreCase("FIT")) {
                                    //设置垂直拉伸
                                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if (flexBox.getxSpan().equalsIgnoreCase("FIT")) {
                                    //设置水平拉伸
                                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    } else {
                        if (defaultAlignItem == -3) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (flexBox.getySpan().equalsIgnoreCase("FIT")) {
                                    //设置垂直拉伸
                                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if (flexBox.getxSpan().equalsIgnoreCase("FIT")) {
                                    //设置水平拉伸
                                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }
                    // Children inherit this box's actions if it has any, otherwise the ones passed
                    // in from above. Outer {"a"}, box {"b"} and label {"c"} give the label ["c",
                    // "b"] and the box ["b", "a"].
                    if (flexBox.getChildrenItem() != null && flexBox.getChildrenItem().size() > 0) {
                        if (flexBox.getAction() == null) {
                            addChildViews(relativeLayout, flexBox.getChildrenItem(), FIX, FIX, FIX, "fix", action, position);
                        } else {
                            addChildViews(relativeLayout, flexBox.getChildrenItem(), FIX, FIX, FIX, "fix", flexBox.getAction(), position);
                        }
                    }
                    parentLayout.addView(relativeLayout, layoutParams);
                } else if (flexType.equalsIgnoreCase("fix")) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(flexBoxWidth, flexBoxHeight);
                    //设置边距
                    layoutParams.topMargin = dipToPx(context, gridUnit * Float.parseFloat(flexBox.getyLocation()) + paddingTop);
                    layoutParams.leftMargin = dipToPx(context, gridUnit * Float.parseFloat(flexBox.getxLocation()) + paddingLeft);
                    layoutParams.bottomMargin = dipToPx(context, paddingBottom);
                    layoutParams.rightMargin = dipToPx(context, paddingRight);
                    // Fix-parent variant: the box is placed by margins only, and its children are
                    // again absolute inside it.
                    relativeLayout.setLayoutParams(layoutParams);
                    if (flexBox.getChildrenItem() != null && flexBox.getChildrenItem().size() > 0) {
                        if (flexBox.getAction() == null) {
                            addChildViews(relativeLayout, flexBox.getChildrenItem(), FIX, FIX, FIX, "fix", action, position);
                        } else {
                            addChildViews(relativeLayout, flexBox.getChildrenItem(), FIX, FIX, FIX, "fix", flexBox.getAction(), position);
                        }
                    }
                    parentLayout.addView(relativeLayout, layoutParams);
                }
            } else if (children.get(i).getType().equalsIgnoreCase("flex")) {//flex标签类型
                // Nested flex box: a LinearLayout with its own justify and align, so its children
                // follow this box's rules, not the parent's.
                flexBox = children.get(i);
                float paddingTop = parseDimension(flexBox.getPaddingTop(), false);
                float paddingLeft = parseDimension(flexBox.getPaddingLeft(), false);
                float paddingBottom = parseDimension(flexBox.getPaddingDown(), false);
                float paddingRight = parseDimension(flexBox.getPaddingRight(), false);
                int flexBoxWidth;
                int flexBoxHeight;
                //设置flex标签的宽和高
                if (flexBox.getxSpan().equalsIgnoreCase("FIT")) {
                    flexBoxHeight = dipToPx(context, (gridUnit * Float
                            .parseFloat(flexBox.getySpan()) - paddingBottom - paddingTop));
                    flexBoxWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else if (flexBox.getySpan().equalsIgnoreCase("FIT")) {
                    flexBoxWidth = dipToPx(context, (gridUnit * Float
                            .parseFloat(flexBox.getxSpan()) - paddingRight - paddingLeft));
                    flexBoxHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    flexBoxWidth = dipToPx(context, (gridUnit * Float
                            .parseFloat(flexBox.getxSpan()) - paddingRight - paddingLeft));
                    flexBoxHeight = dipToPx(context, (gridUnit * Float
                            .parseFloat(flexBox.getySpan()) - paddingBottom - paddingTop));
                }
                // Unlike the root flex box, there is no emptiness check here, so a null direction
                // throws. A value other than "row" or "column" keeps the horizontal default.
                LinearLayout linearLayout = new LinearLayout(context);
                if (flexBox.getFlexDirection().equalsIgnoreCase("row")) {
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                } else if (flexBox.getFlexDirection().equalsIgnoreCase("column")) {
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                }
                // Same gravity combination as the root flex box.
                int justifyGravity = parseJustifyGravity(flexBox.getJustifyContent(), linearLayout.getOrientation());
                int alignGravity = parseAlignGravity(flexBox.getAlignItems(), linearLayout.getOrientation());
                if (justifyGravity != -2 && justifyGravity != -1) {
                    if (alignGravity != -3) {
                        linearLayout.setGravity(justifyGravity | alignGravity);
                    } else {
                        linearLayout.setGravity(justifyGravity);
                    }
                } else if (alignGravity != -3) {
                    linearLayout.setGravity(alignGravity);
                }
                if (!TextUtils.isEmpty(flexBox.getBgColor())) {
                    linearLayout.setBackgroundColor(Color.parseColor(flexBox.getBgColor()));
                }
                List<String> actionList = collectActions(flexBox.getAction(), action);
                if (actionList != null && actionList.size() > 0) {
                    setActionTags(linearLayout, actionList);
                    linearLayout.setOnClickListener(actionClickListener);
                }
                if (longClickListener != null) {
                    linearLayout.setOnLongClickListener(longClickListener);
                    linearLayout.setTag(position);
                }
                // In a flex parent, this box follows the same per-item align and stretch rules as
                // the leaves.
                if (flexType.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(flexBoxWidth, flexBoxHeight);
                    //设置边距
                    layoutParams.topMargin = dipToPx(context, gridUnit * Float.parseFloat(flexBox.getyLocation()) + paddingTop);
                    layoutParams.leftMargin = dipToPx(context, gridUnit * Float.parseFloat(flexBox.getxLocation()) + paddingLeft);
                    layoutParams.bottomMargin = dipToPx(context, paddingBottom);
                    layoutParams.rightMargin = dipToPx(context, paddingRight);
                    if (!TextUtils.isEmpty(flexBox.getAlign())) {
                        if (flexBox.getAlign().equalsIgnoreCase("fs")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                //设置靠上对齐
                                layoutParams.gravity = Gravity.TOP;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                //设置靠左对齐
                                layoutParams.gravity = Gravity.LEFT;
                            }
                        } else if (flexBox.getAlign().equalsIgnoreCase("fe")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                //设置靠底对齐
                                layoutParams.gravity = Gravity.BOTTOM;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                //设置靠右对齐
                                layoutParams.gravity = Gravity.RIGHT;
                            }
                        } else if (flexBox.getAlign().equalsIgnoreCase("ct")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                //设置垂直居中对齐
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                //设置水平居中对齐
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        } else if (flexBox.getAlign().equalsIgnoreCase("st")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (flexBox.getySpan().equalsIgnoreCase("FIT")) {
                                    //设置垂直拉伸
                                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if (flexBox.getxSpan().equalsIgnoreCase("FIT")) {
                                    //设置水平拉伸
                                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    } else {
                        if (defaultAlignItem == -3) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (flexBox.getySpan().equalsIgnoreCase("FIT")) {
                                    //设置垂直拉伸
                                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if (flexBox.getxSpan().equalsIgnoreCase("FIT")) {
                                    //设置水平拉伸
                                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }
                    // Its children always run in "flex" mode, whichever kind of parent this box
                    // sits in.
                    if (flexBox.getChildrenItem() != null && flexBox.getChildrenItem().size() > 0) {
                        if (flexBox.getAction() == null) {
                            addChildViews(linearLayout, flexBox.getChildrenItem(), justifyGravity, alignGravity, linearLayout.getOrientation(), "flex", action, position);
                        } else {
                            addChildViews(linearLayout, flexBox.getChildrenItem(), justifyGravity, alignGravity, linearLayout.getOrientation(), "flex", flexBox.getAction(), position);
                        }
                    }
                    parentLayout.addView(linearLayout, layoutParams);
                } else if (flexType.equalsIgnoreCase("fix")) {
                    // In a fix parent only the margins place the box; the parent's alignment is
                    // not consulted.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(flexBoxWidth, flexBoxHeight);
                    //设置边距
                    layoutParams.topMargin = dipToPx(context, gridUnit * Float.parseFloat(flexBox.getyLocation()) + paddingTop);
                    layoutParams.leftMargin = dipToPx(context, gridUnit * Float.parseFloat(flexBox.getxLocation()) + paddingLeft);
                    layoutParams.bottomMargin = dipToPx(context, paddingBottom);
                    layoutParams.rightMargin = dipToPx(context, paddingRight);
                    if (flexBox.getChildrenItem() != null && flexBox.getChildrenItem().size() > 0) {
                        if (flexBox.getAction() == null) {
                            addChildViews(linearLayout, flexBox.getChildrenItem(), justifyGravity, alignGravity, linearLayout.getOrientation(), "flex", action, position);
                        } else {
                            addChildViews(linearLayout, flexBox.getChildrenItem(), justifyGravity, alignGravity, linearLayout.getOrientation(), "flex", flexBox.getAction(), position);
                        }
                    }
                    parentLayout.addView(linearLayout, layoutParams);
                }
            }
            // Trailing spacer after each child of a flex parent, for space-around and
            // space-between. Under space-between the last child gets none, so three children give
            // C S C S C: equal gaps and no edge space.
            if (defaultJustify == -2 || defaultJustify == -1) {//设置分栏对齐填充剩余的部分
                if (flexType.equalsIgnoreCase("flex")) {
                    //space-between时，最后一个子元素之后不需要填充
                    if (!(i == children.size() - 1 && defaultJustify == -1)) {
                        // Same weight-1 spacer as the leading one.
                        View view = new View(context);
                        if (orientation == LinearLayout.HORIZONTAL) {//水平方向为行，上下方向为列
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                            layoutParams.weight = 1;
                            parentLayout.addView(view, layoutParams);
                        } else if (orientation == LinearLayout.VERTICAL) {//左右方向为行，垂直方向为列
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                            layoutParams.weight = 1;
                            parentLayout.addView(view, layoutParams);
                        }
                    }
                }
            }
        }

    }

    /**
     * Maps justifyContent onto the main axis, which flips with orientation: "fs" is LEFT in a row
     * and TOP in a column. "sa" and "sb" return -2 and -1 in any orientation. Empty or unknown
     * codes return 0, which the callers treat as no justify gravity.
     */
    private int parseJustifyGravity(String justifyContent, int orientation) {
        int justifyGravity = 0;
        if (!TextUtils.isEmpty(justifyContent)) {
            if (justifyContent.equalsIgnoreCase("fs")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    //设置靠左对齐
                    justifyGravity = Gravity.LEFT;
                } else if (orientation == LinearLayout.VERTICAL) {
                    //设置靠上对齐
                    justifyGravity = Gravity.TOP;
                }
            } else if (justifyContent.equalsIgnoreCase("fe")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    //设置靠右对齐
                    justifyGravity = Gravity.RIGHT;
                } else if (orientation == LinearLayout.VERTICAL) {
                    //设置靠下对齐
                    justifyGravity = Gravity.BOTTOM;
                }
            } else if (justifyContent.equalsIgnoreCase("ct")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    //设置水平居中对齐
                    justifyGravity = Gravity.CENTER_HORIZONTAL;
                } else if (orientation == LinearLayout.VERTICAL) {
                    //设置垂直居中对齐
                    justifyGravity = Gravity.CENTER_VERTICAL;
                }
            } else if (justifyContent.equalsIgnoreCase("sa")) {
                justifyGravity = -2;
            } else if (justifyContent.equalsIgnoreCase("sb")) {
                justifyGravity = -1;
            }
        }
        return justifyGravity;
    }

    /**
     * Maps alignItems onto the cross axis: "fs" is TOP in a row and LEFT in a column. "st" returns
     * -3 for stretch; empty or unknown codes return 0.
     */
    private int parseAlignGravity(String alignItem, int orientation) {
        int alignGravity = 0;
        if (!TextUtils.isEmpty(alignItem)) {
            if (alignItem.equalsIgnoreCase("fs")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    //设置靠上对齐
                    alignGravity = Gravity.TOP;
                } else if (orientation == LinearLayout.VERTICAL) {
                    //设置靠左对齐
                    alignGravity = Gravity.LEFT;
                }
            } else if (alignItem.equalsIgnoreCase("fe")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    //设置靠下对齐
                    alignGravity = Gravity.BOTTOM;
                } else if (orientation == LinearLayout.VERTICAL) {
                    //设置靠右对齐
                    alignGravity = Gravity.RIGHT;
                }
            } else if (alignItem.equalsIgnoreCase("ct")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    //设置垂直居中对齐
                    alignGravity = Gravity.CENTER_VERTICAL;
                } else if (orientation == LinearLayout.VERTICAL) {
                    //设置水平居中对齐
                    alignGravity = Gravity.CENTER_HORIZONTAL;
                }
            } else if (alignItem.equalsIgnoreCase("st")) {
                alignGravity = -3;
            }
        }
        return alignGravity;
    }

    /**
     * 解析边距的值，此方式下结果总是0
     */
    private float parsePaddingValue(String value) {
        // Returns 0 for any input that parses; a malformed non-empty value still throws from
        // Float.parseFloat.
        return parseDimension(value, true);
    }

    /**
     * 解析以格或em为单位的值，isPx为false时换算成dip，为true时返回0
     */
    private float parseDimension(String value, boolean isPx) {
        // Null or empty input counts as 0.
        float parseValue = 0;
        if (!TextUtils.isEmpty(value)) {
            // Cuts at the last "em", so "1.5em" parses as 1.5, and plain "1.5" parses directly.
            // Other suffixes such as "px" are not stripped and throw.
            int linePosition = value.lastIndexOf("em");
            if (linePosition != -1) {
                parseValue = Float.parseFloat(value
                        .substring(0, linePosition));
            } else {
                parseValue = Float.parseFloat(value);
            }
        }
        // Non-px values are scaled by gridUnit: "1.5em" with gridUnit 28 returns 42.
        float finalValue = isPx ? 0 : gridUnit * parseValue;
        return finalValue;
    }

    /**
     * 更新消息布局显示
     *
     * @param contact    联系人
     * @param holder     TemplateMessageAdapter.ViewHolder
     * @param message    要处理的消息
     * @param myIdString 登录的用户id
     */
    private void updateMessageLayout(ContactSelection contact, ViewHolder holder, TemplateMessage message,
                                     String myIdString) {
        String layout = message.getLayout();
        if (!TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side")) {
        }
        // Both send indicators start hidden on each bind, so a recycled row shows at most the one
        // matching this message's state.
        holder.sendStateView.setVisibility(View.GONE);
        holder.sendProgressView.setVisibility(View.GONE);
        // TextUtils.equals treats two nulls as equal, so a null login id matches only a null
        // author id.
        if (TextUtils.equals(myIdString, message.getAuthorId())) {
            holder.rightHeadView.setVisibility(View.GONE);
            holder.contentLayout.setBackgroundResource(AliwxResources.drawable.aliwx_weitao_msg_bg);
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) holder.contentLayout
                    .getLayoutParams();
            // addRule with the same verb overwrites the earlier anchor, so only the second call,
            // BELOW the right head, remains.
            contentLayoutParams.addRule(RelativeLayout.BELOW, AliwxResources.id.left_head);
            contentLayoutParams.addRule(RelativeLayout.BELOW, AliwxResources.id.right_head);
            //自己发送的消息
            // 设置发送状态
            if (message.getHasSend() == YWMessageType.SendState.init) {
                // Only the init and sending states show an indicator; any other state leaves both
                // hidden.
                holder.sendStateView.setVisibility(View.VISIBLE);
            } else if (message.getHasSend() == YWMessageType.SendState.sending) {
                holder.sendProgressView.setVisibility(View.VISIBLE);
            }
        } else {//左边消息显示文本
            // Incoming messages hide both heads and use the same background and BELOW rule as own
            // messages.
            holder.leftHeadView.setVisibility(View.GONE);
            holder.contentLayout.setBackgroundResource(AliwxResources.drawable.aliwx_weitao_msg_bg);
            holder.rightHeadView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) holder.contentLayout
                    .getLayoutParams();
            contentLayoutParams.addRule(RelativeLayout.BELOW, AliwxResources.id.left_head);
            contentLayoutParams.addRule(RelativeLayout.BELOW, AliwxResources.id.right_head);
        }
    }

    /**
     * Maps size codes to sp values: "xl" 26, "l" 22, "m" 18, "xs" 10. "s", empty and unknown codes
     * give 14.
     */
    public float getTextSizeLevel(String textSize) {
        float textSizeLevel = 14;
        if (!TextUtils.isEmpty(textSize)) {
            if (textSize.equalsIgnoreCase("xl")) {
                textSizeLevel = 26;
            } else if (textSize.equalsIgnoreCase("l")) {
                textSizeLevel = 22;
            } else if (textSize.equalsIgnoreCase("m")) {
                textSizeLevel = 18;
            } else if (textSize.equalsIgnoreCase("s")) {
            } else if (textSize.equalsIgnoreCase("xs")) {
                textSizeLevel = 10;
            }
        }
        return textSizeLevel;
    }

    /**
     * One listener instance serves all template elements. It reads the action list from the tapped
     * view's keyed tag at tap time, so views rebuilt on a later bind carry their own lists.
     */
    protected View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The keyed tag is separate from the unkeyed position tag used for long clicks; views
            // without an action list do nothing.
            Object object = v.getTag(AliwxResources.id.template_item_action);
            if (object != null && object instanceof List) {
                List<String> actions = (List<String>) object;
                ActionDispatcher.dispatch(context, actions, new ActionCallback());
            }
        }
    };

    /**
     * Stored under the same key that actionClickListener reads.
     */
    private void setActionTags(View view, List<String> actions) {
        view.setTag(AliwxResources.id.template_item_action, actions);
    }

    /**
     * Concatenates the arrays in argument order, skipping null arrays and null or empty strings,
     * and keeps duplicates. ({"a"}, null, {"b", ""}) gives ["a", "b"]. The result is never null,
     * so only the callers' size test decides whether a listener is attached.
     */
    private List<String> collectActions(String[]... actions) {
        List<String> actionList = new ArrayList<String>();
        if (actions != null) {
            for (String[] actionStrings : actions) {
                if (actionStrings != null && actionStrings.length > 0) {
                    for (String action : actionStrings) {
                        if (!TextUtils.isEmpty(action)) {
                            actionList.add(action);
                        }
                    }
                }
            }
        }
        return actionList;

    }

    /**
     * Only onSuccessResultIntent acts; result maps and error codes from dispatched actions are
     * ignored.
     */
    private class ActionCallback implements IActionCallback {

        @Override
        public void onSuccess(Map<String, Object> resultMap) {

        }

        @Override
        public void onError(int code, String info) {

        }

        @Override
        public void onSuccessResultIntent(int code, Intent intent) {
            // Starts the intent from the adapter's context. A missing target activity is printed
            // and swallowed, so the tap does not propagate the exception.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Image加载
     */
    private void loadImageUrl(WXNetworkImageView imageView, String url) {
        // The default and error images use the same drawable resource.
        imageView.setEnable(true);
        imageView.setImageUrl(url, imageLoader);
        imageView.setDefaultImageResId(AliwxResources.drawable.aliwx_wq_common_grey_btn_bg);
        imageView.setErrorImageResId(AliwxResources.drawable.aliwx_wq_common_grey_btn_bg);
    }


    /**
     * 计算textView的高度
     *
     * @param fontSize 字体大小（px）
     */
    public int measureTextHeight(float fontSize) {
        // A fresh Paint with only the size set, so the result follows the default typeface, not
        // the TextView's own paint.
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // FontMetrics.top is negative (above the baseline), so descent minus top spans the full
        // line; it is rounded up and 2 is added. Example: top -15.2 and descent 4.1 give
        // ceil(19.3) + 2 = 22.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    /**
     * Caches the row's fixed child views so bindItemView avoids findViewById on each bind. There
     * is one holder per inflated row, kept as the row's unkeyed tag.
     */
    private class ViewHolder {
        protected TextView timeText;
        protected ImageView lineView;
        protected WXNetworkImageView leftHeadView;
        protected WXNetworkImageView rightHeadView;
        protected RelativeLayout contentLayout;
        public View sendStateView;
        public View sendProgressView;
        protected TextView leftNameView;
        private TextView leftFromView;
    }

}
