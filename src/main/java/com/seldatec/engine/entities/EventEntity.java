/*
 * Base for invisible map entities that take part in custom events. Each keeps a map reference and
 * a position, and hands event-call and receive-list lookups, firing and disposal to a
 * CustomEventCallerAndReceiver that gets this entity as both caller and receiver. Subclasses
 * supply the actions, the events and reset; this class supplies a one-unit square for picking, map
 * registration through the map's event-entity list, and editor fields for the position.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.events.CustomEventAction;
import com.seldatec.engine.events.CustomEventCallerAndReceiver;
import com.seldatec.engine.events.ICustomEventCaller;
import com.seldatec.engine.events.ICustomEventReceiver;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.FloatAttributeListener;

import java.util.HashMap;
import java.util.List;

public abstract class EventEntity extends Entity implements ICustomEventCaller, ICustomEventReceiver, IEventListener {

	protected Map map;

	protected Vector2 position;

	protected CustomEventCallerAndReceiver callerReceiver;
			
	public EventEntity(Map map, Vector2 position){
		this.map = map;
		this.position = position;
		// Events raised and events received both go through this one helper, which dispose
		// releases.
		callerReceiver = new CustomEventCallerAndReceiver(this, this);
	}

	@Override
	public boolean isVisible(){
		return false;
	}

	@Override
	public EventEntity copy(){
		return null;
	}

	@Override
	public Vector2 getPosition() {
		return position;
	}

	@Override
	public void setPosition(Vector2 position) {
		// The given vector object itself is stored, so later changes to it move the entity.
		this.position = position;
		if(moveHandler != null){
			moveHandler.onMove(getBoundingBox());
		}
	}
	
	@Override
	public int getLayer(){
		// Fixed at 101 for event entities, whatever the layer field holds.
		return 101;
	}

	@Override
	public void update(float deltaTime) {

	}

	@Override
	public void dispose(){
		callerReceiver.dispose();
	}

	/*******************************/
	/*****Intersection related*****/
	/******************************/

	@Override
	public BoundingRect getBoundingBox() {
		float width = 1;
		float height = 1;
		// A 1 by 1 box centred on the position: a position of (3, 4) gives a corner at (2.5, 3.5).
		float x1 = getPosition().x - width/2;
		float y1 = getPosition().y - height/2;
		return new BoundingRect(x1, y1, width, height);
	}

	@Override
	public boolean isTouched(Vector2 point) {
		return getBoundingBox().intersects(point);
	}

	/***********************/
	/*****Map interface*****/
	/***********************/

	@Override
	public void addToMap(Map map) {
		map.addEventEntity(this);		
	}

	@Override
	public void removeFromMap(Map map) {
		map.removeEventEntity(this);
	}

	/*****************************/
	/*****Event functionality*****/
	/*****************************/

	@Override
	public HashMap<String, String> getEventCalls() {
		return callerReceiver.getEventCalls();
	}

	@Override
	public HashMap<String, List<CustomEventAction>> getReceiveList() {
		return callerReceiver.getReceiveList();		
	}
	
	public abstract void reset();
	

	@Override
	public void createAttributesUI(IEditorAttributesUICreator ui) {
		//add position
		ui.addTextField("Position.x", new FloatAttributeListener() {
			@Override
			public void setFloat(float value) {
				// A new vector from the edited x and the current y goes through setPosition, so
				// the move handler is told.
				setPosition(new Vector2(value, getPosition().y));
			}			
			@Override
			public float getFloat() {
				return getPosition().x;
			}
		});
		ui.addTextField("Position.y", new FloatAttributeListener() {
			@Override
			public void setFloat(float value) {
				setPosition(new Vector2(getPosition().x, value));
			}	
			@Override
			public float getFloat() {
				return getPosition().y;
			}
		});
		super.createAttributesUI(ui);
	}


}
