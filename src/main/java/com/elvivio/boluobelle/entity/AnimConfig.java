/*
 * Adds no fields of its own; AnimFrameConfig extends it.
 */
package com.elvivio.boluobelle.entity;

public class AnimConfig extends Entity {
}
