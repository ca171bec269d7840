/*
 * Holds the text, amount and detail of one offer-list row as plain strings, each null until its
 * setter is called.
 */
package unnamed;

/**
 * One row of the recharge screen's offer list: a best offer (offerText, offerAmount, offerDetail)
 * or an FRC offer (frcText, frcAmount, frcDetail).
 */
public class BankAccount {
    /**
     * A best-offer row fills the offer fields and an FRC row fills the frc fields. The group left
     * unset stays null.
     */
    private String offerText, offerAmount, offerDetail, frcText, frcDetail, frcAmount;

    public String getOfferText() {
        return offerText;
    }

    public void setOfferText(String offerText) {
        this.offerText = offerText;
    }

    public String getOfferAmount() {
        return offerAmount;
    }

    public void setOfferAmount(String offerAmount) {
        this.offerAmount = offerAmount;
    }

    public String getOfferDetail() {
        return offerDetail;
    }

    public void setOfferDetail(String offerDetail) {
        this.offerDetail = offerDetail;
    }

    public String getFrcText() {
        return frcText;
    }

    public void setFrcText(String frcText) {
        this.frcText = frcText;
    }

    public String getFrcDetail() {
        return frcDetail;
    }

    public void setFrcDetail(String frcDetail) {
        this.frcDetail = frcDetail;
    }

    public String getFrcAmount() {
        return frcAmount;
    }

    public void setFrcAmount(String frcAmount) {
        this.frcAmount = frcAmount;
    }
}
