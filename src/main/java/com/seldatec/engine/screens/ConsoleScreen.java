package com.seldatec.engine.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.events.BasicEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.screenManager.Screen;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Displays a list of registered events on the screen
 *
 */
public class ConsoleScreen extends Screen implements IEventListener {
	
	//Text drawn on every frame
	public static Queue<String> staticTextToDraw;
	//Text drawn once and then removed
	public static Queue<String> dynamicTextToDraw;
	//Vertical space between lines
	private final static int PADDING = 2;

	//The how many events should be displayed on the screen
	private int maxevents;
	private LinkedList<String> lastEvents;
	//The font that the console should use
	private BitmapFont font;
	
	/**
	 * Constructor
	 * @param maxevents -> The maximum of events to be displayed
	 */
	public ConsoleScreen(int maxevents) {
		this.maxevents = maxevents;
		
		// These static queues are replaced on each construction, so any text queued before this
		// console existed is dropped.
		dynamicTextToDraw = new LinkedList<String>();
		staticTextToDraw = new LinkedList<String>();
		
		EventManager.queueEvent(new BasicEventData(EventType.openConsoleScreen));
		
		lastEvents = new LinkedList<String>();

		// Listens to every event type. handleEvent returns false for all of them.
		EventManager.addListener(this, EventType.all);
		
		font = Assets.defaultFont;
		
	}

	@Override
	public void draw(SpriteBatch spriteBatch, float deltaTime, Camera guiCam) {
		spriteBatch.begin();

		// Nothing is drawn until at least one event has arrived, including FPS and queued text.
		// Dynamic text is not drained meanwhile either.
		if (!lastEvents.isEmpty()) {
			int currentY = 0;
			// Event names are listed from the top downward, oldest first.
			for (String text : lastEvents) {
				font.draw(spriteBatch, text, 0, guiCam.viewportHeight - currentY);
				currentY += new GlyphLayout(font, text).height + PADDING;
			}
			
			font.draw(spriteBatch, "FPS: "+Gdx.graphics.getFramesPerSecond(), guiCam.viewportWidth - 65, 20);
			
			// The right-hand column restarts 10 units below the top, right-aligned with a 10-unit
			// margin. Dynamic lines follow the static ones.
			currentY = 10;
			for (String text : staticTextToDraw) {
				font.draw(spriteBatch, text, guiCam.viewportWidth - new GlyphLayout(font, text).width - 10, guiCam.viewportHeight - currentY);
				currentY += new GlyphLayout(font, text).height + PADDING;
			}
			// Polling empties the queue, so each dynamic line is shown for one frame only.
			while (!dynamicTextToDraw.isEmpty()) {
				String text = dynamicTextToDraw.poll();
				font.draw(spriteBatch, text, guiCam.viewportWidth - new GlyphLayout(font, text).width - 10, guiCam.viewportHeight - currentY);
				currentY += new GlyphLayout(font, text).height + PADDING;
			}
		}

		spriteBatch.end();
	}
	
	/**
	 * Called when the screen has been disposed
	 */
	@Override
	public void unload() {
		EventManager.removeListener(this, EventType.all);
		EventManager.queueEvent(new BasicEventData(EventType.exitConsoleScreen));
	}

	@Override
	public boolean handleEvent(IEventData data) {
		// The oldest entry is evicted before adding, keeping at most maxevents. A null event still
		// evicts. maxevents must be at least 1, since removeFirst on an empty list throws.
		if(lastEvents.size() >= maxevents) {
			lastEvents.removeFirst();
		}
		if(data != null) {
			lastEvents.add(data.getType().toString());
		}
		return false;
	}
}
