/*
 * Offers a fixed list of bundled maps for one game mode instead of scanning a folder, and reads
 * them as internal files.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.seldatec.engine.common.GameMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ChooseLevelScreenInternal extends ChooseLevelScreen {
    private HashMap<GameMode, LinkedList<String>> modeMaps;
    private GameMode mode;

    /**
     * The protected super constructor avoids the external folder scan. mode must be stored before
     * scanMaps because it picks the list, and a null mode is rejected before that point.
     */
    public ChooseLevelScreenInternal(String map, GameMode mode) {
        super(true);
        this.mode = mode;
        if (mode == null) {
            throw new GdxRuntimeException("mode must not be null!");
        }

        scanMaps();

        // map must carry the "data/maps/" prefix to match. If it does not match, the index stays
        // at its default of 0.
        setCurrentMap(map);
        changeMap();
    }

    /**
     * Builds the per-mode tables on every call; TDM, for example, yields five names. The chosen
     * list is copied into a new ArrayList. No map is loaded here: the constructor calls changeMap
     * afterwards.
     */
    @Override
    protected void scanMaps() {
        modeMaps = new HashMap<GameMode, LinkedList<String>>();
        LinkedList<String> ctf = new LinkedList<String>();
        LinkedList<String> tdm = new LinkedList<String>();
        LinkedList<String> dm = new LinkedList<String>();

        dm.add("snowMP1");
        dm.add("snowMP2");
        dm.add("snowMP3");

        ctf.add("snowCTF1");
        ctf.add("snowCTF2");
        ctf.add("snowCTF3");

        tdm.add("snowMP2");
        tdm.add("snowMP3");
        tdm.add("snowCTF1");
        tdm.add("snowCTF2");
        tdm.add("snowCTF3");

        modeMaps.put(GameMode.TDM, tdm);
        modeMaps.put(GameMode.DM, dm);
        modeMaps.put(GameMode.CTF, ctf);

        maps = new ArrayList<String>(modeMaps.get(mode).size());
        maps.addAll(modeMaps.get(mode));

        fileType = Files.FileType.Internal;
    }
}
