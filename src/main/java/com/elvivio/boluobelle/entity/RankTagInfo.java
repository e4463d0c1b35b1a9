package com.elvivio.boluobelle.entity;

public class RankTagInfo extends Entity {
}
