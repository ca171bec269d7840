package unnamed;

/**
 * A plan of the product catalogue: its main category, product code (GFLX or GSPL), amount and
 * description.
 */
public class TopUpPlan {
    /**
     * Set only by the constructor, so a plan never changes after it is built.
     */
    private final String category, productCode, amount, description;

    /**
     * No argument is checked; null or empty values are kept as given.
     */
    public TopUpPlan(String category, String productCode, String amount, String description) {
        this.category = category;
        this.productCode = productCode;
        this.amount = amount;
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
