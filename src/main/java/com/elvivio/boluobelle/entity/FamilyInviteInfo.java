/*
 * Adds no fields to Entity.
 */
package com.elvivio.boluobelle.entity;

public class FamilyInviteInfo extends Entity {
}
