/*
 * Returns true for exactly the six item type codes listed, and false for everything else.
 */
package unnamed;

public class ItemTypeUtils {

    public static boolean isSpecialItemType(int type) {
        return type == 125 || type == 121 || type == 133 || type == 134 || type == 135 || type == 999;
    }
}
