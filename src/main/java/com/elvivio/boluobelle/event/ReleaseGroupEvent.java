/*
 * An empty marker; posting one tells handlers only that it happened.
 */
package com.elvivio.boluobelle.event;

public class ReleaseGroupEvent {
}
