/*
 * Holds shared string constants, which as interface fields are implicitly public, static and
 * final, so any class can read them without creating an object. The values are of three kinds:
 * relative server paths under /api/v1/, key strings for named values, and three full web page
 * addresses built by joining BASE_URL to a path. Each is a compile-time constant, so the Java
 * compiler copies its text into every class that reads it, and a changed value only takes effect
 * in classes compiled again afterwards.
 */
package com.welriTia.btmarket.interfaces;

/**
 * The interface Consts.
 */
public interface Consts {

    /**
     * Service url.
     */
    String BASE_URL = "https://shop-backend.example";

    /**
     * Api.
     */
    String LOGIN_API = "/api/v1/user/login";
    String REGISTRATION = "/api/v1/user/signup";
    String ADDRESS_LIST_API = "/api/v1/user/address_list";
    String ADD_ADDRESS_API = "/api/v1/user/add_address";
    String ADDRESS_LIST_API_DELETE = "/api/v1/user/address_list_delete";
    String SOCIAL_LOGIN_API = "/api/v1/user/socialSignIn";
    String FORGET_PASSWORD_API = "/api/v1/user/forgot_password";
    /**
     * Account paths sit under /api/v1/user/, and catalogue and order paths under /api/v1/main/.
     */
    String CATEGORY_API = "/api/v1/main/getCategory";
    String GET_SUBCATEGORY_LIST_API = "/api/v1/main/getSubCategory";
    String DASHBOARD_API = "/api/v1/main/dashboard";
    String GET_PROFILE_API = "/api/v1/user/profile_details";
    String UPDATE_PROFILE_API = "/api/v1/user/update_profile";
    String CHANGE_PASSWORD_API = "/api/v1/user/change_password";
    String CHANGE_PROFILE_IMAGE_API = "/api/v1/user/change_profile_image";
    String PRODUCT_API = "/api/v1/main/getProduct";
    String USER_ORDER_LIST_API = "/api/v1/main/orderList";
    String USER_NOTIFICATION_API = "/api/v1/user/userNotification";
    String GET_ZIPCODE_API = "/api/v1/user/zipcode_list";
    String APPLY_PROMO_CODE_API = "/api/v1/main/applyPromoCode";
    String ADD_ORDER_API = "/api/v1/main/addOrder";

    /**
     * These lookup and reset paths are also relative and sit under /api/v1/user/.
     */
    String GET_COUNTRY_API = "/api/v1/user/countries";
    String GET_STATE_API = "/api/v1/user/states";
    String RESET_PASSWORD = "/api/v1/user/reset_password";

    /**
     * Document upload.
     */
    String UPLOAD_PAN_API = "/api/v1/user/upload_pan_card";
    /**
     * The three upload paths sit under /api/v1/user/, in the same relative form.
     */
    String UPLOAD_AADHAR_API = "/api/v1/user/upload_aadhar_card";
    String UPLOAD_BANK_API = "/api/v1/user/upload_bank_account";

    /**
     * From here on the values are key strings, not paths; a key matches by its text, so renaming a
     * constant changes nothing, but editing a value changes the key.
     */
    String STATE = "state";
    String COUNTRY = "country";
    String CITY = "city";
    String URL = "url";
    String COUNTRY_ID = "country_id";

    String USER_DTO = "user_dto";
    String PRODUCT_DTO = "product_dto";
    String LOGIN_DTO = "login_dto";
    String CATEGORY_DTO = "category_dto";
    /**
     * Unlike its lowercase neighbours, this value is mixed case: retailerOrderDTO.
     */
    String RETAILERORDERDTO = "retailerOrderDTO";
    String PAYMENT = "payment";

    String ID = "id";
    String SOCIAL_ID = "social_id";
    String NAME = "name";
    String GENDER = "gender";
    String DATE_OF_BIRTH = "date_of_birth";
    String EMAIL = "email";
    String MOBILE = "mobile";
    String PASSWORD = "password";
    String CONFIRM_PASSWORD = "confirm_password";

    String INVOICE_DATE = "invoice_date";
    String INVOICE_NUMBER = "invoice_number";
    String PRODUCTS = "products";
    String PRICE = "price";
    String USER_STATUS = "user_status";
    String SEARCH_PERAMETER="search_perameter";

    String OTP = "otp";
    String LOGIN_SESSION_KEY = "login_session_key";
    String SIGNUP_TYPE = "signup_type";
    String SOCIAL_SIGNUP_TYPE = "social_signup_type";
    String USER_ID = "user_id";
    String DEVICE_ID = "device_id";
    String DEVICE_TYPE = "device_type";
    String DEVICE_TOKEN = "device_token";

    /**
     * Profile Module
     */
    String CURRENT_PASSWORD = "current_password";
    String NEW_PASSWORD = "new_password";
    /**
     * Distinct from CONFIRM_PASSWORD: confm_pswd and confirm_password are different keys, not
     * aliases.
     */
    String CONFM_PSWD = "confm_pswd";
    String PAN_CARD_FILE = "pan_card_file";
    String AADHAR_FILE = "aadhar_file";
    String AADHAR_FILE_BACK_IMAGE = "aadhar_file_back_image";
    String ACCOUNT_FILE = "account_file";
    String ACCOUNT_NUMBER = "account_number";
    String BANK_NAME = "bank_name";
    String BRANCH_NAME = "branch_name";
    String IFSC_CODE = "ifsc_code";
    String PAN_NUMBER = "pan_number";
    String AADHAR_NUMBER = "aadhar_number";
    String IS_REGISTERED = "is_registered";

    /**
     * Permission
     */
    String CAMERA_ACCEPTED = "camera_accepted";
    /**
     * Each permission value is the lowercase form of its name, e.g. CAMERA_ACCEPTED is
     * camera_accepted.
     */
    String MODIFY_AUDIO_ACCEPTED = "modify_audio_accepted";
    String STORAGE_ACCEPTED = "storage_accepted";
    String CALL_PHONE = "call_phone";
    String CALL_PRIVILAGE = "call_privilage";
    String RECEIVE_SMS = "receive_sms";
    String READ_SMS = "read_sms";
    String FINE_LOC = "fine_loc";
    String CORAS_LOC = "coras_loc";


    /**
     * General.
     */
    String APP_NMAE = "BtMarket";

    /**
     * Profile.
     */
    String USER_IMAGE = "user_image";
    String IMAGE_URI_CAMERA = "image_uri_camera";
    String ADDRESS1 = "address1";
    String ADDRESS2 = "address2";
    String PIN_CODE = "pin_code";
    String ADDRESS_ID = "address_id";
    String NOTE = "note";

    /**
     * From Prefrence.
     */
    String FIREBASE_TOKEN = "firebase_token";
    /**
     * RECENT_LIST_HAS and RECENT_LIST are two separate keys with different values.
     */
    String RECENT_LIST_HAS = "recent_list_has";
    String RECENT_LIST = "recent_list";

    /**
     * Order.
     */
    String ORDER_ID = "order_id";
    String TXNID = "txnid";
    String PROMOCODE = "promocode";
    String PAYMENT_TYPE = "payment_type";
    String HEADER_NAME = "header_name";

    /**
     * Web page urls.
     */
    String TERMS_URL = BASE_URL + "/front/terms_condition";
    String FAQ_URL = BASE_URL + "/front/faq";
    String CONTACT_US_URL = BASE_URL + "/front/contact_us";

    /**
     * Api
     */
    String VERIFY_USER_API = "/api/v1/user/verify_user";
    /**
     * This second group of paths uses the same form; ORDER_DETAILS_API and
     * RETAILER_ORDER_DETAILS_API name different paths.
     */
    String ADD_RETAILER_PAYMENT_API = "/api/v1/main/addRetailerPayment";
    String RETAILER_LIST_API = "/api/v1/user/retailer_list";
    String GET_MONTH_INVOICE_API = "/api/v1/main/getMonthInvoice";
    String RETAILER_NOTIFICATION_API = "/api/v1/user/retailerNotification";
    String RETAILER_PROFILE_API = "/api/v1/user/retailer_profile_details";
    String RETAILER_ORDER_LIST_API = "/api/v1/main/retailerOrderList";
    String RETAILER_ORDER_DETAILS_API = "/api/v1/main/retailerOrderDetails";
    String ORDER_DETAILS_API = "/api/v1/main/orderDetails";
    String PAYMENT_TRANSACTION_API = "/api/v1/user/payment_transactions";
    String MESSAGE_LIST_API = "/api/v1/user/message_list";

}
