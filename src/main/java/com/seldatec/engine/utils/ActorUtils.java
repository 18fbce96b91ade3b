/*
 * Builds scene2d widgets from a given Skin and pairs each with an IActorAdapter that reads and
 * writes the widget's state as a String. Each factory creates the widget, wraps it in an anonymous
 * adapter that captures that same final instance, and returns both in a Pair. Callers can then
 * place the widget in a layout while exchanging its value through one string interface.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class ActorUtils {

    @SuppressWarnings("rawtypes")
    public static Pair<TextField, IActorAdapter> createTextFieldWithAdapter(Skin skin) {
        Pair<TextField, IActorAdapter> pair = new Pair<TextField, IActorAdapter>();
        // The field starts empty; the adapter captures this final reference, so later setValue
        // calls change the same widget the caller adds to the stage.
        final TextField textField = new TextField("", skin);
        IActorAdapter actorAdapter = new IActorAdapter() {
            @Override
            public void setValue(String Value) {
                textField.setText(Value);
            }

            @Override
            public String getValue() {
                return textField.getText();
            }
        };

        pair.a = textField;
        pair.b = actorAdapter;

        return pair;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Pair<SelectBox, IActorAdapter> createSelectBoxWithAdapter(Skin skin) {
        Pair<SelectBox, IActorAdapter> pair = new Pair<SelectBox, IActorAdapter>();
        final SelectBox<String> actor = new SelectBox<String>(skin);
        IActorAdapter actorAdapter = new IActorAdapter() {
            @Override
            public void setValue(String Value) {
                actor.setSelected(Value);
            }

            @Override
            public String getValue() {
                return actor.getSelected();
            }
        };

        pair.a = actor;
        pair.b = actorAdapter;

        return pair;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Pair<CheckBox, IActorAdapter> createCheckBoxWithAdapter(Skin skin) {
        Pair<CheckBox, IActorAdapter> pair = new Pair<CheckBox, IActorAdapter>();
        final CheckBox actor = new CheckBox("", skin);
        IActorAdapter actorAdapter = new IActorAdapter() {
            @Override
            public void setValue(String Value) {
                // Boolean.valueOf yields true only for the text "true", ignoring case, so any
                // other string, including null, unchecks the box.
                actor.setChecked(Boolean.valueOf(Value));
            }

            @Override
            public String getValue() {
                return String.valueOf(actor.isChecked());
            }
        };

        pair.a = actor;
        pair.b = actorAdapter;

        return pair;
    }
}
