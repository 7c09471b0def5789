/*
 * Shared preference keys and server settings used across the app. CheckContracts and ContractInfo
 * read the partner, company and customer IDs with these keys and append endpoint page names to
 * BASEIP.
 */
package com.elmenia.clientapp;

public class Constants {


	/**
	 * Name of the preferences file opened by the getSharedPreferences calls that read the saved
	 * IDs; the contract choice goes to a separate "ContractID" file.
	 */
	public static String PREF = "ElveTecPref";
	public static int TIMEOUT = 60000;
	public static String SERVICE = "service";
	public static String PARTNERID = "partnerID";
	public static String COMPANYID = "companyID";
	public static String USERNAME = "userName";
	public static String PASSWORD = "password";
	public static String AUTOLOGIN = "autoLogin";
	public static String CURRENT_LANGUAGE = "current_lang";
	public static String CUSTOMERID = "customerid";
	public static String USERTYPE = "usertype";
	public static String GCM_TOKEN = "gcm_token";
	public static String UNREAD_COUNT = "UnreadCount";
	public static String OBDCOUNT = "obdcount";
	
	public static String BASEIP = "http://apps.example/Multidomain/";
	
	public static String BASEIP_OLD  = "http://installer.example/";
	
	static final String GOOGLE_PROJ_ID	="YOUR_GCM_PROJECT_ID";

	static final String MSG_KEY = "message";
	
}
