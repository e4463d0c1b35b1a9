/*
 * A field-less event; EventBus picks its handlers by this class alone.
 */
package com.elvivio.boluobelle.event;

public class ExitGroupEvent {
}
