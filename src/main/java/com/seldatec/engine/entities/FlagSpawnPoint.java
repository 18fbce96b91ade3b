/*
 * Marks where a team's flag appears. It is a team spawn point that draws a flag texture centred on
 * its position, blue for team 0 and red for any other team, while reporting itself as not visible.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.utils.IDrawable;

public class FlagSpawnPoint extends TeamSpawnPoint implements IDrawable
{
   public FlagSpawnPoint(Vector2 position, short team)
   {
      super(position, 1, 2, team);
   }

   @Override
   public boolean isVisible() {
      return false;
   }

   @Override
   public void draw(SpriteBatch batch, float deltaTime) {
      TextureRegion flag;
      // Only team 0 maps to blue; every other team value draws the red flag.
      if (getTeam() == 0) {
         flag = Assets.flagBlue;
      } else {
         flag = Assets.flagRed;
      }
      // Offsetting by half the size centres the texture on the position instead of anchoring its
      // lower-left corner there.
      batch.draw(flag, getPosition().x - width / 2, getPosition().y - height / 2, width, height);
   }

   @Override
   public FlagSpawnPoint copy()
   {
      return new FlagSpawnPoint(position, team);
   }

   @Override
   public void createAttributesUI(IEditorAttributesUICreator ui) {
      ui.setEntity(this);
      ui.setTitle("FlagSpawnPoint");
      super.createAttributesUI(ui);
   }
}
