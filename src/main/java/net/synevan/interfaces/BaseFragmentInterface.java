package net.synevan.interfaces;

import android.view.View;

/**
 * 基础Fragment接口
 */
public interface BaseFragmentInterface {
    /**
     * 初始化布局对象
     * @param view
     */
    public void initView(View view);

    /**
     * 初始化数据
     */
    public void initData();

    
}
