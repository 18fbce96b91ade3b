/*
 * Marks a map point that creates a new physics sprite at its own position after it receives a
 * "trigger" custom event. customEventReceived only sets a flag. The next update call builds the
 * entity from the chosen surface, friction and density, then clears the flag, so spawning runs in
 * the update pass. The new entity is handed to EventManager as a queued add-entity event. The
 * editor UI exposes the surface, density and friction, offering only surfaces that have edges.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.events.AddEntityEventData;
import com.seldatec.engine.events.CustomEventAction;
import com.seldatec.engine.events.CustomEventReceiver;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.ICustomEventReceiver;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.map.Surface;
import com.seldatec.engine.utils.AttributeListener;
import com.seldatec.engine.utils.FloatAttributeListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PhysicSpriteSpawnPoint extends SpawnPoint implements ICustomEventReceiver {

	/**
	 * Used as both width and height in the SpawnPoint constructor; draw centres the editor icon on
	 * the position using these.
	 */
	private static final float size = 1;

	private enum PhysicSpriteSpawnPointActions {
		trigger
	}

	/**
	 * Set by a trigger event and cleared by update, so several triggers arriving between two
	 * updates produce only one spawn.
	 */
	private boolean spawnEntity;

	private float density = 1;
	private float friction = 0.2f;

	private Map map;

	private final CustomEventReceiver receiver;

	private Surface surface;// Contains physic information about the entity

	public void setDensity(float density) {
		this.density = density;
	}

	public float getDensity() {
		return density;
	}

	public void setFriction(float friction) {
		this.friction = friction;
	}

	public float getFriction() {
		return friction;
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
	}

	public Surface getSurface() {
		return surface;
	}

	public PhysicSpriteSpawnPoint(Map map, Vector2 position) {
		super(position, size, size);
		this.map = map;
		receiver = new CustomEventReceiver(this);

		// The default is the first surface in the map's set, which need not have edges, unlike the
		// choices offered in the editor.
		this.surface = map.getSurfaceSet().GetFirstElement();
	}

	/**
	 * The copy shares the map and the same Surface object but gets its own receiver and a separate
	 * position vector.
	 */
	public PhysicSpriteSpawnPoint copy() {
		PhysicSpriteSpawnPoint spawnPoint = new PhysicSpriteSpawnPoint(map,
				new Vector2(position));

		spawnPoint.setSurface(surface);
		spawnPoint.setFriction(friction);
		spawnPoint.setDensity(density);

		return spawnPoint;
	}
	
	/**
	 * Spawn point isn't visible in game
	 */
	public boolean isVisible() {
		return false;
	}

	public void update(float dt) {
		if (spawnEntity) {
			spawnNewPhysicSprite();

			spawnEntity = false;
		}
	}

	public void draw(SpriteBatch batch, float deltaTime) {
		// Subtracting half the width and height centres the switch icon on the spawn position.
		batch.draw(Assets.groundSwitch, getPosition().x - width / 2.0f, getPosition().y - height / 2.0f, width,
				height);
	}

	public void dispose() {
		receiver.dispose();
	}

	public void createAttributesUI(IEditorAttributesUICreator ui) {
		ui.setEntity(this);
		ui.setTitle("PhysicSpriteSpawnPoint");

		super.createAttributesUI(ui);

		List<Surface> physicSurfaces = new LinkedList<Surface>();
		// Only surfaces with a non-empty edge list are listed as choices.
		for (Surface s : map.getSurfaceSet().toArray())
			if (!s.edges.isEmpty())
				physicSurfaces.add(s);

		ui.addSelectBox("surface", physicSurfaces.toArray(new Surface[0]),
				new AttributeListener() {

					@Override
					public void setValue(String value) {
						// The selection is matched by its toString text against the whole surface
						// set; the first surface with equal text wins.
						for (Surface s : map.getSurfaceSet())
							if (s.toString().equals(value)) {
								setSurface(s);
								break;
							}
					}

					@Override
					public String getValue() {
						return getSurface().toString();
					}
				});

		ui.addTextField("density", (new FloatAttributeListener() {

			@Override
			public void setFloat(float value) {
				setDensity(value);
			}

			@Override
			public float getFloat() {
				return density;
			}
		}));

		ui.addTextField("friction", (new FloatAttributeListener() {

			@Override
			public void setFloat(float value) {
				setFriction(value);
			}

			@Override
			public float getFloat() {
				return friction;
			}
		}));
	}

	public HashMap<String, List<CustomEventAction>> getReceiveList() {
		return receiver.getReceiveList();
	}

	public String[] getActions() {
		return receiver.toStrArray(PhysicSpriteSpawnPointActions.values());
	}

	public CustomEventArgumentUI getArgumentUI(String action, Skin skin) {
		return null;
	}

	public void spawnNewPhysicSprite() {
		PhysicSpriteEntity entity = new PhysicSpriteEntity(map.getWorld(),
				surface, getFriction(), getDensity());
		// Passes a new vector so the spawned entity does not share this spawn point's position
		// object.
		entity.setPosition(new Vector2(getPosition()));
		EventManager.queueEvent(new AddEntityEventData(entity, true, false));
	}
	public void customEventReceived(CustomEventAction CEventAction) {
		// Enum.valueOf throws IllegalArgumentException for any action name other than "trigger".
		switch (PhysicSpriteSpawnPointActions.valueOf(CEventAction.name)) {
		case trigger:
			spawnEntity = true;
			break;
		}
	}
}
