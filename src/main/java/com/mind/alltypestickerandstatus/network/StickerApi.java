/*
 * Declares the two GET calls that RetrofitClient turns into a working service. Both calls send the
 * app's package name as the package_name query, and the packs call also sends the category.
 */
package com.mind.alltypestickerandstatus.network;

import fenbelix.model.StickerCategoryResponse;
import fenbelix.model.StickerPackListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The sticker web services: service A lists the categories, service B the packs of a category.
 */
public interface StickerApi {
    @GET("categories")
    Call<StickerCategoryResponse> getStickerCategories(@Query("package_name") String packageName);

    @GET("packs")
    Call<StickerPackListResponse> getStickerPacks(@Query("package_name") String packageName, @Query("category") String category);
}
