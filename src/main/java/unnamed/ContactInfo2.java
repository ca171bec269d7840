package unnamed;

/**
 * One scheme's performance row: MySchemePerformance stores the scheme name, target and
 * achievement, which SchemePerformanceAdapter shows.
 */
public class ContactInfo2 {
    /**
     * Target and achievement stay as text; nothing here compares or adds them. Unset values stay
     * null.
     */
    private String schemeName, schemeTarget, schemeAchievement;

    public void setSchemeName(String value) { schemeName = value; }
    public void setSchemeTarget(String value) { schemeTarget = value; }
    public void setSchemeAchievement(String value) { schemeAchievement = value; }

    public String getSchemeName() { return schemeName; }
    public String getSchemeTarget() { return schemeTarget; }
    public String getSchemeAchievement() { return schemeAchievement; }
}
