/*
 * A marker event with no fields; EventBus matches handlers on its class.
 */
package com.elvivio.boluobelle.event;

public class LogoutEvent {
}
