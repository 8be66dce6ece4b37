package com.almero.dualwindow;

public final class R {
    public static final class anim {
        public static final int fade=0x7f050000;
        public static final int fade_in_fast=0x7f050001;
        public static final int fade_out_fast=0x7f050002;
        public static final int layoutanimation=0x7f050003;
    }
    public static final class attr {
        public static final int dw_className=0x7f010000;
        public static final int dw_container=0x7f010002;
        public static final int dw_default_position=0x7f010004;
        public static final int dw_packageName=0x7f010001;
        public static final int dw_title=0x7f010003;
    }
    public static final class color {
        public static final int icon_text_color=0x7f070001;
        public static final int transparent_color=0x7f070000;
    }
    public static final class dimen {
        public static final int default_window_height=0x7f080002;
        public static final int default_window_size=0x7f08004d;
        public static final int default_window_width=0x7f080003;
        public static final int dock_cell_bottom_padding=0x7f080058;
        public static final int dock_cell_bottom_padding_land=0x7f080032;
        public static final int dock_cell_bottom_padding_port=0x7f080031;
        public static final int dock_cell_left_padding=0x7f080055;
        public static final int dock_cell_left_padding_land=0x7f08002c;
        public static final int dock_cell_left_padding_port=0x7f08002b;
        public static final int dock_cell_right_padding=0x7f080056;
        public static final int dock_cell_right_padding_land=0x7f08002e;
        public static final int dock_cell_right_padding_port=0x7f08002d;
        public static final int dock_cell_top_padding=0x7f080057;
        public static final int dock_cell_top_padding_land=0x7f080030;
        public static final int dock_cell_top_padding_port=0x7f08002f;
        public static final int dock_icon_drawable_padding=0x7f08003b;
        public static final int dock_icon_padding_top=0x7f08003c;
        public static final int dock_icon_size=0x7f08003d;
        public static final int dockbar_bottom_padding=0x7f08005e;
        public static final int dockbar_bottom_padding_land=0x7f08003a;
        public static final int dockbar_bottom_padding_port=0x7f080039;
        public static final int dockbar_cell_height=0x7f080061;
        public static final int dockbar_cell_height_land=0x7f080041;
        public static final int dockbar_cell_height_port=0x7f08003f;
        public static final int dockbar_cell_width=0x7f080060;
        public static final int dockbar_cell_width_land=0x7f080040;
        public static final int dockbar_cell_width_port=0x7f08003e;
        public static final int dockbar_divider_padding_bottom=0x7f080023;
        public static final int dockbar_divider_padding_left=0x7f080020;
        public static final int dockbar_divider_padding_right=0x7f080021;
        public static final int dockbar_divider_padding_top=0x7f080022;
        public static final int dockbar_height_gap=0x7f080063;
        public static final int dockbar_height_gap_land=0x7f080045;
        public static final int dockbar_height_gap_port=0x7f080043;
        public static final int dockbar_icon_text_size=0x7f080025;
        public static final int dockbar_indicator_margin_left=0x7f08001e;
        public static final int dockbar_indicator_margin_top=0x7f08001d;
        public static final int dockbar_left_padding=0x7f08005b;
        public static final int dockbar_left_padding_land=0x7f080034;
        public static final int dockbar_left_padding_port=0x7f080033;
        public static final int dockbar_max_gap=0x7f08001f;
        public static final int dockbar_overscroll_drawable_padding=0x7f080024;
        public static final int dockbar_page_spacing=0x7f08005f;
        public static final int dockbar_right_padding=0x7f08005c;
        public static final int dockbar_right_padding_land=0x7f080036;
        public static final int dockbar_right_padding_port=0x7f080035;
        public static final int dockbar_size=0x7f080016;
        public static final int dockbar_spring_loaded_page_spacing=0x7f080026;
        public static final int dockbar_top_padding=0x7f08005d;
        public static final int dockbar_top_padding_land=0x7f080038;
        public static final int dockbar_top_padding_port=0x7f080037;
        public static final int dockbar_width_gap=0x7f080062;
        public static final int dockbar_width_gap_land=0x7f080044;
        public static final int dockbar_width_gap_port=0x7f080042;
        public static final int dw_drag_view_offset_x=0x7f080028;
        public static final int dw_drag_view_offset_y=0x7f080029;
        public static final int dw_drag_view_scale=0x7f08002a;
        public static final int dw_scroll_zone=0x7f080027;
        public static final int editmode_colum_bottom_margin=0x7f08004b;
        public static final int editmode_colum_height=0x7f080049;
        public static final int editmode_colum_image_size=0x7f08004c;
        public static final int editmode_colum_top_margin=0x7f08004a;
        public static final int editmode_colum_width=0x7f080048;
        public static final int help_msg_big=0x7f080047;
        public static final int help_msg_small=0x7f080046;
        public static final int screen_height=0x7f080000;
        public static final int second_window_margin_left=0x7f080005;
        public static final int second_window_margin_top=0x7f080004;
        public static final int sliding_drawer_closed_height=0x7f08005a;
        public static final int sliding_drawer_closed_height_land=0x7f08001c;
        public static final int sliding_drawer_closed_height_port=0x7f08001a;
        public static final int sliding_drawer_closed_width=0x7f080059;
        public static final int sliding_drawer_closed_width_land=0x7f08001b;
        public static final int sliding_drawer_closed_width_port=0x7f080019;
        public static final int sliding_drawer_margin_left=0x7f080018;
        public static final int sliding_drawer_margin_top=0x7f080017;
        public static final int split_bar_size=0x7f080006;
        public static final int split_bar_size_expanded=0x7f080007;
        public static final int split_center_margin=0x7f080054;
        public static final int split_center_margin_land=0x7f080015;
        public static final int split_center_margin_port=0x7f08000e;
        public static final int split_grp1_left_margin=0x7f080051;
        public static final int split_grp1_left_margin_land=0x7f080012;
        public static final int split_grp1_left_margin_port=0x7f08000b;
        public static final int split_grp1_top_margin=0x7f08004e;
        public static final int split_grp1_top_margin_land=0x7f08000f;
        public static final int split_grp1_top_margin_port=0x7f080008;
        public static final int split_grp2_left_margin=0x7f080052;
        public static final int split_grp2_left_margin_land=0x7f080013;
        public static final int split_grp2_left_margin_port=0x7f08000c;
        public static final int split_grp2_top_margin=0x7f08004f;
        public static final int split_grp2_top_margin_land=0x7f080010;
        public static final int split_grp2_top_margin_port=0x7f080009;
        public static final int split_grp3_left_margin=0x7f080053;
        public static final int split_grp3_left_margin_land=0x7f080014;
        public static final int split_grp3_left_margin_port=0x7f08000d;
        public static final int split_grp3_top_margin=0x7f080050;
        public static final int split_grp3_top_margin_land=0x7f080011;
        public static final int split_grp3_top_margin_port=0x7f08000a;
        public static final int status_bar_height=0x7f080001;
    }
    public static final class drawable {
        public static final int blue_normal_holo=0x7f020000;
        public static final int blue_strong_holo=0x7f020001;
        public static final int close01=0x7f020002;
        public static final int close02=0x7f020003;
        public static final int customize_bg=0x7f020004;
        public static final int dockbar_bg=0x7f020005;
        public static final int dual_windows_dock_frame_active=0x7f020006;
        public static final int dual_windows_dock_frame_impossible=0x7f020007;
        public static final int dual_windows_dock_frame_inactive=0x7f020008;
        public static final int dual_windows_dock_light_nor_bg_01=0x7f020009;
        public static final int dual_windows_dock_light_nor_bg_02=0x7f02000a;
        public static final int dual_windows_dock_light_select_bg_01=0x7f02000b;
        public static final int dual_windows_dock_nor_bg_01=0x7f02000c;
        public static final int dual_windows_dock_nor_bg_02=0x7f02000d;
        public static final int dual_windows_dock_pressed_bg_02=0x7f02000e;
        public static final int dual_windows_dock_select_bg_01=0x7f02000f;
        public static final int dual_windows_handle=0x7f020010;
        public static final int dual_windows_handle_pressed=0x7f020011;
        public static final int dual_windows_handle_pressed_select=0x7f020012;
        public static final int dual_windows_handle_select=0x7f020013;
        public static final int dual_windows_icon_focused=0x7f020014;
        public static final int dual_windows_icon_pressed=0x7f020015;
        public static final int dual_windows_over_scroll=0x7f020016;
        public static final int dual_windows_scroll=0x7f020017;
        public static final int dual_windows_scroll_bg=0x7f020018;
        public static final int edit_drawer_guide=0x7f020019;
        public static final int edit_drawer_guide_line=0x7f02001a;
        public static final int focusable_view_bg=0x7f02001b;
        public static final int handle_closed=0x7f02001c;
        public static final int handle_opened=0x7f02001d;
        public static final int ic_dual_windows_close01_focused=0x7f02001e;
        public static final int ic_dual_windows_close01_nor=0x7f02001f;
        public static final int ic_dual_windows_close01_pressed=0x7f020020;
        public static final int ic_dual_windows_close01_select=0x7f020021;
        public static final int ic_dual_windows_close02_focused=0x7f020022;
        public static final int ic_dual_windows_close02_nor=0x7f020023;
        public static final int ic_dual_windows_close02_pressed=0x7f020024;
        public static final int ic_dual_windows_move_focused=0x7f020025;
        public static final int ic_dual_windows_move_nor=0x7f020026;
        public static final int ic_dual_windows_move_pressed=0x7f020027;
        public static final int ic_dual_windows_reverse_focused=0x7f020028;
        public static final int ic_dual_windows_reverse_nor=0x7f020029;
        public static final int ic_dual_windows_reverse_pressed=0x7f02002a;
        public static final int ic_dual_windows_top01_select=0x7f02002b;
        public static final int ic_dual_windows_top02_select=0x7f02002c;
        public static final int ic_launcher=0x7f02002d;
        public static final int ic_no_contents_default_dark=0x7f02002e;
        public static final int icon_grid_cross_bottom_center=0x7f02002f;
        public static final int icon_grid_cross_middle_center=0x7f020030;
        public static final int icon_grid_cross_side=0x7f020031;
        public static final int icon_grid_cross_top_center=0x7f020032;
        public static final int icon_selector=0x7f020033;
        public static final int launcher_icon_noshortcut=0x7f020034;
        public static final int move=0x7f020035;
        public static final int overscroll_glow_left=0x7f020036;
        public static final int overscroll_glow_right=0x7f020037;
        public static final int page_hover_left_holo=0x7f020038;
        public static final int page_hover_right_holo=0x7f020039;
        public static final int reverse=0x7f02003a;
        public static final int scrubber_holo=0x7f02003b;
        public static final int shortcut_editmode=0x7f02003c;
        public static final int track_holo=0x7f02003d;
    }
    public static final class id {
        public static final int cell1=0x7f0c0004;
        public static final int cell2=0x7f0c0005;
        public static final int cell3=0x7f0c0006;
        public static final int cell4=0x7f0c0007;
        public static final int close02=0x7f0c001f;
        public static final int close_first=0x7f0c001c;
        public static final int close_second=0x7f0c0020;
        public static final int content=0x7f0c0001;
        public static final int dock_divider=0x7f0c0008;
        public static final int dockbar=0x7f0c0003;
        public static final int drag_layer=0x7f0c000a;
        public static final int editmode_empty_panel_hidden=0x7f0c0019;
        public static final int editmode_empty_panel_showing=0x7f0c0012;
        public static final int editmode_gridlayout_hidden=0x7f0c0018;
        public static final int editmode_gridlayout_showing=0x7f0c0011;
        public static final int editmode_hidden_guide_panel=0x7f0c001a;
        public static final int editmode_hidden_title=0x7f0c0016;
        public static final int editmode_scroll_detect_down=0x7f0c0014;
        public static final int editmode_scroll_detect_up=0x7f0c0013;
        public static final int editmode_scroll_hidden=0x7f0c0017;
        public static final int editmode_scroll_showing=0x7f0c0010;
        public static final int editmode_text_guide=0x7f0c000d;
        public static final int editmode_textview_showing_title=0x7f0c000f;
        public static final int eidtmode_layout_hidden=0x7f0c0015;
        public static final int eidtmode_layout_showing=0x7f0c000e;
        public static final int guide1_layout=0x7f0c000b;
        public static final int guide2_layout=0x7f0c000c;
        public static final int menu_settings=0x7f0c0021;
        public static final int move=0x7f0c001e;
        public static final int paged_view_indicator=0x7f0c0009;
        public static final int reverse=0x7f0c001d;
        public static final int slide_button=0x7f0c0002;
        public static final int sliding_drawer=0x7f0c0000;
        public static final int split_layout=0x7f0c001b;
    }
    public static final class layout {
        public static final int application=0x7f040000;
        public static final int dockbar_layout=0x7f040001;
        public static final int dockbar_view=0x7f040002;
        public static final int drag_layout=0x7f040003;
        public static final int editmode_layout=0x7f040004;
        public static final int splitbar_layout=0x7f040005;
    }
    public static final class menu {
        public static final int activity_main=0x7f0b0000;
    }
    public static final class mipmap {
        public static final int ic_launcher_application=0x7f030000;
        public static final int ic_launcher_home=0x7f030001;
    }
    public static final class string {
        public static final int activity_not_found=0x7f090001;
        public static final int application_name=0x7f090000;
        public static final int default_scroll_format=0x7f090018;
        public static final int dockbar_description_format=0x7f090017;
        public static final int dockbar_scroll_format=0x7f090019;
        public static final int edit=0x7f090004;
        public static final int edit_guide_bottom=0x7f090008;
        public static final int edit_guide_panel=0x7f090009;
        public static final int edit_hidden_emtpy_panel=0x7f09000b;
        public static final int edit_hidden_list_title=0x7f090007;
        public static final int edit_showing_emtpy_panel=0x7f09000a;
        public static final int edit_showing_list_title=0x7f090006;
        public static final int edit_title=0x7f090005;
        public static final int help_url=0x7f090016;
        public static final int menu_add=0x7f09000f;
        public static final int menu_help=0x7f090015;
        public static final int menu_manage_apps=0x7f090010;
        public static final int menu_notifications=0x7f090013;
        public static final int menu_search=0x7f090012;
        public static final int menu_settings=0x7f090014;
        public static final int menu_wallpaper=0x7f090011;
        public static final int out_of_space=0x7f09000c;
        public static final int shortcut_duplicate=0x7f09000d;
        public static final int title_select_application=0x7f09000e;
        public static final int unable_open_app_this_window=0x7f090002;
        public static final int unable_open_same_app=0x7f090003;
    }
    public static final class style {
        public static final int DockbarIcon=0x7f0a0002;
        public static final int DockbarIcon_Landscape=0x7f0a0004;
        public static final int DockbarIcon_Portrait=0x7f0a0003;
        public static final int Theme=0x7f0a0000;
        public static final int Theme_Transparent=0x7f0a0001;
    }
    public static final class styleable {
        public static final int[] DockFavorite={0x7f010000,0x7f010001,0x7f010002,0x7f010003,0x7f010004};
        public static final int DockFavorite_dw_className=0;
        public static final int DockFavorite_dw_container=2;
        public static final int DockFavorite_dw_default_position=4;
        public static final int DockFavorite_dw_packageName=1;
        public static final int DockFavorite_dw_title=3;
    }
    public static final class xml {
        public static final int support_app_list=0x7f060000;
    }
}
