/*
 * Holds shared constants and changeable defaults for the in-app billing code, plus message codes
 * for a UI handler.
 */
package piwi.tw.inappbilling.util;

public final class Setting {
	public static final String APPNAME = "PiwiInAppBilling";
	public static final int SUCCESS = 1;
	/**
	 * Unlike the final fields above, these defaults can be reassigned at runtime by any code.
	 */
	public static String USERIDDEFAULT = "sampleuser";
	public static String PRODUCTDEFAULT = "xiyou";
	public static String FACEXTRADEFFAULT = "temp";
	public static String ACCTSRCDEFAULT = "piwi";
	public static String BILLINGCP_ENDTEMP = "AppBillingResult";
	public static String INGAME_ENDTEMP = "AppInGameResult";
	public static int LOAD_PAGE_TIMEOUT_SEC = 20;
	/**
	 * Ends with an empty product query parameter, so a product name must be appended before use.
	 */
	public static String GET_SETTING_URL = "http://www.billing-host.example/appbilling/GetSettingsSv?product=";
	public static int MYCARD_INGAME_SERVERSIDE = 1;
	public static int MYCARD_INGAME_WEBSIDE = 2;
	
	/**
	 * Each code is distinct, so a handler can switch on them.
	 */
	public static final class UIHandlerMessage {
		public static final int SHOW_ALERT = 0x0101;
		public static final int SHOW_TOAST = 0x0102;
		public static final int ACTIVITY_BACK = 0x0103;
	}
}
