/*
 * Holds one retailer's dashboard figures exactly as strings, with one plain setter and one plain
 * getter per field and nothing computed, checked or converted between them. Most figures come in
 * groups of three fields, one per period, told apart by the suffix of the server key. A tile reads
 * the one period it shows through the matching getter. A field whose setter was never called reads
 * back as null.
 */
package unnamed;

/**
 * The dashboard figures of one retailer (ToCheckCHR). MainDashboard stores each server key
 * through a field's setter and the tiles read it through that field's getter; each field is
 * named below for its figure and server key.
 */
public class RetailerRecord {
    /**
     * Every field here is a String, so counts and amounts stay in the text form the server sent;
     * any code that adds, compares or divides them must parse them first and deal with null.
     */
    private String lastMonth, lastMonthToDate, monthToDate; // act_count_lmt, _lmtd, _mtd
    /**
     * These two stand alone rather than in a period group, so a tile that relates the figures to
     * the target or period reads them separately from the triples.
     */
    private String retailerTarget, dayOfPeriod; // ret_target, dop
    private String lastMonthAmount, lastMonthToDateAmount, monthToDateAmount; // m0prr_lm, _lmtd, _mtd
    private String grossLastMonth, grossLastMonthToDate, grossMonthToDate; // act_gross_lm, _lmtd, _mtd
    private String m2recLm, m2recLmtd, m2recMtd; // m2rec_lm, _lmtd, _mtd
    /**
     * This group holds four fields; the fourth takes a key that does not follow the lmt, lmtd, mtd
     * suffixes of the other three, so it must be mapped by its own key.
     */
    private String mnpLm, mnpLmtd, mnpMtd, mnpLmCoBase; // mnp_cnt_lmt, _lmtd, _mtd, chr_hit_cnt_mtd
    /**
     * Unlike the other groups, this one has no last-month field; its three periods are lmtd, mtd
     * and ftd.
     */
    private String mboLmtd, mboMtd, mboFtd; // mbo_trans_lmtd, _mtd, _ftd
    private String evdPurchaseLm, evdPurchaseLmtd, evdPurchaseMtd; // evd_sec_lmt, _lmtd, _mtd
    private String evdSaleLm, evdSaleLmtd, evdSaleMtd; // evd_trans_lmt, _lmtd, _mtd

    /**
     * Each setter stores its argument as given, with no trim, parse or null check; calling it
     * again for the same key simply overwrites the earlier value.
     */
    public void setLastMonth(String value) { lastMonth = value; }
    public void setLastMonthToDate(String value) { lastMonthToDate = value; }
    public void setMonthToDate(String value) { monthToDate = value; }
    public void setRetailerTarget(String value) { retailerTarget = value; }
    public void setDayOfPeriod(String value) { dayOfPeriod = value; }
    public void setLastMonthAmount(String value) { lastMonthAmount = value; }
    public void setLastMonthToDateAmount(String value) { lastMonthToDateAmount = value; }
    public void setMonthToDateAmount(String value) { monthToDateAmount = value; }
    public void setGrossLastMonth(String value) { grossLastMonth = value; }
    public void setGrossLastMonthToDate(String value) { grossLastMonthToDate = value; }
    public void setGrossMonthToDate(String value) { grossMonthToDate = value; }
    public void setM2recLm(String value) { m2recLm = value; }
    public void setM2recLmtd(String value) { m2recLmtd = value; }
    public void setM2recMtd(String value) { m2recMtd = value; }
    public void setMnpLm(String value) { mnpLm = value; }
    public void setMnpLmtd(String value) { mnpLmtd = value; }
    public void setMnpMtd(String value) { mnpMtd = value; }
    public void setMnpLmCoBase(String value) { mnpLmCoBase = value; }
    public void setMboLmtd(String value) { mboLmtd = value; }
    public void setMboMtd(String value) { mboMtd = value; }
    public void setMboFtd(String value) { mboFtd = value; }
    public void setEvdPurchaseLm(String value) { evdPurchaseLm = value; }
    public void setEvdPurchaseLmtd(String value) { evdPurchaseLmtd = value; }
    public void setEvdPurchaseMtd(String value) { evdPurchaseMtd = value; }
    public void setEvdSaleLm(String value) { evdSaleLm = value; }
    public void setEvdSaleLmtd(String value) { evdSaleLmtd = value; }
    public void setEvdSaleMtd(String value) { evdSaleMtd = value; }

    /**
     * Each getter returns the stored string, or null if the matching setter never ran, so a tile
     * must handle a missing figure itself.
     */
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
