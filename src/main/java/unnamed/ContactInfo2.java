package unnamed;

/**
 * One scheme's performance row: MySchemePerformance stores the scheme name, target and
 * achievement, which SchemePerformanceAdapter reads as name, mobile and email.
 */
public class ContactInfo2 {
    private String name, mobile, email;

    public void setSchemeName(String value) { name = value; }
    public void setSchemeTarget(String value) { mobile = value; }
    public void setSchemeAchievement(String value) { email = value; }

    public String getName() { return name; }
    public String getMobile() { return mobile; }
    public String getEmail() { return email; }
}
