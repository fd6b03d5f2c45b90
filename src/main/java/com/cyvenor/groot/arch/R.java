package com.cyvenor.groot.arch;

public final class R {
  public static final class anim {
    public static int activity_slide_in_left=0x7f01000c;
    public static int activity_slide_in_right=0x7f01000d;
    public static int activity_slide_out_left=0x7f01000e;
    public static int activity_slide_out_right=0x7f01000f;
    public static int base_anim_slide_in_bottom=0x7f010012;
    public static int base_anim_slide_out_bottom=0x7f010013;
  }
  public static final class color {
    public static int black_10=0x7f060022;
    public static int black_20=0x7f060024;
    public static int black_50=0x7f060025;
    public static int black_5c=0x7f060026;
    public static int black_60=0x7f060027;
    public static int black_a8=0x7f060028;
    public static int c_black=0x7f060033;
    public static int c_white=0x7f060034;
    public static int title_f_1=0x7f0603f1;
    public static int title_f_2=0x7f0603f2;
    public static int title_s_1=0x7f0603f3;
    public static int title_s_2=0x7f0603f4;
    public static int transparent=0x7f0603f9;
    public static int white_10=0x7f060470;
    public static int white_32=0x7f060471;
    public static int white_50=0x7f060472;
    public static int white_70=0x7f060473;
  }
  public static final class dimen {
    public static int dp_0_5=0x7f0700a3;
    public static int dp_10=0x7f0700a5;
    public static int dp_15=0x7f0700a7;
    public static int dp_20=0x7f0700ab;
    public static int dp_28=0x7f0700ae;
    public static int dp_3=0x7f0700af;
    public static int dp_32=0x7f0700b3;
    public static int dp_50=0x7f0700b5;
    public static int dp_6=0x7f0700b6;
    public static int dp_70=0x7f0700b8;
    public static int sp_13=0x7f070395;
    public static int sp_15=0x7f070396;
    public static int sp_16=0x7f070397;
  }
  public static final class drawable {
    public static int bae_photo_selected_dot=0x7f0800a3;
    public static int base_back=0x7f0800a8;
    public static int base_bg_black=0x7f0800a9;
    public static int base_bg_radius_15_white=0x7f0800ad;
    public static int base_bg_radius_16_white_10=0x7f0800ae;
    public static int base_bg_radius_black_60=0x7f0800af;
    public static int base_bg_round_black80=0x7f0800b0;
    public static int base_black_close=0x7f0800b1;
    public static int base_default_user_icon=0x7f0800b2;
    public static int base_photo_no_selected_dot=0x7f0800c5;
    public static int base_round_close=0x7f0800c7;
  }
  public static final class font {
    public static int din_alternate=0x7f090000;
    public static int source=0x7f090002;
  }
  public static final class id {
    public static int gift_full_effect_view_id=0x7f0a0261;
    public static int gift_full_effect_view_tag=0x7f0a0262;
    public static int loading=0x7f0a0363;
    public static int mIv=0x7f0a037e;
    public static int mLookPicVP=0x7f0a037f;
    public static int parent_container=0x7f0a0477;
    public static int root=0x7f0a0506;
    public static int view_scope_tag_key=0x7f0a06ea;
  }
  public static final class layout {
    public static int base_dialog_loading=0x7f0d002d;
    public static int base_item_picture=0x7f0d002e;
    public static int base_photoviewer=0x7f0d0031;
  }
  public static final class mipmap {
    public static int base_g_chat_icon=0x7f0f0000;
    public static int base_icon_mem_game=0x7f0f0005;
    public static int base_icon_mem_pai=0x7f0f0006;
    public static int base_r_mg=0x7f0f000c;
    public static int base_r_qq=0x7f0f000d;
    public static int base_r_wx=0x7f0f000e;
    public static int ic_launcher=0x7f0f001c;
    public static int ic_launcher_beta=0x7f0f001d;
    public static int im_mgc_icon=0x7f0f002b;
    public static int im_vip_icon=0x7f0f0030;
  }
  public static final class style {
    public static int Base_CircleImageView=0x7f130124;
    public static int GrootDialog=0x7f130150;
    public static int GrootDialog_Bottom=0x7f130151;
    public static int GrootDialog_EditText=0x7f130152;
    public static int Groot_BottomDialogActivityTheme=0x7f130153;
    public static int Groot_DialogBottomAnimation=0x7f130154;
    public static int Groot_Translucent=0x7f130155;
    public static int Theme_base=0x7f1302c1;
  }
}
