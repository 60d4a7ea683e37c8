/*
 * Plain data holder for one transaction record, with a getter and a setter for each of its
 * fourteen fields. Every field is a String, including Id, Amount and TransactionDate, so nothing
 * here parses, formats or checks values, and whatever text a caller sets is returned as is. Fields
 * have no defaults: a getter returns null until its setter has been called.
 */
package com.mobile.spacerecharge.ekoaeps;

/**
 * Only the default constructor exists, so an instance starts with every field null and is filled
 * in one setter at a time.
 */
public class ModelClassAEPSTxn {

    private String TransactionStatus;
    private String TransactionComment;

    private String Id;
    private String DealerName;
    private String MobileNo;
    private String UserCode;
    /**
     * Amount is text, so callers must parse it to compare or add amounts; "100.50" and "100.5"
     * count as different values here.
     */
    private String Amount;
    private String ShopName;
    private String SenderName;
    private String TxId;
    private String MerchantName;
    /**
     * TransactionDate is held as text in whatever format the caller supplies; sorting these
     * strings orders them by character, not by time.
     */
    private String TransactionDate;
    private String BankReffNo;
    private String AddharNumber;

    public String getTransactionStatus() {
        return TransactionStatus;
    }

    /**
     * Setters assign directly with no null check or trimming, so null or padded text is stored
     * unchanged.
     */
    public void setTransactionStatus(String transactionStatus) {
        TransactionStatus = transactionStatus;
    }

    public String getTransactionComment() {
        return TransactionComment;
    }

    public void setTransactionComment(String transactionComment) {
        TransactionComment = transactionComment;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDealerName() {
        return DealerName;
    }

    public void setDealerName(String dealerName) {
        DealerName = dealerName;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getTxId() {
        return TxId;
    }

    public void setTxId(String txId) {
        TxId = txId;
    }

    public String getMerchantName() {
        return MerchantName;
    }

    public void setMerchantName(String merchantName) {
        MerchantName = merchantName;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        TransactionDate = transactionDate;
    }

    public String getBankReffNo() {
        return BankReffNo;
    }

    public void setBankReffNo(String bankReffNo) {
        BankReffNo = bankReffNo;
    }

    public String getAddharNumber() {
        return AddharNumber;
    }

    public void setAddharNumber(String addharNumber) {
        AddharNumber = addharNumber;
    }
}
