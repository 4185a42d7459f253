/*
 * Shared sizes (dp, and sp for the font sizes) of the newer login and bind pages.
 */
package com.torlaria.platform.widget.view;

public class Demins4Style {
    private static final Demins4Style DEMINS = new Demins4Style();

    // login pages
    public int dialogPanddingLR = 20;
    public int dialogPanddingBT = 10;
    public int editHight = 40;
    public int editMarginTop = 10;
    public int editFontSize = 14;
    public int forgetTvMarginTop = 8;
    public int forgetTvMarginBottom = 8;
    public int logintextHeight = 40;
    public int logintextWidth = 250;
    public int textFontSize = 15;
    public int autoRlMarginTop = 10;
    public int autoRlMarginBottom = 5;
    public int iconsHeight = 44;
    public int itemWidth = 250;
    public int itemHeight = 40;
    public int iconWidth = 24;
    public int iconHeight = 24;
    // bind center
    public int bandLineMarginT = 8;
    public int bandLineMarginB = 8;
    public int bandItemMarginL = 20;
    public int bandItemMarginT = 8;
    public int bandItemMarginR = 20;

    public static Demins4Style getDemins() {
        return DEMINS;
    }
}
