/*
 * A corner ad view laid over the player: shown and hidden (optionally animated), fed its data,
 * and heard through a CornerEventListener when it is tapped or dismissed.
 */
package com.renvivel.viewgroup.dynamicview;

import android.view.animation.Animation;

public interface CornerViewImp {
    interface CornerEventListener {
        void onClick(int index);

        void onDismiss();
    }

    void startTurning();

    void stopTurning();

    void bindData(Object data);

    void appear(boolean animation);

    void disappear(boolean animation);

    boolean isVisiblity();

    CornerViewImp setInterectAnimation(Animation enter, Animation exit);

    void setEventListener(CornerEventListener listener);
}
