package com.elvivio.boluobelle.entity;

public class Exchange extends Entity {
}
