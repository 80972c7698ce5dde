package com.belnelia.logic;

import android.view.View;

/**
 * <p>广告视图的添加、移除与刷新回调.</p>
 *
 * 不推荐直接使用该类
 */
@Deprecated
public interface AdViewController {

    /**
     * 将广告添加到指定的容器中
     *
     * @param layout
     */
    public void addAdView(final View layout);

    /**
     * 从指定容器中移除广告
     *
     * @param layout
     */
    public void removeAdView(View layout);

    /**
     * 广告刷新后的回调
     *
     * @param oldSpace 旧的广告位
     * @param newSpace 新的广告位
     */
    public void refreshView(final View oldSpace, final View newSpace);
}
