/*
 * Textured sprite entity. Position marks the lower-left corner of the unscaled surface, and
 * rotation and scale pivot on the surface centre. Width and height are never stored: they are the
 * surface size times scaleX and scaleY, and a negative scale means a flipped axis. Changes made
 * through setPosition, setRotation, setScale and setLayer report to moveHandler. The axis-aligned
 * bounding box, hit testing, animation states and custom event actions all read the same position,
 * scale and rotation.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.seldatec.engine.animation.AbstractAnimationState;
import com.seldatec.engine.animation.AnimationModule;
import com.seldatec.engine.animation.FloatAnimationState;
import com.seldatec.engine.animation.IAnimatable;
import com.seldatec.engine.animation.Vector2AnimationState;
import com.seldatec.engine.editor.EditorSpriteSelectable;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.events.CustomEventAction;
import com.seldatec.engine.events.CustomEventReceiver;
import com.seldatec.engine.events.ICustomEventReceiver;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.map.Surface;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.FloatAttributeListener;
import com.seldatec.engine.utils.IRotatable;
import com.seldatec.engine.utils.IScalable;
import com.seldatec.engine.utils.ISprite;

import java.util.HashMap;
import java.util.List;

public class SpriteEntity extends Entity implements IRotatable, IAnimatable,
		ICustomEventReceiver, IScalable, ISprite {
	/**
	 * Names of the custom event actions; customEventReceived and getArgumentUI map action strings
	 * back with valueOf.
	 */
	private enum SpriteEntityActions {
		playAnimation, pauseAnimation, resetAnimation
	}

	// Animation
	public AnimationModule animation;

	// Texture
	protected Surface surface;

	/**
	 * Final and mutated in place, so getPosition hands out a live reference.
	 */
	protected final Vector2 position;
	protected float rotation = 0;
	protected float scaleX = 1, scaleY = 1;

	/**
	 * Origin and size passed to batch.draw, filled by resetDrawValues whenever a non-null surface
	 * is set.
	 */
	private float drawCenterX, drawCenterY, drawSurfaceWidth, drawSurfaceHeight;

	/**
	 * Handle returned by SpriteCache.endCache in addToSpriteCache.
	 */
	public int cacheHandle;

	public SpriteEntity(Surface surface) {
		this.surface = surface;
		this.position = new Vector2();
		// A null surface is allowed here, but getWidth, getHeight, draw and the bounds all
		// dereference it, so one must be set before use.
		if (surface != null) {
			resetDrawValues();
		}
	}

	@Override
	public SpriteEntity copy() {
		// setScale runs after setWidth and setHeight, so the copy ends up with exactly this scale.
		// The surface is shared, and animation and event receiver are not copied.
		SpriteEntity cpy = new SpriteEntity(surface);
		cpy.setPosition(position);
		cpy.setHeight(getHeight());
		cpy.setWidth(getWidth());
		cpy.setLayer(layer);
		cpy.setScale(new Vector2(scaleX, scaleY));
		cpy.setRotation(rotation);

		return cpy;
	}

	@Override
	public AnimationModule getAnimationModule() {
		// Created lazily; updateAnimation and customEventReceived use the field directly, so this
		// must have been called first.
		if (animation == null)
			animation = new AnimationModule(this);
		return animation;
	}

	@Override
	public void setLayer(int newLayer) {
		super.setLayer(newLayer);
		if (moveHandler != null) {
			moveHandler.onLayerChanged(newLayer);
		}
	}

	@Override
	public Surface getSurface() {
		return surface;
	}

	@Override
	public void setSurface(Surface surface) {
		this.surface = surface;
		if (surface != null) {
			resetDrawValues();
		}
	}

	@Override
	public float getWidth() {
		// A 64-wide surface with scaleX -2 gives -128; the sign encodes the horizontal flip.
		return surface.getWidth() * scaleX;
	}

	@Override
	public float getHeight() {
		return surface.getHeight() * scaleY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	@Override
	public Vector2 getScale() {
		return new Vector2(scaleX, scaleY);
	}

	// Get the current rotation of the entity
	public float getRotation() {
		return rotation;
	}

	public boolean flipX() {
		return getWidth() < 0;
	}

	public boolean flipY() {
		return getHeight() < 0;
	}

	public Vector2 getPosition() {
		return position;
	}

	public void setPosition(float x, float y) {
		position.set(new Vector2(x, y));
		if (moveHandler != null)
			moveHandler.onMove(getBoundingBox());
	}

	public void setPosition(Vector2 newPosition) {
		position.set(newPosition);
		if (moveHandler != null)
			moveHandler.onMove(getBoundingBox());
	}

	@Override
	public void setRotation(float rotation) {
		this.rotation = rotation;
		if (moveHandler != null)
			moveHandler.onMove(getBoundingBox());
	}

	public void setScale(Vector2 scale) {
		this.scaleX = scale.x;
		this.scaleY = scale.y;
		if (moveHandler != null)
			moveHandler.onMove(getBoundingBox());
	}

	public void setWidth(float width) {
		// Stores width as a scale factor: on a 64-wide surface setWidth(128) sets scaleX to 2, and
		// setWidth(-64) sets -1.
		scaleX = width / surface.getWidth();
	}

	public void setHeight(float height) {
		scaleY = height / surface.getHeight();
	}

	public void setFlipX(boolean flip) {
		float width = getWidth();
		// Negates only when the current sign disagrees with the request, so repeated calls leave
		// the width unchanged.
		if (flip && width > 0) {
			setWidth(-width);
		} else if (!flip && width < 0) {
			setWidth(-width);
		}
	}

	public void setFlipY(boolean flip) {
		float height = getHeight();
		if (flip && height > 0) {
			setHeight(-height);
		} else if (!flip && height < 0) {
			setHeight(-height);
		}
	}

	// Rotate the entity based on the current rotation
	public void rotate(float angle) {
		// Wrapping is checked before adding, so 350 plus 20 stays 370 and is brought down to 10
		// only on the next call, which then yields 30.
		if (rotation > 360) {
			rotation -= 360;
		}
		rotation += angle;
	}

	// Scale the entity based on the current scale
	public void scale(float deltaX, float deltaY) {
		scaleX += deltaX;
		scaleY += deltaY;
	}

	// Draw the entity
	@Override
	public void draw(SpriteBatch batch, float gameTime) {
		// The origin is the surface centre, so scale and rotation are applied around the centre
		// while position stays the unscaled lower-left corner.
		batch.draw(surface.texture, position.x, position.y, drawCenterX,
				drawCenterY, drawSurfaceWidth, drawSurfaceHeight, scaleX,
				scaleY, rotation);
	}

	private void resetDrawValues() {
		drawCenterX = surface.getWidth() / 2; // Center
		drawCenterY = surface.getHeight() / 2;

		drawSurfaceWidth = surface.getWidth(); // Surface
		drawSurfaceHeight = surface.getHeight();

		surface.texture.getRegionWidth();
		surface.texture.getRegionHeight();
	}

	@Override
	public void reset() {
		if (animation != null)
			animation.pauseAnimation();
	}

	@Override
	public void dispose() {
		// The receiver exists only if the event methods were used, hence the null check.
		if (receiver != null)
			receiver.dispose();
	}

	@Override
	public void update(float deltaTime) {
		if (animation != null)
			animation.updateAnimation(deltaTime);
	}

	public void translate(Vector2 vector2) {
		position.add(vector2);
	}

	public void updateAnimation(float deltaTime) {
		animation.updateAnimation(deltaTime);
	}

	public void addToSpriteCache(SpriteCache cache) {
		cache.beginCache();
		// Uses the same origin and transform as draw so the cached sprite matches the batched one.
		cache.add(surface.texture, position.x, position.y,
				surface.getWidth() / 2, surface.getHeight() / 2,
				surface.getWidth(), surface.getHeight(), scaleX, scaleY,
				rotation);
		// Each call opens and closes its own cache block, so it cannot be made while another
		// beginCache is open.
		cacheHandle = cache.endCache();
	}

	private CustomEventReceiver receiver;

	@Override
	public HashMap<String, List<CustomEventAction>> getReceiveList() {
		if (receiver == null)
			receiver = new CustomEventReceiver(this);

		return receiver.getReceiveList();
	}

	@Override
	public String[] getActions() {
		if (receiver == null)
			receiver = new CustomEventReceiver(this);

		// Lists the three SpriteEntityActions as strings for the event editor.
		return receiver.toStrArray(SpriteEntityActions.values());
	}

	@Override
	public CustomEventArgumentUI getArgumentUI(String action, Skin skin) {
		// valueOf throws IllegalArgumentException for an unknown name. Only playAnimation has an
		// argument UI; the other actions return null.
		switch (SpriteEntityActions.valueOf(action)) {
		case playAnimation:
			if (receiver == null) {
				receiver = new CustomEventReceiver(this);
			}
			return getAnimationModule().getArgumentUI(skin);
		}

		return null;
	}

	@Override
	public void customEventReceived(CustomEventAction action) {
		switch (SpriteEntityActions.valueOf(action.name)) {
		case playAnimation:
			// The animation name comes from the action's "Animation" argument.
			String animationName = action.arguments.get("Animation");
			animation.setAnimationToPlay(animationName);
			animation.resumeAnimation();
			break;
		case pauseAnimation:
			animation.pauseAnimation();
			break;
		case resetAnimation:
			// Rewinds to the first frame without changing whether the animation is playing.
			animation.setCurrentFrame(0);
			break;
		}

	}

	protected BoundingRect cachedRect;

	public BoundingRect getBoundingBox() {
		Vector2 pos = new Vector2(this.getPosition());

		// Absolute values so flipped sprites still have a positive extent.
		float width = Math.abs(this.getWidth());
		float height = Math.abs(this.getHeight());

		float rot = (float) (getRotation() * (Math.PI / 180));
		float sin = (float) (Math.sin(rot));
		float cos = (float) (Math.cos(rot));
		// Taking |sin| and |cos| makes the enclosing-box formula below valid in every quadrant.
		if (sin < 0)
			sin = -sin;
		if (cos < 0)
			cos = -cos;

		// Get the width/height box around a rotated rectangle
		float wn = height * sin + width * cos;
		float hn = height * cos + width * sin;

		// Going from a rotated rectangle to a axis-aligned one
		pos.x -= ((width) - getSurface().getWidth()) / 2.0f;
		pos.y -= ((height) - getSurface().getHeight()) / 2.0f;
		pos.x -= ((wn) - width) / 2.0f;
		pos.y -= ((hn) - height) / 2.0f;

		// One rectangle is reused, so the result is overwritten by the next call.
		if (cachedRect != null)
			cachedRect.setValues(pos.x, pos.y, wn, hn);
		else
			cachedRect = new BoundingRect(pos.x, pos.y, wn, hn);

		return cachedRect;
	}

	@Override
	public boolean isTouched(Vector2 point) {
		float width = Math.abs(this.getWidth());
		float height = Math.abs(this.getHeight());

		// Lower-left corner of the scaled rectangle, scaled about the surface centre as in
		// getBoundingBox.
		float x = position.x - (width - surface.getWidth()) / 2.0f;
		float y = position.y - (height - surface.getHeight()) / 2.0f;

		double r = Math.sqrt(width * width + height * height);
		float intersectionDistance = point.dst(x, y);
		// Quick rejection: a point farther from the corner than the diagonal cannot lie inside, at
		// any rotation.
		if (intersectionDistance > r) {
			return false;
		} else {
			// Rotate the point back into the sprite's unrotated frame
			Vector2 newPoint = new Vector2(point.x - (x) - (width) / 2,
					point.y - (y) - (height) / 2);
			// Rotating by -rotation about the rectangle centre undoes the sprite's rotation, so an
			// axis-aligned test with strict bounds follows.
			newPoint.rotate(-rotation);
			newPoint.add((width) / 2 + x, (height) / 2 + y);
			if (newPoint.x > x && newPoint.x < x + width && newPoint.y > y
					&& newPoint.y < y + height)
				return true;
			else
				return false;
		}
	}

	@Override
	public void addToMap(Map map) {
		map.addSpriteEntity(this);
	}

	@Override
	public void removeFromMap(Map map) {
		map.removeSpriteEntity(this);
	}

	@Override
	public IEditorSelectable getEditorSelectable() {
		return new EditorSpriteSelectable(this);
	}

	@Override
	public void createAttributesUI(IEditorAttributesUICreator ui) {
		// The editor fields call the public setters, so position and rotation edits go through
		// moveHandler notification.
		ui.setEntity(this);

		ui.setTitle("SpriteEntity");
		ui.addTextField("position.x", new FloatAttributeListener() {
			@Override
			public void setFloat(float value) {
				setPosition(new Vector2(value, getPosition().y));
			}

			@Override
			public float getFloat() {
				return getPosition().x;
			}
		});
		ui.addTextField("position.y", new FloatAttributeListener() {
			@Override
			public void setFloat(float value) {
				setPosition(new Vector2(getPosition().x, value));
			}

			@Override
			public float getFloat() {
				return getPosition().y;

			}
		});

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

		super.createAttributesUI(ui);
	}

	@Override
	public AbstractAnimationState getFrameState(String attribute, int frame) {
		// Only "position.x", "rotation", "width" and "height" map to states. "position.x" animates
		// the whole position vector, and any other attribute, "position.y" included, yields null.
		return attribute.equals("position.x") ? new PositionAnimationState(frame)
				: (attribute.equals("rotation") ? new RotationAnimationState(
						frame)
						: (attribute.equals("width") ? new WidthAnimationState(
								frame) : (attribute.equals("height") ? new HeightAnimationState(
								frame) : null)));
	}

	/**
	 * Binds keyframe values to setPosition and getPosition, so animated moves notify moveHandler
	 * like manual ones.
	 */
	public class PositionAnimationState extends Vector2AnimationState {

		public PositionAnimationState(int frame) {
			super(frame);
		}

		@Override
		public void setEntityValue(Vector2 pos) {
			setPosition(pos);
		}

		@Override
		public Vector2 getEntityValue() {
			return getPosition();
		}

	}

	public class RotationAnimationState extends FloatAnimationState {

		public RotationAnimationState(int frame) {
			super(frame);
		}

		@Override
		public void setEntityValue(float rot) {
			setRotation(rot);
		}

		@Override
		public float getEntityValue() {
			return getRotation();
		}

	}

	/**
	 * Animates width through setWidth, which stores it as scaleX relative to the surface width.
	 */
	public class WidthAnimationState extends FloatAnimationState {

		public WidthAnimationState(int frame) {
			super(frame);
		}

		@Override
		public void setEntityValue(float w) {
			setWidth(w);
		}

		@Override
		public float getEntityValue() {
			return getWidth();
		}

	}

	/**
	 * Animates height through setHeight, which stores it as scaleY relative to the surface height.
	 */
	public class HeightAnimationState extends FloatAnimationState {

		public HeightAnimationState(int frame) {
			super(frame);
		}

		@Override
		public void setEntityValue(float w) {
			setHeight(w);
		}

		@Override
		public float getEntityValue() {
			return getHeight();
		}

	}

}
