/*
 * Holds a shopping card's texts, its product and promotion ids, the promotion source and the
 * detail schema as Gson reads them, each with a getter and setter.
 */
package com.bytedance.awemeopen.bizmodels.feed.shopping.card;

import com.google.gson.annotations.SerializedName;

/**
 * A shopping card shown on an item.
 */
public class ShoppingCardInfo {
    @SerializedName("title")
    private String title;

    /**
     * elasticTitle is a text separate from title, read from its own key; nothing here picks
     * between them.
     */
    @SerializedName("elastic_title")
    private String elasticTitle;

    @SerializedName("product_id")
    private String productId;

    @SerializedName("promotion_id")
    private String promotionId;

    /**
     * promotionSource is a boxed Integer, so an absent key leaves it null, and callers unboxing it
     * must check for null first.
     */
    @SerializedName("promotion_source")
    private Integer promotionSource;

    /**
     * productDetailSchema is read from the key detail_schema and is kept as a plain string.
     */
    @SerializedName("detail_schema")
    private String productDetailSchema;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getElasticTitle() {
        return elasticTitle;
    }

    public void setElasticTitle(String elasticTitle) {
        this.elasticTitle = elasticTitle;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getPromotionSource() {
        return promotionSource;
    }

    public void setPromotionSource(Integer promotionSource) {
        this.promotionSource = promotionSource;
    }

    public String getProductDetailSchema() {
        return productDetailSchema;
    }

    public void setProductDetailSchema(String productDetailSchema) {
        this.productDetailSchema = productDetailSchema;
    }
}
