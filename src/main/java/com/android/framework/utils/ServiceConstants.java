/*
 * Holds compile-time constants: string keys, integer status codes, one error message and a set of
 * operation names. Every member is a public static final field and nothing here computes anything.
 * The class only supplies these values for other code to read.
 */
package com.android.framework.utils;

public class ServiceConstants {
	/**
	 * Static final primitives and string literals are compile-time constants, so Java copies their
	 * values into each class that uses them. Changing a value here therefore takes effect only
	 * after those classes are recompiled.
	 */
	public static final String SERVER_URL_KEY = "serviceUrl";
	public static final String APP_ID = "appId";
	/**
	 * IMAGE_ENDPOINT_URL and IMAGE_URL_ENDPOINT are two different strings. They differ only in the
	 * case of the letter P, so one cannot be used in place of the other.
	 */
	public static final String IMAGE_ENDPOINT_URL = "imageEndpoint";
	public static final String CATEGORY_URL = "categoryListing";
	public static final String APP_CONFIG_ENDPOINT = "appConfig";
	public static final String IMAGE_URL_ENDPOINT = "imageEndPoint";
	public static final String IMAGE_ICON_URL_ENDPOINT = "ORU_service_icons";
	public static final String API_URL_ENDPOINT = "apiEnpoint";
	/**
	 * These codes are plain ints with no link to NETWORk_ERROR_STRING. Code that wants the text
	 * for a code has to pair them itself.
	 */
	public final static int SUCCESS_CODE = 200;
	public final static int FAILURE_CODE = 400;
	public final static int NETWORk_ERROR = 404;
	public final static int LoginInvalid = 501;
	public final static String NETWORk_ERROR_STRING = "Network Error";

	// service url constants

	public final static String SIGNUP = "SignUp";
	public final static String VERITY_MOBILE = "VerifyMobile";
	public final static String FORGOT_PASSWORD = "ForgotPassword";
	public final static String LOGIN = "Login";
	public final static String CHANGE_PASSWORD = "ChangePassword";
    public final static String GET_MY_VEHICLE = "GetMyVehicle";
    public final static String ADD_MY_VEHICLE = "AddMyVehicle";
    public final static String DELETE_MY_VEHICLE = "DeleteMyVehicle";
    public final static String EDIT_MY_VEHICLE = "EditMyVehicle";
    public final static String GET_MAKE_LIST = "GetMakeList";
    public final static String BOOK_SERVICE = "BookService";
    public final static String GET_MYSERVICE_HISTORY = "GetMyServiceHistory";
    public final static String SERVICE_BOOKING_DETAILS = "ServiceBookingDetails";
    public final static String GET_SERVICE_BOOKING_IMAGE_LIST = "GetServiceBookingImageList";
    public final static String UPDATE_PROFILE = "UpdateProfile";
    public final static String GET_BOOKING_HISTORY = "GetBookingHistory";
    public final static String INSTANCE_BOOK_SERVICE = "InstanceBookService";
    public final static String SERVICE_ENQUIRY = "ServiceEnquiry";
	public final static String GET_DESCRIPTION_LIST =  "GetDescriptionList";
	public final static String GET_CHECK_LIST =  "GetCheckList";
	public final static String UPDATE_GCM_ID = "UpdateGCMId";
	public final static String GET_APP_INFO = "GetAppInfo";
}
