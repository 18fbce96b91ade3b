/*
 * A power-up that adds a configurable amount of health, 60 by default, to a player who is not an
 * enemy and is not at full health. The base PowerUp handles triggering and respawn, while this
 * class decides whether a touch counts, draws the sprite and exposes the amount to the editor.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.editor.BasicEditorSelectable;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.enemies.Enemy;
import com.seldatec.engine.utils.IntegerAttributeListener;

public class HealthPowerUp extends PowerUp{

	protected int additionalHealth = 60;
	protected static final float SIZE = 1f;
	
	public HealthPowerUp(World world, float width, float height, Vector2 position) {
		super(world, width, height, position);
	}

	public HealthPowerUp(World world, Vector2 position){
		super(world, SIZE, SIZE, position);
	}
	public HealthPowerUp(World world, Vector2 position, int health){
		super(world, SIZE, SIZE, position);
		additionalHealth = health;
	}
	
	@Override
	public HealthPowerUp copy() {
		// The copy takes the 1x1 size, position, health, layer and respawn time. A width and
		// height given to the first constructor are not carried over.
		HealthPowerUp h = new HealthPowerUp(body.getWorld(), getPosition(), additionalHealth);
		h.setLayer(layer);
		h.setRespawnTime(respawnTime);
		return h;
	}

	public void setHealth(int health){
		additionalHealth = health;
	}
	public int getHealth(){
		return additionalHealth;
	}
	
	@Override
	public void trigger(Player player){
		// Enemies set triggered to false and gain nothing.
		if(player instanceof Enemy)
			triggered = false;
		else if(player.getHealth() != player.maxHealth){
			super.trigger(player);
			player.addHealth(additionalHealth);
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float deltaTime){
		// Nothing is drawn while sleeping or after the body is gone. The sprite is 1x1 and centred
		// on the body.
		if(!sleeping && body != null){
			batch.draw(Assets.powerUpHP, getPosition().x - SIZE/2, getPosition().y - SIZE/2, SIZE, SIZE);
		}
	}
	
	@Override
	public IEditorSelectable getEditorSelectable() {
		return new BasicEditorSelectable(this, SIZE, SIZE);
	}
	
	@Override
	public void createAttributesUI(IEditorAttributesUICreator ui) {
		ui.setEntity(this);
		ui.setTitle("HealthPowerUp");
		super.createAttributesUI(ui);
		ui.addTextField("health", new IntegerAttributeListener() {
			@Override
			public void setInteger(int value) {
				setHealth(value);
			}
			@Override
			public int getInteger() {
				return getHealth();
			}
		});
	}
}
