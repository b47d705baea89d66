/*
 * Declares the goods-category request and the view callback that receives the category list.
 */
package com.daldaria.fragment.praise;

import com.daldaria.model.bean.GoodsClassTypeModel;

import java.util.ArrayList;

public interface PraiseContract {
    interface View {
        void goodsTypeResponse(ArrayList<GoodsClassTypeModel> response);
    }

    interface Presenter {
        void queryGoodsType();
    }
}
