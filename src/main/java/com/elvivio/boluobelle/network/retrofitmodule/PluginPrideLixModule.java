package com.elvivio.boluobelle.network.retrofitmodule;

/**
 * Holds upload_token and the upload server's upload_url; getUpload_token returns null until the
 * token is set.
 */
public class PluginPrideLixModule extends BaseModule {
    private String upload_token;
    private String upload_url;

    public String getUpload_token() {
        return upload_token;
    }

    public void setUpload_token(String upload_token) {
        this.upload_token = upload_token;
    }

    public String getUpload_url() {
        return upload_url;
    }
}
