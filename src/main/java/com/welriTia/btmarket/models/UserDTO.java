/*
 * Holds the signed-in user's profile strings and an optional bank account. RetailerProfile fills
 * it with Gson from the "response" object and shows the name, email, mobile and image. bank_detail
 * has no initialiser, so it is null unless the parsed data carries it.
 */
package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * The signed-in user's profile (profile_details); passed between screens as "user_dto".
 */
public class UserDTO implements Serializable {

    String name = "";
    String email = "";
    String mobile = "";
    String user_image = "";
    /**
     * The due amount arrives as text, so parse it before any arithmetic.
     */
    String total_due_amount = "";
    BankDetail bank_detail;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getTotal_due_amount() {
        return total_due_amount;
    }

    public BankDetail getBank_detail() {
        return bank_detail;
    }

    /**
     * The saved bank account; id stays null until one has been saved.
     */
    public static class BankDetail implements Serializable {
        /**
         * Unlike its sibling fields, id has no empty default. A null id is how a caller tells that
         * no account exists, so giving it an initialiser would hide that case.
         */
        String id;
        String account_file = "";
        String name = "";
        String account_number = "";
        String bank_name = "";
        String state_name = "";
        String country_name = "";
        String ifsc_code = "";
        String branch_name = "";

        public String getId() {
            return id;
        }

        public String getAccount_file() {
            return account_file;
        }

        public String getName() {
            return name;
        }

        public String getAccount_number() {
            return account_number;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getState_name() {
            return state_name;
        }

        public String getCountry_name() {
            return country_name;
        }

        public String getIfsc_code() {
            return ifsc_code;
        }

        public String getBranch_name() {
            return branch_name;
        }
    }
}
