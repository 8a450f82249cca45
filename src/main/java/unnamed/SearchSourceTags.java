package unnamed;

/**
 * Values of the "source" route parameter of the result page: where the keyword came from.
 */
public final class SearchSourceTags {

    /** 输入框输入 */
    public static final String INPUT = "input";

    /** 输入框为空时的底纹词 */
    public static final String SHADOW_WORD = "shadow_word";

    /** 联想词 */
    public static final String SUGGESTION = "suggestion";

    /** 历史搜索 */
    public static final String HISTORY = "history";

    /** 联想词下的标签 */
    public static final String TAG = "tag";

    /** 搜索发现 */
    public static final String DISCOVERY = "discovery";

    private SearchSourceTags() {
    }
}
