package com.seldatec.engine.map;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.seldatec.engine.utils.Box2dUserType;
import com.seldatec.engine.utils.IContactListener;

/**
 * Hands a contact, once when it begins, to both sides: a side whose body user data is an
 * IContactListener gets the other fixture's Box2dUserType (null for other user data) and the
 * other body's user data. Dispatching in beginContact reaches sensors too, which get no preSolve.
 * A listener that disables the contact disables it for the step in which it begins.
 */
class MapContactListener implements ContactListener {

	@Override
	public void beginContact(Contact contact) {
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		// Two bodies can touch through several fixture pairs (a player has two fixtures, a chain
		// one child per edge). Only the first of them is handed on, so a zone or power-up entered
		// once fires once.
		if (isTouchingElsewhere(contact, fixtureA.getBody(), fixtureB.getBody()))
			return;
		dispatch(contact, fixtureA, fixtureB);
		dispatch(contact, fixtureB, fixtureA);
	}

	private boolean isTouchingElsewhere(Contact contact, Body bodyA, Body bodyB) {
		for (Contact other : bodyA.getWorld().getContactList()) {
			Fixture otherA = other.getFixtureA();
			Fixture otherB = other.getFixtureB();
			boolean sameBodies = otherA.getBody() == bodyA && otherB.getBody() == bodyB
					|| otherA.getBody() == bodyB && otherB.getBody() == bodyA;
			boolean sameContact = otherA == contact.getFixtureA() && otherB == contact.getFixtureB()
					&& other.getChildIndexA() == contact.getChildIndexA()
					&& other.getChildIndexB() == contact.getChildIndexB();
			if (sameBodies && !sameContact && other.isTouching())
				return true;
		}
		return false;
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
