/*
 * Declares no fields or methods of its own, so it carries only what Entity gives it.
 */
package com.elvivio.boluobelle.entity;

public class HomeMenuOptionInfo extends Entity {
}
