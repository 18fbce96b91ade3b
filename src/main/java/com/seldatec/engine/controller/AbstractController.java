package com.seldatec.engine.controller;

import com.seldatec.engine.screens.GameplayScreenInputAdapter;
import com.seldatec.engine.utils.IDrawable;
import com.seldatec.engine.utils.IUpdatable;

/**
 * Represents a controller for a game.
 */
public abstract class AbstractController extends GameplayScreenInputAdapter implements IDrawable, IUpdatable {
}
