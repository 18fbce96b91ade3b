package com.seldatec.engine.events;

import com.badlogic.gdx.Files;

/**
 * If a player triggers a value in the lugaMapSelectScreen the
 * lugaMapSelectController has to call the gameController to start the game
 */
public class MapSelectedEventData implements IEventData {
	
	final public String mapName; //The name of the Map
	/**
	 * Tells how mapPath is to be read: relative to assets, to external storage, or absolute.
	 */
	final public Files.FileType fileType; //The fileType (assets, external, absolte)
	final public String mapPath; //the path of the map (assets/maps/... , C:/, Map ...)

    /**
     * Selects the map and informs all listeners about the event.
     * @param mapName The name of the selected map.
     * @param mapPath The filePath.
     * @param fileType The fileType (internal, external)
     */
    public MapSelectedEventData(String mapName, String mapPath, Files.FileType fileType){
        // Constructor order is name, path, type, which differs from the field order, so watch the
        // argument positions.
        this.mapName = mapName;
        this.mapPath = mapPath;
        this.fileType = fileType;
	}

	@Override
	public EventType getType() {
		return EventType.mapSelected;
	}

}
