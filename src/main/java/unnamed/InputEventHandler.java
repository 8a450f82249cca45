/*
 * Contract for components that consume motion and key events, report whether they are active, and
 * can be reset.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface InputEventHandler {
    /* 若接受了事件就返回true,否则返回false */
    boolean onMotionEvent(MotionEvent event);

    boolean onKeyEvent(KeyEvent event);

    boolean onKeyEventCode(int keyCode, KeyEvent event);

    boolean isActive();

    void reset();
}
