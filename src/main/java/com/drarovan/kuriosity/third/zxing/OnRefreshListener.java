/*
 * A single-method callback that receives an Android Activity; each implementer decides what
 * refreshing does.
 */
package com.drarovan.kuriosity.third.zxing;

import android.app.Activity;

public abstract interface OnRefreshListener {
   
    //声明刷新方法
    public abstract void onRefreshListener(Activity context);
}
