/*
 * Carries one scheme or benefit row as eleven strings filled through setters. Only id, title and
 * start date can be read back; the other eight fields have setters but no getters, and any field
 * that is not set stays null.
 */
package unnamed;

/**
 * One row of the scheme and benefit lists, read by PurchaseHistoryAdapter.
 */
public class UserProfile {
    /**
     * All values are stored as given; dates are strings, so ordering by startDate compares text
     * unless the reader parses it.
     */
    private String id, type, title, circle, titleImage, shortDescription, mainContent, startDate, endDate, status, circleNames;

    public void setType(String type) {
        this.type = type;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setMainContent(String mainContent) {
        this.mainContent = mainContent;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCircleNames(String circleNames) {
        this.circleNames = circleNames;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStartDate() {
        return startDate;
    }
}
