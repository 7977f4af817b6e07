/*
 * Holds the integer codes that identify where an ad was clicked, plus one mutable current
 * placement.
 */
package com.obsavel.videoeditor.ads;

public class AdPlacementConstant {
	/**
	 * Mutable and shared across the app; it starts at 1, the same value as
	 * PLACEMNET_CLICK_MAINPAGE.
	 */
	public static int placement = 1;

    /** 首页广告点击位置 */
    public static final int PLACEMNET_CLICK_MAINPAGE = 1;
    /** 分享页广告点击位置 */
    public static final int PLACEMNET_CLICK_SHAREPAGE = 2;
    /** 素材详情页广告点击位置 */
    public static final int PLACEMNET_CLICK_MATERIALDETAILPAGE = 3;
    /** 选择页广告点击位置 */
    public static final int PLACEMNET_CLICK_CHOOSER_PAGE = 4;
    /** 主编辑页广告点击位置 */
    public static final int PLACEMNET_CLICK_MAIN_EDITOR_PAGE = 5;
    /** 应用墙 */
    public static final int PLACEMNET_CLICK_APPWALL = 6;

}
