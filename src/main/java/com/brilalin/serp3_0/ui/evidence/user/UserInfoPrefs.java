/*
 * Static helpers read, write and clear two string preferences, the user name and the employee
 * number, through PrefsManager. The getters return "" when a key is absent or holds an empty
 * value. The _From variants return their argument when it is non-empty and otherwise fall back to
 * the stored value. The setters ignore null, so the earlier value is kept.
 */
package com.brilalin.serp3_0.ui.evidence.user;

import android.content.Context;

import app.res2.prefs.PrefsManager;

public class UserInfoPrefs {

    public static String getUSER_NM(Context context){

        if(PrefsManager.getInstance(context).contains("KEY_USER_NM")){

            if(PrefsManager.getInstance(context).get("KEY_USER_NM").isEmpty()){
                return  "";

            }else{
                return  PrefsManager.getInstance(context).get("KEY_USER_NM");
            }
        }else{

            return  "";
        }
    }

    /**
     * The argument named key is used as a value: passing "A1" returns "A1" without reading
     * preferences, and passing "" returns the stored name or "". It must not be null, since
     * isEmpty is called on it.
     */
    public static String getUSER_NM_From(Context context, String key){

        if(key.isEmpty()){

            if(PrefsManager.getInstance(context).contains("KEY_USER_NM")){

                if(PrefsManager.getInstance(context).get("KEY_USER_NM").isEmpty()){
                    return  "";

                }else{
                    return  PrefsManager.getInstance(context).get("KEY_USER_NM");
                }
            }else{

                return  "";
            }
        }else{
            return key;
        }
    }


    public static void setUSER_NM(Context context, String string){

        // A null argument leaves the stored value unchanged; an empty string is stored and reads
        // back as "".
        if(string == null){

        }else{

            PrefsManager.getInstance(context).put("KEY_USER_NM", string);
        }
    }


    public static String getEMPL_NO(Context context){

        if(PrefsManager.getInstance(context).contains("KEY_EMPL_NO")){

            if(PrefsManager.getInstance(context).get("KEY_EMPL_NO").isEmpty()){
                return  "";

            }else{
                return  PrefsManager.getInstance(context).get("KEY_EMPL_NO");
            }
        }else{

            return  "";
        }
    }


    public static String getEMPL_NO_From(Context context, String key){

        // Same rule as getUSER_NM_From: a non-empty argument is returned as is, and an empty one
        // falls back to the stored employee number.
        if(key.isEmpty()){

            if(PrefsManager.getInstance(context).contains("KEY_EMPL_NO")){

                if(PrefsManager.getInstance(context).get("KEY_EMPL_NO").isEmpty()){
                    return  "";

                }else{
                    return  PrefsManager.getInstance(context).get("KEY_EMPL_NO");
                }
            }else{

                return  "";
            }
        }else{
            return key;
        }
    }

    public static void setEMPL_NO(Context context, String string){

        if(string == null){

        }else{

            PrefsManager.getInstance(context).put("KEY_EMPL_NO", string);
        }
    }


    /**
     * After both keys are removed, every getter returns "" and the _From variants return their
     * argument or "".
     */
    public static void clearUsers(Context context){
        PrefsManager.getInstance(context).remove("KEY_USER_NM");
        PrefsManager.getInstance(context).remove("KEY_EMPL_NO");
    }
}
