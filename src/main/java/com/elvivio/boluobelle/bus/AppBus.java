package com.elvivio.boluobelle.bus;

import com.elvivio.boluobelle.event.EventBus;

/**
 * Another name of the app's one EventBus: getInstance() gives the shared bus.
 */
public class AppBus extends EventBus {
}
