package io.privero.beefbar;

/*
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int black = 0x7f050025;

    public static final int ic_beefbar_logo_launcher_background = 0x7f050083;

    public static final int ic_beefbar_logo_main_background = 0x7f050084;

    public static final int purple_200 = 0x7f050298;

    public static final int purple_500 = 0x7f050299;

    public static final int purple_700 = 0x7f05029a;

    public static final int teal_200 = 0x7f0502a7;

    public static final int teal_700 = 0x7f0502a8;

    public static final int white = 0x7f0502c4;
  }

  public static final class drawable {
    private drawable() {}

    public static final int ic_launcher_background = 0x7f0700d6;

    public static final int ic_launcher_foreground = 0x7f0700d7;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_main_upper = 0x7f0b001e;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_beefbar_logo_launcher = 0x7f0e0000;

    public static final int ic_beefbar_logo_launcher_foreground = 0x7f0e0001;

    public static final int ic_beefbar_logo_launcher_round = 0x7f0e0002;

    public static final int ic_beefbar_logo_main = 0x7f0e0003;

    public static final int ic_beefbar_logo_main_foreground = 0x7f0e0004;

    public static final int ic_beefbar_logo_main_round = 0x7f0e0005;

    public static final int ic_launcher = 0x7f0e0006;

    public static final int ic_launcher_round = 0x7f0e0007;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f120024;

    public static final int com_crashlytics_android_build_id = 0x7f12003a;

    public static final int default_web_client_id = 0x7f120059;

    public static final int gcm_defaultSenderId = 0x7f120077;

    public static final int google_api_key = 0x7f12007a;

    public static final int google_app_id = 0x7f12007b;

    public static final int google_crash_reporting_api_key = 0x7f12007c;

    public static final int google_storage_bucket = 0x7f12007d;

    public static final int map_key = 0x7f120095;

    public static final int project_id = 0x7f120102;
  }

  public static final class style {
    private style() {}

    public static final int Theme_Beefbar = 0x7f130229;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f150000;

    public static final int data_extraction_rules = 0x7f150001;
  }
}
