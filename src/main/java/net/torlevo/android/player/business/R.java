package net.torlevo.android.player.business;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int plv_media_player_bitrate_auto=0x7f0f018e;

    public static int plv_media_player_bitrate_fluency=0x7f0f018f;

    public static int plv_media_player_bitrate_high=0x7f0f0190;

    public static int plv_media_player_bitrate_standard=0x7f0f0191;

    public static int plv_media_player_bitrate_super=0x7f0f0192;

    public static int plv_media_player_bitrate_unknown=0x7f0f0193;

    public static int plv_media_player_error_download_create_directory_failed=0x7f0f0194;

    public static int plv_media_player_error_download_general_failed=0x7f0f0195;

    public static int plv_media_player_error_download_key_failed=0x7f0f0196;

    public static int plv_media_player_error_download_m3u8_failed=0x7f0f0197;

    public static int plv_media_player_error_download_no_target_bitrate=0x7f0f0198;

    public static int plv_media_player_error_download_space_not_enough=0x7f0f0199;

    public static int plv_media_player_error_download_video_url_is_null=0x7f0f019a;

    public static int plv_media_player_error_general_player_error=0x7f0f019b;

    public static int plv_media_player_error_get_video_json_error=0x7f0f019c;

    public static int plv_media_player_error_get_video_pdx_error=0x7f0f019d;

    public static int plv_media_player_error_get_video_token_error=0x7f0f019e;

    public static int plv_media_player_route_1=0x7f0f019f;

    public static int plv_media_player_route_2=0x7f0f01a0;

    public static int plv_media_player_route_3=0x7f0f01a1;

  }
}
