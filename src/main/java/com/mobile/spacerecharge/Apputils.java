/*
 * Collects the app's shared helpers and constants: a comma joiner, a connectivity check, a
 * non-cancellable spinner dialog, a zero-amount test, a device-id reader, server request templates
 * whose angle-bracket tokens such as <mob>, <pin> and <imei> are replaced before use, two name and
 * drawable tables, and static lists and strings that every screen in the process shares. The
 * report part takes a raw web-service reply, unwraps it with stripAsmxString, reads its Status and
 * Data JSON into model rows, and installs the adapter on the report fragment that reportFragment
 * finds through a static field of the hosting activity. filterFromSearch then hooks the search box
 * once, so later typing filters whichever report adapter the list holds. That fragment must
 * already exist when a parse method runs, and the view calls here belong on the main thread.
 */
package com.mobile.spacerecharge;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.DoubleBounce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members, and nothing here creates an instance; every field is process-wide, so
 * a value one screen writes into a non-final field or shared list is what every other screen reads
 * until the process ends.
 */
public class Apputils {

    /**
     * Joins the non-null, non-empty entries with commas and skips the rest, so {"a", null, "",
     * "b"} gives "a,b" and an empty array gives the empty string. A null array throws
     * NullPointerException at data.length.
     */
    public static String arrayToString(String[] data) {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // The comma decision looks only at the index, not at whether anything was written yet:
            // {"a", "b"} gives "a,b", while {null, "b"} gives ",b" because "b" sits at index 1.
            if (i == 0) {
                if (data[i] != null && !data[i].equals(""))
                    sb.append(data[i]);
            } else {
                if (data[i] != null && !data[i].equals(""))
                    sb.append("," + data[i]);
            }
        }

        return sb.toString();
    }

    // shared preference filenames n keys...
    public static final String USERID_PREFERENCE = "userid";
    /**
     * These values are plain strings; whatever stores data under them depends on the exact text,
     * so changing one leaves entries already saved under the old text unreachable on installed
     * devices.
     */
    public static final String PASSWORD_PREFERENCE = "password";
    public static final String PINLOGIN_PREFERENCE = "loginpin";
    public static final String MOBLOGIN_PREFERENCE = "loginmob";
    public static final String AEPSUSER_CODE_PREF = "aepsusercode";
    public static final String AEPSVALIDATE_MOB_PREF = "aepsvalimob";
    public static final String VALIDATE_MOB_PREF = "valimob";

    public static final String AUTOOPERATOR_PREFERENCE = "autoop_pref";

    public static final String RESEND_PREFERENCE = "resendrech";

    public static final String NewMsg_PREFERENCE = "newsmsg";
    public static final String UB_PREFERENCE = "ub_balance";

    public static final String UT_PREFERENCE = "ut_type";
    public static final String UN_PREFERENCE = "un_name";

    public static final String SERVER_PREFERENCE = "normaldmrmodepref";

    /**
     * Returns true only when the system has an active default network and that network reports
     * itself connected; it says nothing about whether the server answers. If the context cannot
     * supply the connectivity service, getSystemService yields null and the next call throws.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, for example in
        // airplane mode, and the null test on the return line turns that into false instead of an
        // exception.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Builds, shows and returns a title-less spinner dialog that the back key and outside touches
     * cannot close, so the caller must keep the returned Dialog and dismiss it itself. Like any
     * Dialog it needs a context that can host a window, normally an Activity, and must be created
     * on the main thread.
     */
    public static Dialog showDialogProgressBarNew(Context context) {
        Dialog dialog;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // The transparent window background lets only the layout's own views show, instead of the
        // default dialog frame around the spinner.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialognew);

        // R.layout.dialognew must contain a ProgressBar with id spin_kit, or findViewById returns
        // null and the next call throws. The DoubleBounce drawable from the SpinKit library
        // replaces the bar's default indeterminate animation.
        ProgressBar progressBar = dialog.findViewById(R.id.spin_kit);
        DoubleBounce doubleBounce = new DoubleBounce();
        progressBar.setIndeterminateDrawable(doubleBounce);

        if (!dialog.isShowing())
            dialog.show();

        return dialog;
    }


    /**
     * Parses the trimmed text as a double and compares it with zero, so "0", " 0.00 " and "-0" all
     * count as zero. Anything unparseable, including "", "abc" and null (whose trim throws), is
     * caught and reported as false, which callers cannot tell apart from a real non-zero amount.
     */
    public static boolean isZeroAmount(String value) {
        try {
            return Double.parseDouble(value.trim()) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string read through the context's content resolver.
     * Only an exception while reading swaps in the fixed literal below; a successful read is
     * returned unchanged, whatever it holds.
     */
    public static String getiIMEI(Context context) {
        String deviceId = "";
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The literal is returned as is, so every device that reaches this path reports the
            // same value.
            deviceId = "12345678901234";
        }
        return deviceId;
    }


    // URL'S
    public static String IMG_PATH = "https://api-portal.example/Recharge/uploadimages/";
    /**
     * Unlike the final constants further down, these, the numbered payment templates, the QR
     * templates and Banner_Url are plain static fields, so any code can reassign them at run time
     * and later readers see the new value.
     */
    public static String FOLDER_NAME = "SpaceRecharge";



    /**
     * Templates ending in 1 carry no Balance parameter, unlike their counterparts ending in 2.
     * Each bracketed token has to be swapped for its value, for example with replace("<MobileNo>",
     * mobile), before the string is requested; a token that is skipped stays in the query as
     * bracketed text.
     */
    public static String MID_URL1 = "https://api-portal.example/Recharge/paytmpgv2.asmx/MID?MobileNo=<MobileNo>&PinNo=<PinNo>&ApiAuthKey=<imei>";
    public static String Charges_URL1 = "https://api-portal.example/Recharge/paytmpgv2.asmx/Charges?MobileNo=<MobileNo>&PinNo=<PinNo>&ApiAuthKey=<imei>";
    /**
     * ChannelId is fixed to WAP, so only the bracketed tokens vary; the <CALLBACK_URL> value is
     * itself a URL that ends up inside this query string.
     */
    public static String PAYTM_CheckSum_URL1 = "https://api-portal.example/Recharge/paytmpgv2.asmx/CheckSumCustom?OrderId=<OrderId>&Amount=<Amount>&MobileNo=<MobileNo>&PinNo=<PinNo>&ChannelId=WAP&CALLBACK_URL=<CALLBACK_URL>&ApiAuthKey=<imei>";
    /**
     * LOG_URL1 and LOG_URL2 have no query string and no tokens at all.
     */
    public static String LOG_URL1 = "https://api-portal.example/Recharge/paytmpgv2.asmx/DMRLog";
    /**
     * BALANCE_URL1 and BALANCEURL1 reach the same Balance method but spell their tokens
     * differently (<mob>/<pin> against <MobileNo>/<PinNo>), so replacement code must use the
     * spelling of the template it actually picked.
     */
    public static final String BALANCE_URL1 = "https://api-portal.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    public static String BALANCEURL1 = "https://api-portal.example/ReCharge/AndroidApi.asmx/Balance?&MobileNo=<MobileNo>&PinNo=<PinNo>&ApiAuthKey=<imei>";
    public static String TXNLISTURL1 = "https://api-portal.example/Recharge/paytmpgv2.asmx/AppPaytmPaymentReport?MobileNo=<mobileno>&PinNo=<pinnumber>&StartDate=<startdt>&EndDate=<enddt>&ApiAuthKey=<imei>";
    public static String TXNSTATUSURL1 = "https://api-portal.example/Recharge/paytmpgv2.asmx/PaymentStatusCheck?MobileNo=<MobileNo>&PinNo=<PinNo>&OrderID=<odid>&ApiAuthKey=<imei>";


    /**
     * The templates ending in 2 mirror those ending in 1 but call the DMR-named methods and add
     * Balance=DMR, so moving a request from one group to the other changes both the endpoint and
     * the Balance parameter.
     */
    public static String MID_URL2 = "https://api-portal.example/Recharge/paytmpgv2.asmx/MIDDMR?MobileNo=<MobileNo>&PinNo=<PinNo>&Balance=DMR&ApiAuthKey=<imei>";
    public static String Charges_URL2 = "https://api-portal.example/Recharge/paytmpgv2.asmx/Charges?MobileNo=<MobileNo>&PinNo=<PinNo>&Balance=DMR&ApiAuthKey=<imei>";
    public static String PAYTM_CheckSum_URL2 = "https://api-portal.example/Recharge/paytmpgv2.asmx/CheckSumCustomDMR?OrderId=<OrderId>&Amount=<Amount>&MobileNo=<MobileNo>&PinNo=<PinNo>&ChannelId=WAP&CALLBACK_URL=<CALLBACK_URL>&Balance=DMR&ApiAuthKey=<imei>";
    /**
     * Here Balance=DMR follows the ApiAuthKey token rather than preceding it; order inside a query
     * string does not change which parameters are sent.
     */
    public static final String BALANCE_URL1DMR = "https://api-portal.example/ReCharge/AndroidApi.asmx/BalanceDMR?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&Balance=DMR";
    public static String BALANCEURL2 = "https://api-portal.example/ReCharge/AndroidApi.asmx/BalanceDMR?&MobileNo=<MobileNo>&PinNo=<PinNo>&ApiAuthKey=<imei>&Balance=DMR";
    public static String LOG_URL2 = "https://api-portal.example/Recharge/paytmpgv2.asmx/DMRLogDMR";
    public static String TXNLISTURL2 = "https://api-portal.example/Recharge/paytmpgv2.asmx/AppPaytmPaymentReportDMR?MobileNo=<mobileno>&PinNo=<pinnumber>&StartDate=<startdt>&EndDate=<enddt>&Balance=DMR&ApiAuthKey=<imei>";
    public static String TXNSTATUSURL2 = "https://api-portal.example/Recharge/paytmpgv2.asmx/PaymentStatusCheckDMR?MobileNo=<MobileNo>&PinNo=<PinNo>&OrderID=<odid>&Balance=DMR&ApiAuthKey=<imei>";

    public static String PAYTMGATEWAY_STATUS_URL = "https://api-portal.example/Recharge/paytmpgv2.asmx/IciciUpiPaymentGatewayStatus?MobileNo=<MobileNo>&PinNo=<PinNo>&ApiAuthKey=<imei>";
    // QR code URLs
    public static String LoadWalletlimit = "https://api-portal.example/ReCharge/ICICIUPITransfer.asmx/LoadWalletlimit?MobileNo=<mob>&PinNo=<pass>&ApiAuthKey=<imei>";
    /**
     * Remark is fixed to NA, so only the account tokens and <amnt> change per request; in this QR
     * group the pin goes through <pass>, not <pin>.
     */
    public static String Generate_ICICI_QrCode = "https://api-portal.example/ReCharge/ICICIUPITransfer.asmx/GenerateQrCode?MobileNo=<mob>&PinNo=<pass>&Remark=NA&Amount=<amnt>&ApiAuthKey=<imei>";
    /**
     * Both status templates fill systemtransactionId from <transId> and take the same tokens; they
     * differ only in the method name, one ending fromBank and the other fromlocal.
     */
    public static String ICICI_Verify_Status = "https://api-portal.example/ReCharge/ICICIUPITransfer.asmx/StatusCheckfromBank?MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<transId>&ApiAuthKey=<imei>";
    public static String Check_QrCode_Status = "https://api-portal.example/ReCharge/ICICIUPITransfer.asmx/StatusCheckfromlocal?MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<transId>&ApiAuthKey=<imei>";

    /**
     * The login template takes the pin through the token named <message>, so a replacement keyed
     * on <pin> leaves it untouched.
     */
    public static final String LOGIN_URL = "https://api-portal.example/ReCharge/AndroidApi.asmx/Authentication?MobileNo=<mobile_number>&PinNo=<message>&ApiAuthKey=<imei>";

    /**
     * VERIFY_OTP, RESEND_OTP and GET_OTP share the <mob>, <pin> and <imei> tokens; only VERIFY_OTP
     * adds <otp>.
     */
    public static final String VERIFY_OTP = "https://api-portal.example/ReCharge/AndroidAPI.asmx/VerifyDevice?MobileNo=<mob>&PinNo=<pin>&OTP=<otp>&ApiAuthKey=<imei>";

    public static final String RESEND_OTP = "https://api-portal.example/ReCharge/AndroidAPI.asmx/ResendOTP?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";

    public static final String GET_OTP = "https://api-portal.example/ReCharge/AndroidAPI.asmx/SendOTP?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";


    /**
     * The refund templates take the date range through <stdt> and <eddt>; the DMR variant also
     * fixes Balance=DMR ahead of the dates.
     */
    public static final String REFUND_URL_PARAMETERS = "https://api-portal.example/ReCharge/AndroidApi.asmx/RefundReportDate?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>&StartDate=<stdt>&EndDate=<eddt>";
    public static final String REFUND_URL_PARAMETERSDMR = "https://api-portal.example/ReCharge/AndroidApi.asmx/RefundReportDateDMR?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>&Balance=DMR&StartDate=<stdt>&EndDate=<eddt>";

    /**
     * RECHARGE_REQUEST_URL ends with "?" and RECHARGE_REQUEST_URL_PARAMETERS starts without one,
     * so base plus parameters gives exactly one separator; source is always ANDROID.
     */
    public static final String RECHARGE_REQUEST_URL = "https://api-portal.example/ReCharge/APIs.aspx?";
    public static final String RECHARGE_REQUEST_URL_PARAMETERS = "Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>";

    /**
     * Only a base path ending in a slash: a method name and its query must be appended before it
     * can be requested.
     */
    public static final String RECHARGE_REQUEST_URL1 = "https://api-portal.example/ReCharge/AndroidApi.asmx/";


    //    dmt urls
    public static final String Banklist_DMT = "https://api-portal.example/ReCharge/moneyTransfer.asmx/BankList?MobileNo=<mobile_number>&PinNo=<pinno>&ApiAuthKey=<imei>";
    /**
     * Same BankList method and tokens as Banklist_DMT, with a different letter case in the service
     * path segment.
     */
    public static final String Banklistaeps_DMT = "https://api-portal.example/ReCharge/MoneyTransfer.asmx/BankList?MobileNo=<mobile_number>&PinNo=<pinno>&ApiAuthKey=<imei>";
    /**
     * Starts empty and is shared by every screen; nothing in this class fills or clears it, so it
     * holds whatever some caller last put there.
     */
    public static List<BankBean> allbanklist = new ArrayList<>();
    public static final String Register_Cust_DMT = "https://api-portal.example/ReCharge/moneyTransfer.asmx/RegisterCustomer?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&Name=<flname>&ApiAuthKey=<imei>";

    /**
     * The customer templates take the customer's number through <validation_mobileno> for
     * MobileNumber, kept apart from <mobile_number>, which fills MobileNo.
     */
    public static final String Validate_Cust_DMT = "https://api-portal.example/ReCharge/moneyTransfer.asmx/ValidateCustomer?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&ApiAuthKey=<imei>";
    public static final String RegisterOTP_Cust_DMT = "https://api-portal.example/ReCharge/moneyTransfer.asmx/VerifyCustomer?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&OTP=<otp>&ApiAuthKey=<imei>";
    /**
     * The pin and OTP arrive through <pinno> and <pinno2>; replacing "<pinno>" never touches
     * "<pinno2>", because the latter has "2" where the first expects ">", so the two can be filled
     * in either order.
     */
    public static final String TransferMoney_DMT = "https://api-portal.example/ReCharge/moneyTransfer.asmx/TransferMoney?MobileNo=<mobile_number>&PinNo=<pinno>&IfscCode=<ifsccd>&Amount=<amt>&BankName=<bnknm>&OTP=<pinno2>&recipientid=<rid>&ApiAuthKey=<imei>&recipient_mobileno=<rmob>&recipient_name=<rname>&recipient_id_type=<rtyp>&recipient_accountno=<raccno>&Channel=<chnl>";
    public static final String ResendOTP_DMT = "https://api-portal.example/ReCharge/moneyTransfer.asmx/ResendOTP?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&ApiAuthKey=<imei>";
    public static final String BeneficiaryList_DMT = "https://api-portal.example/ReCharge/moneyTransfer.asmx/AllBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&ApiAuthKey=<imei>";
    public static final String TransactionList_DMT = "https://api-portal.example/ReCharge/moneyTransfer.asmx/TransactionList?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&ApiAuthKey=<imei>";
    public static final String BeneficiaryDelete_DMT = "https://api-portal.example/ReCharge/moneyTransfer.asmx/DeleteBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&recipientid=<rid>&recipientidtype=<rtyp>&ApiAuthKey=<imei>";
    /**
     * <validation_mobileno> fills MobileNumber and <validation_mobileno2> fills CustomerMobileNo;
     * for the same reason as above, replacing the first leaves the second in place.
     */
    public static final String AddBeneficiary_DMT = "https://api-portal.example/ReCharge/moneyTransfer.asmx/AddBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&IfscCode=<ifsccd>&MobileNumber=<validation_mobileno>&Name=<accname>&ApiAuthKey=<imei>&CustomerMobileNo=<validation_mobileno2>&AccountNo=<accno>&BankCode=<bnkcd>";
    /**
     * CheckStatus_DMT and Refund_DMT both use <rid>, but for RechargeId and ClientRefferenceId
     * respectively, while <tid> fills TransactionId in both.
     */
    public static final String CheckStatus_DMT = "https://api-portal.example/ReCharge/moneyTransfer.asmx/StatusCheck?MobileNo=<mobile_number>&PinNo=<pinno>&TransactionId=<tid>&RechargeId=<rid>&ApiAuthKey=<imei>";
    public static final String RefundOTP_DMT = "https://api-portal.example/ReCharge/moneyTransfer.asmx/RefundResendOTP?MobileNo=<mobile_number>&PinNo=<pinno>&TransactionId=<tid>&ApiAuthKey=<imei>";
    public static final String Refund_DMT = "https://api-portal.example/ReCharge/moneyTransfer.asmx/Refund?MobileNo=<mobile_number>&PinNo=<pinno>&TransactionId=<tid>&ClientRefferenceId=<rid>&OTP=<otp>&ApiAuthKey=<imei>";
    public static final String Bankeko_DMT = "https://api-portal.example/ReCharge/moneyTransfer.asmx/AllBankDetailByEKOAPI?MobileNo=<mobile_number>&PinNo=<pinno>&BankCode=<bnkcd>&ApiAuthKey=<imei>";
    public static final String VarifyAcc_DMT = "https://api-portal.example/ReCharge/moneyTransfer.asmx/VerifyAccount?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&BankCode=<bnkcd>&AccountNo=<accno>&IfscCode=<ifsccd>&ApiAuthKey=<imei>";

    /**
     * Reports leaves the command to the <cmd> token, while FOS_Statements below fixes
     * Cmd=FosStatement and otherwise takes the same tokens.
     */
    public static final String Reports = "https://api-portal.example/ReCharge/APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&StartDate=<startdt>&EndDate=<enddt>&Cmd=<cmd>&source=ANDROID&ApiAuthKey=<imei>";
    public static final String FOS_Statements = "https://api-portal.example/ReCharge/APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&StartDate=<startdt>&EndDate=<enddt>&Cmd=FosStatement&source=ANDROID&ApiAuthKey=<imei>";

    // commision list url's
    public static final String COMMISION_URL_PARAMETERS = "https://api-portal.example/ReCharge/AndroidApi.asmx/CommissionList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&Balance=";
    public static final String COMMISIONDATE_URL_PARAMETERS = "https://api-portal.example/ReCharge/AndroidApi.asmx/DateWiseCommission?MobileNo=<mob>&PinNo=<pin>&Date=<dt1>&ApiAuthKey=<imei>&Balance=";

    // recharge history url's
    public static final String LASTTRANSACTION_PARAMETERS = "https://api-portal.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&PageSize=100&ApiAuthKey=<imei>";
    public static final String LASTTRANSACTION_PARAMETERSDMR = "https://api-portal.example/ReCharge/AndroidApi.asmx/LastTransactionDMR?MobileNo=<mob>&PinNo=<pin>&PageSize=100&ApiAuthKey=<imei>&Balance=DMR";
    public static final String DEBITLIST_URL = "https://api-portal.example/ReCharge/AndroidApi.asmx/DebitList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    public static final String DEBITLIST_URLDMR = "https://api-portal.example/ReCharge/AndroidApi.asmx/DebitListDMR?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&Balance=DMR";
    public static final String CREDITLIST_URL = "https://api-portal.example/ReCharge/AndroidApi.asmx/CreditList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    public static final String CREDITLIST_URLDMR = "https://api-portal.example/ReCharge/AndroidApi.asmx/CreditListDMR?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&Balance=DMR";
    /**
     * StartDate, EndDate and Status are sent empty, so only <type> in SearchbyValue narrows the
     * search.
     */
    public static final String GET_LAST10_TYPEWISE = "https://api-portal.example/ReCharge/androidapi.asmx/RechargeSearchMultiFilter?MobileNo=<mob>&PinNo=<pin>&StartDate=&EndDate=&Status=&SearchbyValue=<type>&ApiAuthKey=<imei>";

    public static final String DEBIT_URL_PARAMETERS = "https://api-portal.example/ReCharge/AndroidApi.asmx/MydownLinePaymentDate?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>&StartDate=<stdt>&EndDate=<eddt>";
    public static final String CREDIT_URL_PARAMETERS = "https://api-portal.example/ReCharge/AndroidApi.asmx/MyTopUpDate?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>&StartDate=<stdt>&EndDate=<eddt>";

    public static final String DEBIT_URL_PARAMETERSDMR = "https://api-portal.example/ReCharge/AndroidApi.asmx/MydownLinePaymentDateDMR?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>&StartDate=<stdt>&EndDate=<eddt>&Balance=DMR";
    public static final String CREDIT_URL_PARAMETERSDMR = "https://api-portal.example/ReCharge/AndroidApi.asmx/MyTopUpDateDMR?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>&StartDate=<stdt>&EndDate=<eddt>&Balance=DMR";

    /**
     * Begins with "&", so it only works when appended to a URL that already has a query string.
     */
    public static final String DMR_EXTRA_PARAMETERS = "&Balance=DMR";

    //Profile url's
    public static final String GETSTATE_URL_PARAMETERS = "https://api-portal.example/ReCharge/AndroidApi.asmx/statelist?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>";
    public static final String GETCITY_URL_PARAMETERS = "https://api-portal.example/ReCharge/AndroidApi.asmx/citylist?MobileNo=<mobile_number>&PinNo=<pinnumber>&StateId=<stid>&ApiAuthKey=<imei>";
    public static final String GETMYPROFILE_URL_PARAMETERS = "https://api-portal.example/ReCharge/AndroidApi.asmx/GetUserInfo?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>";
    /**
     * Every profile field travels in the query, and each bracketed token must be replaced; a raw
     * "&" or "#" inside a value such as an address would split or end the parameter unless
     * percent-encoded first.
     */
    public static final String UPDATEMYPROFILE_URL_PARAMETERS = "https://api-portal.example/ReCharge/AndroidApi.asmx/UpdateUserInfo?MobileNo=<mobile_number>&PinNo=<pinnumber>&UserName=<usrnm>&PhoneNo=<usrmob>&FirstName=<usrfirstnm>&LastName=<usrlastnm>&Email=<email>&PinNumber=<usrpin>&Address=<usraddress>&CompanyName=<usrcompany>&AddharNo=<usraadhaar>&PanNo=<usrpan>&GSTNo=<usrgst>&StateId=<stid>&CityId=<ctid>&ApiAuthKey=<imei>";
    /**
     * UserId and UserMobileNo are sent empty, so only the account tokens are filled.
     */
    public static final String GETCHILD_URL_PARAMETERS = "https://api-portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&UserId=&UserMobileNo=";

    /**
     * Starts with "?" and has no host, so it has to be appended to a base that ends without a
     * query.
     */
    public static final String GETCHILDFOS_URL_PARAMETERS = "?Mob=<mobile_number>&pin=<message>&Cmd=GETCHILD&source=ANDROID&ApiAuthKey=<imei>";

    public static String Banner_Url = "https://api-portal.example/ReCharge/AndroidApi.asmx/MobileBannerList?MobileNo=<mobile_number>&PinNo=<pinno>&ApiAuthKey=<imei>";

    /**
     * Like the recharge pair, this base has no "?" and both parameter strings below start with
     * one; the scheme variant adds <serviceid> to the same command form.
     */
    public static final String DTH_PAYMENT_REQUEST_URL = "https://api-portal.example/ReCharge/APIAndroid.aspx";
    public static final String DTH_PAYMENT_REQUEST_URL_PARAMETERS = "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID&ApiAuthKey=<imei>";
    public static final String DTH_SCHEME_REQUEST_URL_PARAMETERS = "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&ServiceId=<serviceid>&source=ANDROID&ApiAuthKey=<imei>";

    // PLAN RELATED URL'S

    public static final String ROFFER_URL = "https://api-portal.example/ReCharge/SubMFetchService.asmx/ROFFER?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>&ApiAuthKey=<imei>";
    public static final String SIMPLE_PLAN_URL = "https://api-portal.example/ReCharge/SubMFetchService.asmx/SIMPLE?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Ccricle=<cirl>%7Coperator=<optr>&ApiAuthKey=<imei>";


    public static final String GAS_INFO_URL = "https://api-portal.example/ReCharge/SubMFetchService.asmx/GAS_INFO?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>&ApiAuthKey=<imei>";

    /**
     * Unlike its neighbours, this template uses plain query parameters instead of a packed Url
     * value, with <val1> for the extra parameter.
     */
    public static final String ELECTRICITYBILL_INFO_URL = "https://api-portal.example/ReCharge/bbpsmobikwik.asmx/BillFetchAPI?servicename=<optr>&accountNumber=<accno>&extraparameter=<val1>&ApiAuthKey=<imei>";
    /**
     * These three templates share one method, fix the operator inside the packed value and differ
     * only in their last pair: <cir>, <stdcd> or none.
     */
    public static final String BSNLPREPAID_INFO_URL = "https://api-portal.example/ReCharge/SubMFetchService.asmx/BSNL?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>&ApiAuthKey=<imei>";
    public static final String BSNLLANDLINE_INFO_URL1 = "https://api-portal.example/ReCharge/SubMFetchService.asmx/BSNL?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlLL%7Cstdcode=<stdcd>&ApiAuthKey=<imei>";
    public static final String BSNLPOSTPAID_INFO_URL = "https://api-portal.example/ReCharge/SubMFetchService.asmx/BSNL?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Bsnlpost&ApiAuthKey=<imei>";
    public static final String VALIDATECHECK_BSNL_URL = "https://api-portal.example/ReCharge/SubMFetchService.asmx/Validity_Check?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>&ApiAuthKey=<imei>";
    public static final String VALIDATECHECK_VODAFONE_URL = "https://api-portal.example/ReCharge/SubMFetchService.asmx/Validity_Check?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Vodafone&ApiAuthKey=<imei>";
    public static final String JIONAME_INFO_URL = "https://api-portal.example/ReCharge/SubMFetchService.asmx/JIO_NAME_CHECK?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jioname&ApiAuthKey=<imei>";
    /**
     * JIONAME_GETOTP_URL sends only the phone token; JIONAME_SENDOTP_URL adds the received code
     * through <otp> inside the packed value.
     */
    public static final String JIONAME_GETOTP_URL = "https://api-portal.example/ReCharge/SubMFetchService.asmx/JIO_OTP?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>&ApiAuthKey=<imei>";
    public static final String JIONAME_SENDOTP_URL = "https://api-portal.example/ReCharge/SubMFetchService.asmx/JIO_CHECK?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jiocheck%7Cotp=<otp>&ApiAuthKey=<imei>";
    public static final String DTH_HEAVYREFRESH_URL = "https://api-portal.example/ReCharge/SubMFetchService.asmx/DTH_Heavy?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>&ApiAuthKey=<imei>";
    public static final String DTH_PLANSIMPLE_URL = "https://api-portal.example/ReCharge/SubMFetchService.asmx/DTH?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coperator=<optr>&ApiAuthKey=<imei>";
    public static final String DTH_INFO_URL = "https://api-portal.example/ReCharge/SubMFetchService.asmx/DTH_CUSTOMER_INFO?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>&ApiAuthKey=<imei>";
    public static final String AUTO_OPERATOR_URL = "https://api-portal.example/ReCharge/SubMFetchService.asmx/Mobile_Check?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Ctel=<mobno>&ApiAuthKey=<imei>";
    /**
     * Takes only the account tokens, with no phone number or operator.
     */
    public static final String CHECK_OPTION = "https://api-portal.example/ReCharge/androidapi.asmx/CheckFetchOption?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";

    //User Fetch DTH Information....
    public static final String TATAPLAY_CUSTINFO = "https://api-portal.example/ReCharge/P2NewTataPlay.asmx/DthCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
    public static final String SUNDIRECT_CUSTINFO = "https://api-portal.example/ReCharge/P2NewTataPlay.asmx/SunDirectDTHCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
    public static final String VIDEOCON_CUSTINFO = "https://api-portal.example/ReCharge/P2NewTataPlay.asmx/VideoconDTHCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
    public static final String DISHTV_CUSTINFO = "https://api-portal.example/ReCharge/P2NewTataPlay.asmx/DishTvCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
    public static final String AIRTELDTH_CUSTINFO = "https://api-portal.example//ReCharge/P2NewTataPlay.asmx/AirtelDTHCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
    /**
     * ROFFER_CUSTINFO alone adds <pcod> for product_code; the others in this group need only
     * <mobi> and <imei>.
     */
    public static final String ROFFER_CUSTINFO = "https://api-portal.example/ReCharge/P2NewTataPlay.asmx/Roffer?mobileno=<mobi>&product_code=<pcod>&ApiAuthKey=<imei>";
    public static final String FINDOPERATOR_CUSTINFO = "https://api-portal.example/ReCharge/P2NewTataPlay.asmx/FindOperartorCodeAndCircleCodeByMobileno?mobileno=<mobi>&ApiAuthKey=<imei>";

    /**
     * Lists provider names in display order. A few names appear twice, so a first-match search
     * such as indexOf over Arrays.asList always returns the earlier position; the reference is
     * final, but any code can still reassign individual slots.
     */
    public static final String[] allProviderArray = {

            "VODAFONE",

            "AIRTEL",

            "IDEA",

            "BSNL",

            "DOCOMO",

            "RELIANCE",

            "RELIANCECDMA",

            "Jio",

            "TATAINDICOM",

            "MTS",

            "MTNL",

            "VIDEOCON",

            "AIRCEL",

            "LOOP",

            "VIRGIN",

            "AirtelDTH",

            "RelianceBigTv",

            "DishTV",

            "TataSky",

            "VideoconD2H",

            "SunDirect",

            "MSEDC",

            "Rajdhani",

            "NorthDelhi",

            "Yamuna",

            "Telangana",

            "Brihan",

            "Rajasthan",

            "AndhraPradesh",

            "Torrent",

            "Kshetra",

            "Mahanagar",

            "Indraprast",

            "Gujarat",

            "NEFT",

            "IMPS",

            "LifeInsuranceCorporationofIndia",

            "StarUnionDaiichiLifeInsurance",

            "AdityabirlaSunLifeInsurance",

            "AegonLifeInsurance",

            "AvivaLife",

            "BajajAllianzLifeInsurance",

            "BajajAllianzGeneralInsurance",

            "BhartiAxaLifeInsurance",

            "CanaraHsbcobcLifeInsurance",

            "CholaMandalammsGeneralInsurance",

            "EdelweissTokioLifeInsurance",

            "ExideLifeInsurance",

            "FutureGeneraliIndiaLifeInsuranceCompanyLimit",

            "HDFCLifeInsurance",

            "HDFCErgoGeneralInsurance",

            "ICICIPrudentialLifeInsurance",

            "IDBIFederalLifeInsurance",

            "IndiaFirstLifeInsurance",

            "MagmaHdi-Lifeinsurance",

            "MagmaHdiHealthInsurance",

            "MagmaHdiMotorInsurance",

            "MaxBupaHealthInsurance",

            "MaxLifeInsurance",

            "PramericalifeInsurance",

            "RelianceNipponLifeInsurance",

            "TataAIALifeInsurance",

            "BhartiAxaLifeInsurance",

            "PNBMetlife",

            "SBILifeInsurance",

            "DHFLPramericaLifeInsuranceCoLtd",

            "SBIG",

            "VastuHousingFinanceCorporationLimited",

            "ShriramLifeInsuranceCoLtd",

            "RelianceGeneralInsuranceCompanyLimited",
            "ShriramGeneralInsurance",
            "RoyalSundaramGeneralInsuranceCo.Limited",

            "KotakLifeInsuranceCompanyLimited",

            "AdityaBirlaHealthInsuranceCoLimited",

            "ICICILombardGeneralInsurance(Motor)",

            "GoDigitInsurance",

            "ManipalCignaHealthInsurance",

            "StarHealthAndAlliedInsuranceCompany",

            "ShriramGeneralInsurance-QuotePayment",

            "ICICILombardGeneralInsuranceCompanyLtd",


            "HDFCBank-Fastag",

            "BankOfBaroda-Fastag",

            "ICICIBank-Fastag",

            "IndusladBank-Fastag",

            "EquitasBank-Fastag",

            "KotakMahindraBank-Fastag",

            "IDFCFIRSTBank-Fastag",

            "IndianHighwaysManagementCompanyLtd-Fastag",

            "PaulMerchants-Fastag",

            "Paytm-Fastag",

            "FedralBank-Fastag",

            "JammuandKashmirBank-Fastag",

            "AxisBank-Fastag",

            "HathwayBroadband-Online",

            "HathwayBroadband-Retail",


            "ConnectBroadband-Retail",

            "ConnectBroadband-Online",


            "AsianetBroadband-Retail",

            "AsianetBroadband-Online",


            "COMWAYBroadband-Retail",

            "COMWAYBroadband-Online",


            "FusionnetBroadband-Retail",

            "FusionnetBroadband-Online",


            "NextraBroadband-Retail",

            "NextraBroadband-Online",


            "SpectranetBroadband-Retail",

            "SpectranetBroadband-Online",


            "TTNBroadBand-Retail",

            "TTNBroadBand-Online",


            "TikonaDigitalNetworks-Retail",

            "TikonaDigitalNetworks-Online",


            "DelhiJalBoard-Online",

            "UttarakhandJalSansthan-Online",

            "DelhiJalBoard-Retail",

            "UttarakhandJalSansthan-Retail",

            "UITBhiwadi-Retail",

            "BangaloreWaterSupplyandSewerageBoard",

            "BhopalMunicipalCorporation-Water",

            "DelhiDevelopmentAuthority",

            "DepartmentofPublicHealthEnginee",

            "GreaterWarangalMunicipalCorporation-Water",

            "GwaliorMunicipalCorporation-Water",

            "HyderabadMetropolitanWaterSupplyandSewerageBoard",


            "IndoreMunicipalCorporation-Water",

            "JabalpurMunicipalCorporation-Water",

            "MunicipalCorporationofAmritsar",

            "MunicipalCorporationofJalandha-water",

            "NewDelhiMunicipalCouncil-Water",

            "RanchiMunicipalCorporation",

            "SilvassaMunicipalCouncil",

            "SuratMuncipalCorporation-Water",

            "UjjainNagarNigam-PHED",

            "LudhianaMuncipalCorpoartionwaterTax",

            "MunicipalCorporationofGurugram-Online",

            "MunicipalCorporationofGurugram-Retail",


            "MahanagarGasLimited",

            "IGL",

            "GujaratGascompanyLimited",

            "ADANIGAS-Gujarat",

            "HaryanaCitygas",

            "VadodaraGasLimited",

            "UniqueCentralPipedGasesPvtLtd",

            "SabarmatiGasLimited",

            "TripuraNaturalGasCompanyLtd",

            "SitiEnergy",

            "AavantikaGasLtd",

            "CentralUPGas",

            "CharotarGasSahakariMandaliLimited",

            "GAILGasLimited",

            "IndianOilAdaniGasPvtLtd",

            "IRMEnergyPrivateLimited",

            "TorrentGasMoradabadLimitedFormerlySitiEnergyLimited",




            "AdaniElectricityMumbaiLimited",

            "AjmerVidyutVitranNgmLtd",

            "APEPDCL-EasternPowerDistCoAPLtd",

            "APSPDCL-SouthernPowerDistCoAPLtd",

            "AssamPowerDistCoLtd _NON-RAPDR",

            "AssamPowerDistributionCompanyLtd_RAPDR",

            "BangaloreElectricitySupplyCompany",

            "BharatpurElectricityServicesLtd",

            "BikanerElectricitySupplyLimited",

            "BrihanMumbaiElectSupplyandTptUt",

            "BSESRajdhaniPowerLimitedDelhi",

            "BSESYamunaPowerLimitedDelhi",

            "CalcuttaElectricitySupplyLtd",

            "ChamundeshwariElectricitySupplyCorpLtd",

            "ChhattisgarhStateElectricityBoard",

            "DakshinGujaratVijCompanyLimited",

            "DakshinHaryanaBijliVitranNigam",

            "DamanandDiuElectricityDepartment",

            "DepartmentofPowerGovtofArunachalPradesh",

            "DepartmentofPowerNagaland",

            "DNHPowerDistributionCompanyLimited",

            "ElectricityDepartmentChandigarh",

            "GoaElectricityDepartment",

            "GovernmentofPuducherryElectricityDept",

            "GulbargaElectricitySupplyCompanyLimited",

            "HimachalPradeshStateElectBoard",

            "HubliElectricitySupplyCompanyLtd",

            "IndiaPowerCorporationWestBengal",

            "IndiaPowerCorporationLtdBihar",

            "IRMEnergyPrivateLimited",

            "JaipurVidyutVitranNigam",

            "JammuandKashmirPowerDevDept",

            "JamshedpurUtilitiesandServicesCompanyLimited",

            "JharkhandBijliVitranNigamLimited",

            "JodhpurVidyutVitranNigamLtd",

            "JaipurandAjmerViyutVitranNigam",

            "KanpurElectricitySupplyCompany",

            "RajasthanRajyaVidyutPrasaranNigamLimited",

            "SOUTHBIHARPOWERDISTRIBUTIONCOMPANYLTD",

            "PurvanchalVidyutVitaranNigamLimited",

            "KeralaStateElectricityBoardLtd",

            "KotaElectricityDistributionLtd",

            "MangaloreElectricitySupplyCompanyLTD",

            "MPPoorvKshetraVidyutVitaran-URBAN",

            "MadhyaGujaratVijCompanyLimited",

            "MadhyaPradeshMadhyaKshetraVidyutVitaranCoLtd-Rural",

            "MadhyaPradeshMadhyaKshetraVidyutVitaranCoLtd-Urban",

            "MadhyaPradeshPaschimKshetraVidyutVitaran",

            "MadhyaPradeshPoorvKshetraVidyutVitaran-RURAL",

            "MeghalayaPowerDistributionCorporationLtd",

            "MeghalayaPowerDistCorpLtd",

            "MPPoorvaKshetraVidtVtrnCoLtdJblpr-NGBbillsys",

            "NewDelhiMunicipalCouncil-Electricity",

            "MSEDCLimited",

            "MuzaffarpurVidyutVitranLtd",

            "NDMCELECTRICITY",

            "NESCOOdisha-Indore",

            "NoidaPowerCompanyLimited",

            "NorthBiharPowerDistributionCompanyLtd",

            "PaschimGujaratVijCompanyLimited",

            "Power&ElectricityDepartment-Mizoram",

            "PunjabStatePowerCorporationLtd",

            "SikkimPower-RURAL",

            "SikkimPower-URBAN",

            "SNDLNagpur",

            "SouthBiharPowerDistributionCompanyLtd",

            "SOUTHCOOdisha",

            "TamilNaduElectricityBoard",

            "TataPowerMumbai",

            "TATAPower-Delhi",

            "TorrentGasMoradabadLimitedFormerlySitiEnergyLimited",

            "TorrentPower",

            "TorrentPower-Agra",

            "TorrentPower-Ahmedabad",

            "TorrentPower-Bhiwandi",

            "TorrentPower-Surat",

            "TPAjmerDistributionLtd",

            "TPCentralOdishaDistributionLtd",

            "TripuraStateElectricityCorporationLtd",

            "UttarGujaratVijCompanyLimited",

            "UttarHaryanaBijliVitranNigam",

            "UttarPradeshPowerCorpLtd-RURAL",

            "UttarPradeshPowerCorpLtd-URBAN",

            "UttarakhandPowerCorporationLimited",

            "WESCOUtility",

            "WestBengalStateElectricity"

    };

    /**
     * Drawable ids follow the same order as the names above, as the opening entries show; code
     * that pairs the two arrays by position relies on adding or removing entries in both together.
     * Several ids repeat, so an id does not identify a single provider.
     */
    public static final Integer[] allProviderArrayImages = {
            R.drawable.vodafon_rgh,
            R.drawable.airtel_rgh,
            R.drawable.idea_logo,
            R.drawable.bsnl_rgh,
            R.drawable.tatadocomo_rgh,
            R.drawable.reliancegsm_rgh,
            R.drawable.reliance_rgh,
            R.drawable.jiom,
            R.drawable.tataindicom_logo,
            R.drawable.mts_india,
            R.drawable.mtnl_logo,
            R.drawable.videocon_logo,
            R.drawable.aircel_rgh,
            R.drawable.loop_logo,
            R.drawable.virgin,
            R.drawable.airtel_dth,
            R.drawable.bigtv_dth,
            R.drawable.dishtv_dth,
            R.drawable.tataplay_dth,
            R.drawable.videocon_dth,
            R.drawable.sun_dth,
            R.drawable.msedc,
            R.drawable.bsesrajdhani,
            R.drawable.ndpl,
            R.drawable.bsesyamuna,
            R.drawable.southernpower,
            R.drawable.bestele,
            R.drawable.rajele,
            R.drawable.andhraele,
            R.drawable.torrent,
            R.drawable.madhyaele,
            R.drawable.mgas,
            R.drawable.igl,
            R.drawable.ggas,
            R.drawable.neft,
            R.drawable.imps,
            R.drawable.lic,
            R.drawable.sudlife,
            R.drawable.birla,
            R.drawable.aegonlife,
            R.drawable.aviva,
            R.drawable.bajajallianze,
            R.drawable.bajajallianze,
            R.drawable.bhartiaxa,
            R.drawable.canarainsu,
            R.drawable.cholams,
            R.drawable.edelweiss,
            R.drawable.exide,
            R.drawable.futuregeneral,
            R.drawable.hdfclife,
            R.drawable.hdfcergo,
            R.drawable.iciciinsurance,
            R.drawable.idbifedral,
            R.drawable.indiafirst,
            R.drawable.magmahdi,
            R.drawable.magmahdi,
            R.drawable.magmahdi,
            R.drawable.maxbupa,
            R.drawable.maxlife,
            R.drawable.pramerica,
            R.drawable.reliancenippon,
            R.drawable.tataaia,
            R.drawable.bhartiaxa,
            R.drawable.pnbmetlife,
            R.drawable.sbilife,
            R.drawable.dhflpramerica,
            R.drawable.sbilife,
            R.drawable.vastu,
            R.drawable.shriram,
            R.drawable.reliancenippon,
            R.drawable.shriram,
            R.drawable.royal,
            R.drawable.kotak,
            R.drawable.birla,
            R.drawable.icicilombard,
            R.drawable.digit,
            R.drawable.manipal,
            R.drawable.star,
            R.drawable.shriram,
            R.drawable.icicilombard,

            R.drawable.fthdfc,
            R.drawable.ftbob,
            R.drawable.fticici,
            R.drawable.ftindusind,
            R.drawable.ftequitas,
            R.drawable.ftkotak,
            R.drawable.ftidfc,
            R.drawable.ftindusind,
            R.drawable.fpaulmerch,
            R.drawable.ftpaytm,
            R.drawable.ftfedral,
            R.drawable.jammukashmir,
            R.drawable.ftaxis,

            R.drawable.hathway,
            R.drawable.hathway,

            R.drawable.connect,
            R.drawable.connect,

            R.drawable.asian,
            R.drawable.asian,

            R.drawable.comway,
            R.drawable.comway,

            R.drawable.fusionnet,
            R.drawable.fusionnet,


            R.drawable.nextrabroad,
            R.drawable.nextrabroad,

            R.drawable.spectra,
            R.drawable.spectra,

            R.drawable.ttnbroad,
            R.drawable.ttnbroad,

            R.drawable.tikona,
            R.drawable.tikona,

            R.drawable.djb,
            R.drawable.uttjal,

            R.drawable.djb,
            R.drawable.uttjal,

            R.drawable.uitbhiwandi,

            R.drawable.bwssb,
            R.drawable.bhopal,

            R.drawable.delhi,

            R.drawable.mizoramwater,
            R.drawable.gwmclogo,

            R.drawable.gwaliar,

            R.drawable.hmwssb,

            R.drawable.indore,
            R.drawable.jabalpur,
            R.drawable.amritsar,

            R.drawable.jalandhar,

            R.drawable.ndmc,

            R.drawable.ranchi,

            R.drawable.silvassa,
            R.drawable.surat,
            R.drawable.ujjain,
            R.drawable.ludhiyana,

            R.drawable.mcg,
            R.drawable.mcg,

            R.drawable.mgas,
            R.drawable.igl,
            R.drawable.ggas,
            R.drawable.adani,
            R.drawable.hcg,
            R.drawable.vadogas,
            R.drawable.ucpgl,
            R.drawable.sabarmatigas,
            R.drawable.tngcl,
            R.drawable.sitigas,

            R.drawable.avantikagas,
            R.drawable.centralupgas,
            R.drawable.charotargas,
            R.drawable.gail,
            R.drawable.adani,
            R.drawable.irmenergy,
            R.drawable.torrentgas,
            R.drawable.adani,


            R.drawable.ajmer,
            R.drawable.apepdcl,
            R.drawable.apepdcl,
            R.drawable.apdcl,
            R.drawable.apdcl,
            R.drawable.bescom,
            R.drawable.besl,
            R.drawable.cesc,
            R.drawable.bestele,
            R.drawable.bsesrajdhani,
            R.drawable.bsesyamuna,
            R.drawable.cesce,
            R.drawable.cese,
            R.drawable.cpgcl,
            R.drawable.dgvcl,
            R.drawable.dhbvn,
            R.drawable.ddl,
            R.drawable.dopeg,
            R.drawable.dopnagaland,
            R.drawable.dnhpdcl,
            R.drawable.edc,
            R.drawable.goaelectricity,
            R.drawable.gop,
            R.drawable.gescom,
            R.drawable.hpscl,
            R.drawable.hescom,
            R.drawable.indiapower,
            R.drawable.indiapower,
            R.drawable.irmenergy,
            R.drawable.jvvnl,
            R.drawable.pdd,
            R.drawable.jusco,
            R.drawable.jbvnl,
            R.drawable.jvvnl,
            R.drawable.ajmer,
            R.drawable.kescl,
            R.drawable.rajele,
            R.drawable.sbpdcl,
            R.drawable.puvvnl,
            R.drawable.kseb,
            R.drawable.cesc,
            R.drawable.mescom,
            R.drawable.madhyaele,
            R.drawable.mgvcl,
            R.drawable.madhya,
            R.drawable.madhya,
            R.drawable.mppachim,
            R.drawable.mppoorva,
            R.drawable.meecl,
            R.drawable.meecl,
            R.drawable.mppoorva,
            R.drawable.ndmc,
            R.drawable.msedc,
            R.drawable.nb,
            R.drawable.ndmc,
            R.drawable.nesco,
            R.drawable.npcl,
            R.drawable.nb,
            R.drawable.pgvcl,
            R.drawable.pedm,
            R.drawable.pspcl,
            R.drawable.sikkim,
            R.drawable.sikkim,
            R.drawable.sndl,
            R.drawable.sbpdcl,
            R.drawable.southco,
            R.drawable.tneb,
            R.drawable.tatapower,
            R.drawable.tatapower,
            R.drawable.torrent,
            R.drawable.torrent,
            R.drawable.torrent,
            R.drawable.torrent,
            R.drawable.torrent,
            R.drawable.torrent,
            R.drawable.tpadl,
            R.drawable.tpcodl,
            R.drawable.tsecl,
            R.drawable.ugvcl,
            R.drawable.uhbvn,
            R.drawable.uppcl,
            R.drawable.uppcl,
            R.drawable.upcl,
            R.drawable.wesco,
            R.drawable.wbsedcl,

    };

    /**
     * allbanklistaeps, sliderlist and detaillist work like allbanklist: they start empty, nothing
     * here fills them, and any screen may read or change them.
     */
    public static List<BankBean> allbanklistaeps = new ArrayList<>();

    public static ArrayList<String> sliderlist = new ArrayList<>();

    /**
     * Starts at 0 and is shared process-wide; nothing in this class changes it.
     */
    public static int pagepos = 0;

    /**
     * Both start empty and nothing in this class assigns them; they are public and mutable, so
     * whatever value a screen sets last is what every other screen reads.
     */
    public static String RECHARGE_REQUEST_PIN = "";
    public static String RECHARGE_REQUEST_MOBILENO = "";

    /**
     * Unlike the other AEPS templates, onboardUser carries no query string or tokens.
     */
    public static final String AEPS_onboardUser = "https://api-portal.example/ReCharge/Ekoaeps.asmx/onboardUser";
    /**
     * The AEPS agent templates take the number being checked through <mobile_validate> for
     * MobileNumber, kept apart from <mob>, which fills MobileNo.
     */
    public static final String AEPS_ValidateAgent = "https://api-portal.example/ReCharge/Ekoaeps.asmx/ValidateAgent?MobileNo=<mob>&PinNo=<pin>&MobileNumber=<mobile_validate>&ApiAuthKey=<imei>";
    public static final String AEPS_VerifyAgent = "https://api-portal.example/ReCharge/Ekoaeps.asmx/VerifyAgent?MobileNo=<mob>&PinNo=<pin>&MobileNumber=<mobile_validate>&Otp=<otp>&ApiAuthKey=<imei>";
    public static final String AEPS_GetOnboardUserList = "https://api-portal.example/ReCharge/Ekoaeps.asmx/GetOnboardUserList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    /**
     * ActiveService is the only template with <mdlno> and <dvcno>; ActiveServiceStatus below takes
     * the same tokens without those two.
     */
    public static final String AEPS_ActiveService = "https://api-portal.example/ReCharge/Ekoaeps.asmx/ActiveService?MobileNo=<mob>&PinNo=<pin>&MobileNumber=<mobile_validate>&AEPSId=<aid>&Usercode=<usrcd>&ModelNo=<mdlno>&devicenumbers=<dvcno>&ApiAuthKey=<imei>";
    public static final String AEPS_ActiveServiceStatus = "https://api-portal.example/ReCharge/Ekoaeps.asmx/ActiveServiceStatus?MobileNo=<mob>&PinNo=<pin>&MobileNumber=<mobile_validate>&AEPSId=<aid>&Usercode=<usrcd>&ApiAuthKey=<imei>";
    public static final String AEPS_checkstatus = "https://api-portal.example/ReCharge/Ekoaeps.asmx/AepsTransactionStatus?MobileNo=<mob>&PinNo=<pin>&ClientTrxid=<rid>&ApiAuthKey=<imei>";
    public static final String AEPS_Status = "https://api-portal.example/ReCharge/Ekoaeps.asmx/CHECKAEPSStatus?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    /**
     * recipient_id is filled from <rcid>, not the <rid> token of the status check, and <pymd>
     * fills paymentMode.
     */
    public static final String AEPS_sendmoney = "https://api-portal.example/ReCharge/Ekoaeps.asmx/SendMoney?MobileNo=<mob>&PinNo=<pin>&recipient_id=<rcid>&name=<nm>&account=<acc>&ifsc=<ifc>&Amount=<amt>&paymentMode=<pymd>&UserCode=<usrcd>&ApiAuthKey=<imei>";
    public static final String AEPS_addbank = "https://api-portal.example/ReCharge/Ekoaeps.asmx/AddSettelmentBank?MobileNo=<mob>&PinNo=<pin>&UserCode=<usrcd>&BankId=<bkid>&IFSC=<ifcd>&AccountNumber=<accno>&ApiAuthKey=<imei>";
    public static final String AEPS_showbank = "https://api-portal.example/ReCharge/Ekoaeps.asmx/ViewSettelmentBank?MobileNo=<mob>&PinNo=<pin>&UserCode=<usrcd>&ApiAuthKey=<imei>";
    /**
     * Status, AepsId and SearchbyValue are sent empty, so only the <sdt> and <edt> dates narrow
     * the list.
     */
    public static final String AEPS_txnlist = "https://api-portal.example/ReCharge/Ekoaeps.asmx/AEPSTransaction?MobileNo=<mob>&PinNo=<pin>&StartDate=<sdt>&EndDate=<edt>&ApiAuthKey=<imei>&Status=&AepsId=&SearchbyValue=";
    public static final String AEPS_getcredential = "https://api-portal.example/ReCharge/Ekoaeps.asmx/GetCredential?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
    /**
     * The reply text goes in through <resp> inside the query, so characters such as "&" or "#" in
     * it would cut the parameter short unless percent-encoded first.
     */
    public static final String AEPS_sendresponse = "https://api-portal.example/ReCharge/Ekoaeps.asmx/AepsResponse?MobileNo=<mob>&PinNo=<pin>&DataReponse=<resp>&ApiAuthKey=<imei>";


    public static List<ModelAEPSonboarduser> detaillist = new ArrayList<>();

    public static final String demovideo_Api = "https://youtu.be/ezhq8-jRfxM";
    /**
     * <msg> is the message-text token; its value sits in a query string, so spaces and "&" need
     * percent-encoding to arrive intact.
     */
    public static final String Whatsapp_Api = "https://api.whatsapp.com/send?phone=910000000000&text=<msg>";

    /**
     * Fills the Report screen's list with the LastTransaction(DMR) reply, through the screen's own
     * TansAdapter, and lets the search field filter the rows.
     */
    public static void PARSELASTTRANSACTIONS(Context ctx, String response, ListView lv, EditText search) {
        // reportFragment reads a static field, so this works only after the hosting activity holds
        // its report fragment there; with a null field, frag.new below throws NullPointerException
        // outside any try.
        FragmentCrDrList frag = reportFragment(ctx);
        // The list starts empty and stays empty when Status is not True or the reply fails to
        // parse, and the adapter built below then replaces whatever was shown with no rows.
        List<ModelClassLastTransaction> list = new ArrayList<ModelClassLastTransaction>();
        try {
            // stripAsmxString removes the XML wrapper and entity escapes before parsing; a null
            // response throws here and is caught by the outer handler.
            JSONObject jos = new JSONObject(stripAsmxString(response));
            // Status is trimmed and compared without case, so "true" and " TRUE " pass, while
            // "False" or "1" leave the list empty and a missing key throws into the outer handler.
            if (jos.getString("Status").trim().equalsIgnoreCase("True")) {
                // Data is read as a string and parsed again; org.json's getString turns a real
                // array into its JSON text, so this works whether the server sends an array or a
                // string that holds one.
                JSONArray jsonArray = new JSONArray(jos.getString("Data").trim());
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A row missing any key is dropped; the others are still listed.
                    try {
                        // An entry that is not a JSON object throws here and, like a row missing a
                        // key, is skipped by the inner handler.
                        JSONObject jobj11 = jsonArray.getJSONObject(i);
                        ModelClassLastTransaction obj = new ModelClassLastTransaction();
                        obj.setRechargeId(jobj11.getString("Id").trim());
                        obj.setServiceName(jobj11.getString("ServiceName").trim());
                        obj.setMobileNo(jobj11.getString("MobileNo").trim());
                        obj.setAmount(jobj11.getString("Amount").trim());
                        obj.setStatus(jobj11.getString("Status").trim());
                        // The model's operator-id slot is filled from the reply's TransactionId
                        // key, and the surcharge below from PSurcharge, so a change to the mapping
                        // must follow these key pairs rather than matching names.
                        obj.setOperatorId(jobj11.getString("TransactionId").trim());
                        obj.setCreatedDate(jobj11.getString("CreatedDate").trim());
                        obj.setSurcharge(jobj11.getString("PSurcharge").trim());
                        obj.setIncentive(jobj11.getString("Incentive").trim());
                        obj.setRechargeType(jobj11.getString("RechargeType").trim());
                        obj.setOpeningBal(jobj11.getString("OpeningBal").trim());
                        obj.setClosingBal(jobj11.getString("ClosingBal").trim());
                        obj.setCommission(jobj11.getString("Commission").trim());
                        list.add(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is stored on the fragment and then set on the list, so the fragment's field
        // and the list refer to the same adapter.
        frag.adapter = frag.new TansAdapter(ctx, list, false);
        lv.setAdapter(frag.adapter);
        // Applying the current search text at once keeps an existing query in effect after a
        // refresh, instead of showing every row until the next keystroke.
        frag.adapter.getFilter().filter(search.getText());
        // On a later call with the same search field this adds no second watcher, because
        // filterFromSearch returns early once the field is tagged.
        filterFromSearch(lv, search);
    }

    /**
     * Fills the Report screen's list with the CreditList (menuid 2) or DebitList (menuid 3) reply,
     * through the screen's own TansAdaptercrdr. A debit's type is kept in the credit-type field, as
     * the Payment screen does, so one model serves both lists.
     */
    public static void PARSECREDITDEBITLIST(Context ctx, int menuid, String response, ListView lv, EditText search) {
        // Same precondition as the transaction list: the hosting activity's static field must
        // already hold the report fragment.
        FragmentCrDrList frag = reportFragment(ctx);
        // Only menuid 2 selects the credit form; 3 and any other value are read as debit.
        boolean credit = menuid == 2;
        List<ModelClassCrDr> list = new ArrayList<ModelClassCrDr>();
        try {
            JSONObject jos = new JSONObject(stripAsmxString(response));
            if (jos.getString("Status").trim().equalsIgnoreCase("True")) {
                // The same getString coercion as in the transaction list lets Data be either an
                // array or a string holding one.
                JSONArray jArraylv = new JSONArray(jos.getString("Data").trim());
                for (int k = 0; k < jArraylv.length(); k++) {
                    try {
                        JSONObject jobjlv = jArraylv.getJSONObject(k);
                        ModelClassCrDr md1 = new ModelClassCrDr();
                        md1.setAmount(jobjlv.getString("Amount").trim());
                        md1.setCurrentAmount(jobjlv.getString("CurrentAmount").trim());
                        md1.setRemark(jobjlv.getString("Remark").trim());
                        md1.setUserName(jobjlv.getString("UserName").trim());
                        md1.setRechargeId(jobjlv.getString("RechargeId").trim());
                        // Credit rows read CreditTypeName and DebitUserName, debit rows
                        // DebitTypeName and CreditUserName. The type key is required, so a row
                        // without it is dropped, while optString falls back to "NA" only when the
                        // counterpart name key is absent: a debit row lacking CreditUserName keeps
                        // its other fields and shows "NA".
                        md1.setCreditTypeName(jobjlv.getString(credit ? "CreditTypeName" : "DebitTypeName").trim());
                        md1.setPaymentTypeName(jobjlv.getString("PaymentTypeName").trim());
                        md1.setCreatedDate(jobjlv.getString("CreatedDate").trim());
                        md1.setCreditUserName(jobjlv.optString(credit ? "DebitUserName" : "CreditUserName", "NA").trim());
                        list.add(md1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The label is "From" for credits and "To" for debits, matching which counterpart name was
        // read above.
        frag.adaptercrdr = frag.new TansAdaptercrdr(ctx, list, credit ? "From" : "To");
        lv.setAdapter(frag.adaptercrdr);
        // As with the transaction list, the current search text is applied immediately so a
        // refresh keeps the query in effect.
        frag.adaptercrdr.getFilter().filter(search.getText());
        filterFromSearch(lv, search);
    }

    /**
     * Shows a server reply (the text of an asmx string element, or its Message when it is JSON)
     * in the info dialog under the given title.
     */
    public static void PARSEINFOIN(Context ctx, String xmlData, String title) {
        // stripAsmxString runs outside any try here, so a null xmlData throws NullPointerException
        // out of this method before any dialog is built.
        String message = stripAsmxString(xmlData);
        try {
            // If the stripped text is a JSON object with a Message key, that value is shown;
            // otherwise the exception is swallowed and the stripped text itself is shown. For
            // example {"Status":"False","Message":"Wrong pin"} displays "Wrong pin", while a plain
            // reply of Done displays "Done".
            message = new JSONObject(message).getString("Message");
        } catch (Exception e) {
        }
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        // setLayout follows setContentView, so the dialog spans the full screen width and is only
        // as tall as its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textViewtitle1 = (TextView) dialog.findViewById(R.id.textViewtitle1);
        textViewtitle1.setText(title);
        TextView textViewmsg1 = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg1.setText(message);
        // A scrolling movement method lets a long message scroll inside the text view instead of
        // being cut off at the view's height.
        textViewmsg1.setMovementMethod(new ScrollingMovementMethod());
        // One listener serves both buttons, so OK and Cancel behave the same: each only dismisses
        // the dialog.
        View.OnClickListener dismiss = new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        };
        ((Button) dialog.findViewById(R.id.BTN_OK1)).setOnClickListener(dismiss);
        ((Button) dialog.findViewById(R.id.BTN_CANCEL1)).setOnClickListener(dismiss);
        // Unlike the spinner dialog, this one keeps Dialog's default cancelable setting, so the
        // back key also closes it; no reference is returned to the caller.
        dialog.show();
    }

    // The Report screen is the one MainActivity or MainActivityDMR holds as fragmentcrdr.
    private static FragmentCrDrList reportFragment(Context ctx) {
        // Any context that is not a MainActivityDMR, including a non-activity context, falls
        // through to MainActivity's field; the cast throws ClassCastException if the chosen field
        // holds some other fragment type.
        return (FragmentCrDrList) (ctx instanceof MainActivityDMR ? MainActivityDMR.fragmentcrdr : MainActivity.fragmentcrdr);
    }

    // Keeps the text of an asmx <string xmlns="...">...</string> reply (or the whole reply when it
    // is not wrapped) and undoes the XML escapes.
    private static String stripAsmxString(String reply) {
        // For example, <?xml version="1.0"?><string
        // xmlns="x">{&quot;Status&quot;:&quot;True&quot;}</string> becomes {"Status":"True"}; text
        // without a wrapper is only unescaped and trimmed. A null reply throws
        // NullPointerException at the first indexOf.
        String text = reply;
        int start = text.indexOf("<string");
        if (start >= 0) {
            // Everything up to and including the '>' that closes the opening tag is dropped, which
            // also discards an XML declaration in front of it; if no '>' follows, indexOf gives -1
            // and the +1 makes this substring(0), keeping the text unchanged.
            text = text.substring(text.indexOf('>', start) + 1);
        }
        int end = text.indexOf("</string>");
        // Cutting at the first closing tag also drops anything that follows it.
        if (end >= 0) {
            text = text.substring(0, end);
        }
        // &amp; is undone last so that an escaped entity stays literal: "&amp;lt;" becomes "&lt;",
        // whereas undoing &amp; first would turn it into "<".
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").trim();
    }

    // One watcher per search field: it filters whichever Report adapter the list shows.
    private static void filterFromSearch(final ListView lv, EditText search) {
        // The ListView stored as the tag marks the field as already watched, so the watcher is
        // attached only once however often the lists refresh; a field whose tag was already set by
        // other code never gets a watcher.
        if (search.getTag() != null) {
            return;
        }
        // The watcher captures only the ListView from the first call; a later call with a
        // different list on the same field returns early above.
        search.setTag(lv);
        search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is looked up on every keystroke rather than captured, so after a
                // parse swaps between TansAdapter and TansAdaptercrdr the new one is filtered; an
                // adapter of any other type is left alone.
                if (lv.getAdapter() instanceof FragmentCrDrList.TansAdapter) {
                    ((FragmentCrDrList.TansAdapter) lv.getAdapter()).getFilter().filter(s);
                } else if (lv.getAdapter() instanceof FragmentCrDrList.TansAdaptercrdr) {
                    ((FragmentCrDrList.TansAdaptercrdr) lv.getAdapter()).getFilter().filter(s);
                }
            }
        });
    }

}
