package com.veltadex.mentor.feature.weixin.service;

import b.ao;

import e.i_2;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileService {
    @GET
    @Streaming
    i_2<ao> downLoadFileWithDynamicUrl(@Url String fileUrl);
}
