package fm.jiecao.jcvideoplayer_lib;

public final class R {
  public static final class drawable {
    public static final int jc_back = 0x7f02017f;
    public static final int jc_backward_icon = 0x7f020180;
    public static final int jc_click_error_selector = 0x7f020181;
    public static final int jc_click_pause_selector = 0x7f020182;
    public static final int jc_click_play_selector = 0x7f020183;
    public static final int jc_dialog_progress = 0x7f020184;
    public static final int jc_dialog_progress_bg = 0x7f020185;
    public static final int jc_enlarge = 0x7f020186;
    public static final int jc_error_normal = 0x7f020187;
    public static final int jc_error_pressed = 0x7f020188;
    public static final int jc_forward_icon = 0x7f020189;
    public static final int jc_loading = 0x7f02018a;
    public static final int jc_loading_bg = 0x7f02018b;
    public static final int jc_pause_normal = 0x7f02018c;
    public static final int jc_pause_pressed = 0x7f02018d;
    public static final int jc_play_normal = 0x7f02018e;
    public static final int jc_play_pressed = 0x7f02018f;
    public static final int jc_progress = 0x7f020190;
    public static final int jc_seek_progress = 0x7f020191;
    public static final int jc_seek_thumb = 0x7f020192;
    public static final int jc_seek_thumb_normal = 0x7f020193;
    public static final int jc_seek_thumb_pressed = 0x7f020194;
    public static final int jc_shrink = 0x7f020195;
    public static final int jc_title_bg = 0x7f020196;
    public static final int jc_volume_icon = 0x7f020197;
    public static final int jc_volume_progress_bg = 0x7f020198;
  }
  public static final class id {
    public static final int back = 0x7f0f009b;
    public static final int bottom_progressbar = 0x7f0f0364;
    public static final int cover = 0x7f0f033d;
    public static final int current = 0x7f0f035d;
    public static final int duration_image_tip = 0x7f0f0365;
    public static final int duration_progressbar = 0x7f0f0368;
    public static final int fullscreen = 0x7f0f0360;
    public static final int layout_bottom = 0x7f0f035c;
    public static final int layout_top = 0x7f0f0361;
    public static final int loading = 0x7f0f0362;
    public static final int progress = 0x7f0f035e;
    public static final int start = 0x7f0f0043;
    public static final int surface_container = 0x7f0f035b;
    public static final int thumb = 0x7f0f0363;
    public static final int title = 0x7f0f006b;
    public static final int total = 0x7f0f035f;
    public static final int tv_current = 0x7f0f0366;
    public static final int tv_duration = 0x7f0f0367;
    public static final int volume_progressbar = 0x7f0f0369;
  }
  public static final class layout {
    public static final int jc_layout_base = 0x7f0400a9;
    public static final int jc_layout_standard = 0x7f0400aa;
    public static final int jc_progress_dialog = 0x7f0400ab;
    public static final int jc_volume_dialog = 0x7f0400ac;
  }
  public static final class dimen {
    public static final int jc_progress_dialog_margin_top = 0x7f09008c;
    public static final int jc_volume_dialog_margin_left = 0x7f09008d;
  }
  public static final class string {
    public static final int ijkplayer_dummy = 0x7f08008f;
    public static final int no_url = 0x7f080013;
    public static final int tips_not_wifi = 0x7f080014;
    public static final int tips_not_wifi_cancel = 0x7f080015;
    public static final int tips_not_wifi_confirm = 0x7f080016;
  }
  public static final class style {
    public static final int jc_popup_toast_anim = 0x7f0a015c;
    public static final int jc_style_dialog_progress = 0x7f0a015d;
    public static final int jc_vertical_progressBar = 0x7f0a015e;
  }
}
