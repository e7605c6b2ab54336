/*
 * Groups the setup steps a screen implements: its views, their listeners and its data.
 */
package net.synevan.interfaces;

public interface BaseViewInterface {
    /**
     * 初始化控件
     */
    public void initView();

    /**
     * 初始化控件点击监听等操作
     */
    public void initListener();

    /**
     * 初始化数据
     */
    public void initData();

    
}
