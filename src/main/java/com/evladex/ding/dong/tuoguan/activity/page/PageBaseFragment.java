/*
 * Fragment base whose subclasses must provide a pageFresh(masterId, groupId) refresh.
 */
package com.evladex.ding.dong.tuoguan.activity.page;

import com.evladex.ding.dong.tuoguan.activity.fragment.BaseFragment;

public abstract class PageBaseFragment extends BaseFragment {

    public abstract void pageFresh(String masterId, String groupId);
}
