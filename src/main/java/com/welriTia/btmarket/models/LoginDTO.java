package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * The signed-in account as returned by login and signup; stored under "login_dto".
 */
public class LoginDTO implements Serializable {

    String user_id = "";
    String name = "";
    String email = "";
    String mobile = "";
    String login_session_key = "";
    String user_type = "";

    public String getUser_id() {
        return user_id;
    }

    public String getLogin_session_key() {
        return login_session_key;
    }

    public String getUser_type() {
        return user_type;
    }
}
