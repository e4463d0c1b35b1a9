package com.elvivio.boluobelle.entity;

public class TableTagInfo extends Entity {
}
