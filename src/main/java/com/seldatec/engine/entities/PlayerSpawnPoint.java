/*
 * A team spawn marker sized 2 by 3 that draws a spawn icon centred on its position. It can copy
 * itself with the same position and team, and it builds its own editor attributes panel on top of
 * the inherited one.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.editor.IEditorAttributesUICreator;

public class PlayerSpawnPoint extends TeamSpawnPoint {

    public PlayerSpawnPoint(Vector2 position) {
        // Without a team argument the spawn point belongs to team 0.
        this(position, (short)0);
    }

    public PlayerSpawnPoint(Vector2 position, short team) {
        super(position, 2, 3, team);
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void draw(SpriteBatch spriteBatch, float deltaTime) {
        Vector2 pos = getPosition();
        // Offsetting by half the width and height centres the icon on the position instead of
        // placing its corner there.
        spriteBatch.draw(Assets.spawnPoint, pos.x - width / 2, pos.y - height / 2, width, height);
    }

    @Override
    public PlayerSpawnPoint copy() {
        return new PlayerSpawnPoint(position, team);
    }

    @Override
    public void createAttributesUI(IEditorAttributesUICreator ui) {
        // The entity and title are set before the superclass adds its inherited attribute
        // controls.
        ui.setEntity(this);
        ui.setTitle("PlayerSpawnPoint");
        super.createAttributesUI(ui);
    }
}
