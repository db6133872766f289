package com.welbetro.android.weather;

/* 앱의 리소스 ID를 저장하는데 사용된다. */
public final class R {

    /* 해당 앱에서 쓰이는 attribute들.. */
    public static final class styleable {
        //CirclePageIndicator
        public static final int[] CirclePageIndicator = {
                android.R.attr.orientation, android.R.attr.background,
                2130772052, 2130772054,
                2130772056, 2130772057,
                2130772058, 2130772059,
                2130772060
        };
        //MapAttrs
        public static final int[] MapAttrs = {
                2130771974, 2130771975,
                2130771976, 2130771977,
                2130771978, 2130771979,
                2130771980, 2130771981,
                2130771982, 2130771983,
                2130771984, 2130771985,
                2130771986, 2130771987,
                2130771988, 2130771989
        };
        //CarouselPanel
        public static final int[] CarouselPanel = {
                2130772047, 2130772048,
                2130772049, 2130772050
        };
        //Carousel
        public static final int[] Carousel = {
                2130772019, 2130772020,
                2130772021, 2130772022,
                2130772023, 2130772024,
                2130772025, 2130772026,
                2130772027, 2130772028
        };
        //Switch
        public static final int[] Switch = {
                2130772030, 2130772031,
                2130772032, 2130772033,
                2130772034, 2130772035,
                2130772036, 2130772037
        };
        //TextAppearanceSwitch
        public static final int[] TextAppearanceSwitch = {
                2130772039, 2130772040,
                2130772041, 2130772042,
                2130772043, 2130772044,
                2130772045, 2130772046
        };
        //ExpandablePanel
        public static final int[] ExpandablePanel = {
                2130772061, 2130772062,
                2130772063, 2130772064,
                2130772065, 2130772066
        };
        //ViewPagerIndicator
        public static final int[] ViewPagerIndicator = {
                2130772051
        };
        //TitlePageIndicator
        public static final int[] TitlePageIndicator = {
                2130772011
        };
        //LocationPopupWindow
        public static final int[] LocationPopupWindow = {
                2130772010
        };
        //BoundedView
        public static final int[] BoundedView = {
                2130772012, 2130772013
        };
        //CheckableLinearLayout
        public static final int[] CheckableLinearLayout = {
                2130772014
        };
        //BadgeButton
        public static final int[] BadgeButton = {
                2130772015, 2130772016,
                2130772017, 2130772018
        };
        //ControllableSeekBarWithBadge
        public static final int[] ControllableSeekBarWithBadge = {
                2130772005, 2130772006
        };
        //ScrollableNavigationBar
        public static final int[] ScrollableNavigationBar = {
                2130772007, 2130772008
        };
        //ScreenTitleView
        public static final int[] ScreenTitleView = {
                android.R.attr.text,    2130772009
        };
        //AutoSizableTextView
        public static final int[] AutoSizableTextView = {
                2130772069
        };
        //HeadlineBadge
        public static final int[] HeadlineBadge = {
                2130772068
        };
        //MenuButton
        public static final int[] MenuButton = {
                2130772067
        };
        //LoadingImageView
        public static final int[] LoadingImageView = {
                2130771971, 2130771972,
                2130771973
        };
        //AdsAttrs
        public static final int[] AdsAttrs = {
                2130771968, 2130771969,
                2130771970
        };
        /* WalletFragment style */
        public static final int[] WalletFragmentOptions = {
                2130771990, 2130771991,
                2130771992, 2130771993
        };
        public static final int[] WalletFragmentStyle = {
                2130771994, 2130771995,
                2130771996, 2130771997,
                2130771998,
                2130771999,
                2130772000,
                2130772001,
                2130772002,
                2130772003,
                2130772004
        };

        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int AutoSizableTextView_maxNumberOfLines = 0;
        public static final int BadgeButton_badgeBackgroundColor = 2;
        public static final int BadgeButton_badgeStrokeColor = 3;
        public static final int BadgeButton_badgeTextColor = 0;
        public static final int BadgeButton_badgeTextSize = 1;
        public static final int BoundedView_bounded_height = 1;
        public static final int BoundedView_bounded_width = 0;
        public static final int CarouselPanel_background_image = 3;
        public static final int CarouselPanel_icon = 1;
        public static final int CarouselPanel_icon_description = 2;
        public static final int CarouselPanel_title = 0;
        public static final int Carousel_animationDuration = 9;
        public static final int Carousel_itemsCount = 0;
        public static final int Carousel_maxQuantity = 5;
        public static final int Carousel_maxScrollingDistance = 7;
        public static final int Carousel_maxScrollingVelocity = 6;
        public static final int Carousel_maxThetaAngle = 2;
        public static final int Carousel_minAlpha = 3;
        public static final int Carousel_minQuantity = 4;
        public static final int Carousel_scrollToFlingUncertaintyTimeout = 8;
        public static final int Carousel_selectedItem = 1;
        public static final int CheckableLinearLayout_checkableChild = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int ControllableSeekBarWithBadge_thumbBadgeTextColor = 0;
        public static final int ControllableSeekBarWithBadge_thumbBadgeTextSize = 1;
        public static final int ExpandablePanel_expandable_panel_animationDuration = 4;
        public static final int ExpandablePanel_expandable_panel_collapsedHeight = 3;
        public static final int ExpandablePanel_expandable_panel_collapsed_bottom_padding = 5;
        public static final int ExpandablePanel_expandable_panel_content = 1;
        public static final int ExpandablePanel_expandable_panel_handle = 0;
        public static final int ExpandablePanel_expandable_panel_shadow = 2;
        public static final int HeadlineBadge_headline_badge_view_handler = 0;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LocationPopupWindow_locationPopupWindowStyle = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int MenuButton_menu_button_icon = 0;
        public static final int ScreenTitleView_android_text = 0;
        public static final int ScreenTitleView_layout = 1;
        public static final int ScrollableNavigationBar_scrollToLeft_src = 0;
        public static final int ScrollableNavigationBar_srollToRight_src = 1;
        public static final int Switch_switchMinWidth = 6;
        public static final int Switch_switchPadding = 7;
        public static final int Switch_switchTextAppearance = 5;
        public static final int Switch_textOff = 3;
        public static final int Switch_textOn = 2;
        public static final int Switch_thumb = 0;
        public static final int Switch_thumbTextPadding = 4;
        public static final int Switch_track = 1;
        public static final int TextAppearanceSwitch_fontFamily = 4;
        public static final int TextAppearanceSwitch_textColor = 0;
        public static final int TextAppearanceSwitch_textColorHighlight = 5;
        public static final int TextAppearanceSwitch_textColorHint = 6;
        public static final int TextAppearanceSwitch_textColorLink = 7;
        public static final int TextAppearanceSwitch_textSize = 1;
        public static final int TextAppearanceSwitch_textStyle = 2;
        public static final int TextAppearanceSwitch_typeface = 3;
        public static final int TitlePageIndicator_itemBackgroundHighlighting = 0;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int WalletFragmentOptions_appTheme = 0;
        public static final int WalletFragmentOptions_environment = 1;
        public static final int WalletFragmentOptions_fragmentMode = 3;
        public static final int WalletFragmentOptions_fragmentStyle = 2;
        public static final int WalletFragmentStyle_buyButtonAppearance = 3;
        public static final int WalletFragmentStyle_buyButtonHeight = 0;
        public static final int WalletFragmentStyle_buyButtonText = 2;
        public static final int WalletFragmentStyle_buyButtonWidth = 1;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
    }

    public static final class xml {
        public static final int weather_widget_2x1_provider=0x7f050000;
        public static final int weather_widget_2x2_provider=0x7f050001;
        public static final int ww_box_styles=0x7f050002;
    }

    /* 앱에 쓰이는 style들 */
    public static final class style {
        public static final int AppBaseTheme=0x7f070005;
        public static final int AppTheme=0x7f070006;
        public static final int AppThemeDark=0x7f070051;
        public static final int AppThemeLight=0x7f070052;
        public static final int AuthenticationDialogGlossyButton=0x7f07002e;
        public static final int AuthenticationDialogLabel=0x7f070030;
        public static final int AuthenticationDialogText=0x7f07002f;
        public static final int AuthenticationDialogTitle=0x7f070031;
        public static final int AuthenticationDialogTitlePadded=0x7f070032;
        public static final int B2BSettingsScreenCheckableItemsContainerStyle=0x7f070028;
        public static final int DarkBackgroundTextStyle=0x7f07001a;
        public static final int GEOCalloutEWSDItemHelpTextStyle=0x7f070010;
        public static final int GEOCalloutEWSDItemTextStyle=0x7f07000e;
        public static final int GEOCalloutEWSDLegendLabelTextStyle=0x7f07000b;
        public static final int GEOCalloutEWSDLegendTextStyle=0x7f07000a;
        public static final int GEOCalloutEWSDLegendTitleTextStyle=0x7f07000d;
        public static final int GEOCalloutEWSDLegendValueTextStyle=0x7f07000c;
        public static final int GEOCalloutEWSDNoDetailsTextStyle=0x7f07000f;
        public static final int GEOCalloutTropicalModelTrackLabelStyle=0x7f070008;
        public static final int GEOCalloutTropicalModelTrackTextStyle=0x7f070007;
        public static final int GEOCalloutTropicalModelTrackValueStyle=0x7f070009;
        public static final int GlossyButton=0x7f07002d;
        public static final int HelpAboutScreenText=0x7f070038;
        public static final int HelpScreenHolder=0x7f070037;
        public static final int HelpScreenSectionContentHolder=0x7f070016;
        public static final int HelpScreenSectionHeaderTitle=0x7f070017;
        public static final int HelpScreenSectionItemHolder=0x7f070018;
        public static final int HelpScreenSectionItemText=0x7f070019;
        public static final int HelpScreenSectionView=0x7f070015;
        public static final int HelpScreenTableOfContent=0x7f070014;
        public static final int LayerDisplayModeToggelBtn=0x7f070033;
        public static final int LocationThemeWithPopup=0x7f07004f;
        public static final int ScreenTitle=0x7f070034;
        public static final int ScreenTitleText=0x7f070035;
        public static final int SettingsScreenCheckableItemImageStyle=0x7f070026;
        public static final int SettingsScreenCheckableItemStyle=0x7f070023;
        public static final int SettingsScreenCheckableItemTextStyle=0x7f070025;
        public static final int SettingsScreenCheckableItemsContainerStyle=0x7f070027;
        public static final int StatusBarTextColornormalMedium=0x7f070036;
        public static final int TextAppearance=0x7f07003e;
        public static final int Theme_IAPTheme=0x7f070000;
        public static final int TrafficScreenCheckableItemStyle=0x7f070024;
        public static final int WSIDefaultTheme=0x7f070050;
        public static final int WSIDialogTextStyle=0x7f07001b;
        public static final int WSIEditTextStype=0x7f07003b;
        public static final int WSIHorizontalRadioButtonStyle=0x7f07003a;
        public static final int WalletFragmentDefaultButtonTextAppearance=0x7f070003;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance=0x7f070002;
        public static final int WalletFragmentDefaultDetailsTextAppearance=0x7f070001;
        public static final int WalletFragmentDefaultStyle=0x7f070004;
        public static final int WsiAlertDialogButtonTextStyle=0x7f07001e;
        public static final int WsiAlertDialogHeaderTextStyle=0x7f07001c;
        public static final int WsiAlertDialogMessageTextStyle=0x7f07001d;
        public static final int WsiGeoOverlayCategoriesDetailsContentViewGridItemStyle=0x7f07002b;
        public static final int WsiGeoOverlayCategoriesDetailsContentViewGridItemTextStyle=0x7f07002c;
        public static final int WsiGeoOverlayCategoriesDetailsContentViewGridStyle=0x7f070029;
        public static final int WsiGeoOverlayCategoriesDetailsContentViewTitleStyle=0x7f07002a;
        public static final int WsiListDialogItemTextStyle=0x7f070022;
        public static final int WsiListDialogStyle=0x7f070020;
        public static final int WsiProgressDialogButtonTextStyle=0x7f070021;
        public static final int WsiProgressDialogMessageTextStyle=0x7f07001f;
        public static final int WsiRadioGroupStyle=0x7f070039;
        public static final int switch_dark=0x7f07003c;
        public static final int switch_light=0x7f07003d;
        public static final int textNormal11=0x7f070045;
        public static final int textNormal12=0x7f070046;
        public static final int textNormal13=0x7f070047;
        public static final int textNormal14=0x7f070048;
        public static final int textNormal15=0x7f070049;
        public static final int textNormal16=0x7f07004a;
        public static final int textNormal18=0x7f07004b;
        public static final int textNormal21=0x7f07004c;
        public static final int textNormal30=0x7f07004d;
        public static final int textNormalBase=0x7f070012;
        public static final int textStrong11=0x7f070041;
        public static final int textStrong12=0x7f070042;
        public static final int textStrong15=0x7f070043;
        public static final int textStrong16=0x7f070044;
        public static final int textStrongBase=0x7f070011;
        public static final int textStrongl15=0x7f07004e;
        public static final int uvTextNormalBase=0x7f070013;
        public static final int uv_ListSeparator=0x7f07003f;
        public static final int uv_ListSeparatorLight=0x7f070040;
    }

    public static final class string {
        public static final int accept=0x7f080002;
        public static final int ack_acknowledge_alert_item=0x7f080339;
        public static final int ack_start_application_item=0x7f080338;
        public static final int acknowledged_alert_key=0x7f0803f9;
        public static final int ads_unable_to_open_ad=0x7f0803a0;
        public static final int alert_bulletin_service_prefix=0x7f0802d5;
        public static final int alert_notification_are_OFF_b2b=0x7f080270;
        public static final int alert_notification_are_ON_b2b=0x7f080271;
        public static final int alert_title=0x7f0802d2;
        public static final int alert_validity_positioned_text=0x7f0802d4;
        public static final int alerts_actual_time_pattern=0x7f080242;
        public static final int alerts_actual_time_pattern_h24=0x7f080243;
        public static final int android_MapTypeHybrid_B2B=0x7f08029b;
        public static final int android_MapTypeNormal_B2B=0x7f08029d;
        public static final int android_MapTypeSatellite_B2B=0x7f08029a;
        public static final int android_MapTypeTerrain_B2B=0x7f08029c;
        public static final int android_feature_tip_header=0x7f080329;
        public static final int android_feature_tip_message_10_day_details=0x7f08032a;
        public static final int android_geo_callout_ewsd_01_km_shear=0x7f080098;
        public static final int android_geo_callout_ewsd_01_km_shear_help_info=0x7f0800c8;
        public static final int android_geo_callout_ewsd_01_km_shear_units=0x7f080099;
        public static final int android_geo_callout_ewsd_03_km_stm_relative_helicity=0x7f08009c;
        public static final int android_geo_callout_ewsd_03_km_stm_relative_helicity_help_info=0x7f0800ca;
        public static final int android_geo_callout_ewsd_03_km_stm_relative_helicity_units=0x7f08009d;
        public static final int android_geo_callout_ewsd_06_km_shear=0x7f08009a;
        public static final int android_geo_callout_ewsd_06_km_shear_help_info=0x7f0800c9;
        public static final int android_geo_callout_ewsd_06_km_shear_units=0x7f08009b;
        public static final int android_geo_callout_ewsd_energy_helicity_index=0x7f0800a0;
        public static final int android_geo_callout_ewsd_energy_helicity_index_help_info=0x7f0800cc;
        public static final int android_geo_callout_ewsd_flooding_impact=0x7f080092;
        public static final int android_geo_callout_ewsd_flooding_impact_help_info=0x7f0800c4;
        public static final int android_geo_callout_ewsd_freezing_level_height=0x7f08009e;
        public static final int android_geo_callout_ewsd_freezing_level_height_help_info=0x7f0800cb;
        public static final int android_geo_callout_ewsd_freezing_level_height_units=0x7f08009f;
        public static final int android_geo_callout_ewsd_hail_impact=0x7f08008f;
        public static final int android_geo_callout_ewsd_hail_impact_help_info=0x7f0800c1;
        public static final int android_geo_callout_ewsd_height_of_50_dbz=0x7f0800a5;
        public static final int android_geo_callout_ewsd_height_of_50_dbz_help_info=0x7f0800cf;
        public static final int android_geo_callout_ewsd_height_of_50_dbz_units=0x7f0800a6;
        public static final int android_geo_callout_ewsd_height_of_max_dbz=0x7f0800a3;
        public static final int android_geo_callout_ewsd_height_of_max_dbz_help_info=0x7f0800ce;
        public static final int android_geo_callout_ewsd_height_of_max_dbz_units=0x7f0800a4;
        public static final int android_geo_callout_ewsd_hot_storm_index=0x7f08008d;
        public static final int android_geo_callout_ewsd_hot_storm_index_help_info=0x7f0800bf;
        public static final int android_geo_callout_ewsd_lightning_impact=0x7f080091;
        public static final int android_geo_callout_ewsd_lightning_impact_help_info=0x7f0800c3;
        public static final int android_geo_callout_ewsd_max_dbz=0x7f0800a9;
        public static final int android_geo_callout_ewsd_max_dbz_help_info=0x7f0800d1;
        public static final int android_geo_callout_ewsd_max_dbz_units=0x7f0800aa;
        public static final int android_geo_callout_ewsd_max_hail_size=0x7f0800ab;
        public static final int android_geo_callout_ewsd_max_hail_size_help_info=0x7f0800d2;
        public static final int android_geo_callout_ewsd_max_hail_size_units=0x7f0800ac;
        public static final int android_geo_callout_ewsd_meso_low_level_rotational_velocity=0x7f0800b7;
        public static final int android_geo_callout_ewsd_meso_low_level_rotational_velocity_help_info=0x7f0800d8;
        public static final int android_geo_callout_ewsd_meso_low_level_rotational_velocity_units=0x7f0800b8;
        public static final int android_geo_callout_ewsd_meso_max_gate_to_gate_shear=0x7f0800b9;
        public static final int android_geo_callout_ewsd_meso_max_gate_to_gate_shear_help_info=0x7f0800d9;
        public static final int android_geo_callout_ewsd_meso_max_gate_to_gate_shear_units=0x7f0800ba;
        public static final int android_geo_callout_ewsd_mixed_layer_cape=0x7f080093;
        public static final int android_geo_callout_ewsd_mixed_layer_cape_help_info=0x7f0800c5;
        public static final int android_geo_callout_ewsd_mixed_layer_cape_units=0x7f080094;
        public static final int android_geo_callout_ewsd_mixed_layer_cin=0x7f080095;
        public static final int android_geo_callout_ewsd_mixed_layer_cin_help_info=0x7f0800c6;
        public static final int android_geo_callout_ewsd_mixed_layer_cin_units=0x7f080096;
        public static final int android_geo_callout_ewsd_mixed_layer_lifted_index=0x7f080097;
        public static final int android_geo_callout_ewsd_mixed_layer_lifted_index_help_info=0x7f0800c7;
        public static final int android_geo_callout_ewsd_no_details_available=0x7f0800dc;
        public static final int android_geo_callout_ewsd_precip_rate=0x7f0800b1;
        public static final int android_geo_callout_ewsd_precip_rate_help_info=0x7f0800d5;
        public static final int android_geo_callout_ewsd_precip_rate_units=0x7f0800b2;
        public static final int android_geo_callout_ewsd_prob_of_hail=0x7f0800af;
        public static final int android_geo_callout_ewsd_prob_of_hail_help_info=0x7f0800d4;
        public static final int android_geo_callout_ewsd_prob_of_hail_units=0x7f0800b0;
        public static final int android_geo_callout_ewsd_prob_of_severe_hail=0x7f0800ad;
        public static final int android_geo_callout_ewsd_prob_of_severe_hail_help_info=0x7f0800d3;
        public static final int android_geo_callout_ewsd_prob_of_severe_hail_units=0x7f0800ae;
        public static final int android_geo_callout_ewsd_reflectivity_at_20_isotherm=0x7f0800a7;
        public static final int android_geo_callout_ewsd_reflectivity_at_20_isotherm_help_info=0x7f0800d0;
        public static final int android_geo_callout_ewsd_reflectivity_at_20_isotherm_units=0x7f0800a8;
        public static final int android_geo_callout_ewsd_storm_top_at_30_dbz=0x7f0800b3;
        public static final int android_geo_callout_ewsd_storm_top_at_30_dbz_help_info=0x7f0800d6;
        public static final int android_geo_callout_ewsd_storm_top_at_30_dbz_units=0x7f0800b4;
        public static final int android_geo_callout_ewsd_storm_volume=0x7f0800b5;
        public static final int android_geo_callout_ewsd_storm_volume_help_info=0x7f0800d7;
    }
}
