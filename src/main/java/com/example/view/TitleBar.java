/*
 * Inflates a fixed layout into itself, applies the XML attributes to the title and the right-side
 * views, and routes clicks from the left icon and both right views through onClick. Each
 * right-side setter shows its own view and hides the other, so the later call wins. Left clicks
 * run the left listener if one is set, otherwise they finish the Activity given to initListener.
 * Right clicks run the right listener.
 */
package com.example.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.chelezai.R;

/**
 * 顶部标题栏：左边返回按钮，中间标题，右边可选的文字或图标。
 * XML 属性 app:title_text、app:right_text、app:right_res、app:show_left(默认 true)。
 * 左键默认关闭 initListener 传入的 Activity；setOnLeftClickListener 设置后改为执行它。
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivRight;
    private Activity mActivity;
    private TitleBarClickListener mLeftListener;
    private TitleBarClickListener mRightListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the layout's widgets its children, so the lookups below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.view__title_bar, this, true);
        ivLeft = (ImageView) findViewById(R.id.iv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title_text);
        tvRight = (TextView) findViewById(R.id.tv_title_right);
        ivRight = (ImageView) findViewById(R.id.iv_title_right);
        // A background from XML is kept; only a missing one gets the default colour.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.lj_t_orange));
        }
        // 48dp, for example 96px at density 2.
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics()));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // A missing title_text gives null, which shows as empty text.
        tvTitle.setText(a.getString(R.styleable.TitleBar_title_text));
        String rightText = a.getString(R.styleable.TitleBar_right_text);
        if (rightText != null) {
            setRightText(rightText);
        }
        int rightRes = a.getResourceId(R.styleable.TitleBar_right_res, 0);
        if (rightRes != 0) {
            // Applied after right_text, so if both attributes are given, the icon is what shows.
            setRightRes(rightRes);
        }
        ivLeft.setVisibility(a.getBoolean(R.styleable.TitleBar_show_left, true) ? VISIBLE : GONE);
        // Recycled once all attributes are read; the array must not be used after this.
        a.recycle();

        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    /**
     * 左键关闭该 Activity(除非另设了左键动作)
     */
    public void initListener(Activity activity) {
        mActivity = activity;
    }

    public void setOnLeftClickListener(TitleBarClickListener listener) {
        mLeftListener = listener;
    }

    public void setOnRightClickListener(TitleBarClickListener listener) {
        mRightListener = listener;
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public String getTitleText() {
        return tvTitle.getText().toString();
    }

    /**
     * 右边显示文字(替换图标)
     */
    public void setRightText(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(VISIBLE);
        ivRight.setVisibility(GONE);
    }

    /**
     * 右边显示图标(替换文字)
     */
    public void setRightRes(int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(VISIBLE);
        tvRight.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == ivLeft) {
            if (mLeftListener != null) {
                mLeftListener.action();
            } else if (mActivity != null) {
                mActivity.finish();
            }
        } else if (mRightListener != null) {
            mRightListener.action();
        }
    }

    public interface TitleBarClickListener {
        void action();
    }
}
