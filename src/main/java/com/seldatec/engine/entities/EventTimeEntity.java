/*
 * Timer for custom events: a received wait action starts a countdown from its time argument. Each
 * update subtracts the frame time, and when the countdown reaches zero the entity fires waitResult
 * once and stops waiting.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.seldatec.engine.editor.BasicEditorSelectableContinuouslyMesh;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.editor.meshes.TriangleSelectionMesh;
import com.seldatec.engine.events.CustomEventAction;
import com.seldatec.engine.events.CustomEventUICreator;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.map.Map;

public class EventTimeEntity extends EventEntity{

	private boolean isWaiting;
	private float timeToWait;

	public EventTimeEntity(Map map, Vector2 position) {
		super(map, position);
		isWaiting = false;
	}

	@Override
	public void update(float deltaTime){
		if(isWaiting){
			timeToWait -= deltaTime;
			// Fires on the first update that reaches or passes zero: with time 0.05 and steps of
			// 0.02 the values go 0.03, 0.01, -0.01, so it fires on the third update.
			if(timeToWait <= 0){
				//time finished, fire waitResult event
				callerReceiver.fireEvent(EventTimeEvents.waitResult);
				isWaiting = false;
			}
		}
	}

	@Override
	public String[] getPossibleEvents() {
		return callerReceiver.toStrArray(EventTimeEvents.values());
	}

	@Override
	public String[] getActions() {
		return callerReceiver.toStrArray(EventTimeActions.values());
	}

	@Override
	public CustomEventArgumentUI getArgumentUI(String action, Skin skin) {
		CustomEventUICreator creator = new CustomEventUICreator(skin);

		switch(EventTimeActions.valueOf(action)){
		case wait:
			// Offers the time field with 10 as its start value; customEventReceived reads it back
			// under the same key.
			creator.addFloatField("time:", 10f);
			break;
		default:
			creator = null;
			break;
		}
		if(creator != null){
			return creator.getCustomEventArgumentUI();
		}
		return null;
	}

	@Override
	public void customEventReceived(CustomEventAction action) {
		switch(EventTimeActions.valueOf(action.name)){
		case wait:
			isWaiting = true;
			// A wait received while already waiting restarts the countdown. Float.valueOf throws
			// NumberFormatException for text that is not a number.
			timeToWait = Float.valueOf(action.arguments.get("time:"));
			break;
		}
	}

	@Override
	public boolean handleEvent(IEventData event) {
		return false;
	}

	@Override
	public EventTimeEntity copy(){
		// The copy shares the same position vector but starts idle, with no countdown running.
		EventTimeEntity e = new EventTimeEntity(map, getPosition());
		e.setLayer(layer);
		return e;
	}

	@Override
	public void reset() {
		// Only stops the countdown; timeToWait keeps its value until the next wait overwrites it.
		isWaiting = false;
	}

	/*******************************/
	/********Editor interaction*****/
	/*******************************/

	@Override
	public IEditorSelectable getEditorSelectable() {
		return new BasicEditorSelectableContinuouslyMesh(this, 
				new TriangleSelectionMesh(getPosition(), 1));
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime) {
	}

	@Override
	public void createAttributesUI(IEditorAttributesUICreator ui) {
		ui.setEntity(this);
		ui.setTitle("EventTimeEntity");
		super.createAttributesUI(ui);
	}

	enum EventTimeActions{
		wait,
	}

	enum EventTimeEvents{
		waitResult,
	}

}
