package com.cyvenor.groot.gameteam;

public final class R {
  public static final class drawable {
    public static int game_team_green_shape_drawable = 0x7f08015d;

    public static int game_team_yellow_shape_drawable = 0x7f08015e;
  }

  public static final class id {
    public static int float_view_cache_tag_key = 0x7f0a022b;

    public static int game_container = 0x7f0a024c;

    public static int game_team_web_container = 0x7f0a024e;

    public static int label = 0x7f0a0322;

    public static int state = 0x7f0a058c;

    public static int user_num = 0x7f0a06d1;
  }

  public static final class layout {
    public static int game_team_float_view_layout = 0x7f0d0089;

    public static int game_team_view_layout = 0x7f0d008a;
  }
}
