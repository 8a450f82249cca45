/*
 * Holds an item view with no data binding or click handling.
 */
package unnamed;

import android.view.View;

public class EmptyViewHolder extends BaseSearchHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
