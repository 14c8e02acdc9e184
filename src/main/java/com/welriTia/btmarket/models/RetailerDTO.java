/*
 * Holds another account's profile as strings plus three optional document groups: Aadhaar, PAN and
 * bank. The plain fields default to empty strings, but each group stays null until set, so a
 * caller must check a group's getter before reading its fields. Each group is a static nested
 * Serializable class, so the whole profile serializes as one object graph.
 */
package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * One customer account's profile as the retailer sees it (retailer_profile_details).
 */
public class RetailerDTO implements Serializable {

    String user_id = "";
    String name = "";
    String email = "";
    String mobile = "";
    String date_of_birth = "";
    String user_image = "";
    String user_status = "";
    /**
     * The due amount is kept as text. A caller doing arithmetic must parse it and handle the empty
     * default.
     */
    String total_due_amount = "";
    /**
     * These three fields have no initialiser. A profile without document data returns null from
     * getAadhar_detail, getPan_detail and getBank_detail, not an empty object.
     */
    AadharDetail aadhar_detail;
    PanDetail pan_detail;
    BankDetail bank_detail;

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getUser_status() {
        return user_status;
    }

    public String getTotal_due_amount() {
        return total_due_amount;
    }

    public AadharDetail getAadhar_detail() {
        return aadhar_detail;
    }

    public PanDetail getPan_detail() {
        return pan_detail;
    }

    public BankDetail getBank_detail() {
        return bank_detail;
    }

    /**
     * Aadhaar card number and images.
     */
    public static class AadharDetail implements Serializable {
        String aadhar_number = "";
        String aadhar_file = "";
        String aadhar_file_back_image = "";

        public String getAadhar_number() {
            return aadhar_number;
        }

        public String getAadhar_file() {
            return aadhar_file;
        }

        public String getAadhar_file_back_image() {
            return aadhar_file_back_image;
        }
    }

    /**
     * PAN card number, holder name and image.
     */
    public static class PanDetail implements Serializable {
        String pan_number = "";
        String name = "";
        String pan_card_file = "";

        public String getPan_number() {
            return pan_number;
        }

        public String getName() {
            return name;
        }

        public String getPan_card_file() {
            return pan_card_file;
        }
    }

    /**
     * Bank account number, holder, branch and image.
     */
    public static class BankDetail implements Serializable {
        /**
         * This BankDetail is a separate type from UserDTO.BankDetail and has fewer fields, so code
         * that shows either kind needs its own mapping for each.
         */
        String account_number = "";
        String name = "";
        String branch_name = "";
        String account_file = "";

        public String getAccount_number() {
            return account_number;
        }

        public String getName() {
            return name;
        }

        public String getBranch_name() {
            return branch_name;
        }

        public String getAccount_file() {
            return account_file;
        }
    }
}
