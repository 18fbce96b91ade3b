/*
 * Receives a Box2D contact with the other party's Box2dUserType and object.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.physics.box2d.Contact;

public interface IContactListener {
    void onContact(Contact contact, Box2dUserType type, Object other);
}
