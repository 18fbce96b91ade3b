/*
 * Ties a Box2D body to a textured map sprite that can be drawn, edited, animated and driven by
 * custom events. The body keeps the sprite's centre. getPosition and setPosition work with the
 * lower-left corner by shifting half the scaled size, while the Symmetric methods use the centre
 * as it is. scaleX and scaleY change only the drawn size and the bounding box, never the fixture
 * shape. setPosition, setPositionSymmetric, setRotation, setWidth and setHeight each send a fresh
 * bounding box to moveHandler, and update does so every other frame. setSurface destroys and
 * rebuilds the body but keeps its transform, type, friction and density.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.seldatec.engine.animation.AbstractAnimationState;
import com.seldatec.engine.animation.AnimationModule;
import com.seldatec.engine.animation.FloatAnimationState;
import com.seldatec.engine.animation.IAnimatable;
import com.seldatec.engine.animation.Vector2AnimationState;
import com.seldatec.engine.editor.EditorSpriteSelectable;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.events.CustomEventAction;
import com.seldatec.engine.events.CustomEventReceiver;
import com.seldatec.engine.events.CustomEventUICreator;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.ICustomEventReceiver;
import com.seldatec.engine.events.NewProcessEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.map.Surface;
import com.seldatec.engine.utils.AttributeListener;
import com.seldatec.engine.utils.BooleanAttributeListener;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.Box2dUserType;
import com.seldatec.engine.utils.Box2dUtils;
import com.seldatec.engine.utils.FloatAttributeListener;
import com.seldatec.engine.utils.IContactListener;
import com.seldatec.engine.utils.IRotatable;
import com.seldatec.engine.utils.ISprite;

import java.util.HashMap;
import java.util.List;

public class PhysicSpriteEntity extends PhysicEntity  implements
	ICustomEventReceiver, ISprite, IRotatable, IAnimatable, IContactListener {
	/**
	 * Key the push actions read their impulse from in the event arguments, and also the label of
	 * the matching text field in getArgumentUI, so both sides stay in step.
	 */
	private static final String forceArgumentName = "Force";
	protected AnimationModule animation;
	/**
	 * Rotation origin for batch.draw, in unscaled texture units: half the surface size.
	 */
	private float drawCenterX, drawCenterY;
	private float drawHeight;
	/**
	 * Offsets from the body centre to the drawn lower-left corner, scaled by scaleX/scaleY as they
	 * were when resetDrawValues last ran.
	 */
	private float drawPositionHeight;
	private float drawPositionWidth;
	private Vector2 drawVector;
	private float drawWidth;
	/**
	 * Stored and edited through the movingPlatform check box; inside this class only its accessors
	 * read it.
	 */
	private boolean movingPlatform;
	
	
	/**
	 * deadly makes onContact kill a Player; destructable has no case of its own here and acts like
	 * none.
	 */
	public enum PhysicSpriteType {
		none, deadly, destructable
	};

	@Deprecated
	protected boolean flipX = false;
	@Deprecated
	protected boolean flipY = false;

	protected float scaleX = 1, scaleY = 1;
	private boolean frameSkip = false;
	/**
	 * Holds this entity's event subscriptions; getReceiveList and getActions delegate to it, and
	 * dispose releases it.
	 */
	protected CustomEventReceiver receiver = new CustomEventReceiver(this);
	protected PhysicSpriteType type = PhysicSpriteType.none;
	protected Surface surface;

	/**
	 * surface must be assigned before createBody, because createBody and resetDrawValues read
	 * this.surface.
	 */
	public PhysicSpriteEntity(World world, Surface surface, float friction,
			float density) {
		this.surface = surface;
		createBody(world, surface.edges, friction, density);
	}

	/**
	 * Defaults of friction 0.2 and density 1, the same values setSurface falls back to.
	 */
	public PhysicSpriteEntity(World world, Surface surface) {
		this(world, surface, 0.2f, 1f);
	}

	/**
	 * Builds a fresh body in the same world from the same surface with default friction and
	 * density. Only position, layer, rotation and type are carried over; scale, animation,
	 * movingPlatform and event subscriptions are not.
	 */
	public PhysicSpriteEntity copy() {
		PhysicSpriteEntity copy = new PhysicSpriteEntity(body.getWorld(),
				this.surface);
		copy.setPosition(getPosition());
		copy.setLayer(layer);
		copy.setRotation(getRotation());
		copy.setType(type);
		return copy;
	}

	public void setType(PhysicSpriteType type) {
		this.type = type;
	}

	public PhysicSpriteType getType() {
		return type;
	}
	
	public boolean isMovingPlatform() {
		return movingPlatform;
	}


	public void setMovingPlatform(boolean platform) {
		this.movingPlatform = platform;
	}
	

	/**
	 * Position, angle and type are read before the body is destroyed. createBody always makes a
	 * dynamic body, so the old type has to be restored afterwards.
	 */
	@Override
	public void setSurface(Surface surface) {
		Vector2 pos = body.getPosition();
		float angle = body.getAngle();
		BodyType oldType = body.getType();
		float oldFriction = 0.2f, oldDensity = 1f;
		if (body != null) {
			oldFriction = getFriction();
			oldDensity = getDensity();
		}
		this.surface = surface;
		body.getWorld().destroyBody(body);
		createBody(body.getWorld(), surface.edges, oldFriction, oldDensity);
		body.setTransform(pos, angle);
		body.setType(oldType);
	}

	/**
	 * Both branches tag the fixture as physicSprite and set the body's user data to this, so
	 * contact code can get back to the entity. The polygon branch marks the body as a bullet for
	 * continuous collision.
	 */
	protected void createBody(World world, List<Vector2> edges, float friction,
			float density) {
		// Box2D polygons need 3 to 8 vertices; otherwise fall back to a unit box
		if (surface.edges == null || surface.edges.size() <= 2
				|| surface.edges.size() > 8) {
			body = Box2dUtils.createBox(world, BodyType.DynamicBody, 1, 1, 1);
			body.getFixtureList().get(0).setUserData(Box2dUserType.physicSprite);
			body.setUserData(this);
		} else {
			PolygonShape shape = new PolygonShape();
			shape.set(edges.toArray(new Vector2[0]));
			BodyDef def = new BodyDef();
			def.type = BodyType.DynamicBody;
			body = world.createBody(def);
			body.setUserData(this);
			body.setBullet(true);

			Fixture fixture = body.createFixture(shape, density);
			fixture.setUserData(Box2dUserType.physicSprite);
			fixture.setDensity(density);
			fixture.setFriction(friction);
			// Box2D copies the shape into the fixture, so the shape can be freed right after
			// createFixture.
			shape.dispose();
		}
		resetDrawValues();
	}

	/**
	 * Draws with the body centre minus half the scaled size as the corner, and turns radians into
	 * degrees. Example: a 2x1 surface at scale 1 with the body at (5,5) draws at (4,4.5) with
	 * origin (1,0.5).
	 */
	@Override
	public void draw(SpriteBatch batch, float gameTime) {
		drawVector.set(body.getPosition()).sub(drawPositionWidth,
				drawPositionHeight);
		batch.draw(surface.texture, drawVector.x, drawVector.y, drawCenterX,
				drawCenterY, drawWidth, drawHeight, scaleX, scaleY,
				(body.getAngle() / (float) Math.PI) * 180f);
	}

	/**
	 * Passes the layer change on to the move handler.
	 */
	@Override
	public void setLayer(int newLayer) {
		super.setLayer(newLayer);
		if (moveHandler != null) {
			moveHandler.onLayerChanged(newLayer);
		}
	}

	private void resetDrawValues() {
		drawVector = new Vector2();
		drawPositionWidth = surface.getWidth() * scaleX / 2;
		drawPositionHeight = surface.getHeight() * scaleY / 2;
		drawCenterX = surface.getWidth() / 2;
		drawCenterY = surface.getHeight() / 2;
		drawWidth = surface.getWidth();
		drawHeight = surface.getHeight();
	}

	@Override
	public void dispose() {
		body.getWorld().destroyBody(body);
		receiver.dispose();
	}

	public Surface getSurface() {
		return surface;
	}

	/**
	 * Takes degrees and stores radians, so 90 becomes π/2. The body turns about its centre, so the
	 * corner that getPosition reports does not move.
	 */
	@Override
	public void setRotation(float angle) {
		updateChildRotation(angle);
		body.setTransform(body.getPosition(), (float) Math.PI * angle / 180);
		if (moveHandler != null) {
			moveHandler.onMove(getBoundingBox());
		}
	}

	/**
	 * Scaled size: a surface width of 2 with scaleX 1.5 gives 3.
	 */
	@Override
	public float getWidth() {
		return surface.getWidth() * scaleX;
	}

	@Override
	public float getHeight() {
		return surface.getHeight() * scaleY;
	}

	@Override
	public float getRotation() {
		return (body.getAngle() / (float) Math.PI) * 180f;
	}
	
	@Override
	public Vector2 getPosition() {
		// Returns the shared Map.tmp, so callers must copy the result before the next call
		// that uses tmp, e.g. getBoundingBox or another getPosition.
		return Map.tmp.set(body.getPosition()).sub(
				getWidth() / 2f,
				getHeight() / 2f);
	}

	public boolean getFlipX() {
		return flipX;
	}

	public boolean getFlipY() {
		return flipY;
	}

	public void setFlipX(boolean flip) {
		flipX = flip;
	}

	public void setFlipY(boolean flip) {
		flipY = flip;
	}

	/**
	 * Keeps the width only as a ratio: a width of 3 on a surface 2 wide sets scaleX to 1.5.
	 */
	@Override
	public void setWidth(float width) {
		this.scaleX = width / surface.getWidth();
		if (moveHandler != null)
			moveHandler.onMove(getBoundingBox());
	}

	@Override
	public void setHeight(float height) {
		this.scaleY = height / surface.getHeight();
		if (moveHandler != null)
			moveHandler.onMove(getBoundingBox());
	}

	/**
	 * pos is the lower-left corner. add changes the caller's vector in place, so after the call it
	 * holds the centre. Example: a 2x1 sprite set to (4,4.5) puts the body at (5,5).
	 */
	@Override
	public void setPosition(Vector2 pos) {
		updateChildPosition(pos);
		body.setTransform(pos.add(getWidth() / 2f, getHeight() / 2f),
				body.getAngle());
		if (moveHandler != null) {
			moveHandler.onMove(getBoundingBox());
		}
	}

	public Vector2 getPositionSymmetric() {
		return body.getPosition();
	}

	public void setPositionSymmetric(Vector2 pos) {
		body.setTransform(pos, body.getAngle());
		if (moveHandler != null)
			moveHandler.onMove(getBoundingBox());
	}

	/**
	 * Contacts that already exist keep the mixed friction from when they were created, so every
	 * contact in the world is reset to pick up the new value.
	 */
	public void setFriction(float value) {
		for (Fixture f : body.getFixtureList()) {
			f.setFriction(value);
		}
		for (Contact contact : body.getWorld().getContactList()) {
			contact.resetFriction();
		}
	}

	/**
	 * Reads only the first fixture; both createBody branches leave at least one.
	 */
	public float getDensity() {
		return body.getFixtureList().get(0).getDensity();
	}

	public void setDensity(float value) {
		for (Fixture f : body.getFixtureList()) {
			f.setDensity(value);
		}
		// Without this the body keeps its old mass despite the new densities.
		body.resetMassData();
	}

	public float getFriction() {
		return body.getFixtureList().get(0).getFriction();
	}

	/**
	 * Stops motion and pauses any animation; the position stays where it is.
	 */
	@Override
	public void reset() {
		resetVelocity();
		if (animation != null)
			animation.pauseAnimation();
	}

	public void resetVelocity() {
		body.setLinearVelocity(new Vector2());
		body.setAngularVelocity(0);
	}

	public Body getBody() {
		return body;
	}

	/**
	 * The cast relies on fixtures tagged me belonging to bodies whose user data is a Player.
	 */
	@Override
	public void onContact(Contact contact, Box2dUserType fixtureUserData,
			Object bodyUserData) {
		switch (type) {
		case deadly:
			if (fixtureUserData == Box2dUserType.me) {
				((Player) bodyUserData).kill((byte) 0);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the axis-aligned box around the rotated rectangle, using |sin| and |cos|. Example:
	 * 2x1 at 90° gives a 1x2 box whose corner moves by (+0.5, −0.5). The result is the shared
	 * cachedRect, which the next call overwrites.
	 */
	@Override
	public BoundingRect getBoundingBox() {
		// getPosition already returns Map.tmp, so pos aliases it. The values are copied into
		// cachedRect before anything else can change tmp.
		Vector2 pos = Map.tmp.set(getPosition());
		float width = this.getWidth(), height = this.getHeight(), rot = body
				.getAngle();
		float sin = (float) Math.sin(rot), cos = (float) Math.cos(rot);
		if (sin < 0) {
			sin = -sin;
		}
		if (cos < 0) {
			cos = -cos;
		}
		float boundingWidth = height * sin + width * cos;
		float boundingHeight = height * cos + width * sin;
		pos.x -= (width - surface.getWidth() * scaleX) / 2;
		pos.y -= (height - surface.getHeight() * scaleY) / 2;
		pos.x -= (boundingWidth - width) / 2;
		pos.y -= (boundingHeight - height) / 2;
		if (cachedRect != null) {
			cachedRect.setValues(pos.x, pos.y, boundingWidth, boundingHeight);
		} else {
			cachedRect = new BoundingRect(pos.x, pos.y, boundingWidth,
					boundingHeight);
		}
		return cachedRect;
	}

	/**
	 * Rejects the point quickly if it is farther from the corner than the diagonal. Otherwise it
	 * rotates the point by the negative body angle about the sprite centre and tests it strictly
	 * inside the unrotated rectangle, so edge points count as not touched.
	 */
	@Override
	public boolean isTouched(Vector2 point) {
		boolean touched = false;
		float width = getWidth();
		float height = getHeight();
		float x = getPosition().x - (getWidth() - surface.getWidth()) / 2;
		float y = getPosition().y - (getHeight() - surface.getHeight()) / 2;
		if (point.dst(x, y) > Math.sqrt(width * width + height * height)) {
		} else {
			Vector2 newPoint = new Vector2(point.x - x - width / 2, point.y - y
					- height / 2);
			newPoint.rotate(-(body.getAngle() * 180 / (float) Math.PI));
			newPoint.add(width / 2 + x, height / 2 + y);
			if (newPoint.x > x && newPoint.x < x + width) {
				if (newPoint.y > y && newPoint.y < y + height) {
					touched = true;
				}
			}
		}
		return touched;
	}

	@Override
	public HashMap<String, List<CustomEventAction>> getReceiveList() {
		return receiver.getReceiveList();
	}

	/**
	 * Actions travel as strings and are parsed back with valueOf, which throws
	 * IllegalArgumentException for an unknown name, so renaming a constant breaks stored events.
	 */
	public enum PhysicSpriteAction {
		playAnimation, pauseAnimation, resetAnimation, pushLeft, pushRight, pushUp, makeStatic, makeDynamic, openDoorUp
	}

	@Override
	public String[] getActions() {
		return receiver.toStrArray(PhysicSpriteAction.values());
	}

	/**
	 * playAnimation offers the module's animation names, and getAnimationModule creates the module
	 * if needed. The push actions offer a Force field preset to 20. Every other action takes no
	 * arguments and returns null.
	 */
	@Override
	public CustomEventArgumentUI getArgumentUI(String action, Skin skin) {
		CustomEventArgumentUI customEventArgumentUI;
		switch (PhysicSpriteAction.valueOf(action)) {
		case playAnimation:
			CustomEventUICreator creator = new CustomEventUICreator(skin);
			String[] items = getAnimationModule().getAnimations().keySet()
					.toArray(new String[0]);
			creator.addSelectBox("Animation", items);
			customEventArgumentUI = creator.getCustomEventArgumentUI();
			break;
		case pushLeft:
		case pushRight:
		case pushUp:
			CustomEventUICreator creator2 = new CustomEventUICreator(skin);
			creator2.addTextField(forceArgumentName, "20");
			customEventArgumentUI = creator2.getCustomEventArgumentUI();
			break;

		default:
			customEventArgumentUI = null;
			break;
		}
		return customEventArgumentUI;
	}

	@Override
	public void customEventReceived(CustomEventAction eventAction) {
		PhysicSpriteAction action = PhysicSpriteAction
				.valueOf(eventAction.name);
		// Used when no Force argument is given. A non-numeric Force string makes Float.valueOf
		// throw NumberFormatException.
		float force = 15;
		String forceStr = eventAction.arguments.get(forceArgumentName);
		if (forceStr != null) {
			force = Float.valueOf(forceStr);
		}
		switch (action) {
		case playAnimation:
			String animationName = eventAction.arguments.get("Animation");
			animation.setAnimationToPlay(animationName);
			animation.resumeAnimation();
			break;
		case pauseAnimation:
			animation.pauseAnimation();
			break;
		case resetAnimation:
			animation.setCurrentFrame(0);
			break;
		case pushLeft:
			// The impulse is applied at the centre of mass, so it adds no spin. The true argument
			// wakes a sleeping body.
			body.applyLinearImpulse(new Vector2(-force, 0),
					body.getWorldCenter(), true);
			break;
		case pushRight:
			body.applyLinearImpulse(new Vector2(force, 0), body.getWorldCenter(), true);
			break;
		case pushUp:
			body.applyLinearImpulse(new Vector2(0, force), body.getWorldCenter(), true);
			break;
		case makeStatic:
			body.setType(BodyType.StaticBody);
			break;
		case makeDynamic:
			body.setType(BodyType.DynamicBody);
			break;
		case openDoorUp:
			EventManager.queueEvent(new NewProcessEventData(new com.seldatec.engine.process.Process() {
				@Override
				public void onInitialize() {
				}

				@Override
				public void onUpdate(float dt) {
					super.onUpdate(dt);
				}
			}));
			break;
		default:
			break;
		}
	}

	/**
	 * Registers with the map's list of physic sprites; removeFromMap undoes this.
	 */
	@Override
	public void addToMap(Map map) {
		map.addPhysicSpriteEntity(this);
	}

	@Override
	public void removeFromMap(Map map) {
		map.removePhysicSpriteEntity(this);
	}

	@Override
	public EditorSpriteSelectable getEditorSelectable() {
		return new EditorSpriteSelectable(this);
	}

	/**
	 * Each field reads and writes through the public setters, so editor edits notify moveHandler
	 * just as code calls do. The rotation field is in degrees.
	 */
	@Override
	public void createAttributesUI(IEditorAttributesUICreator ui) {
		ui.setEntity(this);
		ui.setTitle("PhysicSpriteEntity");
		super.createAttributesUI(ui);
		ui.addTextField("rotation", new FloatAttributeListener() {
			@Override
			public void setFloat(float value) {
				setRotation(value);
			}

			@Override
			public float getFloat() {
				return getRotation();
			}
		});
		ui.addTextField("width", new FloatAttributeListener() {
			@Override
			public void setFloat(float value) {
				setWidth(value);
			}

			@Override
			public float getFloat() {
				return getWidth();
			}
		});
		ui.addTextField("height", new FloatAttributeListener() {
			@Override
			public void setFloat(float value) {
				setHeight(value);
			}

			@Override
			public float getFloat() {
				return getHeight();
			}
		});
		ui.addCheckBox("movingPlatform", new BooleanAttributeListener() {
			@Override
			public void setBoolean(boolean value) {
				setMovingPlatform(value);
			}
			
			@Override
			public boolean getBoolean() {
				return isMovingPlatform();
			}
		});
		ui.addTextField("density", new FloatAttributeListener() {
			@Override
			public void setFloat(float value) {
				setDensity(value);
			}

			@Override
			public float getFloat() {
				return getDensity();
			}
		});
		ui.addTextField("friction", new FloatAttributeListener() {
			@Override
			public void setFloat(float value) {
				setFriction(value);
			}

			@Override
			public float getFloat() {
				return getFriction();
			}
		});
		// Sets the body type directly from the chosen enum name, with no rebuild of the body.
		ui.addSelectBox("BodyType", BodyDef.BodyType.values(),
				new AttributeListener() {
					@Override
					public void setValue(String value) {
						body.setType(BodyType.valueOf(value));
					}

					@Override
					public String getValue() {
						return body.getType().toString();
					}
				});
		ui.addSelectBox("PhysicSpriteType", PhysicSpriteType.values(),
				new AttributeListener() {
					@Override
					public void setValue(String value) {
						setType(PhysicSpriteType.valueOf(value));
					}

					@Override
					public String getValue() {
						return getType().toString();
					}
				});
	}

	/**
	 * Snapshot that setValues can later put back onto this entity.
	 */
	public PhysicSpriteEntityBackup getBackup() {
		return new PhysicSpriteEntityBackup(this);
	}

	public class PhysicSpriteEntityBackup {
		private Vector2 position;
		private float rotation;
		private BodyType bodyType;
		private PhysicSpriteEntity e;

		private PhysicSpriteEntityBackup(PhysicSpriteEntity e) {
			// Copied because getPosition returns the shared Map.tmp, which later calls overwrite.
			position = new Vector2(e.getPosition());
			rotation = e.getRotation();
			bodyType = e.getBody().getType();
			this.e = e;
		}

		/**
		 * Restores the corner position first, then rotation, then body type.
		 */
		public void setValues() {
			e.setPosition(position);
			e.setRotation(rotation);
			e.getBody().setType(bodyType);
		}

	}

	/**
	 * Moves children to the current corner position every frame; only the move handler is thinned
	 * to every other frame.
	 */
	@Override
	public void update(float deltaTime) {
		if (animation != null)
			animation.updateAnimation(deltaTime);

		super.updateChildPosition(getPosition());

		// notify the move handler only every other frame
		if (frameSkip) {
			frameSkip = false;
		} else {
			if (moveHandler != null) {
				moveHandler.onMove(getBoundingBox());
			}
			frameSkip = true;
		}
	}

	/**
	 * Uses the field directly, so getAnimationModule must have created it first.
	 */
	@Override
	public void updateAnimation(float deltaTime) {
		animation.updateAnimation(deltaTime);
	}

	/**
	 * Created on first request and reused afterwards.
	 */
	@Override
	public AnimationModule getAnimationModule() {
		if (animation == null) {
			animation = new AnimationModule(this);
		}
		return animation;
	}
	
	/**
	 * "position.x" maps to a state that holds the whole centre vector, "rotation" to the body
	 * angle, and any other attribute to null.
	 */
	@Override
	public AbstractAnimationState getFrameState(String attribute, int frame) {
		return attribute.equals("position.x") ? new PositionAnimationState(frame) : 
			attribute.equals("rotation") ? new RotationAnimationState(frame) : null;
	}

	/**
	 * Works in radians on the body directly, unlike setRotation's degrees, and does not call
	 * updateChildRotation.
	 */
	public class RotationAnimationState extends FloatAnimationState {

		public RotationAnimationState(int frame) {
			super(frame);
		}

		@Override
		public void setEntityValue(float rot, float vel) {
			body.setAngularVelocity(vel);
			body.setTransform(body.getPosition(), rot);
			if (moveHandler != null)
				moveHandler.onMove(getBoundingBox());
		}

		@Override
		public void setEntityValue(float rot) {
			body.setTransform(body.getPosition(), rot);
			if (moveHandler != null)
				moveHandler.onMove(getBoundingBox());
		}

		@Override
		public float getEntityValue() {
			return body.getAngle();
		}
	}

	/**
	 * Works with the body centre through the Symmetric methods. Children follow on the next
	 * update, which calls updateChildPosition.
	 */
	public class PositionAnimationState extends Vector2AnimationState {

		public PositionAnimationState(int frame) {
			super(frame);
		}

		@Override
		public void setEntityValue(Vector2 pos, Vector2 vel) {
			body.setLinearVelocity(vel);
			setPositionSymmetric(pos);
		}

		@Override
		public void setEntityValue(Vector2 pos) {
			setPositionSymmetric(pos);
		}

		@Override
		public Vector2 getEntityValue() {
			return getPositionSymmetric();
		}

	}
}
