package com.welriTia.btmarket.jsonparser;

import android.content.Context;
import android.content.Intent;

import com.welriTia.btmarket.activity.Login;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * The type Json parser.
 */
public class JSONParser {

    /**
     * The Json obj.
     */
    public JSONObject jObj = null;
    /**
     * The Context.
     */
    public Context context;

    /**
     * The Message.
     */
    public String MESSAGE = "";
    /**
     * The Status.
     */
    public String STATUS = "";
    /**
     * The Result.
     */
    public boolean RESULT = false;


    /**
     * The Json obj response.
     */
    String jsonObjResponse;
    /**
     * Taken from SharedPrefrence.getInstance in the constructor and used there to clear stored
     * data.
     */
    private SharedPrefrence prefrence;

    /**
     * The Constant TAG_STATUS.
     */
    public static String TAG_STATUS = "status";


    /**
     * The Constant TAG_MESSAGE.
     */
    public static String TAG_MESSAGE = "message";
    /**
     * The Constant PIC_KEY.
     */
    public static String PIC_KEY = "profilepic";

    /**
     * Instantiates a new Json parser.
     *
     * @param mContext the m context
     * @param jObj     the j obj
     */
    public JSONParser(Context mContext, JSONObject jObj) {
        // The whole response is read here. Every constructed parser has STATUS, MESSAGE and RESULT
        // set, and RESULT is true only for status "1".
        try {
            context = mContext;
            this.jObj = jObj;
            prefrence = SharedPrefrence.getInstance(context);
            // getJsonString never throws and returns "" for a missing key or a null object. A
            // malformed response therefore gives STATUS "" and RESULT false.
            STATUS = getJsonString(this.jObj, TAG_STATUS);
            // The message is shown as plain text, e.g. "<b>Saved &amp; sent</b>" becomes "Saved &
            // sent".
            MESSAGE = html2text(getJsonString(this.jObj, TAG_MESSAGE));


            // Status "2" means the session is no longer valid: clear it and go back to login.
            if (STATUS.equals("2")) {
                prefrence.clearAllPreference();
                Intent in = new Intent(context, Login.class);
                // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK empties
                // the back stack so Back cannot return to screens from the ended session.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(in);
            } else if (STATUS.equals("1")) {
                RESULT = true;
            } else {
                // Any status other than "1" or "2", including "", falls through here.
                RESULT=false;
            }


        } catch (Exception e) {
            // On failure RESULT stays false and jObj becomes null, so callers cannot read a partly
            // handled response.
            this.jObj = null;
            e.printStackTrace();
        }
    }


    /**
     * Html 2 text string.
     *
     * @param html the html
     * @return the string
     */
    public static String html2text(String html) {
        // Jsoup removes tags and decodes entities. Input that has no markup comes back as its
        // text.
        return Jsoup.parse(html).text();
    }


    /**
     * Get boolean boolean.
     *
     * @param str the str
     * @return the boolean
     */
    public static boolean getBoolean(String str) {
        boolean result = false;
        // Matching is exact and case-sensitive, so "TRUE" or "1" gives false. A null argument
        // throws.
        if (str.equals("true")) {
            return true;
        }
        return result;
    }


    /**
     * Get json object json object.
     *
     * @param obj to get json object
     * @param str to get string
     * @return is json object
     */
    public static JSONObject getJsonObject(JSONObject obj, String str) {
        // Returns an empty object, never null, when the key is missing, is not an object, or obj
        // is null.
        JSONObject objJson = new JSONObject();
        try {
            objJson = obj.getJSONObject(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return objJson;
    }

    /**
     * Get json string string.
     *
     * @param obj to get json string
     * @param str the str
     * @return the string
     */
    public static String getJsonString(JSONObject obj, String str) {
        String valueString = "";
        try {
            // Numbers and booleans come back as text, e.g. 5 becomes "5". A JSON null or the text
            // "null" in any case becomes "".
            valueString = obj.getString(str);
            if (valueString != null) {
                if (valueString.equalsIgnoreCase("null") || valueString.equalsIgnoreCase("")) {
                    return "";
                }
            } else {
                valueString = "";
                return "";
            }
        } catch (Exception e) {
            valueString = "";
            e.printStackTrace();
            return "";
        }
        return valueString;
    }

    /**
     * Get json array json array.
     *
     * @param obj to get json array
     * @param str the str
     * @return the json array
     */
    public static JSONArray getJsonArray(JSONObject obj, String str) {
        // Returns an empty array, never null, when the key is missing, is not an array, or obj is
        // null.
        JSONArray arryJson = new JSONArray();
        try {
            arryJson = obj.getJSONArray(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arryJson;
    }
}
