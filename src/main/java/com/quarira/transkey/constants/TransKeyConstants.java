/*
 * Defines the keypad library's shared integer codes and string keys as interface constants, which
 * are implicitly public, static and final and can be used through the interface name or by
 * implementing it. Integer codes are grouped by topic and numbered from zero within each group,
 * except the keypad types. Equal numbers in different groups therefore mean unrelated things. A
 * string key only matches data held under exactly the same text, so changing a value breaks
 * anything written under the old text even when the constant name stays the same.
 */
package com.quarira.transkey.constants;

public interface TransKeyConstants {
    /**
     * Two-valued choice: 0 selects the touch listener and 1 the click listener; no other value is
     * defined.
     */
    public static final int mTK_ONTOUCH_LISTENER 						= 0; 
    public static final int mTK_ONCLICK_LISTENER 						= 1; 
    
    /**
     * Module choice: 0 is the default module and 1 the CMVP module.
     */
    public static final int mTK_DEFAULT_MODULE 							= 0; 
    public static final int mTK_CMVP_MODULE 							= 1; 
//-----------------------------------------------------------------------------
	// 에러 관련 
//-----------------------------------------------------------------------------    
    public static final int mTK_ERROR_NONE 								= 1; 
    /**
     * Here success is 1 and failure is 0, the reverse of the common zero-means-success habit, so
     * checks must compare against these names rather than test for zero.
     */
    public static final int mTK_ERROR 									= 0; 


//-----------------------------------------------------------------------------
	// 다국어 관련 
//-----------------------------------------------------------------------------   
    
    public static final int mTK_Language_Korean 						= 0; 
    /**
     * Language codes run 0 to 7 without gaps in the order listed, so a code can index an
     * eight-entry table in that order, and a new language would take 8.
     */
    public static final int mTK_Language_English 						= 1; 
    public static final int mTK_Language_Chinese 						= 2; 
    public static final int mTK_Language_Japanese 						= 3; 
    public static final int mTK_Language_Vietnames						= 4; 
    public static final int mTK_Language_Mongolian 						= 5; 
    public static final int mTK_Language_Thai 							= 6;
    public static final int mTK_Language_Indonesian 					= 7;
    
//-----------------------------------------------------------------------------
	// 화면 방향 관련 
//-----------------------------------------------------------------------------   
    
	public static final int mTK_Orientation_PortraitAndLandscape 		= 0; 
	/**
	 * 0 allows both orientations, 1 fixes portrait and 2 fixes landscape.
	 */
	public static final int mTK_Orientation_Portrait 					= 1; 
	public static final int mTK_Orientation_Landscape 					= 2; 
	
//-----------------------------------------------------------------------------
	// 암호화 관련 
//-----------------------------------------------------------------------------   

	public static final int mTK_TYPE_CRYPT_LOCAL 						= 0;
	/**
	 * 0 selects local encryption and 1 server encryption.
	 */
	public static final int mTK_TYPE_CRYPT_SERVER 						= 1;

//-----------------------------------------------------------------------------
	// 완료 관련 
//-----------------------------------------------------------------------------   

	public static final int mTK_TYPE_FINISH 							= 0;
	/**
	 * 0 means finish and 1 means continue, so a zero here ends rather than continues.
	 */
	public static final int mTK_TYPE_CONTINUE 							= 1;

//-----------------------------------------------------------------------------
	// 리소스 관련 
//-----------------------------------------------------------------------------   

	public static final int mTK_TYPE_RESOURSE_NORMAL 					= 0;
	/**
	 * Resource choices 0, 1 and 2 stand for normal, new and random, in that order.
	 */
	public static final int mTK_TYPE_RESOURSE_NEW 						= 1;
	public static final int mTK_TYPE_RESOURSE_RANDOM 					= 2;

//-----------------------------------------------------------------------------
	// 고유ID 관련 
//-----------------------------------------------------------------------------   

	public static final int mTK_TYPE_UNIQUEID_NOTUSE 					= 0;
	/**
	 * 0 turns the unique ID off and 1 turns it on.
	 */
	public static final int mTK_TYPE_UNIQUEID_USE 						= 1;

//-----------------------------------------------------------------------------
	// text : image 합성관련 
//-----------------------------------------------------------------------------   
	public static final int mTK_TYPE_TEXT_IMAGE 						= 0;	
	/**
	 * Text display codes run 0 to 4. The last one, 4, has the same value as
	 * mTK_TYPE_KEYPAD_NUMBER, so a text code and a keypad code can't be told apart by value alone.
	 */
	public static final int mTK_TYPE_TEXT_PASSWORD 						= 1;
	public static final int mTK_TYPE_TEXT_PASSWORD_EX 					= 2;
	public static final int mTK_TYPE_TEXT_PASSWORD_IMAGE 				= 3;
	public static final int mTK_TYPE_TEXT_PASSWORD_LAST_IMAGE 			= 4;
	
//-----------------------------------------------------------------------------
	// 키패드 / 입력필드 타입
//-----------------------------------------------------------------------------   
	public static final int mTK_TYPE_KEYPAD_NUMBER 						= 4; 
	/**
	 * Keypad types start at 4 rather than 0 and run to 10 with no gaps: number 4, qwerty lower and
	 * upper 5 and 6, abcd lower and upper 7 and 8, symbol 9 and pattern 10. Each lower case code
	 * is one less than its upper case partner.
	 */
	public static final int mTK_TYPE_KEYPAD_QWERTY_LOWER 				= 5; 
	public static final int mTK_TYPE_KEYPAD_QWERTY_UPPER 				= 6; 
	public static final int mTK_TYPE_KEYPAD_ABCD_LOWER 					= 7; 
	public static final int mTK_TYPE_KEYPAD_ABCD_UPPER 					= 8; 
	public static final int mTK_TYPE_KEYPAD_SYMBOL	 					= 9; 
	public static final int mTK_TYPE_KEYPAD_PATTERN 					= 10; 

	
//-----------------------------------------------------------------------------
	// 구형 자판, 신규 자판
//-----------------------------------------------------------------------------   
	public static final int mTK_OLD_TYPE_ABCD_LOWER 					= 0; 
	/**
	 * Old layout codes 0 to 3 reuse values from the language, error and other groups, so they only
	 * carry meaning where an old layout code is expected.
	 */
	public static final int mTK_OLD_TYPE_ABCD_UPPER 					= 1; 
	public static final int mTK_OLD_TYPE_SYMBOL1		 				= 2; 
	public static final int mTK_OLD_TYPE_SYMBOL2 						= 3; 
	

//-----------------------------------------------------------------------------
	// 암호화 알고리즘 관련
//-----------------------------------------------------------------------------   
	public static final String mTK_PARAM_CRYPT_TYPE 					= "mTK_cryptType";
	public static final String mTK_PARAM_UNIQUEID 							= "";
	public static final String mTK_PARAM_SECURE_KEY 					= "mTK_secureKey";
	/**
	 * Each crypto key's value is the literal text a lookup must match, compared case by case.
	 */
	public static final String mTK_PARAM_CRYPT_ALGORITHM 				= "mTK_cryptAlgorithm";
	public static final String mTK_PARAM_CIPHER_DATA_EX 				= "mTK_cipherDataEx";
	public static final String mTK_PARAM_CIPHER_DATA_EX_PADDING 		= "mTK_cipherDataExPadding";
	public static final String mTK_PARAM_CIPHER_DATA 					= "mTK_cipherData";
	
	/**
	 * The value's spelling differs from the words of the constant name, so code must refer to the
	 * constant; text typed from the name would not match.
	 */
	public static final String mTK_PARAM_SEQUENTIALKEY 					= "mTK_sequencialkey";
	
	public static final String mTK_PARAM_PBKDF2_SALT 					= "";
	/**
	 * As above, the value text is not the constant name rewritten, so search for the value itself
	 * when tracing where this entry is read.
	 */
	public static final String mTK_PARAM_PBKDF2_IT 						= "mTK_Pbkdf_initalVector";
	public static final String mTK_PARAM_PBKDF2_RANDKEY 				= "";
	
	public static final String mTK_PARAM_RSA_PUBLICK_KEY 				= "mTK_rsa_public_key";
	/**
	 * mTK_PARAM_RSA_DATA and mTK_RSA_DATA hold the same text, so either constant reaches the same
	 * entry; editing only one of them would split them into two keys.
	 */
	public static final String mTK_PARAM_RSA_DATA 						= "mTK_rsa_data_format";
	public static final String mTK_RSA_DATA 							= "mTK_rsa_data_format";
	//----------------------------------------------------------------------------------------
	
	public static final String mTK_PARAM_INPUT_TYPE 					= "mTK_inputType";
	public static final String mTK_PARAM_SET_HINT 						= "mTK_setHint";
	public static final String mTK_PARAM_SET_HINT_TEXT_SIZE 			= "mTK_setHintTextSize";
	public static final String mTK_PARAM_USE_CLEAR_BUTTON 		    	= "mTK_Use_ClearButton";
	//----------------------------------------------------------------------------------------
	
	public static final String mTK_PARAM_INPUT_MAXLENGTH 				= "mTK_maxLength";
	public static final String mTK_PARAM_INPUT_MINLENGTH 				= "mTK_minLength";
	public static final String mTK_PARAM_MAX_LENGTH_MESSAGE 			= "mTK_maxLengthMessage";
	/**
	 * Dummy data and data length keys sit between the length limits and the minimum length
	 * message, so grouping here follows the file's layout rather than meaning.
	 */
	public static final String mTK_PARAM_DUMMY_DATA 					= "mTK_dummyData";
	public static final String mTK_PARAM_DATA_LENGTH 					= "mTK_dataLength";
	public static final String mTK_PARAM_MIN_LENGTH_MESSAGE 			= "mTK_minLengthMessage";
	
	//----------------------------------------------------------------------------------------
	
	public static final String mTK_PARAM_KEYPAD_TYPE 		    		= "mTK_keypadType";
	/**
	 * The value here ends in new_type_keyboard while the constant name says resource, so the name
	 * alone won't lead to the stored text.
	 */
	public static final String mTK_PARAM_TYPE_KEYBOARD_RESOURCE 		= "mTK_new_type_keyboard";
	public static final String mTK_PARAM_CUSTOM_NAVIIMAGE_PREFIX 		= "mTK_Custom_NaviImage_Prefix";
	/**
	 * mTK_PARAM_SECURE_DATA ("mTK_secureData") and mTK_PARAM_RS_SECUREDATA ("mTK_securedata")
	 * differ only in letter case, so a case-sensitive lookup treats them as two separate keys.
	 */
	public static final String mTK_PARAM_SECURE_DATA 		    		= "mTK_secureData";
	public static final String mTK_PARAM_UNIQUEID_EX 			    	= "";
	public static final String mTK_PARAM_USE_ATM_MODE 		    		= "";
	/**
	 * The error key and the error message key share the mTK_error prefix; the message key is the
	 * error key's text plus "Message".
	 */
	public static final String mTK_PARAM_ERROR 		    				= "mTK_error";
	public static final String mTK_PARAM_ERROR_MESSAGE 		    		= "mTK_errorMessage";

	//----------------------------------------------------------------------------------------
	
	public static final String mTK_PARAM_DIALOG_KEYPAD_WIDTH        	= "mTK_Dialog_Keypad_Width";
	/**
	 * Keypad margin keys come in several forms: this top margin, the highest top margin, left and
	 * right margin, and a general margin key further down, each with its own text.
	 */
	public static final String mTK_PARAM_KEYPAD_TOP_MARGIN        		= "mTK_SetKeypadTopMargin";
	public static final String mTK_PARAM_NUMPAD_USE_CANCEL_BUTTON       = "mTK_NumpadUseCancelBtn";
	public static final String mTK_PARAM_INFO_MESSAGE        			= "mTK_InfoMessage";
	public static final String mTK_PARAM_HIDE_TIMER_DELAY        		= "mTK_Hide_Timer_Delay";
	public static final String mTK_PARAM_PLAY_RES_BUTTON_SOUND   		= "mTK_PlayResButtonSound";
	/**
	 * This constant name adds ACCESSIBILITY while the value is only "mTK_SupportSpeakPassword", so
	 * match on the value when searching stored data.
	 */
	public static final String mTK_PARAM_SUPPORT_ACCESSIBILITY_SPEAK_PASSWORD = "mTK_SupportSpeakPassword";
	public static final String mTK_PARAM_SAMEKEY_ENCRYPT_ENABLE         = "mTK_SameKeyEncrypt";
	
//-----------------------------------------------------------------------------
	public static final String mTK_PARAM_NAME_LABEL 			    	= "mTK_label";
	public static final String mTK_PARAM_POPOVER_INPUTLABEL_HIDE 	    = "mTK_popover_inputLabel_hide";
	public static final String mTK_PARAM_BUTTON_EVENT_LISTENER_TYPE 	= "mTK_ButtonEventListenerType";
	/**
	 * Cursor display and custom cursor use are separate keys, "mTK_showCursor" and
	 * "mTK_use_custom_cursor".
	 */
	public static final String mTK_PARAM_SHOW_CURSOR 			    	= "mTK_showCursor";
	public static final String mTK_PARAM_NOTICE_MESSAGE 				= "mTK_Notice_Message";
	public static final String mTK_PARAM_USE_SHIFT_OPTION 			    = "mTK_UseShiftOption";
	public static final String mTK_PARAM_QWERTY_BUTTON_MARGIN 		    = "mTK_qwerty_button_margin";
	public static final String mTK_PARAM_NUMBER_BUTTON_MARGIN 		    = "mTK_number_button_margin";
	/**
	 * Height and button margin keys come in qwerty and number pairs, so each keypad family is
	 * sized independently.
	 */
	public static final String mTK_PARAM_QWERTY_HEIGHT 			    	= "mTK_qwerty_height";
	public static final String mTK_PARAM_NUMBER_HEIGHT 			    	= "mTK_number_height";
	public static final String mTK_PARAM_USE_AUTO_FOCUSING 			    = "mTK_use_auto_focusing";
	public static final String mTK_PARAM_KEYPAD_LEFT_RIGHT_MARGIN 		= "mTK_LeftRightMargin";
	public static final String mTK_PARAM_KEYPAD_HIGHEST_TOP_MARGIN 		= "mTK_SetKeypadHighestTopMargin";
	/**
	 * Differs from mTK_PARAM_SECURE_DATA only by the case of one letter in its value; swapping the
	 * two constants reads a different entry.
	 */
	public static final String mTK_PARAM_RS_SECUREDATA 			    	= "mTK_securedata";
	public static final String mTK_PARAM_PREVENT_CAPTURE 			    = "mTK_Prevent_Capture";
	public static final String mTK_PARAM_RANDOM_NUMPAD 			    	= "mTK_random_numpad";
	/**
	 * Custom and toast alerts have separate keys for the maximum and minimum length cases, four
	 * keys in all.
	 */
	public static final String mTK_PARAM_USE_CUSTOM_MAX_ALERT 			= "mTK_use_custom_max_alert";
	public static final String mTK_PARAM_USE_CUSTOM_CURSOR 			    = "mTK_use_custom_cursor";
	/**
	 * mTK_PARAM_USE_CUSTOM_DUMMY and mTK_PARAM_CUSTOM_DUMMY_STRING hold different texts,
	 * "mTK_use_custom_dummy" and "mTK_use_dummy_string", so the flag and the string are separate
	 * entries.
	 */
	public static final String mTK_PARAM_USE_CUSTOM_DUMMY 			    = "mTK_use_custom_dummy";
	public static final String mTK_PARAM_USE_CUSTOM_MIN_ALERT 			= "mTK_use_custom_min_alert";
	public static final String mTK_PARAM_USE_TOAST_MAX_ALERT 			= "mTK_toastMaxAlert";
	public static final String mTK_PARAM_USE_TOAST_MIN_ALERT 			= "mTK_toastMinAlert";
	public static final String mTK_PARAM_LICENSE_FILE_NAME 			    = "mTK_license_file_name";
	public static final String mTK_PARAM_CUSTOM_DUMMY_STRING 			= "mTK_use_dummy_string";
	public static final String mTK_PARAM_SET_BUSAN_BANK 			    = "mTK_set_busan_bank";
	public static final String mTK_PARAM_SHOW_COMPLETE 			    	= "mTK_showComplete";
	public static final String mTK_PARAM_LANGUAGE 			    		= "mTK_Language";
	/**
	 * Disabling close on completion is a separate key from showing the complete button at
	 * mTK_PARAM_SHOW_COMPLETE.
	 */
	public static final String mTK_PARAM_DISABLE_COMPLETE_CLOSE 	    = "mTK_disable_complete_close";
	public static final String mTK_PARAM_SUPPORT_ORIENTATION 			= "mTK_support_orientation";
	public static final String mTK_PARAM_KEYPAD_MARGIN 			    	= "mTK_SetKeypadMargin";
	/**
	 * The disable symbol flag and its message are paired by name; the message key is the flag's
	 * text plus "Message".
	 */
	public static final String mTK_PARAM_DISABLE_SYMBOL 			    = "mTK_disableSymbol";
	public static final String mTK_PARAM_DISABLE_SYMBOL_MESSAGE 	    = "mTK_disableSymbolMessage";
	/**
	 * The results array and params array keys differ only in their middle word.
	 */
	public static final String mTK_PARAM_RESULTS_ARRAY 			    	= "mTK_ResultsArray";
	public static final String mTK_PARAM_PARAMS_ARRAY 			    	= "mTK_ParamsArray";
	/**
	 * Pattern keys share the mTK_pattern_ prefix, from the minimum length through the logo
	 * animation key.
	 */
	public static final String mTK_PARAM_PATTERN_MIN_LENGTH 			= "mTK_pattern_min_length";
	public static final String mTK_PARAM_ALERTDIALOG_TITLE 			    = "mTK_alertdialog_title";
	public static final String mTK_PARAM_DISABLE_BUTTON_EFFECT 			= "mTK_DisableButtonEffect";
	public static final String mTK_PARAM_PATTERN_DEFAULT_COLOR 			= "mTK_pattern_default_color";
	public static final String mTK_PARAM_PATTERN_WRONG_COLOR 			= "mTK_pattern_wrong_color";
	public static final String mTK_PARAM_PATTERN_LINE_COLOR 			= "mTK_pattern_line_color";
	public static final String mTK_PARAM_PATTERN_TITLE_DEFAULT_COLOR 	= "mTK_pattern_title_default_color";
	public static final String mTK_PARAM_PATTERN_TITLE_WRONG_COLOR 		= "mTK_pattern_title_wrong_color";
	/**
	 * The pattern title text constants end in TEXT, but their values end in "_label", so search
	 * for the label form.
	 */
	public static final String mTK_PARAM_PATTERN_TITLE_DEFAULT_TEXT 	= "mTK_pattern_default_label";
	public static final String mTK_PARAM_PATTERN_TITLE_WRONG_TEXT 		= "mTK_pattern_wrong_label";
	public static final String mTK_PARAM_PATTERN_CALLBACK_LISTENER 		= "mTK_pattern_callback_listener";
	public static final String mTK_PARAM_PATTERN_CLEAR_DELAY_MILLIS 	= "mTK_pattern_clear_delay_millis";
	public static final String mTK_PARAM_PATTERN_USE_STEALTH_MODE 		= "mTK_pattern_use_stealth_mode";
	public static final String mTK_PARAM_PATTERN_USE_LOGO_ANIMATION 	= "mTK_pattern_use_logo_animation";
	/**
	 * This key's value keeps the Set prefix of a setter name, like the keypad margin keys.
	 */
	public static final String mTK_PARAM_EDIT_CHAR_REDUCE_RATE 			= "mTK_SetEditCharReduceRate";
	public static final String mTK_PARAM_USE_NAVIBAR 					= "mTK_Use_Navibar";
	public static final String mTK_PARAM_DISABLE_SPACE 					= "mTK_disableSpace";
	public static final String mTK_PARAM_USE_KEYPAD_ANIMATION 			= "mTK_Use_Keypad_Animation";
	public static final String mTK_PARAM_USE_TALKBACK 					= "mTK_UseTalkBack";
	/**
	 * The value says effect while the constant name says event, so the constant is the reliable
	 * reference.
	 */
	public static final String mTK_PARAM_DISABLE_DRAG_EVENT 			= "mTK_disable_drag_effect";
	public static final String mTK_PARAM_TITLE_LABEL        			= "mTK_title_label";

}
