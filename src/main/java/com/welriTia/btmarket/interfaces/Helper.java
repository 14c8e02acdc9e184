/*
 * Callback that receives a success flag, a response code and a JSON body.
 */
package com.welriTia.btmarket.interfaces;

import org.json.JSONObject;

public interface Helper {

    void backResponse(boolean isResponse, String responseCode, JSONObject responseObject);
}
