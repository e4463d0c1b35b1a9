// Stand-in for the Qiyu customer-service SDK com.qiyukf.unicorn.api.ProductDetail: the product a consultation is about.
package com.qiyukf.unicorn.api;

public class ProductDetail {
}
