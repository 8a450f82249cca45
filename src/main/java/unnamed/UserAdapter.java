package unnamed;

import android.content.Context;

/**
 * User tab of the search results: one user card per row (FavourItem's rows), each card tracking
 * and following with the searched keyword.
 */
public class UserAdapter extends FavourItem {

    public UserAdapter(Context context, String keyword) {
        super(context, keyword);
    }
}
