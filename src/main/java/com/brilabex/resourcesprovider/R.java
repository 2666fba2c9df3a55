package com.brilabex.resourcesprovider;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class drawable {
    public static final int ic_launcher_background = 0x7f070067;

    public static final int ic_launcher_foreground = 0x7f070068;

    private drawable() {}
  }

  public static final class id {
    public static final int btn_permissions_allow = 0x7f080058;

    public static final int file_updater_text = 0x7f0800a0;

    public static final int progressBar = 0x7f080128;

    public static final int textView = 0x7f080185;

    private id() {}
  }

  public static final class layout {
    public static final int activity_file_updater = 0x7f0b001c;

    public static final int activity_permissions = 0x7f0b001d;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0d0000;

    public static final int ic_launcher_round = 0x7f0d0001;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 0x7f0f001c;

    public static final int btn_permissions_allow = 0x7f0f0020;

    public static final int files_provider_requesting_permissions = 0x7f0f002a;

    public static final int files_provider_sending_resources = 0x7f0f002b;

    public static final int files_provider_stopping_truck = 0x7f0f002c;

    public static final int permissions_error_alert_msg = 0x7f0f0086;

    public static final int permissions_error_alert_title = 0x7f0f0087;

    public static final int permissions_text = 0x7f0f0088;

    private string() {}
  }

  public static final class style {
    public static final int Theme_BrilabexResourcesProvider = 0x7f10023d;

    public static final int Theme_BrilabexResourcesProvider_AppBarOverlay = 0x7f10023e;

    public static final int Theme_BrilabexResourcesProvider_NoActionBar = 0x7f10023f;

    public static final int Theme_BrilabexResourcesProvider_PopupOverlay = 0x7f100240;

    private style() {}
  }

  public static final class xml {
    public static final int file_paths = 0x7f120000;

    private xml() {}
  }
}
