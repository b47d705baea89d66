package com.daldaria.model.Response;

import com.daldaria.model.bean.HomePageResponseDto;

/**
 * 我的收藏的套餐类型的返回结果
 */

public class RecommendProgrammeResponse extends BaseResponse<HomePageResponseDto> {

}
