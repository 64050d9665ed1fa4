package com.zalsanex.smcommunity.model;

/**
 * 图片上传（OkHttpFile.postFile）的返回：{"retStatus","retMsg","retBody":{"photoUrl"}}，
 * 用 new Gson().fromJson(body, PicturePostVo.class) 解析
 */
public class PicturePostVo extends BaseResp<ImageUploadVo> {
}
