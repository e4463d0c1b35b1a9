package com.elvivio.boluobelle.entity;

public class HeatInfo extends Entity {
}
