/*
 * Carries one ShopDetail object as its data, alongside the fields inherited from ParentResult.
 */
package com.evladex.ding.dong.tuoguan.entry.interest;

import com.evladex.ding.dong.tuoguan.utils.http.ParentResult;

public class ShopDetailResult extends ParentResult {

    private ShopDetail data;

    public ShopDetail getData() {
        return data;
    }

    public void setData(ShopDetail data) {
        this.data = data;
    }
}
