package com.elvivio.boluobelle.entity;

public class ExchangeGold extends Entity {
}
