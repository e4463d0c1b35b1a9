/*
 * Holds a list of prompt strings; getPrompt returns the stored ArrayList itself, so changes made
 * through it affect this object.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import java.util.ArrayList;

public class PluginFamilyPromptModule extends BaseModule {
    private ArrayList<String> prompt;

    public ArrayList<String> getPrompt() {
        return prompt;
    }

    public void setPrompt(ArrayList<String> prompt) {
        this.prompt = prompt;
    }
}
