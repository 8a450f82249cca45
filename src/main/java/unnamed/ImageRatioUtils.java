/*
 * Computes an image's width-to-height ratio. It first uses the dimensions that WdImageUrl finds in
 * the URL path, and otherwise parses "_"-separated numbers from the string. When neither source
 * gives a usable value, it returns 1.
 */
package unnamed;

import android.text.TextUtils;

import com.qualator.wdimage.imagelib.widget.WdImageUrl;

/**
 * 图像宽高比获取工具类
 */
public class ImageRatioUtils {

    /**
     * 优先取url路径中的宽高，取不到时从图片名中解析
     */
    public static float getAspectRatio(String imageUrl) {

        if (TextUtils.isEmpty(imageUrl)) {
            return 1;
        }

        WdImageUrl wdImageUrl = WdImageUrl.from(imageUrl);
        final int originalWidth = wdImageUrl.getWidthInPath();
        final int originalHeight = wdImageUrl.getHeightInPath();
        // A zero dimension means the path had no size, so the ratio is parsed from the whole URL
        // string instead.
        if (originalWidth == 0 || originalHeight == 0) {
            return parseAspectRatioFromName(imageUrl);
        }

        // Half a pixel is added to the width: 300 by 400 gives 300.5/400, which is 0.75125.
        return (originalWidth + 0.5F) / originalHeight;
    }

    //从以"_"分隔的图片名中解析宽高
    public static float parseAspectRatioFromName(String pictureName) {

        if (TextUtils.isEmpty(pictureName)) {
            return 1;
        }

        float ratio = 1;
        String[] picSplit = pictureName.split("_");

        if (picSplit == null || picSplit.length <= 2) {
            return 1;
        }

        int findIndex = -1;
        // With 3 or 5 parts, the last two hold width and height ("a_300_400.jpg"). With 4 parts
        // they sit at indexes 1 and 2 ("a_300_400_x.jpg"). Any other count returns 1.
        if (picSplit.length == 3 || picSplit.length == 5) {
            findIndex = picSplit.length - 2;
        } else if (picSplit.length == 4) {
            findIndex = picSplit.length - 3;
        }

        if (findIndex == -1) {
            return ratio;
        }

        int width;
        int height;

        try {
            width = Integer.parseInt(picSplit[findIndex]);
            // The file extension is cut off after the first dot, so "400.jpg" becomes 400. A
            // height of 0 gives float infinity, not an exception.
            height = Integer.valueOf(picSplit[findIndex + 1].split("\\.")[0]);
            ratio = (width + 0.5F) / height;
        } catch (Exception e) {
            // A non-numeric part leaves the ratio at 1.
            e.printStackTrace();
        }

        return ratio;
    }
}
