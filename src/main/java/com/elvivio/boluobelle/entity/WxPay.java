package com.elvivio.boluobelle.entity;

public class WxPay extends Entity {
}
