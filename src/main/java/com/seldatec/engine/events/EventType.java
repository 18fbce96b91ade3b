package com.seldatec.engine.events;

/**
 * Helps to identify an event uniquely.
 */
public enum EventType {
	/*Listener can listen to all events*/
	all,
	/* moves an entity*/
	moveEntity,
	/*registers an entity associated with an movable */
	addEntity,
	/* removes an entity associated with an movable */
    deleteEntity,
	/* freezes an entity associated with an movable */
    freezePhysicEntity,
	/* registers an sprite with the mesh object */
    renewSprites,
	/* triggered when a search-process for a bluetoothGame has been started */
	findBluetoothGame,
	/* triggered when a host-process for a bluetoothGame has been started */
	hostBluetoothGame,
	/* triggered when a bluetooth game has been started */
	startBluetoothGame,
	/*initializes the the game application, (loads all assets and so on...)*/
	initializeGameApp,
	/*shuts the game application down*/
	shutdownGameApp,
	/*triggered, if the main menu is opened*/
	openMainMenuScreen,
	/*triggered, if the multiplayer menu is opened*/
	openMultiplayerMenuScreen,
	/*triggered, if the settings is opened*/
	openSettingsScreen,
	/*triggered, if the gameplay is opened*/
	openGamePlayScreen,
	/*triggered, if the pause screen is opened*/
	openPauseScreen,
	/*triggered, if the console screen is opened*/
	openConsoleScreen,
	/*triggered, if the gameplay is closed*/
	exitGamePlayScreen,
	/*triggered, if the settings is closed*/
	exitSettingsScreen,
	/*triggered, if the main menu is closed*/
	exitMainMenuScreen,
	/*triggered, if the multiplayer menu is closed*/
	exitMultiplayerMenuScreen,
	/*triggered, if the pause screen is closed*/
	exitPauseScreen,
	/*triggered, if the console screen is closed*/
	exitConsoleScreen,
	/*triggered, if the high score screen is opened*/
	openHighScoreScreen,
	/*triggered, if the high score screen is closed*/
	exitHighScoreScreen,
	/*constructs a Map*/
	constructMap,
	/*constructs a player*/
	constructPlayer,
	/*destructs a Map*/
	destructMap,
	/*destructs a Player*/
	destructPlayer,
	/*triggers, if the player in a single player game has reached his goal*/
	singlePlayerGoalTriggered,
	/*triggers, if the player in a single player game has reached his savezone*/
	singlePlayerSaveZoneTriggered,
	/*triggers, if a player jumped*/
	playerJump,
	/*triggers, if a player changes weapon*/
	playerChangeWeapon,
	/*triggers, if a player hits a power up*/
	playerHitsPowerUp,
	/*triggerd, if player dies*/
	playerDies,
	/*triggers, if a player shoots*/
	playerShoot,
	/*triggers, if a Bullet hits a wall*/
	collisionBulletWall,
	/*triggers, if a Bullet hits a player*/
	collisionBulletPlayer,
	/*triggers, if extra animation and bigger damage from a hit*/
	explosion,
	/*triggers, if a bullet shot*/
	shot,
	/*triggers, if warmth power up has been triggered*/
	warmthPowerUpTriggered,
	/*fired by gun to inform server that a bullet has to be created*/
	requestShoot,
	/*server can inform its clients, that a bullet has to be destroyed right away*/
	deleteBullet,
	/*an enemy has to be spawned*/
	spawnEnemy,
	/*an enemy died*/
	enemyDies,
	/* triggers, if a new process has been created */
	newProcess,
	/* CustomEventAction */
	customEditorEvent,
	/* A camera has been pushed or popped on the stack.*/
	cameraStackChanged,
	/* Player touches a flag.*/
	playerTakesFlag,
	/* A flag has been captured.*/
	flagCaptured,
	/* Informs the playscreen that the flags need to be updated*/
	flagsNeedToBeUpdated,
	/* Registers an screen on the mainGame */
	addScreen,
	/* Changes the current screen of the mainGame */
	setScreen,
	/* triggered, if a map has selected in the mapSelectScreen*/
	mapSelected,
	/* TextInputting */
	textInput,
	/*triggered, if the score screen is opened*/
	openScoreScreen,
	/*AI: If the search('A*') ran in the wrong direction*/
	AiWrongPath,
	/*AI: If it must re-create the path*/
	AiCreatePath,
	/*AI: If the state of the AI has changed*/
	AiChangeState,
	/* Bluetooth: Bluetooth not supported message*/
	btNotSupported,
	/* Bluetooth: New paired bluetooth device found*/
	btPairedDevice,
	/* Bluetooth: New bluetooth device found*/
	btNewDevice,
	/* Bluetooth: Clicked to connect to another bluetooth device*/
	btConnectToDevice,
	/* Bluetooth: Server found client and is waiting for incoming data to open an OutputStream*/
	btNewAcceptedConnection,
	/* Bluetooth: Client connected to a bluetooth server*/
	btConnectionSuccessfull,
	/* Bluetooth: Clients start to connect */
	btStartConnecting,
	/* Bluetooth: Unable to connect to another server*/
	btUnableToConnect,
	/* Bluetooth: Server starts accepting connections*/
	btStartAcceptingConnections,
	/* Bluetooth: Server stops accepting connections*/
	btStopAcceptingConnections,
	/* Connect to server */
	connectToServer,
	/* Server found */
	serverFound,
	/* started search for server but already connected */
	alreadyConnected,
	
	/* Net: Client connected */
	clientConnected,
	/* Net: Client disconnected */
	clientDisconnected,
	
	/* Net: Client is log in and server accepts him */
	clientLoggedIn,
	
	/* Net: Server get new connection */
	serverNewConnection,
	/* Net: Server lost connection */
	serverConnectionDisconnected,
	
	/* Net: The list of connected player changed */
	netPlayerListChanged,
	
	/* Net: Login failed */
	clientLoginFailed,
	
	/* In the sessionScreen the session settings changed*/
	sessionSettingsChanged,
	
	/* GameMode has been selected */
	gameModeSelected, 
	
	/* Time has been selected */
	timeSelected,
	
	/* Player gets server update */
	clientGetsServerUpdate,
	/* Server gets data from clients */
	serverGetsClientUpdate,
	
	/* Server backsup the client state and resends it to him for a respawn */
	respawnPlayer,
	
	/* Score class that is sent from client to server*/
	scoreChanged,
	
	/* Is send to all clients, the gameMode finished (see finishRules)*/
	finishGame,
	
	/* Go to highscore (all clients go to the same highscore screen) */
	goToHighscore,
	/* adds a dummy player to the netPlayerList in order to simulate the NPC */
	addNPC,
	/* removes a dummy player from the netPlayerList out of itself that has been simulating the NPC*/
	removeNPC,
	
    /* server sends data to client (if the player is local one it is not updated, Id is send)*/
    updateCTFDataByServer,
    
    /* server sends powerUp data*/
    updatePowerUpsByServer,
    
    /* Changes the mode of the lugaEditor */
    editorChangeMode,
    
    /* editor opens map */
    editorOpenMap,
    
    /* editor save map as */
    editorSaveMapAs,
    
    /* editor save map */
    editorSaveMap,
    
    /* editor creates new map file */
    editorNewFile,
    
    /* editor request new map file */
    editorRequestNewFile,
    
    /* editor request open surface UI */
    editorOpenSurfaceUI,
    
    /* editor opens a given set of surfaces */
    editorOpenSurfaceSet,
    
    /* editor deletes all selected surfaces */
    editorDeleteSelectedSurface,
    
    /* editor saves a defined set of surfaces*/
    editorSaveSurfaceSet,
    
    /* editor opens a renamed image file path*/
    editorOpenImageFilePath,
    
    /* editor closes surface UI */
    editorCloseSurfaceUI,
    
    /* Editor has selected a surface*/
    editorSurfaceSetChanged,
    
    /* editor toggles the render paths */
    editorToggleRenderPaths,
    
    /* editor toggles the process map renders */
    editorToggleRenderProcesses,
    
    /* editor toggles the Box2d Debug renderer */
    editorToggleRenderBox2d,
    
    /* editor toggles the Debug info (fps, memory, etc) */
    editorToggleRenderDebugInfo,
    
    /* editor toggles the cam controller (cam/toolbox) for the editor */
    editorToggleRenderController,
    
    /* editor toggles the rendering of an quadTree symbolizing splits and running entities*/
    editorToggleRenderQuadTree,
    
    /* editor opens setting ui (offset, rect abconst.), etc. */
    editorOpenSettingsUI,
    
    /* editor opens an animation object of an surface set */
    editorOpenAnimation,
    
    /* editor closes the choosen animation */
    editorCloseAnimation,
    
    /* triggered when the player try to save the relations in the editor*/
    editorEventRelationsChanged,
    
    /**
     * Payload class is ParticleEffectEventData. Add new constants at the end: inserting one shifts
     * the ordinal() of every later constant, which matters to anything that stores or sends
     * ordinals.
     */
    particleEffect,
    
    
    /* Logins to the game services*/
    loginToGameServices,
    
    /* Logouts of the game services */
    logoutOfGameServices
    
}
