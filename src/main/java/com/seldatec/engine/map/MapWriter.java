/*
 * Serializes a Map into an XML string using libGDX's XmlWriter, which writes into an in-memory
 * StringWriter. The constructor does all the work. It opens a root map element with name, surface
 * set and star-time attributes. It then calls one private writer per entity group in a fixed
 * order, and most of them open a container element, add one child per entity and close it with
 * pop(). Shared helpers append event calls, event receivers and animations to the current output,
 * and the write overloads turn vectors, floats, ints and booleans into attribute text. After
 * construction, GetBytes, GetString and toString only read the finished buffer.
 */
package com.seldatec.engine.map;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.utils.XmlWriter;
import com.seldatec.engine.ai.PathGraphWriter;
import com.seldatec.engine.animation.AbstractAnimationState;
import com.seldatec.engine.animation.Animation;
import com.seldatec.engine.animation.DiscreteAnimationState;
import com.seldatec.engine.animation.FloatAnimationState;
import com.seldatec.engine.animation.IAnimatable;
import com.seldatec.engine.animation.Vector2AnimationState;
import com.seldatec.engine.entities.CameraEntity;
import com.seldatec.engine.entities.Effector;
import com.seldatec.engine.entities.EmitterEntity;
import com.seldatec.engine.entities.EnemySpawnPoint;
import com.seldatec.engine.entities.EventEntity;
import com.seldatec.engine.entities.EventLogicEntity;
import com.seldatec.engine.entities.EventTimeEntity;
import com.seldatec.engine.entities.FlagSpawnPoint;
import com.seldatec.engine.entities.GradientEntity;
import com.seldatec.engine.entities.GroundSwitchEntity;
import com.seldatec.engine.entities.HealthPowerUp;
import com.seldatec.engine.entities.PhysicSpriteEntity;
import com.seldatec.engine.entities.PhysicSpriteSpawnPoint;
import com.seldatec.engine.entities.PlayerSpawnPoint;
import com.seldatec.engine.entities.PowerUp;
import com.seldatec.engine.entities.SpawnPoint;
import com.seldatec.engine.entities.SpriteEntity;
import com.seldatec.engine.entities.WarmthPowerUp;
import com.seldatec.engine.entities.WeaponPowerUp;
import com.seldatec.engine.entities.Zone;
import com.seldatec.engine.events.CustomEventAction;
import com.seldatec.engine.events.ICustomEventCaller;
import com.seldatec.engine.events.ICustomEventReceiver;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map.Entry;
import java.util.TreeSet;

/**
 * An instance is single-use: the map is read once in the constructor, so later changes to the map
 * are not reflected in its output.
 */
public class MapWriter {
	/**
	 * Every helper appends to this one writer, so each element() must be matched by exactly one
	 * pop() before the next sibling starts; an unbalanced call nests later output under the wrong
	 * parent.
	 */
	private XmlWriter xml;
	/**
	 * Receives the text that xml produces; its content is the serialized map.
	 */
	private StringWriter writer;

	private Map map;

	/**
	 * Writing starts immediately, so an IOException from XmlWriter surfaces here and no half-built
	 * MapWriter is returned.
	 */
	public MapWriter(Map map) throws IOException {
		this.map = map;
		writer = new StringWriter();
		xml = new XmlWriter(writer);
		startWriting();
	}

	/**
	 * @return the bytes of the string with the XML description of the map
	 */
	public byte[] GetBytes() {
		// Encoded as UTF-8.
		return writer.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * 
	 * @return the XML description of the map in a string object
	 */
	public String GetString() {
		// The document is already complete here because the constructor wrote and closed the root
		// element.
		return writer.toString();
	}

	@Override
	public String toString() {
		return writer.toString();
	}

	/**
	 * The root attributes are written before any child element so they land in the map start tag;
	 * the order of the calls below fixes the order of the sections under the root.
	 */
	private void startWriting() throws IOException {
		xml.element(MapTags.map.toString());
		xml.attribute(MapTags.name.toString(), map.getName());
		xml.attribute(MapTags.surfaceSet.toString(), map.getSurfaceSet().path);
		xml.attribute(MapTags.twoStarsTime.toString(), map.getTwoStarsTime());
		xml.attribute(MapTags.threeStarsTime.toString(), map.getThreeStarsTime());

		writeSpriteEntities();
		writePhysicSpriteEntities();
		writeWalls();
		writeSpawnPoints();
		writePowerUps();
		writeZones();
		writeEventEntities();
		writeTrigger();
		writeEmitterEntities();
		writeCameraEntities();
		writeEffectors();
		writeGradients();
		writePathGraph();

		xml.pop();
	}

	/**
	 * No element is opened here. The PathGraphWriter receives the shared xml writer and the
	 * instance is discarded, so any path-graph output comes from its constructor and lands
	 * directly under the root.
	 */
	private void writePathGraph() throws IOException {
		@SuppressWarnings("unused")
		PathGraphWriter writer = new PathGraphWriter(map.getPathGraph(), xml);
	}

	private void writeZones() throws IOException {
		xml.element(MapTags.zones.toString());

		// Each zone writes its type and trigger type as enum text, then one vertex child per
		// point, skipped entirely when vertices is null; eventCalls is always written, while
		// eventsToReceive only appears if the zone has receivers.
		for (Zone entity : map.getZones()) {
			xml.element(MapTags.zone.toString());
			xml.attribute(MapTags.type.toString(), entity.getType().toString());
			xml.attribute(MapTags.triggerType.toString(), entity.getTriggerType().toString());

			if (entity.getVertices() != null) {
				for (Vector2 e : entity.getVertices()) {
					xml.element(MapTags.vertex.toString());
					xml.attribute(MapTags.pos.toString(), write(e));
					xml.pop();
				}
			}

			writeEventCaller(entity);
			writeEventReceiver(entity);
			xml.pop();
		}

		xml.pop();
	}

	private void writeSpriteEntities() throws IOException {
		xml.element(MapTags.spriteEntities.toString());

		for (SpriteEntity entity : map.getSpriteEntities()) {
			// Copied so the offset below does not move the entity itself. For a low-version
			// surface the stored offset is added, e.g. position (10, 4) with offset (-0.5, 0.25)
			// is written as 9.5|4.25.
			Vector2 position = new Vector2(entity.getPosition());
			if (entity.getSurface().isLowVersion) {
				position.add(entity.getSurface().lowVersionOffset);
			}

			xml.element(MapTags.entity.toString());

			xml.attribute(MapTags.position.toString(), write(position));
			xml.attribute(MapTags.rotation.toString(), write(entity.getRotation()));
			xml.attribute(MapTags.layer.toString(), write(entity.getLayer()));

			xml.attribute(MapTags.flipX.toString(), write(entity.flipX()));
			xml.attribute(MapTags.flipY.toString(), write(entity.flipY()));

			xml.attribute(MapTags.width.toString(), write(entity.getWidth()));
			xml.attribute(MapTags.height.toString(), write(entity.getHeight()));

			// Surfaces are referenced by their numeric id rather than by texture name.
			xml.attribute(MapTags.surfaceId.toString(), write(entity.getSurface().id));

			writeAnimations(entity);
			writeEventReceiver(entity);

			xml.pop();
		}

		xml.pop();
	}

	/**
	 * Position is written as stored, without the low-version offset that sprite entities apply.
	 */
	private void writePhysicSpriteEntities() throws IOException {
		xml.element(MapTags.physicSpriteEntities.toString());

		for (PhysicSpriteEntity entity : map.getPhysicSpriteEntities()) {
			xml.element(MapTags.entity.toString());

			xml.attribute(MapTags.position.toString(), write(entity.getPosition()));
			xml.attribute(MapTags.rotation.toString(), write(entity.getRotation()));
			xml.attribute(MapTags.layer.toString(), write(entity.getLayer()));

			xml.attribute(MapTags.flipX.toString(), write(entity.getFlipX()));
			xml.attribute(MapTags.flipY.toString(), write(entity.getFlipY()));

			xml.attribute(MapTags.width.toString(), write(entity.getWidth()));
			xml.attribute(MapTags.height.toString(), write(entity.getHeight()));

			xml.attribute(MapTags.friction.toString(), write(entity.getFriction()));
			xml.attribute(MapTags.density.toString(), write(entity.getDensity()));
			xml.attribute(MapTags.platform.toString(), write(entity.isMovingPlatform()));
			xml.attribute(MapTags.surfaceId.toString(), write(entity.getSurface().id));

			// type holds the physics body's type, physicSpriteType the entity's own type.
			xml.attribute(MapTags.type.toString(), entity.getBody().getType().toString());
			xml.attribute(MapTags.physicSpriteType.toString(), entity.getType().toString());

			// One joint child per joint attached to this body. The joint's hashCode serves as the
			// id, so both bodies of a joint emit the same id and can be paired. pos is the anchor
			// on this entity's side: anchorA when this body is bodyA, anchorB otherwise.
			for (JointEdge j : entity.getBody().getJointList()) {
				xml.element(MapTags.joint.toString());
				xml.attribute(MapTags.id.toString(), j.joint.hashCode());
				xml.attribute(MapTags.type.toString(), j.joint.getType().toString());
				xml.attribute(MapTags.pos.toString(),
						write(j.joint.getBodyA() == entity.getBody() ? j.joint.getAnchorA() : j.joint.getAnchorB()));
				xml.pop();
			}
			writeEventReceiver(entity);
			writeAnimations(entity);
			xml.pop();
		}

		xml.pop();
	}

	private void writeWalls() throws IOException {
		xml.element(MapTags.walls.toString());

		// Each wall is stored as its two endpoints in the x|y form.
		for (Wall entity : map.getWalls()) {
			xml.element(MapTags.wall.toString());

			xml.attribute(MapTags.edgeA.toString(), write(entity.GetEdgeA()));
			xml.attribute(MapTags.edgeB.toString(), write(entity.GetEdgeB()));

			xml.pop();
		}

		xml.pop();
	}

	private void writeSpawnPoints() throws IOException {
		xml.element(MapTags.spawnpoints.toString());

		// Subclasses are tested in this order, and a spawn point matching none of the four types
		// writes nothing. Only enemy spawn points carry event calls, and flag and player points
		// write no event elements at all.
		for (SpawnPoint entity : map.getSpawnPoints()) {
			if (entity instanceof EnemySpawnPoint) {
				EnemySpawnPoint sp = (EnemySpawnPoint) entity;
				xml.element(MapTags.enemySp.toString());
				xml.attribute(MapTags.position.toString(), write(entity.getPosition()));
				xml.attribute(MapTags.enemyType.toString(), sp.getEnemyType().toString());
				xml.attribute(MapTags.rand.toString(), write(sp.getRandomness()));
				xml.attribute(MapTags.spawnCount.toString(), write(sp.getSpawnCount()));
				xml.attribute(MapTags.spawnInterval.toString(), write(sp.getInterval()));
				

				writeEventCaller(sp);
				writeEventReceiver(sp);
				xml.pop();
			} else if (entity instanceof FlagSpawnPoint) {
				xml.element(MapTags.flagSp.toString());
				xml.attribute(MapTags.position.toString(), write(entity.getPosition()));
				xml.attribute(MapTags.team.toString(), write(((FlagSpawnPoint) entity).getTeam()));

				xml.pop();
			} else if (entity instanceof PlayerSpawnPoint) {
				xml.element(MapTags.playerSp.toString());
				xml.attribute(MapTags.position.toString(), write(entity.getPosition()));
				xml.attribute(MapTags.team.toString(), write(((PlayerSpawnPoint) entity).getTeam()));

				xml.pop();
			}else if (entity instanceof PhysicSpriteSpawnPoint) {
				PhysicSpriteSpawnPoint sp = (PhysicSpriteSpawnPoint) entity;
				xml.element(MapTags.physicSpriteSp.toString());
				xml.attribute(MapTags.position.toString(), write(entity.getPosition()));
				xml.attribute(MapTags.density.toString(), write(((PhysicSpriteSpawnPoint) entity).getDensity()));
				xml.attribute(MapTags.friction.toString(), write(((PhysicSpriteSpawnPoint) entity).getFriction()));
				xml.attribute(MapTags.surfaceId.toString(), write(((PhysicSpriteSpawnPoint) entity).getSurface().id));
				
				writeEventReceiver(sp);
				xml.pop();
			}
		}

		xml.pop();
	}

	private void writePowerUps() throws IOException {
		xml.element(MapTags.powerups.toString());

		// Only the values are written, not the keys of the power-up map. The subtype picks the
		// element name and its specific attributes, and the shared position and respawn time are
		// then added to that same element.
		for (PowerUp p : map.getPowerUps().values()) {
			if (p instanceof WeaponPowerUp) {
				xml.element(MapTags.weapon.toString());
				xml.attribute(MapTags.type.toString(), ((WeaponPowerUp) p).getWeaponType().toString());
			} else if (p instanceof HealthPowerUp) {
				xml.element(MapTags.health.toString());
				xml.attribute(MapTags.health.toString(), ((HealthPowerUp) p).getHealth());
			} else if (p instanceof WarmthPowerUp) {
				xml.element(MapTags.warmth.toString());
				xml.attribute(MapTags.type.toString(), ((WarmthPowerUp) p).getStyleName());
				xml.attribute(MapTags.warmth.toString(), ((WarmthPowerUp) p).getWarmth());
			}
			xml.attribute(MapTags.position.toString(), write(p.getPosition()));
			xml.attribute(MapTags.respawnTime.toString(), write(p.getRespawnTime()));

			xml.pop();
		}

		xml.pop();
	}

	private void writeTrigger() throws IOException {
		xml.element(MapTags.switches.toString());

		for (GroundSwitchEntity p : map.getSwitchEntities()) {
			xml.element(MapTags.groundSwitch.toString());
			xml.attribute(MapTags.layer.toString(), write(p.getLayer()));
			xml.attribute(MapTags.position.toString(), write(p.getPosition()));
			xml.attribute(MapTags.rotation.toString(), write(p.getRotation()));
			// The activated attribute takes the pre-activated flag.
			xml.attribute(MapTags.permanent.toString(), write(p.isPermanent()));
			xml.attribute(MapTags.activated.toString(), write(p.isPreActivated()));

			writeEventCaller(p);
			writeEventReceiver(p);
			xml.pop();
		}

		xml.pop();
	}

	private void writeEventEntities() throws IOException {
		xml.element(MapTags.eventEntity.toString());

		// Logic and time entities get their own element names and otherwise share the same
		// position and event data.
		for (EventEntity e : map.getEventEntities()) {
			if (e instanceof EventLogicEntity) {
				xml.element(MapTags.logic.toString());
			} else if (e instanceof EventTimeEntity) {
				xml.element(MapTags.time.toString());
			}

			xml.attribute(MapTags.position.toString(), write(e.getPosition()));
			writeEventCaller(e);
			writeEventReceiver(e);
			xml.pop();
		}

		xml.pop();
	}

	private void writeEmitterEntities() throws IOException {
		xml.element(MapTags.emitterEntities.toString());

		// The emitter element is popped before its events and animations are written. Those
		// elements therefore follow as siblings inside emitterEntities, linked to their emitter
		// only by their place in the sequence.
		for (EmitterEntity e : map.getEmitterEntities()) {
			xml.element(MapTags.emitter.toString());

			xml.attribute(MapTags.name.toString(), e.getName());
			xml.attribute(MapTags.layer.toString(), write(e.getLayer()));
			xml.attribute(MapTags.position.toString(), write(e.getPosition()));
			xml.attribute(MapTags.loop.toString(), write(e.isLoop()));
			xml.attribute(MapTags.activated.toString(), write(e.isPreActivated()));
			xml.pop();

			writeEventCaller(e);
			writeEventReceiver(e);
			writeAnimations(e);
		}

		xml.pop();
	}

	private void writeCameraEntities() throws IOException {
		xml.element(MapTags.cameras.toString());

		// Same layout as emitters: camera holds only attributes, and its event and animation
		// elements follow it as siblings.
		for (CameraEntity e : map.getCameraEntities()) {
			xml.element(MapTags.camera.toString());

			xml.attribute(MapTags.zoom.toString(), e.getZoom());
			xml.attribute(MapTags.layer.toString(), write(e.getLayer()));
			xml.attribute(MapTags.position.toString(), write(e.getPosition()));
			xml.attribute(MapTags.activated.toString(), write(e.isActive()));
			xml.attribute(MapTags.pause.toString(), write(e.isPauseController()));
			xml.pop();

			writeEventCaller(e);
			writeEventReceiver(e);
			writeAnimations(e);
		}

		xml.pop();
	}
	
	private void writeEffectors() throws IOException {
		xml.element(MapTags.effectors.toString());

		// Event receivers follow the closed effector element as a sibling; unlike emitters and
		// cameras, no eventCalls element is written.
		for (Effector e : map.getEffectors()) {
			xml.element(MapTags.effector.toString());

			// Effect, shape and decrease are passed as objects, so their toString text is stored.
			xml.attribute(MapTags.type.toString(), e.getEffect());
			xml.attribute(MapTags.shape.toString(), e.getShape());
			xml.attribute(MapTags.decrease.toString(), e.getDecrease());
			xml.attribute(MapTags.layer.toString(), write(e.getLayer()));
			xml.attribute(MapTags.position.toString(), write(e.getPosition()));
			xml.attribute(MapTags.activated.toString(), write(e.isPreActivated()));
			xml.attribute(MapTags.width.toString(), write(e.getWidth()));
			xml.attribute(MapTags.height.toString(), write(e.getHeight()));
			xml.attribute(MapTags.radius.toString(), write(e.getRadius()));
			xml.attribute(MapTags.strength.toString(), write(e.getStrength()));
			xml.attribute(MapTags.rotation.toString(), write(e.getRotation()));
			xml.pop();

			writeEventReceiver(e);
		}
		xml.pop();
	}

	private void writeGradients() throws IOException {
		xml.element(MapTags.gradients.toString());

		// Each of the two colors is stored as separate r, g and b float attributes; alpha is not
		// written.
		for (GradientEntity e : map.getGradientEntities()) {
			xml.element(MapTags.gradient.toString());
			xml.attribute(MapTags.color1R.toString(), e.getFirstColor().r);
			xml.attribute(MapTags.color1G.toString(), e.getFirstColor().g);
			xml.attribute(MapTags.color1B.toString(), e.getFirstColor().b);
			xml.attribute(MapTags.color2R.toString(), e.getSecondColor().r);
			xml.attribute(MapTags.color2G.toString(), e.getSecondColor().g);
			xml.attribute(MapTags.color2B.toString(), e.getSecondColor().b);

			xml.attribute(MapTags.layer.toString(), write(e.getLayer()));
			xml.attribute(MapTags.position.toString(), write(e.getPosition()));
			xml.attribute(MapTags.width.toString(), write(e.getWidth()));
			xml.attribute(MapTags.height.toString(), write(e.getHeight()));
			xml.pop();
		}
		xml.pop();
	}

	/**
	 * Writes eventCalls even when the map of calls is empty, so every caller produces the element.
	 * Each entry becomes an event with the key as type and the value as name.
	 */
	private void writeEventCaller(ICustomEventCaller caller) throws IOException {
		xml.element(MapTags.eventCalls.toString());

		for (Entry<String, String> entry : caller.getEventCalls().entrySet()) {
			xml.element(MapTags.event.toString());
			xml.attribute(MapTags.type.toString(), entry.getKey());
			xml.attribute(MapTags.name.toString(), entry.getValue());
			xml.pop();
		}

		xml.pop();
	}

	/**
	 * Nests eventsToReceive, then one event per received name, one action per CustomEventAction
	 * and one arg per key/value argument. Each level pops its own element, and nothing is written
	 * when the receive list is empty.
	 */
	private void writeEventReceiver(ICustomEventReceiver receiver) throws IOException {
		if (!receiver.getReceiveList().isEmpty()) {
			xml.element(MapTags.eventsToReceive.toString());

			for (Entry<String, List<CustomEventAction>> entry : receiver.getReceiveList().entrySet()) {
				xml.element(MapTags.event.toString());
				xml.attribute(MapTags.name.toString(), entry.getKey());

				for (CustomEventAction action : entry.getValue()) {
					xml.element(MapTags.action.toString());
					xml.attribute(MapTags.name.toString(), action.name);

					for (Entry<String, String> argument : action.arguments.entrySet()) {
						xml.element(MapTags.arg.toString());
						xml.attribute(MapTags.key.toString(), argument.getKey());
						xml.attribute(MapTags.val.toString(), argument.getValue());
						xml.pop();
					}
					xml.pop();
				}
				xml.pop();
			}
			xml.pop();
		}
	}

	/**
	 * Skips the whole animations element when there are none. Each animation writes its name,
	 * frequency, preview frames and loop flag, then one attr per animated attribute with its
	 * keyframes.
	 */
	private void writeAnimations(IAnimatable entity) throws IOException {
		if (!entity.getAnimationModule().getAnimations().isEmpty()) {
			xml.element(MapTags.animations.toString());

			for (Entry<String, Animation> entry : entity.getAnimationModule().getAnimations().entrySet()) {
				Animation animation = entry.getValue();

				xml.element(MapTags.animation.toString());

				xml.attribute(MapTags.name.toString(), animation.getName());
				xml.attribute(MapTags.freq.toString(), animation.getFrequency());
				xml.attribute(MapTags.previewFrames.toString(), animation.getPreviewFrames());
				xml.attribute(MapTags.loop.toString(), animation.isLoop());

				for (Entry<String, TreeSet<AbstractAnimationState>> animEntry : animation.getAnimationStateMap()
						.entrySet()) {
					String attribute = animEntry.getKey();
					TreeSet<AbstractAnimationState> states = animEntry.getValue();

					xml.element(MapTags.attr.toString());
					xml.attribute(MapTags.name.toString(), attribute);
					// The attr type comes from the first state of the TreeSet, the lowest under
					// the set's ordering. An empty set gets no type attribute and no key children,
					// and an unmatched subclass also leaves type unset.
					if (!states.isEmpty()) {
						AbstractAnimationState s = states.first();
						if (s instanceof Vector2AnimationState) {
							xml.attribute(MapTags.type.toString(), MapTags.vec2.toString());
						} else if (s instanceof FloatAnimationState) {
							xml.attribute(MapTags.type.toString(), MapTags.fl.toString());
						} else if (s instanceof DiscreteAnimationState) {
							xml.attribute(MapTags.type.toString(), MapTags.discrete.toString());
						}
					}

					// Each keyframe stores its frame plus values by subclass: a vector state
					// writes its value and both tangents as x|y strings, and float and discrete
					// states write a single val.
					for (AbstractAnimationState state : states) {
						xml.element(MapTags.key.toString());
						xml.attribute(MapTags.frame.toString(), state.frame);
						if (state instanceof Vector2AnimationState) {
							Vector2AnimationState s = (Vector2AnimationState) state;
							xml.attribute(MapTags.pos.toString(), write(s.getValue()));
							xml.attribute(MapTags.t1.toString(), write(s.getTangent1()));
							xml.attribute(MapTags.t2.toString(), write(s.getTangent2()));
						} else if (state instanceof FloatAnimationState) {
							FloatAnimationState s = (FloatAnimationState) state;
							xml.attribute(MapTags.val.toString(), write(s.getValue()));
						} else if (state instanceof DiscreteAnimationState) {
							DiscreteAnimationState s = (DiscreteAnimationState) state;
							xml.attribute(MapTags.val.toString(), write(s.getValue()));
						}
						xml.pop();
					}
					xml.pop();
				}
				xml.pop();
			}
			xml.pop();
		}
	}

	/**
	 * Joins the components with a pipe, each in Float's decimal text: (1.5, -2.0) becomes
	 * 1.5|-2.0.
	 */
	private String write(Vector2 vector) {
		return new StringBuilder().append(vector.x).append("|").append(vector.y).toString();
	}

	/**
	 * Float text keeps a decimal point, e.g. 3f becomes 3.0.
	 */
	private String write(float f) {
		return String.valueOf(f);
	}

	private String write(int f) {
		return String.valueOf(f);
	}

	private String write(boolean b) {
		return String.valueOf(b);
	}
}
