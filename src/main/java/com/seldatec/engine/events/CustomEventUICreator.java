/*
 * Builds a form of labelled input widgets for custom event arguments. Each add method makes a
 * scene2d widget from the shared skin, puts it in a new table row after a label, and maps the
 * argument name to an IActorAdapter that sets and reads the value as a string.
 * getCustomEventArgumentUI hands over the result and drops its reference, so every add call must
 * come first.
 */
package com.seldatec.engine.events;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.seldatec.engine.utils.IActorAdapter;

public class CustomEventUICreator {
	
	private ICustomEventReceiver.CustomEventArgumentUI ui;
	private Skin skin;
	
	public CustomEventUICreator(Skin skin) {
		ui = new ICustomEventReceiver.CustomEventArgumentUI();
		this.skin = skin;
	}
	
	//Possible Types
	public void addSelectBox(String argumentName, String[] items) {
		final SelectBox<String> actor = new SelectBox<String>(skin);
		actor.setItems(items);
		addActor(argumentName, actor);
		ui.argumentActorAdapterMap.put(argumentName, new IActorAdapter() {
			
			@Override
			public void setValue(String Value) {
				actor.setSelected(Value);
			}
			
			@Override
			public String getValue() {
				return actor.getSelected();
			}
		});
	}
	
	public void addFloatField(String argumentName, float initalValue) {
		final TextField actor = new TextField(String.valueOf(initalValue), skin);
		addActor(argumentName, actor);
		ui.argumentActorAdapterMap.put(argumentName, new IActorAdapter() {
			
			@Override
			public void setValue(String Value) {
				// Parsing normalizes the text, so "2" shows as "2.0"; text that is not a float
				// throws NumberFormatException.
				actor.setText(Float.valueOf(Value).toString());
			}
			
			@Override
			public String getValue() {
				// Also throws NumberFormatException if the field holds text that is not a float.
				return Float.valueOf(actor.getText()).toString();
			}
		});
	}
	
	public void addTextField(String argumentName, String initalValue) {
		final TextField actor = new TextField(initalValue, skin);
		addActor(argumentName, actor);
		ui.argumentActorAdapterMap.put(argumentName, new IActorAdapter() {
			
			@Override
			public void setValue(String Value) {
				actor.setText(Value);
			}
			
			@Override
			public String getValue() {
				return actor.getText();
			}
		});
	}
	
	private void addActor(String label, Actor actor) {
		// New horizontally filling row, padded 5 on top, so each argument gets its own label and
		// widget.
		ui.table.row().padTop(5).fill(true, false).expand(true, false);
		ui.table.add(new Label(label, skin));
		ui.table.add(actor);
	}

	/**
	 * Hands out the built UI; the creator can not be used afterwards.
	 */
	public ICustomEventReceiver.CustomEventArgumentUI getCustomEventArgumentUI() {
		ICustomEventReceiver.CustomEventArgumentUI temp = ui;
		ui = null;
		return temp;
	}
}
