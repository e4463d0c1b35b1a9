/*
 * Adds a single string, read through getFile, to the shared ret, msg and flag fields.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

/**
 * The answer of msg/upload: file is the url of the uploaded voice.
 */
public class MsgUploadModule extends BaseModule {

    private String file;

    public String getFile() {
        return file;
    }
}
