/*
 * Runs the menu side of a puzzle game as a state machine keyed by the integer field mode. The
 * constructor starts in mode 12. After that, update() is called each tick: it reads soft-key
 * results from the current menu widget and from any open dialog, then picks the next mode, and
 * paint() draws whatever that mode shows. setMode() builds the screen for a new mode, while mode
 * 54 spreads slow work over many ticks by counting stateStep and acting at fixed steps. Settings
 * are kept in a "Menu" record, progress in a "sudoku" record of big-endian ints, and the grids in
 * a "board" record of raw bytes; each loader reads its record in the same order the matching saver
 * writes it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A single live instance is stored in the static instance field by the constructor, and the static
 * helpers further down (getSprite, getSprites, getSpriteTable) reach the sprite table through it.
 */
public final class MainMenu {

    /**
     * Pause-menu item index, stored when an item is picked in mode 8 and handed back to setCurrent
     * when the pause menu is rebuilt, so the highlight survives a trip into help or back from the
     * game.
     */
    int savedSelection;
    /**
     * Mode that help (mode 11) returns to. It is -1 until help is first opened; on CANCEL, help
     * goes back to 8 only when this is 8, and to 4 for any other value.
     */
    int helpReturnMode;
    public static MainMenu instance;
    public int mode;
    /**
     * Set to 0 by setMode and raised by one at the start of each update(), so it counts ticks
     * spent in the current mode; mode 2 uses it to time out the logo.
     */
    public int modeTicks;
    public GameStateScreen gameScreen;
    /**
     * At most one dialog is open at a time. While it is non-null, paint() draws only the dialog,
     * and update() checks its result before the mode's own menu result.
     */
    public Dialog dialog;
    /**
     * Set to null by every setMode call; modes whose case builds no screen (2, 12, 22, 30, 54)
     * leave it null.
     */
    MenuWidget currentScreen;
    /**
     * Shared step counter. runInitStep advances it by 2 until it reaches 50, and mode 54 advances
     * it by 1, capped at 50. The loading bar draws stateStep << 1, so 50 shows as 100.
     */
    private int stateStep;
    /**
     * Index picked in the tutorial mode menu (mode 53); it selects the page count and the picture
     * ids used when mode 51 is built and torn down.
     */
    private int levelIndex;
    /**
     * Tutorial page being shown; entering mode 51 sets it to 0.
     */
    private int cellIndex;
    /**
     * Vertical position of the tutorial picture, also used to place the coloured box drawn behind
     * it.
     */
    private int spacing;
    /**
     * One screen per tutorial page, keyed "tt" plus the level and page numbers; built in mode 51
     * and cleared on CANCEL.
     */
    private MenuWidget[] ttScreens;
    /**
     * Tutorial pictures, one per page, in the same order as ttScreens.
     */
    private SpriteSequence[] ttSprites;
    private SpriteSequence spr_helpDown;
    private SpriteSequence spr_helpUp;
    private SpriteSequence spr_logo;
    /**
     * Icon sets looked up in init step 20 and passed to the circular menus through setIcons.
     */
    private SpriteSequence[] menuSprites;
    private SpriteSequence[] optionSprites;
    private SpriteSequence[] pauseSprites;
    private SpriteSequence[] modeSprites;
    /**
     * Mode that was active before the last setMode call. Several back actions read it to decide
     * where to return.
     */
    int previousMode;
    /**
     * Opened in init step 8; every sprite lookup in this class goes through it, so nothing may
     * fetch sprites before that step has run.
     */
    ScriptReader spriteTable;

    /**
     * Registers itself in instance before anything else, because the static sprite helpers rely on
     * it. It then loads the background image and title frames and enters mode 12, where update()
     * runs the start-up steps.
     */
    public MainMenu()
    {
        this.helpReturnMode = -1;
        this.stateStep = 0;
        this.cellIndex = 0;
        this.spacing = 24;
        this.previousMode = -1;
        MainMenu.instance = this;
        HudRenderer.background = TileRenderer.loadImage("image/5");
        HudRenderer.loadTitleFrames();
        // mode still holds its default 0 here, so after this call previousMode is 0 rather than
        // the -1 set above.
        this.setMode(12);
    }

    /**
     * Does a linear scan of the loaded components and takes the first one whose name equals
     * menuKey. It wraps that component in a widget and lays out its items. Callers cast the result
     * to BaseMenu, CircleMenu or Dialog according to the key, so a key must name a component of
     * the matching kind.
     */
    public static MenuWidget loadScreen(String menuKey) {
        Component menuData = null;
        for (int i = 0; i < Component.loaded.size(); i++) {
            final Component component = (Component) Component.loaded.elementAt(i);
            if (component.name.equals(menuKey)) {
                menuData = component;
                break;
            }
        }
        final MenuWidget menuComponent = MenuWidget.create(menuData);
        menuComponent.layoutItems();
        return menuComponent;
    }

    /**
     * Performs one slice of start-up per call; update() calls it once per tick in mode 12.
     * stateStep moves in steps of 2, so only even cases run, and steps with no case only move the
     * progress bar. The method returns true on the 25th call, when stateStep reaches 50.
     */
    private boolean runInitStep() {
        switch (this.stateStep) {
            case 0: {
                // The language definition is loaded before the settings record is read, since the
                // language count checked below comes from it.
                GameCanvas.instance.loadLanguageDefinition();
                final byte[] record;
                // Fields are read in exactly the order saveSettings writes them: int, boolean,
                // int, int, int, boolean. If the record is absent, every field keeps its current
                // value.
                if ((record = GameCanvas.loadRecord("Menu")) != null) {
                    final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(record));
                    try {
                        System.out.println("load rms ..................");
                        GameCanvas.languageIndex = dataInputStream.readInt();
                        GameCanvas.skipImages = dataInputStream.readBoolean();
                        GameScreen.fontIndex = dataInputStream.readInt();
                        GameScreen.themeId = dataInputStream.readInt();
                        Globals.savedDifficulty = dataInputStream.readInt();
                        GameStateScreen.randomSelected = dataInputStream.readBoolean();
                        dataInputStream.close();
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                // A stored language index beyond the available range falls back to 0; for example,
                // index 3 with a languageCount of 2 becomes 0.
                if (GameCanvas.languageIndex >= GameCanvas.languageCount) {
                    GameCanvas.languageIndex = 0;
                }
                (GameCanvas.popup = new Popup(GameCanvas.instance.midlet)).show(3);
                // Runs after languageIndex has been settled, because loadImage picks the
                // per-language file by that index.
                this.loadResources();
                break;
            }
            case 2: {
                Globals.playerCount = 0;
                break;
            }
            case 4: {
                Config.loadData();
                break;
            }
            case 6: {
                // Passing true resets all progress to defaults first, so a missing or short record
                // still leaves a complete state.
                this.loadGameState(true);
                break;
            }
            case 8: {
                // The sprite table must be opened here, before steps 20, 30 and 40, all of which
                // fetch sprites from it.
                this.spriteTable = GameCanvas.openScript("a");
                break;
            }
            case 10: {
                HudRenderer.loadResources();
                break;
            }
            case 20: {
                CircleMenu.loadImages((short) 0, 1, (short) 73);
                
                // At start-up the main-menu icon set at index 1 is used; mode 4 may replace it
                // with the set chosen by hasPortal.
                this.menuSprites = getSprites(SpriteTables.mainMenuIcons[1]);
                this.optionSprites = getSprites(SpriteTables.optionMenuIcons);
                this.pauseSprites = getSprites(SpriteTables.pauseMenuIcons);
                this.modeSprites = getSprites(SpriteTables.tutorialMenuIcons);
                // The game screen is created only at this step, so mode 30 and the pause actions
                // depend on start-up having passed step 20.
                this.gameScreen = new GameStateScreen(this);
                break;
            }
            case 30: {
                this.spr_logo = this.spriteTable.getSprite(2);
                // The logo plays once, so that isFinished() can become true in mode 2.
                this.spr_logo.setLooping(false);
                this.spr_helpDown = this.spriteTable.getSprite(87);
                this.spr_helpUp = this.spriteTable.getSprite(146);
                this.spr_helpDown.setLooping(true);
                break;
            }
            case 40: {
                // Loads what is pending in the table and then frees what it no longer needs, after
                // all the start-up sprites have been requested.
                this.spriteTable.loadPending();
                this.spriteTable.releaseUnused();
                break;
            }
        }
        this.stateStep += 2;
        if (this.stateStep >= 50) {
            return true;
        }
        return false;
    }

    /**
     * Records the previous mode, resets modeTicks, drops the current screen and clears pending
     * keys, then builds whatever the new mode shows. It does not touch dialog or stateStep;
     * startModeChange resets stateStep itself after calling this.
     */
    public final void setMode(final int newMode) {
    	new StringBuffer().append("MM setModeState").append(this.mode).toString();
        this.previousMode = this.mode;
        this.mode = newMode;
        this.modeTicks = 0;
        this.currentScreen = null;
        GameCanvas.clearKeys();
        switch (this.mode) {
            case 22: {
                if (GameCanvas.soundOn) {
                    GameCanvas.instance.playSound(0, -1);
                    return;
                }
                break;
            }
            case 30: {
                // Game mode hands screen building to the game screen's mode menu.
                this.gameScreen.openModeMenu();
                return;
            }
            case 0: {
                // The UI config is loaded here as well, because this menu can open from mode 2
                // before loadResources has run.
                Component.loadConfig("/ui_tables.cfg");
                this.currentScreen = loadScreen("languageMenu");
                // skipImages is false only while the language definition loads here and is left
                // true afterwards.
                GameCanvas.skipImages = false;
                if (GameCanvas.languageImages == null) {
                    GameCanvas.instance.loadLanguageDefinition();
                }
                GameCanvas.skipImages = true;
                return;
            }
            case 14: {
                if (GameCanvas.soundOn) {
                    GameCanvas.instance.playSound(0, -1);
                }
                // The option menu variant with a language entry is used only when more than one
                // language exists.
                if (GameCanvas.languageCount > 1) {
                    this.currentScreen = loadScreen("optionMenuHaveLanguage");
                }
                else {
                    this.currentScreen = loadScreen("optionMenu");
                }
                ((BaseMenu) this.currentScreen).setItemValue("cmd_sound", GameCanvas.soundOn ? 0 : 1);
                ((BaseMenu)this.currentScreen).setItemValue("cmd_assist", GameScreen.assistOn ? 0 : 1);
                ((CircleMenu) this.currentScreen).setIcons(this.optionSprites);
                return;
            }
            case 1: {
                this.currentScreen = loadScreen("cfmSound");
                this.currentScreen.layoutItems();
                return;
            }
            case 8: {
                // The game clock is paused only when a session exists.
                if (this.gameScreen.session != null) {
                    this.gameScreen.session.clock.pause();
                }
                this.currentScreen = loadScreen("pauseMenu");
                ((BaseMenu) this.currentScreen).setCurrent(this.savedSelection);
                ((BaseMenu)this.currentScreen).setItemValue("cmd_sound", GameCanvas.soundOn ? 0 : 1);
                ((CircleMenu) this.currentScreen).setIcons(this.pauseSprites);
                return;
            }
            case 4: {
                if (GameCanvas.demoMode) {
                    GameCanvas.popupVisible = true;
                }
                GameCanvas.instance.playSound(0, -1);
                // The logo and press-key sprites are used only in modes 2 and 22, so entering the
                // main menu releases them.
                this.spriteTable.releaseSprite(2);
                this.spriteTable.releaseSprite(87);
                this.spriteTable.releaseSprite(146);
                // Icons are rebuilt only when selectedIndex differs from hintCount. hintCount then
                // records the new value, so repeat visits reuse the existing array.
                if (Globals.selectedIndex != Globals.hintCount) {
                    this.menuSprites = null;
                    this.menuSprites = getSprites(SpriteTables.mainMenuIcons[GameCanvas.hasPortal ? 1 : 0]);
                    Globals.hintCount = Globals.selectedIndex;
                    System.err.println("new menu!!!!");
                }
                // The screen name and the icon set above are both indexed by hasPortal, so they
                // stay paired.
                this.currentScreen = loadScreen(Globals.screenNames[GameCanvas.hasPortal ? 1 : 0]);
                ((CircleMenu) this.currentScreen).setIcons(this.menuSprites);
                ((CircleMenu) this.currentScreen).expand(true);
                return;
            }
            case 11: {
                this.currentScreen = loadScreen("tfHelpGame");
                return;
            }
            case 10: {
                this.currentScreen = loadScreen("tfAbout");
                return;
            }
            case 51: {
                // The page count comes from tutorialPages for the chosen level. Screen keys join
                // level and page, so level 1 page 2 gives "tt12".
                this.ttScreens = new MenuWidget[Globals.tutorialPages[this.levelIndex]];
                this.ttSprites = new SpriteSequence[Globals.tutorialPages[this.levelIndex]];
                for (int i = 0; i < this.ttScreens.length; ++i) {
                    this.ttScreens[i] = loadScreen("tt" + this.levelIndex + i);
                    this.ttSprites[i] = this.spriteTable.getSprite(SpriteTables.tutorialPictures[this.levelIndex][i]);
                }
                // Loads the pictures requested in the loop above.
                MainMenu.instance.spriteTable.loadPending();
                MainMenu.instance.spriteTable.releaseUnused();
                this.currentScreen = this.ttScreens[this.cellIndex = 0];
                // The top offset of 23 plus the picture height pushes the text below the picture;
                // layoutItems is run again so the offset takes effect.
                this.currentScreen.setTopOffset(23 + this.ttSprites[0].getHeight());
                this.currentScreen.layoutItems();
                this.ttSprites[0].setFrame(0);
                if (GameCanvas.soundOn) {
                    GameCanvas.instance.playSound(0, -1);
                    return;
                }
                return;
            }
            case 100: {
                this.currentScreen = loadScreen("tfDemo");
                return;
            }
            case 101: {
                GameCanvas.stopMusic();
                this.currentScreen = loadScreen("tfDemoExit");
                return;
            }
            case 52: {
                Component.loadConfig("/ui_tables.cfg");
                this.currentScreen = loadScreen("fontMenu");
                ((BaseMenu) this.currentScreen).setCurrent(GameScreen.fontIndex);
                HudRenderer.initFontSet(0);
                return;
            }
            case 53: {
                this.currentScreen = loadScreen("ttChooseGameMode");
                ((CircleMenu) this.currentScreen).setIcons(this.modeSprites);
                return;
            }
            case 54: {
                // The loading mode stops music. The job to run is set afterwards by
                // startModeChange.
                GameCanvas.stopMusic();
                break;
            }
        }
    }

    /**
     * Called once per tick. It polls the dialog and the current screen for a soft-key result
     * before the mode switch, and each mode's case decides which of the two results it acts on.
     */
    public final void update() {
        ++this.modeTicks;
        String dialogResult = null;
        if (this.dialog != null) {
            dialogResult = this.dialog.pollSoftKeyResult();
        }
        String menuResult = null;
        if (this.currentScreen != null) {
            menuResult = this.currentScreen.pollSoftKeyResult();
        }
        switch (this.mode) {
            case 22: {
                // The press-key screen animates until any key is held, then drops the language
                // images and opens the main menu.
                this.spr_helpDown.advance();
                if (GameCanvas.demoMode) {
                    GameCanvas.popupVisible = false;
                }
                if (GameCanvas.anyKeyHeld()) {
                    releaseSpriteTable();
                    this.setMode(4);
                    return;
                }
                break;
            }
            case 30: {
                // In game mode the menu result goes to the game screen first, then the game
                // updates, then the dialog result is handled.
                this.gameScreen.onCommand(menuResult);
                this.gameScreen.update();
                this.gameScreen.handleConfirm(dialogResult);
                return;
            }
            case 100: {
                // A demo exit confirmation goes to mode 101 on OK; any answer closes the dialog.
                if (dialogResult != null && this.dialog.getName().equals("cfmExit")) {
                    if (dialogResult.equals("OK")) {
                        this.setMode(101);
                    }
                    this.dialog = null;
                    return;
                }
                if (menuResult != null) {
                    if (menuResult.equals("OK")) {
                        // Accepting the demo screen moves on to the sound question.
                        this.setMode(1);
                        return;
                    }
                    if (menuResult.equals("CANCEL")) {
                        this.dialog = (Dialog) loadScreen("cfmExit");
                        return;
                    }
                    break;
                }
                break;
            }
            case 101: {
                if (menuResult != null) {
                    if (menuResult.equals("OK")) {
                        // OK quits and opens the URL; CANCEL only quits.
                        GameCanvas.instance.quit();
                        GameCanvas.instance.openUrl();
                        return;
                    }
                    if (menuResult.equals("CANCEL")) {
                        GameCanvas.instance.quit();
                        return;
                    }
                    break;
                }
                break;
            }
            case 12: {
                if (this.runInitStep()) {
                    this.setMode(2);
                    return;
                }
                break;
            }
            case 2: {
                this.spr_logo.advance();
                // The logo must be finished, and then either a key is held or the tick count
                // passes twice the frame rate plus the logo length. With a frame rate of 15 and a
                // 20-frame logo, that is more than 50 ticks.
                if (this.spr_logo.isFinished() && (GameCanvas.anyKeyHeld() || this.modeTicks > (GameCanvas.frameRate << 1) + this.spr_logo.frameCount())) {
                    // The language menu is shown only while skipImages is false and more than one
                    // language exists.
                    if (!GameCanvas.skipImages && GameCanvas.languageCount > 1) {
                        this.setMode(0);
                        return;
                    }
                    this.loadResources();
                    if (GameCanvas.demoMode) {
                        this.setMode(100);
                        return;
                    }
                    this.setMode(1);
                    return;
                }
                break;
            }
            case 1: {
                if (menuResult != null) {
                    // Any answer other than CANCEL turns sound on; CANCEL leaves soundOn
                    // unchanged. Sound data is loaded only when sound ends up on.
                    if (!menuResult.equals("CANCEL")) {
                        GameCanvas.soundOn = true;
                    }
                    if (GameCanvas.soundOn) {
                        GameCanvas.loadSoundData();
                        GameCanvas.soundsLoaded = true;
                    }
                    this.setMode(22);
                    return;
                }
                break;
            }
            case 0: {
                if (menuResult != null) {
                    // NONE is ignored. CANCEL acts only when this menu was opened from options
                    // (mode 14), in which case it reloads resources and returns there.
                    if (!menuResult.equals("NONE")) {
                        if (menuResult.equals("CANCEL")) {
                            if (this.previousMode != 14) {
                                break;
                            }
                            this.loadResources();
                            this.setMode(this.previousMode);
                        }
                        else {
                            // The chosen language is applied, and then resources and config texts
                            // are reloaded in that language. The menu then returns to options if
                            // it came from there, and goes on to the sound question otherwise.
                            GameCanvas.languageIndex = ((BaseMenu) this.currentScreen).language;
                            GameCanvas.skipImages = true;
                            this.loadResources();
                            Config.loadData();
                            this.setMode((this.previousMode == 14) ? 14 : 1);
                        }
                        // Both the CANCEL-from-options path and the selection path drop the
                        // language images before leaving.
                        releaseSpriteTable();
                        return;
                    }
                    break;
                }
                break;
            }
            case 4: {
                final boolean exitHandled;
                // The exit confirmation is handled first; OK quits, and any answer closes the
                // dialog and ends this tick.
                if (dialogResult == null || !this.dialog.getName().equals("cfmExit")) {
                    exitHandled = false;
                }
                else {
                    if (dialogResult.equals("OK")) {
                        GameCanvas.instance.quit();
                    }
                    this.dialog = null;
                    exitHandled = true;
                }
                if (!exitHandled) {
                    if (menuResult != null) {
                        ((BaseMenu) this.currentScreen).getCurrentIndex();
                        if (menuResult.equals("cmd_play")) {
                            this.setMode(30);
                        }
                        else if (menuResult.equals("cmd_option")) {
                            this.setMode(14);
                        }
                        else if (menuResult.equals("cmd_help")) {
                            this.helpReturnMode = this.mode;
                            this.setMode(11);
                        }
                        else if (menuResult.equals("cmd_tutorial")) {
                            this.setMode(53);
                        }
                        else if (menuResult.equals("cmd_about")) {
                            this.setMode(10);
                        }
                        else if (!menuResult.equals("cmd_exit") && !menuResult.equals("CANCEL")) {
                            if (menuResult.equals("cmd_more_disney")) {
                                this.dialog = (Dialog) loadScreen("cfmMoreGames");
                            }
                        }
                        else {
                            this.dialog = (Dialog) loadScreen("cfmExit");
                        }
                    }
                    // On the more-games confirmation, OK opens the URL, and any answer closes the
                    // dialog.
                    if (dialogResult != null && this.dialog.getName().equals("cfmMoreGames")) {
                        if (dialogResult.equals("OK")) {
                            GameCanvas.instance.openUrl();
                        }
                        this.dialog = null;
                        return;
                    }
                    break;
                }
                return;
            }
            case 11: {
                if (menuResult != null && menuResult.equals("CANCEL")) {
                    // Help returns to the pause menu only if it was opened from there.
                    this.setMode((this.helpReturnMode == 8) ? 8 : 4);
                    return;
                }
                break;
            }
            case 10: {
                if (menuResult != null && menuResult.equals("CANCEL")) {
                    // The about screen chooses its return target from previousMode.
                    this.setMode((this.previousMode == 8) ? 8 : 4);
                    return;
                }
                break;
            }
            case 8: {
                // When no players are counted (playerCount is 0), quitting to the main menu
                // finishes the session, saves and leaves the game at once. Otherwise the same work
                // runs through loading job 5.
                if (dialogResult != null && this.dialog.getName().equals("cfmQuit")) {
                    if (dialogResult.equals("OK")) {
                        GameCanvas.instance.playSound(0, -1);
                        if (Globals.playerCount == 0) {
                            this.gameScreen.session.finish();
                            saveGameState();
                            this.gameScreen.leaveGame();
                            this.setMode(4);
                        }
                        else {
                            this.startModeChange(5);
                        }
                    }
                    this.dialog = null;
                    return;
                }
                // Same work as the quit dialog above, but without the sound. It also does not
                // return, so the menu result is still processed in this tick.
                if (dialogResult != null && this.dialog.getName().equals("cfmQuitToModeMenu")) {
                    if (dialogResult.equals("OK")) {
                        if (Globals.playerCount == 0) {
                            this.gameScreen.session.finish();
                            saveGameState();
                            this.gameScreen.leaveGame();
                            this.setMode(4);
                        }
                        else {
                            this.startModeChange(5);
                        }
                    }
                    this.dialog = null;
                }
                if (menuResult != null) {
                    // The index is saved before any action, so the pause menu reopens on the same
                    // item.
                    this.savedSelection = ((BaseMenu) this.currentScreen).getCurrentIndex();
                    if (menuResult.equals("cmd_resume") || menuResult.equals("CANCEL")) {
                        this.setMode(30);
                        return;
                    }
                    if (menuResult.equals("cmd_sound")) {
                        GameCanvas.instance.toggleSound();
                        ((BaseMenu)this.currentScreen).setItemValue("cmd_sound", GameCanvas.soundOn ? 0 : 1);
                    }
                    else if (menuResult.equals("cmd_help")) {
                        this.helpReturnMode = this.mode;
                        this.setMode(11);
                    }
                    else if (menuResult.equals("cmd_mainmenu")) {
                        this.dialog = (Dialog) loadScreen("cfmQuit");
                    }
                    else if (menuResult.equals("cmd_quit")) {
                        this.dialog = (Dialog) loadScreen("cfmQuitToModeMenu");
                    }
                    break;
                }
                break;
            }
            case 14: {
                // OK restores default settings. setMode(14) comes first because it rebuilds
                // currentScreen, and the sound and assist items are then set on that new screen.
                // With players counted, the same work runs at step 49 of loading job 4.
                if (dialogResult != null && this.dialog.getName().equals("cfmReset")) {
                    if (dialogResult.equals("OK")) {
                        if (Globals.playerCount == 0) {
                            this.setMode(14);
                            GameCanvas.soundOn = false;
                            GameCanvas.stopMusic();
                            ((BaseMenu)this.currentScreen).setItemValue("cmd_sound", GameCanvas.soundOn ? 0 : 1);
                            GameScreen.assistOn = true;
                            ((BaseMenu)this.currentScreen).setItemValue("cmd_assist", GameScreen.assistOn ? 0 : 1);
                            resetGameState();
                            GameScreen.themeId = 0;
                            saveGameState();
                        }
                        else {
                            this.startModeChange(4);
                        }
                    }
                    this.dialog = null;
                    return;
                }
                if (dialogResult != null && this.dialog.getName().equals("cfmDemoMsg")) {
                    if (dialogResult.equals("OK")) {}
                    this.dialog = null;
                    return;
                }
                if (menuResult != null) {
                    if (menuResult.equals("cmd_sound")) {
                        GameCanvas.instance.toggleSound();
                        ((BaseMenu)this.currentScreen).setItemValue("cmd_sound", GameCanvas.soundOn ? 0 : 1);
                        return;
                    }
                    if (menuResult.equals("cmd_reset")) {
                        this.dialog = (Dialog) loadScreen("cfmReset");
                        return;
                    }
                    if (menuResult.equals("cmd_assist")) {
                        GameScreen.toggleAssist();
                        ((BaseMenu)this.currentScreen).setItemValue("cmd_assist", GameScreen.assistOn ? 0 : 1);
                        return;
                    }
                    if (menuResult.equals("cmd_lang")) {
                        this.setMode(0);
                        return;
                    }
                    if (menuResult.equals("cmd_font")) {
                        this.setMode(52);
                        return;
                    }
                    if (menuResult.equals("cmd_bg")) {
                        // Opens the background picker directly when playerCount is 0, and
                        // otherwise through loading job 1.
                        if (Globals.playerCount == 0) {
                            this.gameScreen.openBackgroundPicker();
                            return;
                        }
                        this.startModeChange(1);
                        return;
                    }
                    else if (menuResult.equals("CANCEL")) {
                        this.setMode((this.previousMode == 8) ? 8 : 4);
                        return;
                    }
                    break;
                }
                break;
            }
            case 53: {
                if (menuResult != null) {
                    if (menuResult.equals("cmd_one")) {
                        // The tutorial level is the highlighted index; pages are built directly or
                        // through loading job 2.
                        this.levelIndex = ((BaseMenu) this.currentScreen).getCurrentIndex();
                        if (Globals.playerCount == 0) {
                            this.setMode(51);
                        }
                        else {
                            this.startModeChange(2);
                        }
                        return;
                    }
                    if (menuResult.equals("CANCEL")) {
                        this.setMode(4);
                        return;
                    }
                    break;
                }
                break;
            }
            // Both answers leave the font menu, directly when playerCount is 0 or through loading
            // job 3. Only a non-CANCEL answer is parsed as the new font index, so "2" sets
            // fontIndex to 2.
            case 52: {
                if (menuResult != null) {
                    if (menuResult.equals("CANCEL")) {
                        if (Globals.playerCount == 0) {
                            this.loadResources();
                            this.setMode(this.previousMode);
                        }
                        else {
                            this.startModeChange(3);
                        }
                    }
                    else {
                        if (Globals.playerCount == 0) {
                            this.loadResources();
                            this.setMode(this.previousMode);
                        }
                        else {
                            this.startModeChange(3);
                        }
                        // fontIndex is assigned after the mode change. On the job-3 path,
                        // resources reload later at step 30, by which time the new index is set.
                        GameScreen.fontIndex = Integer.parseInt(menuResult);
                    }
                    // Settings are saved for either answer.
                    saveSettings();
                    return;
                }
                break;
            }
            case 51: {
                // Leaving the tutorial releases each page's picture by the same id table used to
                // fetch it, then clears both arrays.
                if (menuResult != null && menuResult.equals("CANCEL")) {
                    this.setMode(53);
                    for (int m = 0; m < this.ttScreens.length; ++m) {
                        this.ttScreens[m] = null;
                        this.spriteTable.releaseSprite(SpriteTables.tutorialPictures[this.levelIndex][m]);
                    }
                    this.ttScreens = null;
                    this.ttSprites = null;
                    return;
                }
                break;
            }
            case 54: {
                // pendingModeChange picks the job. Heavy work runs at step 30 and the final mode
                // switch at step 49. stateStep starts at 0 and rises by one per tick, so step 30
                // runs on the 31st tick and step 49 on the 50th.
                switch (Globals.pendingModeChange) {
                    case 1: {
                        switch (this.stateStep) {
                            case 49: {
                                this.gameScreen.openBackgroundPicker();
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        switch (this.stateStep) {
                            case 49: {
                                this.setMode(51);
                                break;
                            }
                        }
                        break;
                    }
                    case 3: {
                        switch (this.stateStep) {
                            case 49: {
                                this.setMode(14);
                                if (GameCanvas.soundOn) {
                                    GameCanvas.instance.playSound(0, -1);
                                    break;
                                }
                                break;
                            }
                            case 30: {
                                this.loadResources();
                                break;
                            }
                        }
                        break;
                    }
                    case 4: {
                        switch (this.stateStep) {
                            // Repeats the settings reset from the options confirmation, after the
                            // loading screen has been shown.
                            case 49: {
                                this.setMode(14);
                                GameCanvas.soundOn = false;
                                GameCanvas.stopMusic();
                                ((BaseMenu)this.currentScreen).setItemValue("cmd_sound", GameCanvas.soundOn ? 0 : 1);
                                GameScreen.assistOn = true;
                                ((BaseMenu)this.currentScreen).setItemValue("cmd_assist", GameScreen.assistOn ? 0 : 1);
                                this.resetGameState();
                                GameScreen.themeId = 0;
                                this.saveGameState();
                                break;
                            }
                        }
                        break;
                    }
                    case 5: {
                        switch (this.stateStep) {
                            case 49: {
                                this.setMode(4);
                                break;
                            }
                            // Finishes the session, saves and leaves the game while the loading
                            // screen is up; step 49 then opens the main menu.
                            case 30: {
                                this.gameScreen.session.finish();
                                this.saveGameState();
                                this.gameScreen.leaveGame();
                                break;
                            }
                        }
                        break;
                    }
                    case 6: {
                        switch (this.stateStep) {
                            case 49: {
                                this.setMode(30);
                                this.gameScreen.leaveGame();
                                break;
                            }
                            case 30: {
                                this.gameScreen.session.finish();
                                this.saveGameState();
                                break;
                            }
                        }
                        break;
                    }
                }
                ++this.stateStep;
                // The cap keeps the progress bar at 100 once the job is done.
                if (this.stateStep > 50) {
                    this.stateStep = 50;
                }
                break;
            }
        }
    }

    /**
     * Clears each language image slot and then the array reference.
     */
    private static void releaseSpriteTable() {
        if (GameCanvas.languageImages != null) {
            for (int i = 0; i < GameCanvas.languageImages.length; ++i) {
                GameCanvas.languageImages[i] = null;
            }
        }
        GameCanvas.languageImages = null;
    }

    /**
     * n and n2 are the screen centre. The background is drawn when a game screen exists in any
     * state other than 102, or in the listed modes. An open dialog is drawn instead of the mode's
     * own view.
     */
    public final void paint(final Graphics graphics) {
        final int n = GameCanvas.screenWidth >> 1;
        final int n2 = GameCanvas.screenHeight >> 1;
        GameCanvas.clipScreen(graphics);
        if (this.gameScreen != null && this.gameScreen.state != 102 || this.mode == 8 || this.mode == 12 || this.mode == 54 || this.mode == 0 || this.mode == 11) {
            HudRenderer.drawBackground(graphics);
        }
        if (this.dialog != null) {
            this.dialog.paintAll(graphics);
            // Game state 108 adds a debug overlay over the dialog.
            if (this.gameScreen.state == 108) {
                this.gameScreen.drawDebug(graphics);
                return;
            }
        }
        else {
            switch (this.mode) {
                case 12:
                case 54: {
                    // The loading text is centred horizontally and placed two and a half lines
                    // above the centre. The bar gets stateStep << 1, so step 25 draws 50.
                    final TextLayout font = HudRenderer.getFont(HudRenderer.fontIdBig);
                    if (font != null && Config.loadingText != null) {
	                     final int x = n - font.stringWidth(Config.loadingText) / 2;
	                     final int y = n2 - Metrics.lineHeight(font.fontId) * 3;
	                     font.drawWrapped(graphics, Config.loadingText, x, y + Metrics.lineHeight(font.fontId) / 2);
                    }
                    HudRenderer.drawProgressBar(graphics, this.stateStep << 1, n2);
                    return;
                }
                case 0: {
                    this.currentScreen.paintAll(graphics);
                    // Navigation buttons differ depending on whether the language menu was opened
                    // from options.
                    if (this.previousMode == 14) {
                        HudRenderer.drawNavButtons(graphics, 0, 1, false);
                        return;
                    }
                    HudRenderer.drawNavButtons(graphics, 0, -1, false);
                    return;
                }
                case 14: {
                    this.currentScreen.paintAll(graphics);
                    return;
                }
                case 22: {
                    this.spr_helpDown.paint(graphics, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1);
                    Globals.soundEnabled = true;
                    this.spr_helpUp.paint(graphics, Globals.centerX, 0);
                    // The prompt is visible for 10 of every 16 frames, which makes it blink.
                    if (GameCanvas.frameCounter % 16 < 10) {
                        final String[] wrapText;
                        // The prompt is wrapped to the screen width minus 10. Several lines are
                        // centred around a point one line plus 5 above the bottom; a single line
                        // is drawn two line heights above the bottom.
                        if ((wrapText = wrapText(Config.pressKeyText, GameCanvas.screenWidth - 10, HudRenderer.fontIdBig)).length > 1) {
                            drawLines(wrapText, GameCanvas.screenWidth / 2, GameCanvas.screenHeight - Metrics.lineHeight(HudRenderer.getFont(HudRenderer.fontIdBig).fontId) - 5, 5, HudRenderer.fontIdBig);
                            return;
                        }
                        final String pageText = Config.pressKeyText;
                        HudRenderer.getFont(HudRenderer.fontIdBig).drawCentered(graphics, pageText, GameCanvas.screenHeight - (Metrics.lineHeight(HudRenderer.getFont(HudRenderer.fontIdBig).fontId) << 1));
                        return;
                    }
                    else {
                        return;
                    }
                }
                case 2: {
                    graphics.setColor(2377373);
                    graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    Globals.soundEnabled = true;
                    // The logo is centred as if it were 166 by 90; on a 240-pixel-wide screen, x
                    // is (240 - 166) >> 1 = 37.
                    this.spr_logo.paint(graphics, GameCanvas.screenWidth - 166 >> 1, GameCanvas.screenHeight - 90 >> 1);
                    return;
                }
                case 1: {
                    this.currentScreen.paintAll(graphics);
                    return;
                }
                case 4: {
                    this.currentScreen.paintAll(graphics);
                    return;
                }
                case 8: {
                    if (this.currentScreen != null) {
                        this.currentScreen.paintAll(graphics);
                        return;
                    }
                    break;
                }
                case 11: {
                    this.currentScreen.paintAll(graphics);
                    return;
                }
                case 10: {
                    this.currentScreen.paintAll(graphics);
                    return;
                }
                case 100:
                case 101: {
                    this.currentScreen.paintAll(graphics);
                    return;
                }
                case 30: {
                    this.gameScreen.paint(graphics);
                    return;
                }
                case 51: {
                    this.currentScreen.paintAll(graphics);
                    graphics.setColor(Globals.colors[1]);
                    // A box in colors[1], one pixel smaller than the picture in each direction and
                    // centred horizontally at 3 + spacing, is drawn behind the picture. The
                    // picture then advances one frame each paint.
                    graphics.fillRect(Globals.screenWidth - TileRenderer.componentWidth(this.ttSprites[0]) >> 1, 3 + this.spacing, TileRenderer.componentWidth(this.ttSprites[0]) - 1, TileRenderer.componentHeight(this.ttSprites[0]) - 1);
                    this.ttSprites[0].paint(graphics, Globals.centerX, this.spacing);
                    this.ttSprites[0].advance();
                    return;
                }
                case 53: {
                    this.currentScreen.paintAll(graphics);
                    return;
                }
                case 52: {
                    this.currentScreen.paintAll(graphics);
                    HudRenderer.drawNavButtons(graphics, 0, 1, false);
                    return;
                }
            }
        }
    }

    /**
     * Writes the fields in the order runInitStep reads them: int, boolean, int, int, int, boolean.
     * The stream is closed before toByteArray, and the record is saved even if a write failed,
     * with whatever bytes were written.
     */
    public static void saveSettings() {
        final ByteArrayOutputStream byteArrayOutputStream;
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream = new ByteArrayOutputStream());
        try {
            System.out.println("save rms ............................");
            dataOutputStream.writeInt(GameCanvas.languageIndex);
            dataOutputStream.writeBoolean(GameCanvas.skipImages);
            dataOutputStream.writeInt(GameScreen.fontIndex);
            dataOutputStream.writeInt(GameScreen.themeId);
            dataOutputStream.writeInt(Globals.savedDifficulty);
            dataOutputStream.writeBoolean(GameStateScreen.randomSelected);
            dataOutputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        GameCanvas.saveRecord("Menu", byteArrayOutputStream.toByteArray());
    }

    /**
     * Loads the UI tables, initialises text metrics and loads logo image "c" for the current
     * language. Callers rerun it after the language or font changes.
     */
    private void loadResources() {
        Component.loadConfig("/ui_tables.cfg");
        Metrics.init(this.getClass());
        GameCanvas.logoImage = loadImage("c");
    }
    
    // Tries the image for the current language first, then the plain one.
    private static Image loadImage(final String s) {
		// The localised path appends "__", the language code and ".png"; for "c" with language
		// code "en" it is "/image/c__en.png". Without that file it tries "/image/c.png". The file
		// is read in one read of available() bytes, and any exception returns null.
		DataInputStream dataInputStream = null;
		Image image = null;
        String text = new StringBuffer().append("/image/").append(s).append("__").append(GameCanvas.languages[GameCanvas.languageIndex]).append(".png").toString();
        try {
            InputStream resourceAsStream;
            if ((resourceAsStream = GameCanvas.instance.getClass().getResourceAsStream(text)) == null) {
                text = s;
                resourceAsStream = GameCanvas.instance.getClass().getResourceAsStream(new StringBuffer().append("/image/").append(text).append(".png").toString());
            }
            final byte[] array = new byte[(dataInputStream = new DataInputStream(resourceAsStream)).available()];
            dataInputStream.read(array, 0, array.length);
            image = Image.createImage(array, 0, array.length);
            System.gc();
            dataInputStream.close();

            return image;
        }
        catch (Exception ex) {
            new StringBuffer().append("rliEx (").append(text).append("): ").append(ex.getMessage()).toString();
            image = null;
        }
        return image;
    }

    public static ScriptReader getSpriteTable() {
        return instance.spriteTable;
    }

    public static SpriteSequence getSprite(final int n) {
        return instance.spriteTable.getSprite(n);
    }

    /**
     * The returned array keeps the order of the id array.
     */
    public static SpriteSequence[] getSprites(final short[] array) {
        final SpriteSequence[] array2 = new SpriteSequence[array.length];
        for (int i = 0; i < array2.length; ++i) {
            array2[i] = instance.spriteTable.getSprite(array[i]);
        }
        return array2;
    }

    // Big-endian encoding of an int.
    private static byte[] intToBytes(final int n) {
        final byte[] array = new byte[4];
        array[0] = (byte)((n & 0xFF000000) >> 24);
        array[1] = (byte)((n & 0xFF0000) >> 16);
        array[2] = (byte)((n & 0xFF00) >> 8);
        array[3] = (byte)(n & 0xFF);
        return array;
    }

    /**
     * Reverses intToBytes over the 4 bytes starting at n; 00 00 01 2C gives 300. The 0xFF masks
     * stop negative bytes from sign-extending. n changes only locally, so callers advance their
     * offset by 4.
     */
    private static int bytesToInt(final byte[] array, int n) {
        return (array[n] & 0xFF) << 24 | (array[++n] & 0xFF) << 16 | (array[++n] & 0xFF) << 8 | (array[++n] & 0xFF);
    }

    /**
     * Sets every saved field to its default: 30 coins, all themes locked except the first, which
     * gets Globals.unlocked, and empty 9x9 grids. The array sizes set here fix how many bytes
     * loadGameState reads from each record.
     */
    private static void resetGameState() {
        System.err.println("load rms!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        Globals.statistics = new int[10][8];
        Globals.puzzleIndexes = new int[Globals.puzzleCounts.length];
        Globals.savedCoins = 30;
        final byte[] buffer = new byte[SpriteTables.themeCount];
        for (int i = 0; i < buffer.length; ++i) {
            buffer[i] = 0;
        }
        Globals.themeUnlocked = buffer;
        // buffer is already the themeUnlocked array, so this sets its first entry.
        buffer[0] = Globals.unlocked;
        Globals.selectedIndex = 0;
        Globals.canContinue = 0;
        Globals.savedGameMode = 0;
        Globals.levelMap = new byte[9][9];
        Globals.puzzleGrid = new byte[9][9];
        Globals.stateGrid = new byte[9][9];
        Globals.markGrid = new byte[9][9];
        Globals.candidates = new byte[9][9][Globals.maxNotes];
        GameStateScreen.themeOffered = false;
    }

    /**
     * With b true, defaults are set first. The "sudoku" record is read as statistics ints row by
     * row, one int per puzzle count, then coins, the raw theme bytes, and five more ints. Any
     * exception, such as a record that is too short, ends loading and leaves the values read so
     * far in place.
     */
    public final void loadGameState(final boolean b) {
       

        try {
        	System.err.println("load rms!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            if (b) {
                resetGameState();
            }
            
            byte[] record;
            // With no sudoku record, the board record is not read either.
            if ((record = GameCanvas.loadRecord("sudoku")) == null) {
                return;
            }
            int n = 0;
            for (int i = 0; i < Globals.statistics.length; ++i) {
                for (int j = 0; j < Globals.statistics[i].length; ++j) {
                    Globals.statistics[i][j] = bytesToInt(record, n);
                    n += 4;
                    System.err.print(Globals.statistics[i][j]);
                }
            }
            System.err.println();
            for (int k = 0; k < Globals.puzzleCounts.length; ++k) {
                Globals.puzzleIndexes[k] = bytesToInt(record, n);
                n += 4;
                System.err.print(Globals.puzzleIndexes[k]);
            }
            System.err.println();
            
            Globals.savedCoins = bytesToInt(record, n);
            n += 4;
            System.err.println(Globals.savedCoins);
            
            // The number of theme bytes comes from the current array length, so it must match the
            // length used when saving, or every field after it shifts.
            final int length = Globals.themeUnlocked.length;
            final byte[] array = new byte[length];
            int n2 = 0;
            for (int l = n; l < n + length; ++l) {
                array[n2++] = record[l];
            }
            Globals.themeUnlocked = array;
            int n3 = n + Globals.themeUnlocked.length;
            System.err.println(Globals.themeUnlocked[0]);
            Globals.selectedIndex = bytesToInt(record, n3);
            n3 += 4;
            System.err.println(new StringBuffer().append("GameConfig.rmsMenuStatus").append(Globals.selectedIndex).toString());
            Globals.canContinue = bytesToInt(record, n3);
            n3 += 4;
            System.err.println(Globals.canContinue);
            Globals.savedGameMode = bytesToInt(record, n3);
            n3 += 4;
            System.err.println(Globals.savedGameMode);
            
            Globals.boardFile = bytesToInt(record, n3);
            n3 += 4;
            Globals.savedSeconds = bytesToInt(record, n3);
            System.err.print("load-----------@");
            System.err.println(new StringBuffer().append("GameConfig.rmsLastGameMode ----------------").append(Globals.savedGameMode).toString());
           
            int n4 = 0;
            byte[] record2;
            // The board record holds four 81-byte grids at offsets 0, 81, 162 and 243 (levelMap,
            // puzzleGrid, markGrid, stateGrid), followed by the notes.
            if ((record2 = GameCanvas.loadRecord("board")) == null) {
                return;
            }
            for (int n5 = 0; n5 < 9; ++n5) {
                for (int n6 = 0; n6 < 9; ++n6) {
                    Globals.levelMap[n5][n6] = record2[n4 + n5 * 9 + n6];
                    System.err.print(new StringBuffer().append(" ").append(Globals.levelMap[n5][n6]).toString());
                }
            }
            
            for (int n7 = 0; n7 < 9; ++n7) {
                for (int n8 = 0; n8 < 9; ++n8) {
                    Globals.puzzleGrid[n7][n8] = record2[81 + n7 * 9 + n8];
                }
            }
            
            for (int n9 = 0; n9 < 9; ++n9) {
                for (int n10 = 0; n10 < 9; ++n10) {
                    Globals.markGrid[n9][n10] = record2[162 + n9 * 9 + n10];
                }
            }
            for (int n11 = 0; n11 < 9; ++n11) {
                for (int n12 = 0; n12 < 9; ++n12) {
                    Globals.stateGrid[n11][n12] = record2[243 + n11 * 9 + n12];
                }
            }
            
            System.err.println("load");
            for (int n13 = 0; n13 < 9; ++n13) {
                for (int n14 = 0; n14 < 9; ++n14) {
                    for (int n15 = 0; n15 < Globals.maxNotes; ++n15) {
                        // Notes start at byte 324, at index (row * 9 + col) * maxNotes + note.
                        // With maxNotes 9, row 1 col 2 note 0 is byte 324 + 99 = 423.
                        Globals.candidates[n13][n14][n15] = record2[324 + n13 * 9 * Globals.maxNotes + n14 * Globals.maxNotes + n15];
                    }
                }
            }
          
        }
        catch (Exception ex) {
        	ex.getMessage();
        }
    }

    /**
     * Writes the same fields in the same order loadGameState reads them. The sudoku record is
     * saved before the board record, so a failure while building the board leaves only the sudoku
     * record updated. Exceptions are swallowed.
     */
    public static void saveGameState() {
        System.err.println("save rms!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            for (int i = 0; i < Globals.statistics.length; ++i) {
                for (int j = 0; j < Globals.statistics[i].length; ++j) {
                    byteArrayOutputStream.write(intToBytes(Globals.statistics[i][j]));
                }
            }
            for (int k = 0; k < Globals.puzzleCounts.length; ++k) {
                byteArrayOutputStream.write(intToBytes(Globals.puzzleIndexes[k]));
            }

            byteArrayOutputStream.write(intToBytes(Globals.savedCoins));
            byteArrayOutputStream.write(Globals.themeUnlocked);
            
            byteArrayOutputStream.write(intToBytes(Globals.selectedIndex));
            byteArrayOutputStream.write(intToBytes(Globals.canContinue));
            byteArrayOutputStream.write(intToBytes(Globals.savedGameMode));
            byteArrayOutputStream.write(intToBytes(Globals.boardFile));
            byteArrayOutputStream.write(intToBytes(Globals.savedSeconds));
            System.err.println(new StringBuffer().append("GameConfig.rmsLastGameMode ----------------").append(Globals.savedGameMode).toString());
            
            GameCanvas.saveRecord("sudoku", byteArrayOutputStream.toByteArray());
            // The stream is emptied and reused for the board record.
            byteArrayOutputStream.reset();
            System.err.print("save------------@");
            for (int l = 0; l < 9; ++l) {
                for (int n5 = 0; n5 < 9; ++n5) {
                    // write(int) keeps only the low byte, which holds the whole value of each byte
                    // cell.
                    byteArrayOutputStream.write(Globals.levelMap[l][n5]);
                    System.err.print(new StringBuffer().append(" ").append(Globals.levelMap[l][n5]).toString());
                }
            }
            
            for (int n6 = 0; n6 < 9; ++n6) {
                for (int n7 = 0; n7 < 9; ++n7) {
                    byteArrayOutputStream.write(Globals.puzzleGrid[n6][n7]);
                }
            }
            
            for (int n8 = 0; n8 < 9; ++n8) {
                for (int n9 = 0; n9 < 9; ++n9) {
                    byteArrayOutputStream.write(Globals.markGrid[n8][n9]);
                }
            }
            for (int n10 = 0; n10 < 9; ++n10) {
                for (int n11 = 0; n11 < 9; ++n11) {
                    byteArrayOutputStream.write(Globals.stateGrid[n10][n11]);
                }
            }
            
            System.err.println("@@mark");
            for (int n12 = 0; n12 < 9; ++n12) {
                for (int n13 = 0; n13 < 9; ++n13) {
                    for (int n14 = 0; n14 < Globals.maxNotes; ++n14) {
                        byteArrayOutputStream.write(Globals.candidates[n12][n13][n14]);
                    }
                }
            }
            
            GameCanvas.saveRecord("board", byteArrayOutputStream.toByteArray());
        }
        catch (Exception ex) {}
    }

    /**
     * Returns false in modes 8, 1, 2 and 3, in help opened from the pause menu, and in game mode
     * while the game screen state is 105 or 102; it returns true otherwise.
     */
    public final boolean allowsBackKey() {
        return this.mode != 8 && this.mode != 1 && this.mode != 2 && this.mode != 3 && (this.mode == 0 && this.previousMode == 14 || (this.mode != 11 || this.previousMode != 8) && (this.mode != 30 || (this.gameScreen.state != 105 && this.gameScreen.state != 102)));
    }

    // Shows the loading screen while the given mode change runs step by step.
    private void startModeChange(int modeStep)
    {
        // setMode does not touch stateStep, so the reset and the job number must come after it for
        // mode 54 to start counting at 0.
        this.setMode(54);
        this.stateStep = 0;
        Globals.pendingModeChange = modeStep;
    }
    
    /**
     * Returns the input as one line if it fits. Otherwise it breaks greedily at spaces:
     * searchIndex jumps from space to space, and once the text from lineStart is too wide,
     * lastBreak is backed off until the line fits. With each character one unit wide and maxWidth
     * 6, "aa bb cc" gives "aa bb" and "cc".
     */
    public static String[] wrapText(String input, int maxWidth, final int fontId) {
        if (Metrics.stringWidth(fontId,  input) > maxWidth) {
            Vector wrappedLines = new Vector();
            int lineStart = 0;
            int lastBreak = 1;
            int searchIndex = 1;

            while (lineStart < searchIndex) {
                if (Metrics.stringWidth(fontId, input.substring(lineStart, searchIndex)) >= maxWidth) {
                    for (; Metrics.stringWidth(fontId, input.substring(lineStart, lastBreak)) >= maxWidth; lastBreak--) ;

                    // A break on a space leaves the space out of both lines; otherwise the
                    // character at lastBreak stays on the current line.
                    if (input.charAt(lastBreak) == ' ') {
                        wrappedLines.addElement(input.substring(lineStart, lastBreak));
                    } else {
                        wrappedLines.addElement(input.substring(lineStart, lastBreak + 1));
                    }
                    lineStart = lastBreak + 1;
                } else if (searchIndex == input.length()) {
                    wrappedLines.addElement(input.substring(lineStart, searchIndex));
                    break;
                }

                lastBreak = searchIndex;
                searchIndex = input.indexOf(' ', searchIndex + 1);

                // With no further space, the end of the string acts as the last break point.
                if (searchIndex == -1) {
                    searchIndex = input.length();
                }
            }

            String[] lines = new String[wrappedLines.size()];
            wrappedLines.copyInto(lines);
            return lines;
        }
        return new String[] {input};
    }

    /**
     * Each line is spaced by the font's line height plus 5, and the block is centred vertically on
     * y. For two lines of height 15, each step is 20 and the first line starts 20 above y.
     */
    public static void drawLines(String input[],int x,int y,int c,int fonID)
    {
        int h=Metrics.lineHeight(fonID);
        h+=5;
        y-=(input.length*h)/2;
        for (int i = 0; i < input.length; i++) {
            Metrics.drawString(fonID,input[i], x, y, 3);
            y+=h;
        }
    }
}
