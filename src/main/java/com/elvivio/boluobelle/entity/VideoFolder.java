/*
 * Adds nothing to Entity; it declares no fields or methods of its own.
 */
package com.elvivio.boluobelle.entity;

public class VideoFolder extends Entity {
}
