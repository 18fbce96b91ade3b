/*
 * Labels kinds of Box2D participants, passed to IContactListener.onContact.
 */
package com.seldatec.engine.utils;

public enum Box2dUserType {
    me,
    otherPlayer,
    physicSprite,
    wall,
    bullet,
    rocket,
    powerup,
    flag,
    flagTarget,
    zone,
    groundSwitch
}
