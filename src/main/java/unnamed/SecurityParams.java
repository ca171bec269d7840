/*
 * Holds one complaint as six strings filled through setters. Only the complaint text has a getter,
 * so the other five, once set, cannot be read back through this class.
 */
package unnamed;

/**
 * One complaint row.
 */
public class SecurityParams {
    /**
     * Each field stays null until its setter is called; the setters store values as given.
     */
    private String complaintId;
    private String complaintText;
    private String status;
    private String createdDate;
    private String retailerNumber;
    private String updatedDate;

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public String getComplaintText() {
        return complaintText;
    }

    public void setComplaintText(String complaintText) {
        this.complaintText = complaintText;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setRetailerNumber(String retailerNumber) {
        this.retailerNumber = retailerNumber;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }
}
