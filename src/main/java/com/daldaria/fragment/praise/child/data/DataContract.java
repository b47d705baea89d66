/*
 * Contract between the per-type list fragment and its presenter. The presenter pages goods info by
 * class, type and source, and reports back goods, blog posts, completion, failure or no data.
 */
package com.daldaria.fragment.praise.child.data;

import com.daldaria.model.bean.GoodsInfoResponseDto;
import com.daldaria.model.bean.ProductBlogResponseDto;

import java.util.List;

public interface DataContract {

    interface View {
        void goodResponse(int action, List<GoodsInfoResponseDto> goodsInfoList);

        void blogResponse(int action, List<ProductBlogResponseDto> productBlogResponseDtoList);

        void onRefreshCompleted();

        void onLoadFailure();

        void noData();
    }

    interface Presenter {

        void queryGoodsInfo(int action, String gcId, String typeId, String dataSource);
    }
}
