package com.elvivio.boluobelle.entity;

import java.io.Serializable;

/**
 * Common base of the entities: Serializable, so entities travel in Intent and Bundle extras.
 */
public class Entity implements Serializable {
}
