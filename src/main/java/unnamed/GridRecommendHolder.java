/*
 * Reuses the rank-chart holder but lays its image slots out as a two-by-two grid.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

public class GridRecommendHolder extends RankChartHolder {


    public GridRecommendHolder(ViewGroup parent, LayoutInflater inflater, int viewType) {
        super(parent, inflater, viewType);
    }

    @Override
    protected void initSlots() {
        // Builds four slots in row-major order from the two rows of imagesContainer, each row
        // holding two slot groups; list order decides which data index each cell shows.
        imageSlots = new ArrayList<>();
        imageSlots.add(createSlot((ViewGroup) ((ViewGroup) imagesContainer.getChildAt(0)).getChildAt(0)));
        imageSlots.add(createSlot((ViewGroup) ((ViewGroup) imagesContainer.getChildAt(0)).getChildAt(1)));
        imageSlots.add(createSlot((ViewGroup) ((ViewGroup) imagesContainer.getChildAt(1)).getChildAt(0)));
        imageSlots.add(createSlot((ViewGroup) ((ViewGroup) imagesContainer.getChildAt(1)).getChildAt(1)));
    }
}
