// Stand-in for the Qiyu customer-service SDK com.qiyukf.unicorn.api.ConsultSource: where a consultation was started from.
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public String sourceUri;
    public String sourceTitle;
    public String custom;
    public ProductDetail productDetail;

    public ConsultSource(String sourceUri, String sourceTitle, String custom) {
        this.sourceUri = sourceUri;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
