package unnamed;

/**
 * Counts shown on the feed and author cards.
 */
public class CountFormatUtils {

    /**
     * Under 10000 the plain number; from 10000 on in 万 (see NumberFormatUtils.formatCount):
     * 20500 gives "2万", 12345 gives "1.2万".
     */
    public static String formatCount(long count) {
        return NumberFormatUtils.formatCount(count);
    }
}
