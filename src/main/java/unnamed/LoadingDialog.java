/*
 * A dialog with a transparent style whose layout holds a LoadingInfoView. showDialog shows the
 * dialog and starts the loading display.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.search.R;

/**
 *正在加载 进度条 dialog
 */
public class LoadingDialog extends Dialog {

    private LoadingInfoView loadingView;

    public LoadingDialog(Context context) {
        super(context, R.style.wdb_search_Transparent_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_search_process_new);
        // This is only set in onCreate, which Dialog runs during the first show.
        loadingView = findViewById(R.id.load_parent);
    }

    public void showDialog() {
        try {
            // show() must come before loadingView is touched, because onCreate runs inside it.
            super.show();
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
