/*
 * Holds string constants that serve as keys for values passed between components, plus two integer
 * limits; every member is a public static final field, so the class keeps no state of its own.
 */
package com.dorravex.OAConnect.Data.constants;

public class IntentKeys extends BaseKeys {

    /**
     * Keys for the add-note page's text, image and video values; the three differ only in their
     * last word.
     */
    public   final static String addNotePageTextKey = "add_note_page_text_value";
    public   final static String addNotePageImageKey = "add_note_page_image_value";
    public   final static String addNotePageVideoKey= "add_note_page_video_value";

    /**
     * Code that stores a value and code that reads it must use the same constant, because lookups
     * match the exact string value and not the field name.
     */
    public   final static String intentAddNoteImagesKey= "intent_add_note_images_ksy";
    public   final static String intentAddNoteVideoKey= "intent_add_note_video_ksy";
    public   final static String intentCreditModelKey= "intent_credit_model_key";
    public   final static String intentNoteTypeKey= "intent_note_type_key";
    public   final static String intentNoteTagKey= "intent_note_tag_key";
    public   final static String intentOrganizeIndustryId= "intent_organize_industry_id";
    public   final static String intentOrganizeIndustryName= "intent_organize_industry_name";
    public   final static String intentSelectedJidsKey= "intent_selected_jids_key";
    public   final static String intentJoinedJidsKey= "intent_joined_jids_key";
    public   final static String intentSelectModelKey= "intent_select_model_key";
    public   final static String intentOidKey= "intent_oid_key";
    public   final static String intentJoinMemberKey= "intent_join_member_key";
    public   final static String intentOrganizeModelKey= "intent_organize_model_key";
    public   final static String intentOrganizeName= "intent_organize_name";

    /**
     * Two integer caps named for text and tag length, kept as compile-time constants that any code
     * importing this class can share.
     */
    public   final static int maxTextLength=200;
    public   final static int maxTagLength=40;
}
