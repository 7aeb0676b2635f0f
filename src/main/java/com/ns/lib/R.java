package com.ns.lib;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int pb_default = 2130771996;
        public static final int translate_down = 2130771999;
        public static final int translate_down_current = 2130772000;
        public static final int translate_up_current = 2130772001;
        public static final int uoko_lib__anim_fade_in = 2130772002;
        public static final int uoko_lib__anim_fade_out = 2130772003;

        private anim() {
        }
    }

    public static final class attr {
        public static final int canLoop = 2130968687;
        public static final int centerLineColor = 2130968695;
        public static final int centerTextColor = 2130968696;
        public static final int cropAspectRatioX = 2130968778;
        public static final int cropAspectRatioY = 2130968779;
        public static final int cropAutoZoomEnabled = 2130968780;
        public static final int cropBackgroundColor = 2130968781;
        public static final int cropBorderCornerColor = 2130968782;
        public static final int cropBorderCornerLength = 2130968783;
        public static final int cropBorderCornerOffset = 2130968784;
        public static final int cropBorderCornerThickness = 2130968785;
        public static final int cropBorderLineColor = 2130968786;
        public static final int cropBorderLineThickness = 2130968787;
        public static final int cropFixAspectRatio = 2130968788;
        public static final int cropFlipHorizontally = 2130968789;
        public static final int cropFlipVertically = 2130968790;
        public static final int cropGuidelines = 2130968791;
        public static final int cropGuidelinesColor = 2130968792;
        public static final int cropGuidelinesThickness = 2130968793;
        public static final int cropImageStyle = 2130968794;
        public static final int cropInitialCropWindowPaddingRatio = 2130968795;
        public static final int cropMaxCropResultHeightPX = 2130968796;
        public static final int cropMaxCropResultWidthPX = 2130968797;
        public static final int cropMaxZoom = 2130968798;
        public static final int cropMinCropResultHeightPX = 2130968799;
        public static final int cropMinCropResultWidthPX = 2130968800;
        public static final int cropMinCropWindowHeight = 2130968801;
        public static final int cropMinCropWindowWidth = 2130968802;
        public static final int cropMultiTouchEnabled = 2130968803;
        public static final int cropSaveBitmapToInstanceState = 2130968804;
        public static final int cropScaleType = 2130968805;
        public static final int cropShape = 2130968806;
        public static final int cropShowCropOverlay = 2130968807;
        public static final int cropShowProgressBar = 2130968808;
        public static final int cropSnapRadius = 2130968809;
        public static final int cropTouchRadius = 2130968810;
        public static final int drawItemCount = 2130968840;
        public static final int highlightColor = 2130968938;
        public static final int initPosition = 2130968966;
        public static final int showThirds = 2130969200;
        public static final int textSize = 2130969294;
        public static final int topBottomTextColor = 2130969323;
        public static final int uipp_error = 2130969338;
        public static final int uipp_placeHolder = 2130969339;
        public static final int uiv_error = 2130969340;
        public static final int uiv_placeHolder = 2130969341;

        private attr() {
        }
    }

    public static final class color {
        public static final int color_text_black = 2131099707;
        public static final int color_text_gray = 2131099708;
        public static final int color_text_gray_light = 2131099709;
        public static final int color_text_hub = 2131099710;
        public static final int crop__button_bar = 2131099711;
        public static final int crop__button_text = 2131099712;
        public static final int crop__selector_focused = 2131099713;
        public static final int crop__selector_pressed = 2131099714;
        public static final int selector__color_mask_half_transparent = 2131099793;
        public static final int selector__top_bar_txt = 2131099794;

        private color() {
        }
    }

    public static final class dimen {
        public static final int collection_photo_toolbar_height = 2131165267;
        public static final int layout_title_content_height = 2131165400;
        public static final int layout_title_height = 2131165401;
        public static final int layout_title_mini_textsize = 2131165402;
        public static final int photo_dir_check_height = 2131165480;
        public static final int photo_dir_height = 2131165481;
        public static final int photo_dir_item_height = 2131165482;
        public static final int photo_dir_item_padding = 2131165483;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int _bg_back_arrow_black_selector = 2131230726;
        public static final int _bg_back_arrow_white_selector = 2131230727;
        public static final int _bg_dark_selector = 2131230728;
        public static final int _bg_grayness = 2131230729;
        public static final int _btn_back_selector = 2131230730;
        public static final int _btn_black_textcolor_selector = 2131230731;
        public static final int _btn_camera_bg_def = 2131230732;
        public static final int _btn_camera_bg_pre = 2131230733;
        public static final int _btn_camera_bg_selector = 2131230734;
        public static final int _btn_checkbox_selector = 2131230735;
        public static final int _btn_green_selector_rectangle = 2131230736;
        public static final int _crop__selectable_background = 2131230737;
        public static final int _crop__texture = 2131230738;
        public static final int _lib__bg_bottom_bar_selector = 2131230739;
        public static final int _lib__bg_top_bar_selector = 2131230740;
        public static final int bg_album_border = 2131230830;
        public static final int bg_dark = 2131230894;
        public static final int bg_dark_translucent = 2131230895;
        public static final int bg_grey_dark = 2131230904;
        public static final int bg_title = 2131230927;
        public static final int bg_title_normal = 2131230928;
        public static final int bg_title_pressed = 2131230929;
        public static final int crop__divider = 2131230942;
        public static final int crop__ic_cancel = 2131230943;
        public static final int crop__ic_done = 2131230944;
        public static final int crop__tile = 2131230945;
        public static final int crop_bnt_cancel = 2131230946;
        public static final int crop_bnt_comfirm = 2131230947;
        public static final int crop_bnt_rotate = 2131230948;
        public static final int ic_action_bnt_back_2_def = 2131230958;
        public static final int ic_action_bnt_back_2_pre = 2131230959;
        public static final int ic_action_bnt_next = 2131230960;
        public static final int ic_action_bnt_pre = 2131230961;
        public static final int ic_back_arrow_white_normal = 2131230962;
        public static final int ic_back_arrow_white_pressed = 2131230963;
        public static final int ic_camera_def = 2131230964;
        public static final int ic_checkbox_normal = 2131230965;
        public static final int ic_checkbox_pressed = 2131230966;
        public static final int ic_choice_green = 2131230967;
        public static final int ic_img_selector_number = 2131230968;
        public static final int ic_launcher = 2131230969;
        public static final int ic_loading_white = 2131230970;
        public static final int ic_spinner_black = 2131230974;
        public static final int ic_title_btn_back = 2131230975;
        public static final int uoko_lib__anim_progress_bar = 2131231009;
        public static final int uoko_lib__ic_image_load_failed = 2131231010;
        public static final int uoko_lib__ic_image_loading = 2131231011;
        public static final int uoko_lib__ic_progress_bar_loading_white = 2131231012;

        private drawable() {
        }
    }

    public static final class id {
        public static final int CropOverlayView = 2131296259;
        public static final int CropProgressBar = 2131296260;
        public static final int ImageView_image = 2131296262;
        public static final int ac_photo_preview_cb = 2131296271;
        public static final int ac_photo_preview_count = 2131296272;
        public static final int ac_photo_selector_confirm = 2131296273;
        public static final int ac_preview_bottom_layout = 2131296274;
        public static final int ac_preview_pager = 2131296275;
        public static final int ac_preview_title_layout = 2131296276;
        public static final int action_bnt_next = 2131296319;
        public static final int action_bnt_pre = 2131296320;
        public static final int bnt_cancel = 2131296391;
        public static final int bnt_confirm = 2131296397;
        public static final int bnt_rotate = 2131296432;
        public static final int btn_back_app = 2131296460;
        public static final int btn_cancel = 2131296461;
        public static final int btn_done = 2131296462;
        public static final int center = 2131296589;
        public static final int centerCrop = 2131296590;
        public static final int centerInside = 2131296591;
        public static final int cropImageView = 2131296636;
        public static final int crop_image = 2131296637;
        public static final int done_cancel_bar = 2131296681;
        public static final int fitCenter = 2131296715;
        public static final int item_photo_item_recycler_view = 2131296876;
        public static final int iv_album_la = 2131296925;
        public static final int iv_index_la = 2131296926;
        public static final int label = 2131296976;
        public static final int layout_album_ar = 2131296990;
        public static final int layout_left_la = 2131296991;
        public static final int lv_ablum_ar = 2131297007;
        public static final int off = 2131297080;
        public static final int on = 2131297083;
        public static final int onTouch = 2131297084;
        public static final int op_bar = 2131297085;
        public static final int oval = 2131297123;
        public static final int rectangle = 2131297224;
        public static final int tool_bar = 2131297416;
        public static final int tv_album_ar = 2131297443;
        public static final int tv_count_la = 2131297444;
        public static final int tv_name_la = 2131297446;
        public static final int tv_percent_app = 2131297447;
        public static final int tv_preview_ar = 2131297448;
        public static final int tv_title_lh = 2131297449;
        public static final int uoko_lib__image_previewer__photo_view = 2131297461;
        public static final int uoko_lib__image_previewer__progress_bar = 2131297462;
        public static final int uoko_lib__image_previewer__root_layout = 2131297463;
        public static final int uoko_lib__photo_dir_camera_text = 2131297464;
        public static final int uoko_lib__photo_dir_item_camera_layout = 2131297465;
        public static final int uoko_lib__photo_dir_item_ck_box = 2131297466;
        public static final int uoko_lib__photo_dir_item_mask = 2131297467;
        public static final int uoko_lib__photo_dir_item_root_layout = 2131297468;
        public static final int uoko_lib__photo_dir_item_ultra_img = 2131297469;
        public static final int uoko_lib__selector_bottom_layout = 2131297470;
        public static final int uoko_lib_item_photo_dir_root_layout = 2131297471;

        private id() {
        }
    }

    public static final class layout {
        public static final int crop_2_image_activity = 2131493033;
        public static final int crop_2_image_or_activity = 2131493034;
        public static final int crop_2_image_view = 2131493035;
        public static final int crop__activity_crop = 2131493036;
        public static final int crop__layout_done_cancel = 2131493037;
        public static final int uoko_lib__activity_photo_preview = 2131493147;
        public static final int uoko_lib__activity_photo_selector = 2131493148;
        public static final int uoko_lib__item_image_previewer = 2131493149;
        public static final int uoko_lib__item_photo_dir = 2131493150;
        public static final int uoko_lib__item_photo_dir_camera = 2131493151;
        public static final int uoko_lib__item_photo_dir_item = 2131493152;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689499;
        public static final int crop__cancel = 2131689504;
        public static final int crop__pick_error = 2131689505;
        public static final int crop__saving = 2131689506;
        public static final int crop__wait = 2131689507;
        public static final int uoko_lib__camera = 2131689555;
        public static final int uoko_lib__confirm = 2131689556;
        public static final int uoko_lib__hint_select_photo = 2131689557;
        public static final int uoko_lib__preview = 2131689558;
        public static final int uoko_lib__preview_confirm_selected_size = 2131689559;
        public static final int uoko_lib__preview_number_indicator = 2131689560;
        public static final int uoko_lib__recently_photo = 2131689561;

        private string() {
        }
    }

    public static final class style {
        public static final int Crop = 2131755209;
        public static final int Crop_ActionButton = 2131755210;
        public static final int Crop_ActionButtonText = 2131755211;
        public static final int Crop_ActionButtonText_Cancel = 2131755212;
        public static final int Crop_ActionButtonText_Done = 2131755213;
        public static final int Crop_DoneCancelBar = 2131755214;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CropImageView_highlightColor = 0;
        public static final int CropImageView_showThirds = 1;
        public static final int[] CropImageView;
        public static final int CropImageView2_cropAspectRatioX = 0;
        public static final int CropImageView2_cropAspectRatioY = 1;
        public static final int CropImageView2_cropAutoZoomEnabled = 2;
        public static final int CropImageView2_cropBackgroundColor = 3;
        public static final int CropImageView2_cropBorderCornerColor = 4;
        public static final int CropImageView2_cropBorderCornerLength = 5;
        public static final int CropImageView2_cropBorderCornerOffset = 6;
        public static final int CropImageView2_cropBorderCornerThickness = 7;
        public static final int CropImageView2_cropBorderLineColor = 8;
        public static final int CropImageView2_cropBorderLineThickness = 9;
        public static final int CropImageView2_cropFixAspectRatio = 10;
        public static final int CropImageView2_cropFlipHorizontally = 11;
        public static final int CropImageView2_cropFlipVertically = 12;
        public static final int CropImageView2_cropGuidelines = 13;
        public static final int CropImageView2_cropGuidelinesColor = 14;
        public static final int CropImageView2_cropGuidelinesThickness = 15;
        public static final int CropImageView2_cropInitialCropWindowPaddingRatio = 16;
        public static final int CropImageView2_cropMaxCropResultHeightPX = 17;
        public static final int CropImageView2_cropMaxCropResultWidthPX = 18;
        public static final int CropImageView2_cropMaxZoom = 19;
        public static final int CropImageView2_cropMinCropResultHeightPX = 20;
        public static final int CropImageView2_cropMinCropResultWidthPX = 21;
        public static final int CropImageView2_cropMinCropWindowHeight = 22;
        public static final int CropImageView2_cropMinCropWindowWidth = 23;
        public static final int CropImageView2_cropMultiTouchEnabled = 24;
        public static final int CropImageView2_cropSaveBitmapToInstanceState = 25;
        public static final int CropImageView2_cropScaleType = 26;
        public static final int CropImageView2_cropShape = 27;
        public static final int CropImageView2_cropShowCropOverlay = 28;
        public static final int CropImageView2_cropShowProgressBar = 29;
        public static final int CropImageView2_cropSnapRadius = 30;
        public static final int CropImageView2_cropTouchRadius = 31;
        public static final int[] CropImageView2;
        public static final int NsLoopView_canLoop = 0;
        public static final int NsLoopView_centerLineColor = 1;
        public static final int NsLoopView_centerTextColor = 2;
        public static final int NsLoopView_drawItemCount = 3;
        public static final int NsLoopView_initPosition = 4;
        public static final int NsLoopView_textSize = 5;
        public static final int NsLoopView_topBottomTextColor = 6;
        public static final int[] NsLoopView;
        public static final int UImagePreviewPager_uipp_error = 0;
        public static final int UImagePreviewPager_uipp_placeHolder = 1;
        public static final int[] UImagePreviewPager;
        public static final int UltraImageView_uiv_error = 0;
        public static final int UltraImageView_uiv_placeHolder = 1;
        public static final int[] UltraImageView;

        private styleable() {
        }

        static {
            int[] attrs = new int[2];
            attrs[0] = R.attr.highlightColor;
            attrs[1] = R.attr.showThirds;
            CropImageView = attrs;
            attrs = new int[32];
            attrs[0] = R.attr.cropAspectRatioX;
            attrs[1] = R.attr.cropAspectRatioY;
            attrs[2] = R.attr.cropAutoZoomEnabled;
            attrs[3] = R.attr.cropBackgroundColor;
            attrs[4] = R.attr.cropBorderCornerColor;
            attrs[5] = R.attr.cropBorderCornerLength;
            attrs[6] = R.attr.cropBorderCornerOffset;
            attrs[7] = R.attr.cropBorderCornerThickness;
            attrs[8] = R.attr.cropBorderLineColor;
            attrs[9] = R.attr.cropBorderLineThickness;
            attrs[10] = R.attr.cropFixAspectRatio;
            attrs[11] = R.attr.cropFlipHorizontally;
            attrs[12] = R.attr.cropFlipVertically;
            attrs[13] = R.attr.cropGuidelines;
            attrs[14] = R.attr.cropGuidelinesColor;
            attrs[15] = R.attr.cropGuidelinesThickness;
            attrs[16] = R.attr.cropInitialCropWindowPaddingRatio;
            attrs[17] = R.attr.cropMaxCropResultHeightPX;
            attrs[18] = R.attr.cropMaxCropResultWidthPX;
            attrs[19] = R.attr.cropMaxZoom;
            attrs[20] = R.attr.cropMinCropResultHeightPX;
            attrs[21] = R.attr.cropMinCropResultWidthPX;
            attrs[22] = R.attr.cropMinCropWindowHeight;
            attrs[23] = R.attr.cropMinCropWindowWidth;
            attrs[24] = R.attr.cropMultiTouchEnabled;
            attrs[25] = R.attr.cropSaveBitmapToInstanceState;
            attrs[26] = R.attr.cropScaleType;
            attrs[27] = R.attr.cropShape;
            attrs[28] = R.attr.cropShowCropOverlay;
            attrs[29] = R.attr.cropShowProgressBar;
            attrs[30] = R.attr.cropSnapRadius;
            attrs[31] = R.attr.cropTouchRadius;
            CropImageView2 = attrs;
            attrs = new int[7];
            attrs[0] = R.attr.canLoop;
            attrs[1] = R.attr.centerLineColor;
            attrs[2] = R.attr.centerTextColor;
            attrs[3] = R.attr.drawItemCount;
            attrs[4] = R.attr.initPosition;
            attrs[5] = R.attr.textSize;
            attrs[6] = R.attr.topBottomTextColor;
            NsLoopView = attrs;
            attrs = new int[2];
            attrs[0] = R.attr.uipp_error;
            attrs[1] = R.attr.uipp_placeHolder;
            UImagePreviewPager = attrs;
            attrs = new int[2];
            attrs[0] = R.attr.uiv_error;
            attrs[1] = R.attr.uiv_placeHolder;
            UltraImageView = attrs;
        }
    }

    public static final class xml {
        public static final int file_paths = 2131886080;

        private xml() {
        }
    }
}
