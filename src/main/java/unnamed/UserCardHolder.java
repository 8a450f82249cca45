/*
 * Binds a UserRes.User to the RecUserView under R.id.user_card. It gives the card the listener and
 * utSource from the constructor plus the base holder's position for tracking.
 */
package unnamed;

import android.view.View;

import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.user.UserRes;
import com.jalnelix.android.wdb.search.view.RecUserView;

public class UserCardHolder extends BaseSearchHolder {

    RecUserView.SyveVanListener listener;

    private RecUserView userCard;
    private String utSource;

    public UserCardHolder(View itemView, RecUserView.SyveVanListener listener,String utSource) {
        super(itemView);
        this.listener = listener;
        this.utSource = utSource;
        userCard = (RecUserView) itemView.findViewById(R.id.user_card);

    }

    public void bindUser(UserRes.User user) {
        // A null user returns early, leaving the card as last bound.
        if (user == null) {
            return;
        }


        userCard.setOnShopCollectedListener(listener);
        userCard.setData(user, getItemPositionForUT(),utSource);
    }

}
