package com.elvivio.boluobelle.entity;

public class Home2TagInfo extends Entity {
}
