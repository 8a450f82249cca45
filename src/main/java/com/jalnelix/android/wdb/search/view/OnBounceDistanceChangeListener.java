package com.jalnelix.android.wdb.search.view;

/**
 * Direction values are plain ints from 1 to 4. Implementations receive one of the DIRECTION_
 * constants as the direction argument, and nothing here rejects other values.
 */
public interface OnBounceDistanceChangeListener {

    /**
     * 拉动方向
     */
    int DIRECTION_LEFT = 1; // 向左
    int DIRECTION_RIGHT = 2; // 向右
    int DIRECTION_UP = 3; // 向上
    int DIRECTION_DOWN = 4; // 向下

    /**
     * 因手指拉动导致弹性距离发生变化
     *
     * @param distance  距离
     * @param direction 拉动的方向
     *          <p>
     *          {@link #DIRECTION_LEFT} -> 向左
     *          {@link #DIRECTION_RIGHT} -> 向右
     *          {@link #DIRECTION_UP} -> 向上
     *          {@link #DIRECTION_DOWN} -> 向下
     */
    void onDistanceChange(int distance, int direction);

    /**
     * 手指拉动弹性后，松开手指
     *
     * @param distance  距离
     * @param direction 拉动的方向
     *          <p>
     *          {@link #DIRECTION_LEFT} -> 向左
     *          {@link #DIRECTION_RIGHT} -> 向右
     *          {@link #DIRECTION_UP} -> 向上
     *          {@link #DIRECTION_DOWN} -> 向下
     */
    void onFingerUp(int distance, int direction);
}
