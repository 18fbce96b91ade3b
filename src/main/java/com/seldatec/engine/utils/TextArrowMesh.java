/*
 * Extends the arrow mesh with two lists of text lines: one drawn at the arrow point and one at the
 * midpoint between both points, each further line shifted by one font line height. calculate must
 * run before drawText, because it sets the midpoint that drawText reads.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

public class TextArrowMesh extends ArrowMesh
{
	private Vector2 middlePosition;
	private List<String> arrowPointText = new ArrayList<String>();
	private List<String> otherPointText = new ArrayList<String>();
	
	public TextArrowMesh(Vector2 otherPoint, Vector2 arrowPoint, Color color)
	{
		super(otherPoint, arrowPoint, color);
	}

	public TextArrowMesh(Vector2 otherPoint, Vector2 arrowPoint, Color color, float arrowLineLength)
	{
		super(otherPoint, arrowPoint, color, arrowLineLength);
	}

	public TextArrowMesh(Vector2 otherPoint, Vector2 arrowPoint)
	{
		super(otherPoint, arrowPoint);
	}
	
	/**
	 * Fügt ein Text zum Pfeilpunkt hinzu.
	 */
	public void addArrowPointText(String text)
	{
		arrowPointText.add(text);
	}
	
	public void addOtherPointText(String text)
	{
		otherPointText.add(text);
	}
	
	@Override
	public void calculate()
	{
		super.calculate();
		
		// A new vector is built first, because sub and scl change the vector they are called on;
		// for example, other (0,0) and arrow (10,4) give (5,2).
		middlePosition = new Vector2(this.arrowPoint).sub(this.otherPoint).scl(0.5f);
		middlePosition.add(this.otherPoint);
	}
	
	/**
	 * Zeichnet Text zu den Punkten
	 */
	public void drawText(SpriteBatch batch, BitmapFont font)
	{
		// 8 is the wrap width given to font.draw with wrapping turned on.
		float width = 8;
		float startHeight = 0;
		float desiredHeight = font.getLineHeight();
		
		// ArrowPoint
		for (String text : arrowPointText)
		{
			font.draw(batch, text, arrowPoint.x, arrowPoint.y + startHeight, width, Align.left, true);
			startHeight += desiredHeight;
		}
		
		startHeight = 0;
		
		// OtherPoint
		for (String text : otherPointText)
		{
			// Texts added through addOtherPointText are placed at the midpoint, not at otherPoint
			// itself.
			font.draw(batch, text, middlePosition.x, middlePosition.y + startHeight, width, Align.left, true);
			startHeight += desiredHeight;
		}
	}
	
	/**
	 * Löscht alle Texte
	 */
	public void clearText()
	{
		arrowPointText.clear();
		otherPointText.clear();
	}
}
