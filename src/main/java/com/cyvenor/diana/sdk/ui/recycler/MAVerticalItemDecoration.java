/*
 * Decoration that reserves and paints a strip only below every item, whatever its position, by
 * always returning the same side flags.
 */
package com.cyvenor.diana.sdk.ui.recycler;

import android.content.Context;

/*
* 仅在底部绘制一分割线
* */
public class MAVerticalItemDecoration extends MiniAppItemDecoration {

    public MAVerticalItemDecoration(Context context,float size,int color){
        super(context,size,color);
    }
    @Override
    public boolean[] getSideFlags(int pos) {
        return new boolean[]{false,false,false,true};
    }
}
