/*
 * Shows the first correction word of a search as a clickable keyword, or hides the view when there
 * is none. `bind` unwraps the bean and `setWords` sets the text, the stored `query` and a click
 * listener that passes `query` to the `CorrectWordListener` and logs a click event.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.response.productsearch.CorrectWordsBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纠错词展示
 */

public class CorrectWordHolder extends BaseSearchHolder {
    private CorrectWordListener listener;

    /**
     * 关键词展示view
     */
    private TextView keywordView;
    /**
     * Holds the word currently shown. It starts empty, and an empty or null list leaves it
     * unchanged.
     */
    String query = "";

    public CorrectWordHolder(ViewGroup parent, LayoutInflater inflater, CorrectWordListener listener) {
        super(inflater.inflate(R.layout.wdb_search_correct_wrod, parent, false));
        keywordView = (TextView) itemView.findViewById(R.id.keyword);
        this.listener = listener;
    }

    public void bind(CorrectWordsBean correctWords) {
        if (correctWords != null) {
            setWords(correctWords.correctWords);
        }
    }

    /**
     * A null or empty list only hides the view. The text and `query` keep their earlier values.
     */
    public void setWords(List<String> words) {
        if (words == null || words.isEmpty()) {
            keywordView.setVisibility(View.GONE);
        } else {
            query = words.get(0);
            keywordView.setText(query);
            keywordView.setVisibility(View.VISIBLE);
        }
        // The listener is set on every call and reads the `query` field when the click happens,
        // not when it is set.
        keywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWordClick(query);
                    // The click is tracked only when a listener exists, so a holder built with a
                    // null listener neither forwards nor logs clicks.
                    trackQuery(query);
                }
            }
        });
    }

    private void trackQuery(String query) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A failed put is printed and the event is still sent with whatever the object holds.
            jsonObject.put("query", query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("correct_query", jsonObject);
    }

    public interface CorrectWordListener {
        void onWordClick(String word);
    }
}
