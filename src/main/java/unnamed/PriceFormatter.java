package unnamed;

/**
 * Price text of the goods cards.
 */
public class PriceFormatter {

    /**
     * A price in yuan without needless decimals: 3.0 gives "3", 2.50 gives "2.5", 2.456 gives
     * "2.46" (see DecimalUtils.formatDecimal).
     */
    public static String formatDecimal(double price) {
        return DecimalUtils.formatDecimal(price);
    }
}
