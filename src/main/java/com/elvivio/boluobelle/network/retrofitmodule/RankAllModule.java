/*
 * A reply with nothing beyond BaseModule's ret, msg and flag fields.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

public class RankAllModule extends BaseModule {
}
