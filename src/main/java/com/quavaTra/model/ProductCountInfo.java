package com.quavaTra.model;

/**
 * 购物车提交结果中的一件商品 (lock/unlock/lack); the app only counts them.
 */
public class ProductCountInfo extends MyBaseModle {
}
