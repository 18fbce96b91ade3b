package com.seldatec.engine.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.Headless;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.map.MapCreator;

import org.junit.Test;

public class EventsTest {

	/** Network bursts queue many events a frame: one tick delivers them all while time is left. */
	@Test
	public void tickDeliversQueuedEventsWithinItsBudget() throws Exception {
		Headless.start();
		int[] count = { 0 };
		IEventListener listener = data -> ++count[0] < 0;
		EventManager.addListener(listener, EventType.finishGame);
		for (int i = 0; i < 3; i++)
			EventManager.queueEvent(EventType.finishGame);
		EventManager.tick(50000000);
		EventManager.removeListener(listener, EventType.finishGame);
		assertEquals(3, count[0]);
	}

	/** An explosion pushes a body in its radius away from its centre. */
	@Test
	public void explosionPushesBodyAway() {
		World world = new World(new Vector2(), true);
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.position.set(2, 0);
		Body body = world.createBody(def);
		CircleShape shape = new CircleShape();
		shape.setRadius(0.5f);
		body.createFixture(shape, 1);
		new ExplosionEventData(new Vector2(), 5, 10, (byte) 1).applyImpulse(body);
		assertTrue(body.getLinearVelocity().x > 0);
		// A body at the very centre is pushed by a finite impulse.
		body.setTransform(new Vector2(), 0);
		new ExplosionEventData(new Vector2(), 5, 10, (byte) 1).applyImpulse(body);
		assertFalse(Float.isNaN(body.getLinearVelocity().x));
		world.dispose();
	}

	/** The zone and the ground switch both fire "go"; the zone's event is renamed in the editor. */
	@Test
	public void renamingOneCallersEventKeepsTheOtherCallersReceivers() throws Exception {
		Headless.loadGame();
		Map map = MapCreator.LoadMap(
				Gdx.files.classpath("com/seldatec/engine/map/editorMap.xml").readString("UTF-8"), true);
		CustomEventHelper.changeEventCall(map, map.getZones().get(0), "go", "trap", "onTrigger", "onTrigger");
		int go = 0, trap = 0;
		for (ICustomEventReceiver receiver : CustomEventHelper.getAllReceiverClasses(map)) {
			go += receiver.getReceiveList().containsKey("go") ? 1 : 0;
			trap += receiver.getReceiveList().containsKey("trap") ? 1 : 0;
		}
		assertEquals(2, go);
		assertEquals(2, trap);
	}
}
