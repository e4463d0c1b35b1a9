package com.elvivio.boluobelle.entity;

public class UserBlackInfo extends Entity {
}
