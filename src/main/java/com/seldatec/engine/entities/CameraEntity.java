/*
 * A map entity that wraps an orthographic camera and keeps the camera's position, rotation and
 * zoom in step with the entity's own fields. Activation does not take effect at once: setActive
 * and the push, pop and remove methods queue CameraStackEventData, while onActivated and
 * onDeactivated set the active flag directly. An AnimationModule, created on first request, drives
 * position, rotation, zoom and the active flag through the inner animation-state classes, and
 * custom events can play, reset or pause it. The editor sees a fixed 4 by 3 box around the
 * position, along with a set of attribute fields.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.seldatec.engine.animation.AbstractAnimationState;
import com.seldatec.engine.animation.AnimationModule;
import com.seldatec.engine.animation.BooleanAnimationState;
import com.seldatec.engine.animation.FloatAnimationState;
import com.seldatec.engine.animation.IAnimatable;
import com.seldatec.engine.animation.Vector2AnimationState;
import com.seldatec.engine.editor.BasicEditorSelectableContinuouslyMesh;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.editor.meshes.CameraSelectionMesh;
import com.seldatec.engine.events.CameraStackEventData;
import com.seldatec.engine.events.CustomEventAction;
import com.seldatec.engine.events.CustomEventCallerAndReceiver;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.ICustomEventCaller;
import com.seldatec.engine.events.ICustomEventReceiver;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.utils.BooleanAttributeListener;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.FloatAttributeListener;
import com.seldatec.engine.utils.IScalable;

import java.util.HashMap;
import java.util.List;

public class CameraEntity extends Entity implements ICustomEventReceiver, ICustomEventCaller, IAnimatable, IScalable
{
	/**
	 * Sizes in world units; resize keeps the height fixed and scales the width with the aspect
	 * ratio.
	 */
	public static final int VIEW_WIDTH = 30;
	public static final int VIEW_HEIGHT = 30;
	
	private static final float editorWidth = 4;
	private static final float editorHeight = 3;
	
	/**
	 * Only setScale enforces these zoom limits; setZoom accepts any value.
	 */
	private static final float nearestZoom = 0.2f;
	private static final float farestZoom = 10f;
	
	protected OrthographicCamera camera;
	protected float rotation;
	protected Vector2 position;
	protected boolean active;
	private AnimationModule animation;
	private boolean pauseController = true;
	private BoundingRect cachedRect;

	// events
	private CustomEventCallerAndReceiver callerReceiver;

	public CameraEntity(Vector2 position)
	{
		// With a 16:9 aspect ratio this gives 30 * 1.778, or about 53.3 by 30 world units.
		this(VIEW_WIDTH * ScreenManager.getAspectRatio(), VIEW_HEIGHT, position);
	}
	
	public CameraEntity(float width, float height, Vector2 position)
	{
		super();
		
		layer = 12;
		
		// Copied, so later changes to the caller's vector do not move the camera.
		this.position = new Vector2(position);
		callerReceiver = new CustomEventCallerAndReceiver(this);
		
		this.camera = new OrthographicCamera();
		camera.setToOrtho(false, width, height);
		camera.position.set(position.x, position.y, 0);
	}

	/**
	 * The push or remove is queued while active still holds the old value, so enabling an active
	 * camera or disabling an inactive one queues nothing.
	 */
	public void setActive(boolean enable)
	{
		if (enable)
			pushCamera();
		else
			removeCamera();
		
		active = enable;
	}

	public boolean isActive()
	{
		return active;
	}

	public void pushCamera()
	{
		if(!active)
			EventManager.queueEvent(new CameraStackEventData(this, CameraStackEventData.StackEvent.push));
	}
	
	public void popCamera()
	{
		if(active)
			EventManager.queueEvent(new CameraStackEventData(this, CameraStackEventData.StackEvent.pop));
	}
	
	public void removeCamera()
	{
		if(active)
			EventManager.queueEvent(new CameraStackEventData(this, CameraStackEventData.StackEvent.remove));
	}

	/**
	 * Sets the flag directly, without queuing a stack event.
	 */
	public void onActivated()
	{
		active = true;
	}

	public void onDeactivated()
	{
		active = false;
	}

	public float getViewportWidth()
	{
		return camera.viewportWidth;
	}

	public float getViewportHeight()
	{
		return camera.viewportHeight;
	}

	public OrthographicCamera getCamera()
	{
		return camera;
	}

	public Vector2 getScale()
	{
		float zoom = getZoom();
		return new Vector2(zoom, zoom);
	}
	
	public void setScale(Vector2 scale)
	{
		// Only scale.x is read. Values in range pass through, anything below 0.2 becomes 0.2 (the
		// second test holds) and anything above 10 becomes 10; so 0.05 gives 0.2 and 15 gives 10.
		if(scale.x >= nearestZoom && scale.x <= farestZoom)
			setZoom(scale.x);
		else if(scale.x <= farestZoom)
			setZoom(nearestZoom);
		else 
			setZoom(farestZoom);
		
		// moveHandler is inherited and, when set, is told of the new box.
		if(moveHandler != null)
			moveHandler.onMove(getBoundingBox());
	}
	
	public void setRotation(float newRotation)
	{
		super.setRotation(newRotation);
		// Rotates the camera by the difference from the stored angle, so this must run before
		// rotation is overwritten: going from 10 to 30 rotates the camera by -20.
		camera.rotate(this.rotation - newRotation);
		rotation = newRotation;
	}

	public float getRotation()
	{
		return rotation;
	}

	public Vector2 getPosition()
	{
		// Returns the live vector; changing it directly updates neither the camera nor the base
		// entity.
		return position;
	}

	public void setZoom(float zoom)
	{
		camera.zoom = zoom;
	}
	
	public float getZoom()
	{
		return camera.zoom;
	}

	public void setPauseController(boolean pauseController)
	{
		this.pauseController = pauseController;
	}

	public boolean isPauseController()
	{
		return pauseController;
	}

	public void draw(SpriteBatch spriteBatch, float deltaTime)
	{
		
	}

	public void setPosition(Vector2 position)
	{
		// Updates the entity field, the camera and the base class, so all three stay in step.
		this.position.set(position);
		camera.position.set(position.x, position.y, 0);
		super.setPosition(position);
	}

	public void update(float deltaTime)
	{
		updateAnimation(deltaTime);
	}

	public void dispose()
	{
		callerReceiver.dispose();
	}

	public BoundingRect getBoundingBox()
	{
		// One rectangle is reused, so each call overwrites the values a caller may still be
		// holding.
		if(cachedRect == null)
			cachedRect = new BoundingRect(0,0,0,0);
		
		// Centred on the position: at (10, 5) it gives x 8, y 3.5, width 4 and height 3.
		cachedRect.setValues(position.x - editorWidth / 2, position.y - editorHeight / 2, editorWidth, editorHeight);

		return cachedRect;
	}

	public void resize(float width, float height)
	{
		// The height stays at 30 and the width follows the window, so 1920 by 1080 gives about
		// 53.3 by 30; zoom is left untouched.
		float aspectRatio = width / height;

		camera.viewportWidth = VIEW_WIDTH * aspectRatio;
		camera.viewportHeight = VIEW_HEIGHT;
	}

	public boolean isTouched(Vector2 point)
	{
		return getBoundingBox().intersects(point);
	}

	public void reset()
	{
		// Deactivation is queued as an event; the animation, if one exists, is paused but keeps
		// its frame.
		setActive(false);
		if (animation != null)
			animation.pauseAnimation();
	}

	@Override
	public Entity copy()
	{
		// Only the position carries over; rotation, zoom, flags and animation start fresh.
		return new CameraEntity(getPosition());
	}

	@Override
	public void addToMap(Map map)
	{
		map.addEntity(this);
	}

	@Override
	public void removeFromMap(Map map)
	{
		map.removeEntity(this);
	}
	
	@Override
	public IEditorSelectable getEditorSelectable()
	{
		return new BasicEditorSelectableContinuouslyMesh(this, new CameraSelectionMesh(editorWidth, editorHeight, this));
	}

	@Override
	public void createAttributesUI(IEditorAttributesUICreator ui)
	{
		ui.setEntity(this);
		ui.setTitle("CameraEntity");

		ui.addTextField("position.x", new FloatAttributeListener()
		{
			@Override
			public void setFloat(float value)
			{
				setPosition(new Vector2(value, getPosition().y));
			}

			@Override
			public float getFloat()
			{
				return getPosition().x;
			}
		});
		ui.addTextField("position.y", new FloatAttributeListener()
		{
			@Override
			public void setFloat(float value)
			{
				setPosition(new Vector2(getPosition().x, value));
			}

			@Override
			public float getFloat()
			{
				return getPosition().y;
			}
		});
		// The base class's fields appear between the position fields and the rotation field.
		super.createAttributesUI(ui);
		ui.addTextField("rotation", new FloatAttributeListener()
		{
			@Override
			public void setFloat(float value)
			{
				setRotation(value);
			}

			@Override
			public float getFloat()
			{
				return getRotation();
			}
		});
		ui.addTextField("zoom", new FloatAttributeListener()
		{
			@Override
			public void setFloat(float value)
			{
				// Unlike setScale, this field writes the zoom without clamping.
				setZoom(value);
			}

			@Override
			public float getFloat()
			{
				return getZoom();
			}
		});
		ui.addCheckBox("active", new BooleanAttributeListener()
		{

			@Override
			public void setBoolean(boolean value)
			{
				setActive(value);
			}

			@Override
			public boolean getBoolean()
			{
				return isActive();
			}
		});
		ui.addCheckBox("pause", new BooleanAttributeListener()
		{
			@Override
			public void setBoolean(boolean value)
			{
				setPauseController(value);
			}

			@Override
			public boolean getBoolean()
			{
				return isPauseController();
			}
		});
	}

	@Override
	public void updateAnimation(float deltaTime)
	{
		if(animation != null)
			animation.updateAnimation(deltaTime);
	}

	@Override
	public AnimationModule getAnimationModule()
	{
		// Created on first request; until then updateAnimation does nothing.
		if(animation == null)
			animation = new AnimationModule(this);
		return animation;
	}

	@Override
	public AbstractAnimationState getFrameState(String attribute, int frame)
	{
		// Only these four attribute names have states. position.x maps to the full two-component
		// position state, and any other name gives null.
		return attribute.equals("position.x") ? new PositionAnimationState(frame) 
				: attribute.equals("rotation") ? new RotationAnimationState(frame) 
				: attribute.equals("zoom") ? new ZoomAnimationState(frame) 
				: attribute.equals("active") ? new ActiveAnimationState(frame) : null;
	}

	@Override
	public HashMap<String, String> getEventCalls()
	{
		return callerReceiver.getEventCalls();
	}

	@Override
	public String[] getPossibleEvents()
	{
		return callerReceiver.toStrArray(CameraEvents.values());
	}

	@Override
	public HashMap<String, List<CustomEventAction>> getReceiveList()
	{
		return callerReceiver.getReceiveList();
	}

	@Override
	public String[] getActions()
	{
		return callerReceiver.toStrArray(CameraActions.values());
	}

	@Override
	public CustomEventArgumentUI getArgumentUI(String action, Skin skin)
	{
		CustomEventArgumentUI ui;
		// valueOf throws on an unknown name. The animation is created lazily.
		switch(CameraActions.valueOf(action))
		{
			case playAnimation:
				ui = getAnimationModule().getArgumentUI(skin);
				break;
			default:
				ui = null;
				break;
		}
		return ui;
	}

	@Override
	public void customEventReceived(CustomEventAction action)
	{
		// action.name must match a CameraActions constant. playAnimation reads the animation name
		// from the Animation argument and resumes playback. These branches use the animation field
		// directly, so the module must already have been created through getAnimationModule.
		switch(CameraActions.valueOf(action.name))
		{
			case playAnimation:
			{
				String animationName = action.arguments.get("Animation");
				animation.setAnimationToPlay(animationName);
				animation.resumeAnimation();
				break;
			}
			case resetAnimation:
				animation.setCurrentFrame(0);
				break;
			case pauseAnimation:
				animation.pauseAnimation();
				break;
		}
	}

	@Override
	public boolean isVisible()
	{
		// Always reports itself as not visible, to go with the empty draw.
		return false;
	}

	private enum CameraEvents
	{
		onAnimationFinished
	}

	private enum CameraActions
	{
		playAnimation, resetAnimation, pauseAnimation
	}

	/**
	 * These inner state classes connect animation frames to the camera's setters, so animated
	 * values also move the underlying camera.
	 */
	public class PositionAnimationState extends Vector2AnimationState
	{

		public PositionAnimationState(int frame)
		{
			super(frame);
		}

		@Override
		public void setEntityValue(Vector2 pos)
		{
			setPosition(pos);
		}

		@Override
		public Vector2 getEntityValue()
		{
			return getPosition();
		}
	}

	public class RotationAnimationState extends FloatAnimationState
	{

		public RotationAnimationState(int frame)
		{
			super(frame);
		}

		@Override
		public void setEntityValue(float rot)
		{
			setRotation(rot);
		}

		@Override
		public float getEntityValue()
		{
			return getRotation();
		}
	}
	
	public class ZoomAnimationState extends FloatAnimationState
	{
		public ZoomAnimationState(int frame)
		{
			super(frame);
		}
		@Override
		public void setEntityValue(float zoom)
		{
			setZoom(zoom);
		}

		@Override
		public float getEntityValue()
		{
			return getZoom();
		}
	}

	public class ActiveAnimationState extends BooleanAnimationState
	{
		public ActiveAnimationState(int frame)
		{
			super(frame);
		}

		@Override
		public void setEntityBoolean(boolean value)
		{
			// Goes through setActive, so an animated activation is also queued as a stack event.
			setActive(value);
		}

		@Override
		public boolean getEntityBoolean()
		{
			return isActive();
		}
	}
}
