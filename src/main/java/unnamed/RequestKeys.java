/*
 * Holds the key texts that request bodies and stored rows use, plus a few process-wide flags.
 * Every member is public static and not final, so any code can reassign one and every later reader
 * sees the change. Several keys differ from another only in case, and keys match by exact text, so
 * such pairs cannot stand in for each other.
 */
package unnamed;

/**
 * Key names and flags shared across the app.
 */
public class RequestKeys {
	public static String pattern = "Pattern";
	public static String circleId = "CircleID";
	public static String club40 = "Club40";
	/**
	 * keywordLabel sends Keyword while keyword sends keyword, two distinct keys.
	 */
	public static String keywordLabel = "Keyword";
	public static String authenticationToken = "AuthenticationToken";
	public static String sourceCode = "Sourcecode";
	public static String clientType = "ClientType";
	public static String mdnLabel = "MDN";
	public static String productType = "ProductType";
	public static String transIdLabel = "TransId";
	public static String category = "Category";
	public static String reachRoute = "ReachRoute";
	public static String tableName = "tableName";
	public static String params = "params";
	public static String retailerMdnColumn = "retailer_mdn";
	public static String complaintType = "complaint_type";
	public static String complaintDesc = "complaint_desc";
	public static String typeLabel = "type";
	public static String faqType = "faq_type";
	public static String retailerMdnKey = "retailerMdn";
	public static String schemeId = "schemeId";
	public static String retailerNumber = "RetailerNumber";
	public static String retailerMdnLabel = "RetailerMDN";
	public static String keyword = "keyword";
	public static String shortCode = "shortcode";
	public static String transIdKey = "transId";
	public static String evdCode = "EVD";
	public static String source = "source";
	public static String retailerPin = "RetailerPin";
	public static String tpRefId = "tpRefId";
	public static String mdn = "mdn";
	public static String dateTime = "dateTime";
	public static String userMdn = "userMdn";
	public static String rechType = "rechType";
	public static String rechAmount = "rechAmount";
	public static String tpOriginstCode = "tpOriginstCode";
	public static String pin = "pin";
	public static String reversalId = "ReversalID";
	public static String dateTimeLabel = "DateTime";
	public static String requestorMdn = "RequestorMDN";
	public static String vendorReqId = "VendorReqId";
	public static String customerMdn = "CustomerMDN";
	public static String startDate = "StartDate";
	public static String endDate = "EndDate";
	public static String iterationNumber = "IterationNumber";
	/**
	 * These hold true and false but, not being final, can be changed at run time. isLoggedIn below
	 * starts false, as the default for a static boolean.
	 */
	public static boolean flagEnabled = true;
	public static boolean flagDisabled = false;
	/**
	 * Set false by the logout on the support screen.
	 */
	public static boolean isLoggedIn;
    public static String mPinKey = "mPin";
    public static String imei = "IMEI";
	public static String channelType = "channelType";
	/**
	 * authToken sends the key AutheToken, which is a different text from authenticationToken's
	 * AuthenticationToken.
	 */
	public static String authToken = "AutheToken";
	public static String fromApp = "fromApp";
	public static String benefitType = "benefitType";
	public static String requestType = "RequestType";
	public static String otp = "OTP";
	/**
	 * Differs from requestType only in the case of the t.
	 */
	public static String requestTypeLower = "Requesttype";
    public static String deviceType = "deviceType";
    public static String deviceOs = "deviceOs";
    public static String deviceImei = "deviceIMEI";
    public static String deviceNetwork = "deviceNetwork";
    public static String deviceModel = "deviceModel";
    public static String screenSize = "screenSize";
    public static String gcmToken = "gcmToken";
    public static String isActive = "isActive";
    public static String allowNotification = "allowNotification";
    public static String allowLocation = "allowLocation";
    public static String longitude = "longitude";
    /**
     * The key sent is the stored text, lattitude, not the field name.
     */
    public static String latitude = "lattitude";
	public static String shortCodeLabel = "ShortCode";
	public static String message = "Message";
	public static String retailerNo = "RetailerNo";
	public static String reportType = "reportType";
	public static String customerNo = "CustomerNo";
	public static String channelTypeLabel = "ChannelType";
	/**
	 * These five names reuse the texts of userMdn, keyword, transIdKey, tpOriginstCode and pin, so
	 * either name of a pair produces the same key.
	 */
	public static String reversalRetailerNo = "userMdn";
	public static String reversalKeyword = "keyword";
	public static String transactionId = "transId";
	public static String reversalChannel = "tpOriginstCode";
	public static String mpin = "pin";
}
