/*
 * Keeps the SDK's optional UI theme as static, process-wide state that other code reads through
 * static getters. initTheme reads TorlaRia.metaData, and only when the "Beldelin.ui.theme" flag
 * is true does it turn the theme on, replace default colour strings and font file names with any
 * non-empty values found there, and load three typefaces from assets with built-in fallbacks.
 * Colour getters parse the stored hex strings on every call, and each image getter decodes a PNG
 * from the assets folder into a new BitmapDrawable on every call, with nothing cached. initTheme
 * must run before the typeface getters are used, because they return null until it loads the
 * typefaces.
 */
package com.torlaria.platform.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Every member is static, so the theme is shared by all callers and needs no instance; whatever
 * initTheme writes stays in effect for the life of the process.
 */
public class BeldelinThemeUIManager {
    private static final String TAG = "BeldelinThemeUIManager";

    /**
     * Asset names resolved by getBitmap from the assets root. If a file with that exact name is
     * missing, getBitmap returns null, and that null is then passed to the BitmapDrawable
     * constructor by the matching getter.
     */
    private static final String KL_BACK_IMAGE = "kl_image_back.png"; // 返回图标
    private static final String KL_BIND_EMAIL_IMAGE = "kl_image_bind_email.png"; // 邮箱绑定图标
    private static final String KL_BIND_PHONE_IMAGE = "kl_image_bind_phone.png"; // 手机绑定图标
    private static final String KL_BIND_VIEW_ITEM_ICON_IMAGE = "kl_image_bind_view_item_icon.png"; // 绑定item 图标
    private static final String KL_BTN_PRIMARY_BG_IMAGE = "kl_image_btn_primary_bg.png"; // 提交按钮背景图
    private static final String KL_SHORT_BTN_PRIMARY_BG_IMAGE = "kl_image_short_btn_primary_bg.png"; // 提交按钮背景图，短
    private static final String KL_BTN_SECONDARY_BG_IMAGE = "kl_image_btn_secondary_bg.png"; // 次提交按钮背景图
    private static final String KL_CLOSE_IMAGE = "kl_image_close.png"; // 关闭按钮
    private static final String KL_DECORATION_IMAGE = "kl_image_decoration.png"; // 装饰图
    private static final String KL_GAME_BACKGROUND_IMAGE = "kl_game_bg.png"; // 游戏内背景图
    private static final String KL_INPUT_ICON_IMAGE = "kl_image_input_icon.png"; // 输入框图标
    private static final String KL_LINE_IMAGE = "kl_image_line.png"; // 线条
    private static final String KL_OFFICAL_LOGIN_BTN_BG_IMAGE = "kl_image_offical_login_bg.png"; // 官方登陆按钮背景
    private static final String KL_PASSWORD_SWITCH_CLOSE_IMAGE = "kl_image_switch_close.png"; // 切换密码可见性按钮 关闭
    private static final String KL_PASSWORD_SWITCH_OPEN_IMAGE = "kl_image_switch_open.png"; // 切换密码可见性按钮 打开
    private static final String KL_RED_BTN_BG_IMAGE = "kl_image_red_btn_bg.png"; // 红色按钮背景
    private static final String KL_REFRESH_IMAGE = "kl_image_refresh.png"; // 刷新图标
    private static final String KL_SELECT_STATE_IMAGE = "kl_image_select_state.png"; // 勾选
    private static final String KL_UNSELECT_STATE_IMAGE = "kl_image_unselect_state.png"; // 未勾选
    private static final String KL_USERCENTER_BILLINGs_IMAGE = "kl_image_usercenter_billings.png"; // 历史订单查看按钮
    private static final String KL_TIPS_IMAGE = "kl_image_tips.png"; // 提示图标
    private static final String KL_UNBIND_EMAIL_IMAGE = "kl_image_unbind_email.png"; // 未绑定邮箱
    private static final String KL_UNBIND_PHONE_IMAGE = "kl_image_unbind_phone.png"; // 未绑定手机
    private static final String KL_BACKGROUND_IMAGE = "kl_image_background.png";
    private static final String KL_TITLE_LOGO_IMAGE = "kl_image_title_logo.png";
    private static final String KL_TITLE_LOGO_BOTTOM_IMAGE = "kl_image_title_logo_bottom.png";

    /**
     * Public and not final, so code outside this class can read or replace it directly.
     * getThemeColorWithAphla keeps only its last six characters, so any value placed here must be
     * at least six characters long and end in six hex digits.
     */
    public static String KL_THEME_COLOR = "#131313";
    /**
     * Colours are kept as strings and parsed only when a getter runs. initTheme does not validate
     * overrides, so a malformed value is first noticed when Color.parseColor throws
     * IllegalArgumentException inside the matching getter.
     */
    private static String KL_THEME_BTN_PRIMARY_COLOR = "#ecc679"; // 主要按钮上的文字
    private static String KL_THEME_BTN_SECONDARY_COLOR = "#c0bfbf"; // 次要按钮上的文字
    private static String KL_THEME_TXT_RED_COLOR = "#672a2c"; // 红色文字的颜色
    private static String KL_THEME_RED_BTN_BG_TXT_COLOR = "#dcc6b3";
    private static String KL_THEME_BLACK_COLOR = "#000000";
    private static String KL_THEME_GREEN_COLOR = "#09805a";
    /**
     * These three bind-view colours have no meta-data key in initTheme, so they always keep these
     * defaults.
     */
    private static String KL_THEME_BIND_ITEM_TEXT_COLOR = "#231c14";
    private static String KL_THEME_BIND_ITEM_TYPE_TEXT_COLOR = "#901e00";
    private static String KL_THEME_BIND_TIPS_TEXT_COLOR = "#4a4137";
    private static String KL_THEME_FINDACCOUNT_TXT_COLOR = "#ae8681";

    /**
     * Font file names looked up in assets by isExistsInAssets. A value containing a slash is
     * treated as a subfolder path under assets.
     */
    private static String DIY_FONT_BOLD = "SourceHanSansCN-Bold.otf";
    private static String DIY_FONT_REGULAR = "SourceHanSansCN_Regular.otf";
    private static String DIY_FONT_SEMIBOLD = "SourceHanSerifCN-SemiBold-7.otf";

    /**
     * Set to true only inside initTheme when the meta-data flag is on. Nothing in the class ever
     * sets it back to false.
     */
    private static boolean KL_USE_UI_THEME = false;

    /**
     * Remain null until initTheme runs with the theme enabled. After that each one holds either
     * the asset font or a system fallback.
     */
    private static Typeface typefaceBold;
    private static Typeface typefaceRegular;
    private static Typeface typefacesemibold;

    /**
     * Call this once before building themed UI. With the flag off, only a log line is written:
     * colours keep their defaults and the typefaces stay null. With the flag on, each override is
     * applied only when its meta-data string is non-null and non-empty. Calling it again re-reads
     * every key, but overrides stay in place from earlier calls because nothing restores the
     * defaults.
     */
    public static void initTheme(Context context) {
        boolean uiTheme = TorlaRia.metaData.getBoolean("Beldelin.ui.theme");
        BeldelinUtil.logd(TAG, "uiTheme:" + uiTheme);
        if (uiTheme) {
            BeldelinUtil.logd(TAG, "SDK 使用 UI 样式");
            KL_USE_UI_THEME = true;
            String myfont = TorlaRia.metaData.getString("Beldelin.ui.theme.font.bold");
            // An absent or empty value keeps the bundled default file name, so fonts can be
            // overridden one at a time.
            if (myfont != null && !myfont.isEmpty()) {
                DIY_FONT_BOLD = myfont;
            }
            String myfont1 = TorlaRia.metaData.getString("Beldelin.ui.theme.font.regular");
            if (myfont1 != null && !myfont1.isEmpty()) {
                DIY_FONT_REGULAR = myfont1;
            }
            String myfont2 = TorlaRia.metaData.getString("Beldelin.ui.theme.font.semibold");
            if (myfont2 != null && !myfont2.isEmpty()) {
                DIY_FONT_SEMIBOLD = myfont2;
            }
            // The asset is checked first because Typeface.createFromAsset throws when the font
            // asset cannot be found. Each missing font falls back to its own system face: bold to
            // DEFAULT_BOLD, regular to DEFAULT and semibold to SERIF.
            if (isExistsInAssets(context, DIY_FONT_BOLD)) {
                typefaceBold = Typeface.createFromAsset(context.getAssets(), DIY_FONT_BOLD);
            } else {
                typefaceBold = Typeface.DEFAULT_BOLD;
            }
            if (isExistsInAssets(context, DIY_FONT_REGULAR)) {
                typefaceRegular = Typeface.createFromAsset(context.getAssets(), DIY_FONT_REGULAR);
            } else {
                typefaceRegular = Typeface.DEFAULT;
            }
            if (isExistsInAssets(context, DIY_FONT_SEMIBOLD)) {
                typefacesemibold = Typeface.createFromAsset(context.getAssets(), DIY_FONT_SEMIBOLD);
            } else {
                typefacesemibold = Typeface.SERIF;
            }

            // Colour overrides are applied the same way as fonts. Note the key mapping:
            // "txt.registColor" writes KL_THEME_RED_BTN_BG_TXT_COLOR, which getThemeRegistColor
            // later reads.
            String mycolor = TorlaRia.metaData.getString("Beldelin.ui.theme.themeColor");
            if (mycolor != null && !mycolor.isEmpty()) {
                KL_THEME_COLOR = mycolor;
            }
            String mybtncolor1 = TorlaRia.metaData.getString("Beldelin.ui.theme.btn.primaryColor");
            if (mybtncolor1 != null && !mybtncolor1.isEmpty()) {
                KL_THEME_BTN_PRIMARY_COLOR = mybtncolor1;
            }
            String mybtncolor2 = TorlaRia.metaData.getString("Beldelin.ui.theme.btn.secondaryColor");
            if (mybtncolor2 != null && !mybtncolor2.isEmpty()) {
                KL_THEME_BTN_SECONDARY_COLOR = mybtncolor2;
            }
            String mytxtcolor = TorlaRia.metaData.getString("Beldelin.ui.theme.txt.redColor");
            if (mytxtcolor != null && !mytxtcolor.isEmpty()) {
                KL_THEME_TXT_RED_COLOR = mytxtcolor;
            }
            String mytxtcolor2 = TorlaRia.metaData.getString("Beldelin.ui.theme.txt.registColor");
            if (mytxtcolor2 != null && !mytxtcolor2.isEmpty()) {
                KL_THEME_RED_BTN_BG_TXT_COLOR = mytxtcolor2;
            }
            String mygreen = TorlaRia.metaData.getString("Beldelin.ui.theme.greenColor");
            if (mygreen != null && !mygreen.isEmpty()) {
                KL_THEME_GREEN_COLOR = mygreen;
            }
            String myblackcolor = TorlaRia.metaData.getString("Beldelin.ui.theme.blackColor");
            if (myblackcolor != null && !myblackcolor.isEmpty()) {
                KL_THEME_BLACK_COLOR = myblackcolor;
            }
            String findAccountTxtColor = TorlaRia.metaData.getString("Beldelin.ui.theme.findAccountTxtColor");
            if (findAccountTxtColor != null && !findAccountTxtColor.isEmpty()) {
                KL_THEME_FINDACCOUNT_TXT_COLOR = findAccountTxtColor;
            }

        } else {
            // With the theme off, isUseUiTheme stays false and the typeface getters keep returning
            // null.
            BeldelinUtil.logd(TAG, "SDK 不使用 UI 样式");
        }

    }

    private static AssetManager getAssetManager(Context context) {
        return context.getAssets();
    }

    /**
     * Try-with-resources closes the asset stream whether or not decoding succeeds. An IOException,
     * such as a missing asset, is logged and null is returned. decodeStream also returns null when
     * the bytes cannot be decoded, so callers can get null from either path.
     */
    private static Bitmap getBitmap(Context context, String fileName) {
        AssetManager assets = getAssetManager(context);
        try (InputStream is = assets.open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            return bitmap;
        } catch (IOException e) {
            BeldelinUtil.logd(TAG, "获取图片出错:" + e.getMessage());
            return null;
        }
    }

    /**
     * Writes a log line on every call, so calling this in a loop floods the log.
     */
    public static boolean isUseUiTheme() {
        BeldelinUtil.logd(TAG, "是否使用UI样式：" + (KL_USE_UI_THEME ? "使用" : "不用"));
        return KL_USE_UI_THEME;
    }

    /*** 样式相关 Start ***/
    public static Typeface getThemeTypefaceBold() {
        // Returns null if initTheme has not run or the theme flag was off, so callers should check
        // isUseUiTheme before applying it to a view.
        return typefaceBold;
    }

    public static Typeface getThemeTypefaceRegular() {
        return typefaceRegular;
    }

    public static Typeface getThemeTypefaceSemibold() {
        return typefacesemibold;
    }

    /**
     * Parses on every call. With the default "#131313" it returns an opaque colour, because
     * Color.parseColor treats six-digit input as fully opaque.
     */
    public static int getThemeColor() {
        return Color.parseColor(KL_THEME_COLOR);
    }

    public static int getThemeBlackColor() {
        return Color.parseColor(KL_THEME_BLACK_COLOR);
    }

    /**
     * Builds an ARGB string from an alpha fraction plus the last six digits of the theme colour.
     * For example, 0.5 gives (int)(0.5*255)=127, which formats as "#7f"; the default "#131313" has
     * length 7, so substring(1,7) gives "131313", and the result "#7f131313" is parsed. Inputs
     * above 1 are capped at 1, giving "ff". Inputs below 0 are not capped: -0.5 formats as eight
     * hex digits, and Color.parseColor rejects the resulting string.
     */
    public static int getThemeColorWithAphla(double color_alpha) {
        // 透明度固定为两位十六进制
        String alpha = String.format("#%02x", (int) (Math.min(color_alpha, 1) * 255));
        // Taking only the last six characters drops any alpha already in the theme colour, for
        // example "#80131313" becomes "131313". A value shorter than six characters makes
        // substring throw.
        int length = KL_THEME_COLOR.length();
        String color = KL_THEME_COLOR.substring(length - 6, length);
        // Logs through android.util.Log directly, unlike the rest of the class, which logs through
        // BeldelinUtil.logd.
        Log.d(TAG, "color:" + alpha + color);
        return Color.parseColor(alpha + color);
    }

    /**
     * The default can be replaced by "Beldelin.ui.theme.greenColor".
     */
    public static int getThemeGreenColor() {
        return Color.parseColor(KL_THEME_GREEN_COLOR);
    } // 绿色

    public static int getThemeBindViewItemTextColor() {
        return Color.parseColor(KL_THEME_BIND_ITEM_TEXT_COLOR);
    } // 绑定item 文字颜色

    public static int getThemeBindViewTypeTextColor() {
        return Color.parseColor(KL_THEME_BIND_ITEM_TYPE_TEXT_COLOR);
    } // 绑定类型 文字颜色

    public static int getThemeBindViewTipsTextColor() {
        return Color.parseColor(KL_THEME_BIND_TIPS_TEXT_COLOR);
    }  // 绑定提示 文字颜色

    /**
     * The default can be replaced by "Beldelin.ui.theme.findAccountTxtColor".
     */
    public static int getThemeFindaccountViewTextColor() {
        return Color.parseColor(KL_THEME_FINDACCOUNT_TXT_COLOR); // 找回账号提示文字的颜色
    }

    /**
     * Text colour for primary buttons, overridable by "Beldelin.ui.theme.btn.primaryColor".
     */
    public static int getThemeBtnPrimaryTextColor() {
        return Color.parseColor(KL_THEME_BTN_PRIMARY_COLOR);
    } // 主要按钮上的文字

    public static int getThemeBtnSecondaryTextColor() {
        return Color.parseColor(KL_THEME_BTN_SECONDARY_COLOR);
    } // 次要按钮上的文字

    /**
     * The default can be replaced by "Beldelin.ui.theme.txt.redColor".
     */
    public static int getThemeTxtRedColor() {
        return Color.parseColor(KL_THEME_TXT_RED_COLOR);
    }

    /**
     * Reads KL_THEME_RED_BTN_BG_TXT_COLOR, which the "Beldelin.ui.theme.txt.registColor" key sets,
     * so the getter name and field name differ for the same value.
     */
    public static int getThemeRegistColor() {
        return Color.parseColor(KL_THEME_RED_BTN_BG_TXT_COLOR);
    }

    /**
     * Returns only the asset file name; no image is opened or decoded here.
     */
    public static String getDecorationImageName(){ return KL_DECORATION_IMAGE; }
    /*** 样式相关 End ***/

    /*** 图片相关 Start ***/
    public static Drawable getDecoration(Context context) {
        // Every image getter follows this pattern, decoding a new bitmap and wrapping it in a new
        // drawable on each call with nothing cached. The broad catch also covers runtime failures:
        // a null context throws NullPointerException inside getBitmap, which only catches
        // IOException, so it reaches this catch and the method returns null. None of these getters
        // check isUseUiTheme, so they load the image even when the theme is off.
        try {
            Bitmap decorationBitmap = getBitmap(context, KL_DECORATION_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + decorationBitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, decorationBitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图KL_DECORATION_IMAGE片出错:" + e.getMessage());
            return null;
        }
    }

    /**
     * Loads kl_image_background.png, using the same decode-and-wrap steps as getDecoration.
     */
    public static Drawable getBackground(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_BACKGROUND_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片KL_BACKGROUND_IMAGE出错:" + e.getMessage());
            return null;
        }
    }

    /**
     * Loads the title logo. It pairs with getTitleBottomLogo, which uses a separate asset.
     */
    public static Drawable getTitleLogo(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_TITLE_LOGO_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片KL_TITLE_LOGO_IMAGE出错:" + e.getMessage());
            return null;
        }
    }

    public static Drawable getTitleBottomLogo(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_TITLE_LOGO_BOTTOM_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片 KL_TITLE_LOGO_BOTTOM_IMAGE 出错:" + e.getMessage());
            return null;
        }
    }

    /**
     * getBtnPrimaryBg and getShortBtnPrimaryBg use separate assets, so the long and short primary
     * buttons can have different backgrounds.
     */
    public static Drawable getBtnPrimaryBg(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_BTN_PRIMARY_BG_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片 KL_BTN_PRIMARY_BG_IMAGE 出错:" + e.getMessage());
            return null;
        }
    }

    public static Drawable getShortBtnPrimaryBg(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_SHORT_BTN_PRIMARY_BG_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片 KL_SHORT_BTN_PRIMARY_BG_IMAGE 出错:" + e.getMessage());
            return null;
        }
    }

    /**
     * Loads the background for secondary buttons; getThemeBtnSecondaryTextColor gives the matching
     * text colour.
     */
    public static Drawable getBtnSecondaryBg(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_BTN_SECONDARY_BG_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片 KL_BTN_SECONDARY_BG_IMAGE 出错:" + e.getMessage());
            return null;
        }
    }

    /**
     * Loads the red button background; getThemeRegistColor gives the matching text colour.
     */
    public static Drawable getRedBtnBg(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_RED_BTN_BG_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片 KL_RED_BTN_BG_IMAGE 出错:" + e.getMessage());
            return null;
        }
    }

    public static Drawable getOfficalLoginBtnBg(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_OFFICAL_LOGIN_BTN_BG_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片 KL_OFFICAL_LOGIN_BTN_BG_IMAGE 出错:" + e.getMessage());
            return null;
        }
    }

    /**
     * A missing close icon does not throw here: getBitmap's null is wrapped in a drawable, or null
     * is returned if wrapping fails.
     */
    public static Drawable getClose(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_CLOSE_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片KL_CLOSE_IMAGE出错:" + e.getMessage());
            return null;
        }
    }

    public static Drawable getBack(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_BACK_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片KL_BACK_IMAGE出错:" + e.getMessage());
            return null;
        }
    }

    /**
     * Its failure log does not include the asset name, unlike the getters above it.
     */
    public static Drawable getLine(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_LINE_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片出错:" + e.getMessage());
            return null;
        }
    }

    public static Drawable getTips(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_TIPS_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片出错:" + e.getMessage());
            return null;
        }
    }

    public static Drawable getInputIcon(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_INPUT_ICON_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取 KL_INPUT_ICON_IMAGE 图片出错:" + e.getMessage());
            return null;
        }
    }

    /**
     * getUnselect and getSelect load the two images for the unchecked and checked states, so
     * callers swap between them when the state changes.
     */
    public static Drawable getUnselect(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_UNSELECT_STATE_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片出错:" + e.getMessage());
            return null;
        }
    }

    public static Drawable getSelect(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_SELECT_STATE_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片出错:" + e.getMessage());
            return null;
        }
    }

    public static Drawable getRefresh(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_REFRESH_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片出错:" + e.getMessage());
            return null;
        }
    }

    /**
     * Its asset name, kl_game_bg.png, does not use the kl_image_ prefix, so a themed asset set
     * must include this file under exactly that name.
     */
    public static Drawable getGameBackground(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_GAME_BACKGROUND_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片出错:" + e.getMessage());
            return null;
        }
    }

    /**
     * getSwitchOpen and getSwitchClose load the two images for the password-visibility toggle, one
     * per state.
     */
    public static Drawable getSwitchOpen(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_PASSWORD_SWITCH_OPEN_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片出错:" + e.getMessage());
            return null;
        }
    }

    public static Drawable getSwitchClose(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_PASSWORD_SWITCH_CLOSE_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取图片出错:" + e.getMessage());
            return null;
        }
    }

    /**
     * Loads the icon for each item in the bind view, whose text colours come from the three fixed
     * bind-item colours.
     */
    public static Drawable getBindViewItemIcon(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_BIND_VIEW_ITEM_ICON_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取 KL_BIND_VIEW_ITEM_ICON_IMAGE 图片出错:" + e.getMessage());
            return null;
        }
    }

    /**
     * The phone icons come in an unbound and a bound version, each with its own asset; the email
     * icons below work the same way.
     */
    public static Drawable getUserCenterUnBindPhoneIcon(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_UNBIND_PHONE_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取 KL_UNBIND_PHONE_IMAGE 图片出错:" + e.getMessage());
            return null;
        }
    }

    public static Drawable getUserCenterBindPhoneIcon(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_BIND_PHONE_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取 KL_BIND_PHONE_IMAGE 图片出错:" + e.getMessage());
            return null;
        }
    }

    public static Drawable getUserCenterUnBindEmailIcon(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_UNBIND_EMAIL_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取 KL_UNBIND_EMAIL_IMAGE 图片出错:" + e.getMessage());
            return null;
        }
    }

    public static Drawable getUserCenterBindEmailIcon(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_BIND_EMAIL_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取 KL_BIND_EMAIL_IMAGE 图片出错:" + e.getMessage());
            return null;
        }
    }

    /**
     * Loads the icon for the user-centre order-history button; failures are logged with the asset
     * name.
     */
    public static Drawable getUserCenterBillingsIcon(Context context) {
        try {
            Bitmap bitmap = getBitmap(context, KL_USERCENTER_BILLINGs_IMAGE);
            BeldelinUtil.logd(TAG, "获取到图片" + bitmap);
            Resources res = context.getResources();
            BitmapDrawable bmpDraw = new BitmapDrawable(res, bitmap);
            return bmpDraw;
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "获取 KL_USERCENTER_BILLINGs_IMAGE 图片出错:" + e.getMessage());
            return null;
        }
    }

    /*** 图片相关 End ***/

    public static boolean isExistsInAssets(Context context, String filePath) {
        // Returns false for a null context, a null path or an empty path without touching the
        // asset manager. The path is split at the last slash: "fonts/a.otf" lists the folder
        // "fonts" and looks for "a.otf", while "a.otf" lists the assets root "" directly. The
        // match uses equals, so it is case-sensitive. An IOException is printed and the method
        // returns false.
        if (context != null && filePath != null && !filePath.isEmpty()) {
            AssetManager asset = context.getAssets();
            int lastSlashIndex = filePath.lastIndexOf('/');
            String path;
            String fileName;
            if (lastSlashIndex == -1) {
                path = "";
                fileName = filePath;
            } else {
                path = filePath.substring(0, lastSlashIndex);
                fileName = filePath.substring(lastSlashIndex + 1);
            }

            try {
                String[] list = asset.list(path);
                if (list != null) {
                    String[] files = list;
                    int count = list.length;

                    for (int i = 0; i < count; ++i) {
                        String f = files[i];
                        if (fileName.equals(f)) {
                            return true;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return false;
        } else {
            return false;
        }
    }
}
