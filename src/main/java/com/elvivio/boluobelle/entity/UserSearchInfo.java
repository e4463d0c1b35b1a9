/*
 * Adds no members to UserInfo, giving an identical, separately named type.
 */
package com.elvivio.boluobelle.entity;

public class UserSearchInfo extends UserInfo{
}
