package unnamed;

/**
 * The dashboard figures of one retailer (ToCheckCHR). MainDashboard stores each server key
 * through one setter and the tiles read it through another getter: each such pair shares the
 * field named below for its figure and server key.
 */
public class RetailerRecord {
    private String lastMonth, lastMonthToDate, monthToDate; // act_count_lmt, _lmtd, _mtd
    private String retailerTarget, dayOfPeriod; // ret_target, dop
    private String lastMonthAmount, lastMonthToDateAmount, monthToDateAmount; // m0prr_lm, _lmtd, _mtd
    private String grossLastMonth, grossLastMonthToDate, grossMonthToDate; // act_gross_lm, _lmtd, _mtd
    private String m2recLm, m2recLmtd, m2recMtd; // m2rec_lm, _lmtd, _mtd
    private String mnpLm, mnpLmtd, mnpMtd, mnpLmCoBase; // mnp_cnt_lmt, _lmtd, _mtd, chr_hit_cnt_mtd
    private String mboLmtd, mboMtd, mboFtd; // mbo_trans_lmtd, _mtd, _ftd
    private String evdPurchaseLm, evdPurchaseLmtd, evdPurchaseMtd; // evd_sec_lmt, _lmtd, _mtd
    private String evdSaleLm, evdSaleLmtd, evdSaleMtd; // evd_trans_lmt, _lmtd, _mtd

    public void setCustomerId(String value) { lastMonth = value; }
    public void setCustomerName(String value) { lastMonthToDate = value; }
    public void setCustomerType(String value) { monthToDate = value; }
    public void setMobileNumber(String value) { retailerTarget = value; }
    public void setEmailAddress(String value) { dayOfPeriod = value; }
    public void setSimNumber(String value) { lastMonthAmount = value; }
    public void setPlanName(String value) { lastMonthToDateAmount = value; }
    public void setPlanCode(String value) { monthToDateAmount = value; }
    public void setAmount(String value) { grossLastMonth = value; }
    public void setCurrency(String value) { grossLastMonthToDate = value; }
    public void setStartDate(String value) { grossMonthToDate = value; }
    public void setEndDate(String value) { m2recLm = value; }
    public void setStatusText(String value) { m2recLmtd = value; }
    public void setStatusCode(String value) { m2recMtd = value; }
    public void setDescription(String value) { mnpLm = value; }
    public void setRemarks(String value) { mnpLmtd = value; }
    public void setReferenceNumber(String value) { mnpMtd = value; }
    public void setChannelCode(String value) { mnpLmCoBase = value; }
    public void setProviderName(String value) { mboLmtd = value; }
    public void setProviderCode(String value) { mboMtd = value; }
    public void setTransactionType(String value) { mboFtd = value; }
    public void setRegionCode(String value) { evdPurchaseLm = value; }
    public void setCircleCode(String value) { evdPurchaseLmtd = value; }
    public void setTariffName(String value) { evdPurchaseMtd = value; }
    public void setTariffCode(String value) { evdSaleLm = value; }
    public void setServiceType(String value) { evdSaleLmtd = value; }
    public void setServiceCode(String value) { evdSaleMtd = value; }

    public String getLastMonth() { return lastMonth; }
    public String getLastMonthToDate() { return lastMonthToDate; }
    public String getMonthToDate() { return monthToDate; }
    public String getRetailerTarget() { return retailerTarget; }
    public String getDayOfPeriod() { return dayOfPeriod; }
    public String getLastMonthAmount() { return lastMonthAmount; }
    public String getLastMonthToDateAmount() { return lastMonthToDateAmount; }
    public String getMonthToDateAmount() { return monthToDateAmount; }
    public String getGrossLastMonth() { return grossLastMonth; }
    public String getGrossLastMonthToDate() { return grossLastMonthToDate; }
    public String getGrossMonthToDate() { return grossMonthToDate; }
    public String getM2recLm() { return m2recLm; }
    public String getM2recLmtd() { return m2recLmtd; }
    public String getM2recMtd() { return m2recMtd; }
    public String getMnpLm() { return mnpLm; }
    public String getMnpLmtd() { return mnpLmtd; }
    public String getMnpMtd() { return mnpMtd; }
    public String getMnpLmCoBase() { return mnpLmCoBase; }
    public String getMboLmtd() { return mboLmtd; }
    public String getMboMtd() { return mboMtd; }
    public String getMboFtd() { return mboFtd; }
    public String getRegionCode() { return evdPurchaseLm; }
    public String getEvdPurchaseLm() { return evdPurchaseLm; }
    public String getEvdPurchaseLmtd() { return evdPurchaseLmtd; }
    public String getEvdPurchaseMtd() { return evdPurchaseMtd; }
    public String getEvdSaleLm() { return evdSaleLm; }
    public String getEvdSaleLmtd() { return evdSaleLmtd; }
    public String getEvdSaleMtd() { return evdSaleMtd; }
}
