package com.seldatec.engine.map;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.seldatec.engine.utils.Box2dUserType;
import com.seldatec.engine.utils.IContactListener;

/**
 * Hands each contact, once when it begins, to both sides: a side whose body user data is an
 * IContactListener gets the other fixture's Box2dUserType (null for other user data) and the
 * other body's user data. Dispatching in beginContact reaches sensors too, which get no preSolve.
 * A listener that disables the contact disables it for the step in which it begins.
 */
class MapContactListener implements ContactListener {

	@Override
	public void beginContact(Contact contact) {
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		dispatch(contact, fixtureA, fixtureB);
		dispatch(contact, fixtureB, fixtureA);
	}

	private void dispatch(Contact contact, Fixture own, Fixture other) {
		Object listener = own.getBody().getUserData();
		if (listener instanceof IContactListener) {
			Object type = other.getUserData();
			((IContactListener) listener).onContact(contact,
					type instanceof Box2dUserType ? (Box2dUserType) type : null,
					other.getBody().getUserData());
		}
	}

	@Override
	public void endContact(Contact contact) {
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}
}
