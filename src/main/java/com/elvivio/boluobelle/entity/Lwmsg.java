/*
 * Adds nothing to Gpmsg except its own fixed serialVersionUID, so its Java serialization identity
 * differs from its parent's.
 */
package com.elvivio.boluobelle.entity;

public class Lwmsg extends Gpmsg {

	private static final long serialVersionUID = -5003572835699403812L;

}
