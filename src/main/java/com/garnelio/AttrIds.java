/*
 * Holds fixed tables of integer ids, one array per group of attributes, with index constants that
 * name positions inside those arrays. Each index constant is named after its array, then an
 * underscore and the attribute, so a value read by position through the array can be found by
 * name. Everything here is a compile-time constant, and correctness rests on each index pointing
 * inside, and at the intended slot of, its own array.
 */
package com.garnelio;

/**
 * In every group the index constants cover each position of their array exactly once, from zero to
 * the length minus one, so inserting or removing an array entry means renumbering every constant
 * at or after that slot. The 0x7f01 entries of all groups form one unbroken ascending run from
 * 0x7f010000 to 0x7f010078, with no value in two arrays.
 */
public final class AttrIds {
    /**
     * DragSortListView indices are declared alphabetically, not by position; for example
     * click_remove_id is 16, the seventeenth slot, holding 0x7f010077.
     */
    public static final int DragSortListView_click_remove_id = 0x00000010;
    public static final int DragSortListView_collapsed_height = 0x00000000;
    public static final int DragSortListView_drag_enabled = 0x0000000a;
    public static final int DragSortListView_drag_handle_id = 0x0000000e;
    public static final int DragSortListView_drag_scroll_start = 0x00000001;
    public static final int DragSortListView_drag_start_mode = 0x0000000d;
    public static final int DragSortListView_drop_animation_duration = 0x00000009;
    public static final int DragSortListView_fling_handle_id = 0x0000000f;
    public static final int DragSortListView_float_alpha = 0x00000006;
    public static final int DragSortListView_float_background_color = 0x00000003;
    public static final int DragSortListView_max_drag_scroll_speed = 0x00000002;
    public static final int DragSortListView_remove_animation_duration = 0x00000008;
    public static final int DragSortListView_remove_enabled = 0x0000000c;
    public static final int DragSortListView_remove_mode = 0x00000004;
    public static final int DragSortListView_slide_shuffle_speed = 0x00000007;
    public static final int DragSortListView_sort_enabled = 0x0000000b;
    public static final int DragSortListView_track_drag_sort = 0x00000005;
    /**
     * Index 17 is the last slot of the 18-entry array below, so a DragSortListView attribute
     * appended after 0x7f010078 would take 18.
     */
    public static final int DragSortListView_use_default_controller = 0x00000011;
    /**
     * Eighteen consecutive entries; the index constants above reach from collapsed_height at 0 to
     * use_default_controller at 17.
     */
    public static final int[] DragSortListView = { 
        0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a,
        0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e,
        0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072,
        0x7f010073, 0x7f010074, 0x7f010075, 0x7f010076,
        0x7f010077, 0x7f010078
    };
    /**
     * The only slot of a one-entry array, so its index must stay 0.
     */
    public static final int LineStatusView_account_line_bg = 0x00000000;
    public static final int[] LineStatusView = { 
        0x7f010052
    };
    /**
     * Likewise the sole slot of the one-entry Numpad array.
     */
    public static final int Numpad_play_dtmf = 0x00000000;
    public static final int[] Numpad = { 
        0x7f010066
    };
    /**
     * The eight RecipientEditTextView indices span 0 to 7; invalidChipBackground holds slot 0 even
     * though it is declared last.
     */
    public static final int RecipientEditTextView_chipAlternatesLayout = 0x00000004;
    public static final int RecipientEditTextView_chipBackground = 0x00000001;
    public static final int RecipientEditTextView_chipBackgroundPressed = 0x00000002;
    public static final int RecipientEditTextView_chipDelete = 0x00000003;
    public static final int RecipientEditTextView_chipFontSize = 0x00000007;
    public static final int RecipientEditTextView_chipHeight = 0x00000006;
    public static final int RecipientEditTextView_chipPadding = 0x00000005;
    public static final int RecipientEditTextView_invalidChipBackground = 0x00000000;
    /**
     * Eight consecutive entries; chipFontSize at index 7 selects the final one, 0x7f01000d.
     */
    public static final int[] RecipientEditTextView = { 
        0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
        0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d
    };
    /**
     * SimpleOptionView indices are 1, 0 and 2 in declaration order, so hint reads the middle entry
     * 0x01010150.
     */
    public static final int SimpleOptionView_android_hint = 0x00000001;
    public static final int SimpleOptionView_android_text = 0x00000000;
    public static final int SimpleOptionView_android_title = 0x00000002;
    /**
     * Unlike the other arrays, its three entries start with 0x0101 rather than 0x7f01.
     */
    public static final int[] SimpleOptionView = { 
        0x0101014f, 0x01010150, 0x010101e1
    };
    /**
     * ThemeAttr has 68 indices, 0 through 67 (0x43), declared out of slot order; add_member_tip_bg
     * at 0x41 is 65, so it selects 0x7f01000e + 65 = 0x7f01004f.
     */
    public static final int ThemeAttr_add_member_tip_bg = 0x00000041;
    public static final int ThemeAttr_add_member_tip_text_color = 0x00000042;
    public static final int ThemeAttr_appSwitch = 0x00000002;
    public static final int ThemeAttr_arrow_guide = 0x0000002d;
    public static final int ThemeAttr_bar_divider = 0x00000008;
    public static final int ThemeAttr_conf_item_bg = 0x00000032;
    public static final int ThemeAttr_conf_member_del_bg = 0x00000043;
    public static final int ThemeAttr_conferenceview_conferencename_color = 0x00000011;
    public static final int ThemeAttr_conferenceview_date_color = 0x00000010;
    public static final int ThemeAttr_conferenceview_divider = 0x0000000d;
    public static final int ThemeAttr_conference_bar_bg = 0x00000035;
    public static final int ThemeAttr_contact_detail_divider = 0x0000000e;
    public static final int ThemeAttr_contacts_add_new_dropdown = 0x0000002e;
    public static final int ThemeAttr_contacts_search_bg = 0x00000028;
    public static final int ThemeAttr_contactslist_item_letterbg = 0x00000039;
    public static final int ThemeAttr_contactslist_item_lettertextcolor = 0x0000003a;
    public static final int ThemeAttr_contactslist_right_letterselectbg = 0x00000037;
    public static final int ThemeAttr_contactslist_right_letterselecttextcolor = 0x00000038;
    public static final int ThemeAttr_del_account_bg = 0x0000003c;
    public static final int ThemeAttr_del_account_color = 0x0000003d;
    public static final int ThemeAttr_dialog_edittext_color = 0x0000003f;
    public static final int ThemeAttr_dial_input_bottom_divider = 0x0000002a;
    public static final int ThemeAttr_dial_input_delete_default = 0x0000002f;
    public static final int ThemeAttr_drop_down_box_bg = 0x00000040;
    public static final int ThemeAttr_edit_input_hinit_color = 0x00000019;
    public static final int ThemeAttr_edit_input_rectangle = 0x00000018;
    public static final int ThemeAttr_keypad_bg = 0x00000009;
    /**
     * The keypad digits run consecutively from 0x1b, so digit d sits at index 27 + d; digit 0 maps
     * to 0x7f010029 and digit 9, at 36, to 0x7f010032.
     */
    public static final int ThemeAttr_keypad_number_0 = 0x0000001b;
    public static final int ThemeAttr_keypad_number_1 = 0x0000001c;
    public static final int ThemeAttr_keypad_number_2 = 0x0000001d;
    public static final int ThemeAttr_keypad_number_3 = 0x0000001e;
    public static final int ThemeAttr_keypad_number_4 = 0x0000001f;
    public static final int ThemeAttr_keypad_number_5 = 0x00000020;
    public static final int ThemeAttr_keypad_number_6 = 0x00000021;
    public static final int ThemeAttr_keypad_number_7 = 0x00000022;
    public static final int ThemeAttr_keypad_number_8 = 0x00000023;
    public static final int ThemeAttr_keypad_number_9 = 0x00000024;
    /**
     * keypad_sharp and keypad_star follow the digits at 37 and 38.
     */
    public static final int ThemeAttr_keypad_sharp = 0x00000025;
    public static final int ThemeAttr_keypad_star = 0x00000026;
    public static final int ThemeAttr_keypad_top_shadow = 0x0000001a;
    /**
     * leftPaneBackground holds slot 0, the first entry 0x7f01000e.
     */
    public static final int ThemeAttr_leftPaneBackground = 0x00000000;
    public static final int ThemeAttr_left_account_item_bg = 0x00000005;
    public static final int ThemeAttr_listitem_divider = 0x00000007;
    public static final int ThemeAttr_list_arrow = 0x00000003;
    public static final int ThemeAttr_list_arrow_down = 0x00000004;
    public static final int ThemeAttr_list_item_bg = 0x0000000c;
    public static final int ThemeAttr_list_item_main_text_color = 0x0000000a;
    public static final int ThemeAttr_list_item_secondly_text_color = 0x0000000b;
    public static final int ThemeAttr_main_bg = 0x00000006;
    public static final int ThemeAttr_message_detail_bg = 0x00000017;
    public static final int ThemeAttr_message_detail_item_bg = 0x00000016;
    public static final int ThemeAttr_message_in_bg = 0x00000012;
    public static final int ThemeAttr_message_in_text_color = 0x00000013;
    public static final int ThemeAttr_message_out_bg = 0x00000014;
    public static final int ThemeAttr_message_out_text_color = 0x00000015;
    public static final int ThemeAttr_normal_text_color = 0x0000000f;
    public static final int ThemeAttr_popup_menu_bg = 0x00000030;
    public static final int ThemeAttr_popup_menu_divider = 0x00000031;
    public static final int ThemeAttr_preference_category_bg = 0x00000029;
    public static final int ThemeAttr_return_del = 0x0000003b;
    public static final int ThemeAttr_search_text_delete = 0x00000033;
    public static final int ThemeAttr_serach_icon = 0x00000001;
    public static final int ThemeAttr_setting_bg = 0x0000002c;
    public static final int ThemeAttr_setting_disabled_color = 0x0000003e;
    public static final int ThemeAttr_tab_bar_top_divider = 0x0000002b;
    public static final int ThemeAttr_tab_icon_unselected_color = 0x00000036;
    public static final int ThemeAttr_tab_text_color = 0x00000027;
    public static final int ThemeAttr_theme_bg = 0x00000034;
    /**
     * Sixty-eight consecutive entries, 0x7f01000e to 0x7f010051, in seventeen rows of four; a
     * ThemeAttr index above 67 would fall past the end.
     */
    public static final int[] ThemeAttr = { 
        0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
        0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
        0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
        0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
        0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
        0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
        0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
        0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
        0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031,
        0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
        0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
        0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d,
        0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041,
        0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045,
        0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
        0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
        0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051
    };
    /**
     * thumb and track take slots 0 and 1 of the two-entry appSwitch array.
     */
    public static final int appSwitch_thumb = 0x00000000;
    public static final int appSwitch_track = 0x00000001;
    public static final int[] appSwitch = { 
        0x7f010064, 0x7f010065
    };
    /**
     * The four callview indices follow declaration order, 0 to 3.
     */
    public static final int callview_audio_bg = 0x00000000;
    public static final int callview_callview_blurred_bg = 0x00000001;
    public static final int callview_conf_blurred_bg = 0x00000002;
    public static final int callview_conf_detail_blurred_bg = 0x00000003;
    /**
     * Four consecutive entries 0x7f010060 to 0x7f010063, one per index above.
     */
    public static final int[] callview = { 
        0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063
    };
    /**
     * colorsetting indices cover 0 to 5, but titlebar_color is 2, between icon_color at 1 and
     * navigationbar_color at 3, so declaration order is not slot order.
     */
    public static final int colorsetting_default_color = 0x00000000;
    public static final int colorsetting_icon_color = 0x00000001;
    public static final int colorsetting_navigationbar_color = 0x00000003;
    public static final int colorsetting_recievemessagebg_color = 0x00000004;
    public static final int colorsetting_sendmessagebg_color = 0x00000005;
    public static final int colorsetting_titlebar_color = 0x00000002;
    /**
     * Six entries, 0x7f010000 to 0x7f010005; sendmessagebg_color at 5 reads the last.
     */
    public static final int[] colorsetting = { 
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
        0x7f010004, 0x7f010005
    };
    /**
     * table_bar indices span 0 to 12 for a thirteen-entry array; contacts_normal is 0 and
     * contacts_view, at 0x0c, is the last slot.
     */
    public static final int table_bar_ab_conference_normal = 0x00000002;
    public static final int table_bar_ab_conference_selected = 0x00000003;
    public static final int table_bar_ab_contacts_normal = 0x00000000;
    public static final int table_bar_ab_contacts_selected = 0x00000001;
    public static final int table_bar_ab_contacts_view = 0x0000000c;
    public static final int table_bar_ab_dial_view = 0x0000000b;
    /**
     * The keypad states are numbered up, down, unselected: selected_up is 4, selected_down 5,
     * unselected_up 6.
     */
    public static final int table_bar_ab_keypad_selected_down = 0x00000005;
    public static final int table_bar_ab_keypad_selected_up = 0x00000004;
    public static final int table_bar_ab_keypad_unselected_up = 0x00000006;
    public static final int table_bar_ab_message_normal = 0x00000007;
    public static final int table_bar_ab_message_selected = 0x00000008;
    public static final int table_bar_ab_settings_normal = 0x00000009;
    public static final int table_bar_ab_settings_selected = 0x0000000a;
    /**
     * Thirteen consecutive entries from 0x7f010053; dial_view at 11 reads 0x7f01005e.
     */
    public static final int[] table_bar = { 
        0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056,
        0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a,
        0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e,
        0x7f01005f
    };
}
