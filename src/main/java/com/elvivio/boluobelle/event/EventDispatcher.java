package com.elvivio.boluobelle.event;

/**
 * Another name of the app's one EventBus: getInstance() and getDefault() give the shared bus.
 */
public class EventDispatcher extends EventBus {
}
