/*
 * Builds a custom dialog from three stacked slots (title, content, button row) inside a dimmed
 * full-screen root. All view changes pass through a Handler on the main looper. The constructor
 * posts INIT to build the layout, and setTitleView, setContentView and setBottomView post messages
 * 0, 1 and 2, which fill layout[what]. The queue is first-in first-out, so INIT is always handled
 * before any slot message posted later. setButton keeps buttons in a SparseArray keyed by the
 * DialogInterface button constants and rebuilds the whole row on each call. Button clicks are
 * routed through the same Handler, which then calls the listener.
 */
package com.torlaria.platform.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinUtil;

import java.lang.ref.WeakReference;

public class BeldelinDialog extends BaseDialog implements DialogInterface {
    private static final String TAG = "BeldelinDialog";
    /**
     * Kept apart from the button constants (-1 to -3) and the slot indexes (0 to 2) that share the
     * handler's what values.
     */
    private static final int INIT = -100;
    protected Context mContext;
    /**
     * Declared before mHandler, so under field-initialisation order it already holds this when the
     * handler's WeakReference is created.
     */
    protected BeldelinDialog dialog = this;
    /**
     * Slot 0 is the title, 1 the content and 2 the button row; the entries stay null until the
     * INIT message runs initView.
     */
    protected LinearLayout[] layout = new LinearLayout[3];
    /**
     * Keyed by BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2) and BUTTON_NEUTRAL (-3); holds only
     * buttons that have non-empty text.
     */
    protected SparseArray<TextView> array = new SparseArray<TextView>();
    /**
     * Width in dp, converted in initView; a change applies only if it is made before the INIT
     * message is handled.
     */
    private int mWidth = 300;
    protected int btnOrientation = LinearLayout.HORIZONTAL;

    String textColorTitle = "#ffffff";

    public String getTextColorContent() {
        return textColorContent;
    }

    String textColorContent = "#567ea8";

    String backgroundColor = "#537fa8";
    String btnBackgroundColor = "#5d86b1";
    /**
     * When 1, initView adds padding and a colored background to the content area and bottom
     * padding to each slot.
     */
    int usePandding = 1;

    /**
     * Bound to the main looper, so the layout building, slot filling and listener calls all run on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        WeakReference<DialogInterface> mDialog = new WeakReference<DialogInterface>(
                dialog);

        @Override
        public void handleMessage(android.os.Message msg) {
            LinearLayout linearLayout;
            switch (msg.what) {
                case INIT:
                    initView();
                    break;
                // Button clicks: makes the button clickable again (onClick disabled it), then
                // calls the listener with the dialog and the button constant.
                case -3:
                case -2:
                case -1:
                    BeldelinUtil.logd(TAG, "handleMessage:" + msg);
                    array.get(msg.what).setClickable(true);
                    if (msg.obj != null) {
                        ((OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                    }
                    break;
                // A non-null view replaces the slot's contents and shows it; a null view hides the
                // slot.
                case 0:
                case 1:
                case 2:
                    linearLayout = layout[msg.what];
                    if (linearLayout != null && msg.obj != null) {
                        View v = (View) msg.obj;
                        linearLayout.removeAllViews();
                        linearLayout.addView(v);
                        linearLayout.setVisibility(View.VISIBLE);
                    } else if (linearLayout != null) {
                        linearLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    public BeldelinDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        // Posted before the colour fields below are assigned, but initView only runs later from
        // the queue, so it sees the final values.
        mHandler.sendEmptyMessage(INIT);
        backgroundColor="#ffffff";
        textColorTitle="#567ea8";
        textColorContent="#537fa8";
        btnBackgroundColor="#5d86b1";
        // With the theme enabled, the title colour comes from the theme instead of the default
        // above.
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            textColorTitle=BeldelinThemeUIManager.KL_THEME_COLOR;
        }

    }

    public void setContentWidth(int width) {
        // Zero is ignored, so the width stays at its previous value (300 by default).
        if (width != 0) {
            mWidth = width;
        }
    }

    public BeldelinDialog(Context context, int usePandding) {
        this(context);
        // Still takes effect even though this(context) already posted INIT, because initView reads
        // usePandding when the message is handled later.
        this.usePandding = usePandding;
    }

    public BeldelinDialog(Context context, boolean isVertical) {
        this(context);
        if (isVertical) {
            btnOrientation = LinearLayout.VERTICAL;
        }
    }

    private void initView() {
        RelativeLayout rootLayout = new RelativeLayout(mContext);
        rootLayout.setGravity(Gravity.CENTER);
        // Black background at alpha 40 of 255 dims the screen behind the dialog.
        rootLayout.setBackgroundColor(Color.BLACK);
        rootLayout.getBackground().setAlpha(40);
        // The two-argument overload is not overridden, so this sets the window's real content; the
        // one-argument setContentView only fills slot 1.
        setContentView(rootLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout contentLayout = new LinearLayout(mContext);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams contentViewParams = new RelativeLayout.LayoutParams(
                ViewUtil.dip2px(mContext, mWidth),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(contentViewParams);


        // Padding of 15/12/15/0 dp and a 3 dp corner background when usePandding is 1; otherwise
        // the background colour is 0.
        if (usePandding == 1) {
            contentLayout.setPadding(ViewUtil.dip2px(mContext, 15), ViewUtil.dip2px(mContext, 12), ViewUtil.dip2px(mContext, 15), 0);
            ViewUtil.setBackground(contentLayout, ViewUtil.dip2px(mContext, 3), 0, 0, Color.parseColor(backgroundColor));

        } else {
            ViewUtil.setBackground(contentLayout, ViewUtil.dip2px(mContext, 3), 0, 0, 0);
        }
        // In theme mode a stretched image sits behind the transparent content area and is resized
        // to follow it.
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            ImageView ad = new ImageView(mContext);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                    ViewUtil.dip2px(mContext, mWidth),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ad.setLayoutParams(imageParams);
            ad.setBackground(BeldelinThemeUIManager.getBackground(mContext));
            ad.setScaleType(ImageView.ScaleType.FIT_XY);//设置ImageView的缩放方式 这里选择为文件充满视图，会导致图片比例失衡的情况
            rootLayout.addView(ad);
            contentLayout.setBackgroundColor(Color.TRANSPARENT);
            contentLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    // For example, content laid out from top 100 to bottom 500 gives the image a
                    // height of 400 and the same width as the content.
                    int currentHeight = bottom - top;

                    // 背景图随内容区域的尺寸同步
                    if (currentHeight > 0) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ad.getLayoutParams();
                        lp.width = right - left;
                        if (lp.height != currentHeight){
                            lp.height = currentHeight;
                            ad.setLayoutParams(lp);
                        }
                    }

                }
            });
        } else {
            // Replaces the background set above with plain white.
            contentLayout.setBackground(null);
            contentLayout.setBackgroundColor(Color.WHITE);
        }
        rootLayout.addView(contentLayout);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // All three slots start GONE and only appear once a slot message supplies a view.
        for (int i = 0; i < 3; i++) {
            layout[i] = new LinearLayout(mContext);
            layout[i].setLayoutParams(layoutParams);
            layout[i].setGravity(Gravity.CENTER);
            if (usePandding == 1)
                layout[i].setPadding(0, 0, 0, ViewUtil.dip2px(mContext, 12));
            layout[i].setVisibility(View.GONE);
            contentLayout.addView(layout[i]);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles use 24 size text and messages 18; both are built here and then queued to their
        // slots.
        TextView titleTv = ViewUtil.getTextView(mContext, title,
                textColorTitle, 24);
        setTitleView(titleTv);
    }

    public void setMessage(CharSequence msg) {
        TextView text = ViewUtil.getTextView(mContext, msg, textColorContent, 18);
        if (BeldelinThemeUIManager.isUseUiTheme()) {

            text.setTextColor(BeldelinThemeUIManager.getThemeColor());
            text.setGravity(4);

        }
        // Calls the overridden setContentView, so the message lands in slot 1.
        setContentView(text);
    }

    public void setTitleView(View view) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = view;
        mHandler.sendMessage(msg);
    }

    @Override
    public void setContentView(View view) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = view;
        mHandler.sendMessage(msg);
    }

    public void setBottomView(View view) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = view;
        mHandler.sendMessage(msg);
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        // The overloads without a dismiss flag default to dismissing the dialog after the click.
        setButton(BUTTON_POSITIVE, text, true, listener);
    }

    public void setPositiveButton(CharSequence text, boolean dismiss,
                                  OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, dismiss, listener);
    }

    public void setNeutralButton(CharSequence text, OnClickListener listener) {
        setButton(BUTTON_NEUTRAL, text, true, listener);
    }

    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, true, listener);
    }

    public void setNegativeButton(CharSequence text, boolean dismiss,
                                  OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, dismiss, listener);
    }

    protected void setButton(final int which, CharSequence text,
                             final boolean dismiss, final OnClickListener listener) {
        // Empty or null text removes that button, but the row is still rebuilt below.
        if (TextUtils.isEmpty(text)) {
            array.remove(which);
        } else {

            int width = isVertical() ? ViewGroup.LayoutParams.MATCH_PARENT
                    : ViewGroup.LayoutParams.WRAP_CONTENT;

            TextView textView = ViewUtil.getTextButton(mContext, text,
                    btnBackgroundColor, 18, width, 42);

            if (BeldelinThemeUIManager.isUseUiTheme()) {

                // Only the positive and negative buttons get theme styling; the neutral button
                // keeps the default look.
                if (which == BUTTON_POSITIVE) {
                    textView.setBackground(BeldelinThemeUIManager.getShortBtnPrimaryBg(mContext));
                    textView.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
                    textView.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());

                    // 文字渐变色
                    BeldelinGradientUtils.createUpDonGradientColorForTextView(
                            mContext,
                            R.drawable.kl_text_gradient,
                            textView,
                            new float[]{0.005f,1.f});
                } else if (which == BUTTON_NEGATIVE) {
                    textView.setBackground(BeldelinThemeUIManager.getBtnSecondaryBg(mContext));
                    textView.setTextColor(BeldelinThemeUIManager.getThemeBtnSecondaryTextColor());
                    textView.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
                }
            }

            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Disabling the button blocks repeated clicks until the handler re-enables it.
                    v.setClickable(false);
                    Message msg = new Message();
                    msg.what = which;
                    msg.obj = listener;
                    mHandler.sendMessage(msg);
                    // Dismissal happens right away, while the listener runs later from the queue
                    // through the weak reference.
                    if (dismiss) {
                        (dialog).dismiss();
                    }
                }
            });
            array.put(which, textView);
        }

        LinearLayout button = new LinearLayout(mContext);

        button.setOrientation(btnOrientation);
        if (isVertical()) {
            button.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Per-button width in dp is (280 - 10 × count) / count: two buttons give 130 dp each,
        // three give 83; with no buttons it falls back to 90.
        int size = array.size();
        int w = 280 - size * 10;
        if (size > 0) {
            w /= size;
        } else {
            w = 90;
        }
        w = ViewUtil.dip2px(mContext, w);

        // Fixed order in the row: positive, then neutral, then negative.
        int[] fields = new int[]{-1, -3, -2};
        int size2 = 0;

        for (int i = 0; i < 3; i++) {
            final int key = fields[i];
            if (array.get(key) != null) {
                size2++;
                if (isVertical()) {
                    // A 10 dp gap goes before every button except the first shown.
                    ((LinearLayout.LayoutParams) array.get(key)
                            .getLayoutParams()).topMargin = size2 > 1 ? ViewUtil.dip2px(mContext, 10) : 0;
                } else {
                    array.get(key).setWidth(w);
                    ((LinearLayout.LayoutParams) array.get(key)
                            .getLayoutParams()).leftMargin = size2 > 1 ? ViewUtil.dip2px(mContext, 10) : 0;
                }
                // A view can have only one parent, so the previous row is cleared before the
                // button moves into the new one.
                if (array.get(key).getParent() != null) {
                    ((LinearLayout) array.get(key).getParent()).removeAllViews();
                }

                button.addView(array.get(key));
            }

        }
        // The new row replaces whatever slot 2 held.
        setBottomView(button);
    }

    private boolean isVertical() {
        return btnOrientation == LinearLayout.VERTICAL;
    }


    /**
     * Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5, truncated to 28.
     */
    public int dip2px(Activity activity, int dipValue) {

        float scale = activity.getResources().getDisplayMetrics().density;

        return (int) (dipValue * scale + 0.5f);

    }
}
