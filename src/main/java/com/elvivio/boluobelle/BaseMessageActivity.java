/*
 * Gives chat screens one shared two-state type for what the input area under the conversation
 * currently shows.
 */
package com.elvivio.boluobelle;

/**
 * Base of the chat screens. The input area below a conversation shows either the soft keyboard or
 * the emoticon panel; ChoiceBarType says which (the comment dialog of the video screen uses the
 * same two states).
 */
public abstract class BaseMessageActivity extends BaseActivity {

    public enum ChoiceBarType {
        KETBOARD, EMOTE
    }
}
