package de.telvitec.fossyprotokoll;

public final class R {
    private R() {}

    public static final class color {
        public static int ic_launcher_background = 0x7f04002c;
        public static int widget_preview_background = 0x7f040031;
        public static int widget_preview_text = 0x7f040032;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 0x7f060025;
        public static int ic_launcher_monochrome = 0x7f060026;
        public static int widget_preview_background = 0x7f060034;

        private drawable() {}
    }

    public static final class layout {
        public static int quick_entry_widget_preview = 0x7f0a0258;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0b0000;
        public static int ic_launcher_round = 0x7f0b0001;

        private mipmap() {}
    }

    public static final class string {
        public static int action_back = 0x7f0d0000;
        public static int action_cancel = 0x7f0d0001;
        public static int action_confirm = 0x7f0d0002;
        public static int action_delete = 0x7f0d0003;
        public static int action_edit = 0x7f0d0004;
        public static int action_more = 0x7f0d0005;
        public static int action_save = 0x7f0d0006;
        public static int app_name = 0x7f0d0008;
        public static int backup_explanation = 0x7f0d0009;
        public static int backup_export = 0x7f0d000a;
        public static int backup_export_failed = 0x7f0d000b;
        public static int backup_exported = 0x7f0d000c;
        public static int backup_newer_version = 0x7f0d000d;
        public static int backup_not_a_backup = 0x7f0d000e;
        public static int backup_restart = 0x7f0d000f;
        public static int backup_restart_needed = 0x7f0d0010;
        public static int backup_restore = 0x7f0d0011;
        public static int backup_restore_explanation = 0x7f0d0012;
        public static int backup_restore_failed = 0x7f0d0013;
        public static int backup_restore_title = 0x7f0d0014;
        public static int backup_restore_warning = 0x7f0d0015;
        public static int backup_restored = 0x7f0d0016;
        public static int backup_title = 0x7f0d0017;
        public static int character_count = 0x7f0d001f;
        public static int defect_card_subtitle = 0x7f0d0024;
        public static int defect_delete_message = 0x7f0d0025;
        public static int defect_delete_title = 0x7f0d0026;
        public static int defect_detail_add_event = 0x7f0d0027;
        public static int defect_detail_created_at = 0x7f0d0028;
        public static int defect_detail_events = 0x7f0d0029;
        public static int defect_detail_landlord = 0x7f0d002a;
        public static int defect_detail_landlord_change = 0x7f0d002b;
        public static int defect_detail_landlord_none = 0x7f0d002c;
        public static int defect_detail_no_events_description = 0x7f0d002d;
        public static int defect_detail_no_events_title = 0x7f0d002e;
        public static int defect_detail_none_selected_description = 0x7f0d002f;
        public static int defect_detail_none_selected_title = 0x7f0d0030;
        public static int defect_detail_photos = 0x7f0d0031;
        public static int defect_detail_status = 0x7f0d0032;
        public static int defect_detail_title = 0x7f0d0033;
        public static int defect_event_count = 0x7f0d0034;
        public static int defect_form_title = 0x7f0d0035;
        public static int defect_form_title_edit = 0x7f0d0036;
        public static int defect_list_add = 0x7f0d0037;
        public static int defect_list_empty_description = 0x7f0d0038;
        public static int defect_list_empty_title = 0x7f0d0039;
        public static int defect_list_title = 0x7f0d003a;
        public static int event_delete_message = 0x7f0d003c;
        public static int event_delete_title = 0x7f0d003d;
        public static int event_end_add = 0x7f0d003e;
        public static int event_end_before_start = 0x7f0d003f;
        public static int event_end_remove = 0x7f0d0040;
        public static int event_form_title = 0x7f0d0041;
        public static int event_form_title_edit = 0x7f0d0042;
        public static int event_severity_value = 0x7f0d0043;
        public static int event_time_range = 0x7f0d0044;
        public static int export_include_photos = 0x7f0d0045;
        public static int export_photos_pdf_only = 0x7f0d0046;
        public static int export_save_markdown = 0x7f0d0047;
        public static int export_save_pdf = 0x7f0d0048;
        public static int field_city = 0x7f0d0049;
        public static int field_defect_description = 0x7f0d004a;
        public static int field_defect_description_hint = 0x7f0d004b;
        public static int field_defect_landlord = 0x7f0d004c;
        public static int field_defect_title = 0x7f0d004d;
        public static int field_defect_type = 0x7f0d004e;
        public static int field_event_category = 0x7f0d004f;
        public static int field_event_end = 0x7f0d0050;
        public static int field_event_impact = 0x7f0d0051;
        public static int field_event_notes = 0x7f0d0052;
        public static int field_event_room = 0x7f0d0053;
        public static int field_event_severity = 0x7f0d0054;
        public static int field_event_start = 0x7f0d0055;
        public static int field_event_summary = 0x7f0d0056;
        public static int field_event_witnesses = 0x7f0d0057;
        public static int field_landlord_email = 0x7f0d0058;
        public static int field_landlord_name = 0x7f0d0059;
        public static int field_protocol_from = 0x7f0d005a;
        public static int field_protocol_title = 0x7f0d005b;
        public static int field_protocol_to = 0x7f0d005c;
        public static int field_rental_unit_description = 0x7f0d005d;
        public static int field_street = 0x7f0d005e;
        public static int field_tenant_email = 0x7f0d005f;
        public static int field_zip_code = 0x7f0d0060;
        public static int handover_adopt_defects = 0x7f0d0064;
        public static int handover_adopt_defects_hint = 0x7f0d0065;
        public static int handover_adopt_none = 0x7f0d0066;
        public static int handover_card_subtitle = 0x7f0d0067;
        public static int handover_date = 0x7f0d0068;
        public static int handover_default_room_balcony = 0x7f0d0069;
        public static int handover_default_room_bathroom = 0x7f0d006a;
        public static int handover_default_room_bedroom = 0x7f0d006b;
        public static int handover_default_room_cellar = 0x7f0d006c;
        public static int handover_default_room_hall = 0x7f0d006d;
        public static int handover_default_room_kitchen = 0x7f0d006e;
        public static int handover_default_room_living = 0x7f0d006f;
        public static int handover_delete_message = 0x7f0d0070;
        public static int handover_delete_title = 0x7f0d0071;
        public static int handover_detail_none_selected_description = 0x7f0d0072;
        public static int handover_detail_none_selected_title = 0x7f0d0073;
        public static int handover_detail_title = 0x7f0d0074;
        public static int handover_keys = 0x7f0d0075;
        public static int handover_keys_handed_over = 0x7f0d0076;
        public static int handover_keys_missing = 0x7f0d0077;
        public static int handover_kind = 0x7f0d0078;
        public static int handover_kind_move_in = 0x7f0d0079;
        public static int handover_kind_move_in_long = 0x7f0d007a;
        public static int handover_kind_move_out = 0x7f0d007b;
        public static int handover_kind_move_out_long = 0x7f0d007c;
        public static int handover_last_renovation = 0x7f0d007d;
        public static int handover_list_add = 0x7f0d007e;
        public static int handover_list_empty_description = 0x7f0d007f;
        public static int handover_list_empty_title = 0x7f0d0080;
        public static int handover_list_open = 0x7f0d0081;
        public static int handover_list_title = 0x7f0d0082;
        public static int handover_meter_add = 0x7f0d0083;
        public static int handover_meter_allocator = 0x7f0d0084;
        public static int handover_meter_cold_water = 0x7f0d0085;
        public static int handover_meter_delete_message = 0x7f0d0086;
        public static int handover_meter_delete_title = 0x7f0d0087;
        public static int handover_meter_electricity = 0x7f0d0088;
        public static int handover_meter_gas = 0x7f0d0089;
        public static int handover_meter_heat = 0x7f0d008a;
        public static int handover_meter_hot_water = 0x7f0d008b;
        public static int handover_meter_label = 0x7f0d008c;
        public static int handover_meter_number = 0x7f0d008d;
        public static int handover_meter_other = 0x7f0d008e;
        public static int handover_meter_reading = 0x7f0d008f;
        public static int handover_meters = 0x7f0d0090;
        public static int handover_notes = 0x7f0d0091;
        public static int handover_participants = 0x7f0d0092;
        public static int handover_participants_landlord_side = 0x7f0d0093;
        public static int handover_participants_tenant_side = 0x7f0d0094;
        public static int handover_room_add = 0x7f0d0095;
        public static int handover_room_defects = 0x7f0d0096;
        public static int handover_room_defects_found = 0x7f0d0097;
        public static int handover_room_defects_hint = 0x7f0d0098;
        public static int handover_room_delete_message = 0x7f0d0099;
        public static int handover_room_delete_title = 0x7f0d009a;
        public static int handover_room_in_order = 0x7f0d009b;
        public static int handover_room_name = 0x7f0d009c;
        public static int handover_room_remarks = 0x7f0d009d;
        public static int handover_rooms = 0x7f0d009e;
        public static int handover_rooms_hint = 0x7f0d0131;
        public static int handover_signature_hint = 0x7f0d009f;
        public static int handover_signature_note = 0x7f0d00a0;
        public static int handover_signature_note_title = 0x7f0d00a1;
        public static int handover_witness_address = 0x7f0d00a2;
        public static int handover_witness_hint = 0x7f0d00a3;
        public static int handover_witness_name = 0x7f0d00a4;
        public static int home_add_rental_unit = 0x7f0d00a5;
        public static int home_delete_unit_message = 0x7f0d00a6;
        public static int home_delete_unit_title = 0x7f0d00a7;
        public static int home_empty_description = 0x7f0d00a8;
        public static int home_empty_title = 0x7f0d00a9;
        public static int home_menu = 0x7f0d00aa;
        public static int home_section_units = 0x7f0d00ab;
        public static int home_stat_defects = 0x7f0d00ac;
        public static int home_stat_units = 0x7f0d00ad;
        public static int home_title = 0x7f0d00ae;
        public static int landlord_delete_message = 0x7f0d00b1;
        public static int landlord_delete_title = 0x7f0d00b2;
        public static int landlord_email_invalid = 0x7f0d00b3;
        public static int landlord_form_title_edit = 0x7f0d00b4;
        public static int landlord_form_title_new = 0x7f0d00b5;
        public static int landlord_list_add = 0x7f0d00b6;
        public static int landlord_list_empty_description = 0x7f0d00b7;
        public static int landlord_list_empty_title = 0x7f0d00b8;
        public static int landlord_list_open = 0x7f0d00b9;
        public static int landlord_list_title = 0x7f0d00ba;
        public static int landlord_select_empty = 0x7f0d00bb;
        public static int landlord_select_none = 0x7f0d00bc;
        public static int landlord_select_title = 0x7f0d00bd;
        public static int letter_add_response_date = 0x7f0d00be;
        public static int letter_additional_text = 0x7f0d00bf;
        public static int letter_disclaimer = 0x7f0d00c0;
        public static int letter_include_events = 0x7f0d00c1;
        public static int letter_no_landlord = 0x7f0d00c2;
        public static int letter_open = 0x7f0d00c3;
        public static int letter_remove_response_date = 0x7f0d00c4;
        public static int letter_response_date = 0x7f0d00c5;
        public static int letter_title = 0x7f0d00c6;
        public static int onboarding_create = 0x7f0d0102;
        public static int onboarding_description = 0x7f0d0103;
        public static int onboarding_feature_local_desc = 0x7f0d0104;
        public static int onboarding_feature_local_title = 0x7f0d0105;
        public static int onboarding_feature_pdf_desc = 0x7f0d0106;
        public static int onboarding_feature_pdf_title = 0x7f0d0107;
        public static int onboarding_feature_quick_desc = 0x7f0d0108;
        public static int onboarding_feature_quick_title = 0x7f0d0109;
        public static int onboarding_footer = 0x7f0d010a;
        public static int onboarding_name_label = 0x7f0d010b;
        public static int onboarding_name_placeholder = 0x7f0d010c;
        public static int onboarding_subline = 0x7f0d010d;
        public static int onboarding_title = 0x7f0d010e;
        public static int photo_add = 0x7f0d010f;
        public static int photo_caption = 0x7f0d0110;
        public static int photo_delete = 0x7f0d0111;
        public static int photo_source_camera = 0x7f0d0112;
        public static int photo_source_gallery = 0x7f0d0113;
        public static int photo_source_message = 0x7f0d0114;
        public static int photo_thumbnail_description = 0x7f0d0115;
        public static int photo_viewer_title = 0x7f0d0116;
        public static int protocol_card_subtitle = 0x7f0d0117;
        public static int protocol_delete_message = 0x7f0d0118;
        public static int protocol_delete_title = 0x7f0d0119;
        public static int protocol_detail_none_selected_description = 0x7f0d011a;
        public static int protocol_detail_none_selected_title = 0x7f0d011b;
        public static int protocol_detail_preview = 0x7f0d011c;
        public static int protocol_detail_refresh = 0x7f0d011d;
        public static int protocol_detail_refreshed = 0x7f0d011e;
        public static int protocol_detail_save_failed = 0x7f0d011f;
        public static int protocol_detail_save_file = 0x7f0d0120;
        public static int protocol_detail_saved = 0x7f0d0121;
        public static int protocol_detail_share = 0x7f0d0122;
        public static int protocol_detail_title = 0x7f0d0123;
        public static int protocol_event_count = 0x7f0d0124;
        public static int protocol_form_hint = 0x7f0d0125;
        public static int protocol_form_title = 0x7f0d0126;
        public static int protocol_list_add = 0x7f0d0127;
        public static int protocol_list_empty_description = 0x7f0d0128;
        public static int protocol_list_empty_title = 0x7f0d0129;
        public static int protocol_list_open = 0x7f0d012a;
        public static int protocol_list_title = 0x7f0d012b;
        public static int protocol_range = 0x7f0d012c;
        public static int protocol_range_inverted = 0x7f0d012d;
        public static int protocol_status_draft = 0x7f0d012e;
        public static int protocol_status_exported = 0x7f0d012f;
        public static int protocol_status_final = 0x7f0d0130;
        public static int rental_unit_dialog_title = 0x7f0d0133;
        public static int rental_unit_dialog_title_edit = 0x7f0d0134;
        public static int settings_defects = 0x7f0d0136;
        public static int settings_license = 0x7f0d0137;
        public static int settings_license_value = 0x7f0d0138;
        public static int settings_not_set = 0x7f0d0139;
        public static int settings_photos = 0x7f0d013a;
        public static int settings_privacy_note = 0x7f0d013b;
        public static int settings_section_about = 0x7f0d013c;
        public static int settings_section_data = 0x7f0d013d;
        public static int settings_section_landlords = 0x7f0d013e;
        public static int settings_section_tenant = 0x7f0d013f;
        public static int settings_source = 0x7f0d0140;
        public static int settings_tenant_email = 0x7f0d0141;
        public static int settings_tenant_name = 0x7f0d0142;
        public static int settings_title = 0x7f0d0143;
        public static int settings_units = 0x7f0d0144;
        public static int settings_version = 0x7f0d0145;
        public static int status_open = 0x7f0d014a;
        public static int status_reported = 0x7f0d014b;
        public static int status_resolved = 0x7f0d014c;
        public static int tenant_edit = 0x7f0d0150;
        public static int widget_config_hint = 0x7f0d0153;
        public static int widget_config_no_defects = 0x7f0d0154;
        public static int widget_config_no_defects_title = 0x7f0d0155;
        public static int widget_config_place_anyway = 0x7f0d0156;
        public static int widget_config_title = 0x7f0d0157;
        public static int widget_description = 0x7f0d0158;
        public static int widget_record_event = 0x7f0d0159;
        public static int widget_setup = 0x7f0d015a;

        private string() {}
    }

    public static final class style {
        public static int Theme_FossyProtokoll = 0x7f0e002a;

        private style() {}
    }

    public static final class xml {
        public static int file_paths = 0x7f100000;
        public static int quick_entry_widget_info = 0x7f100001;

        private xml() {}
    }
}
