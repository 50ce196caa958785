/*
 * A state machine drives the menus around a game session: mode, special and difficulty menus, a
 * stepped loading sequence, play, a statistics view, a theme-unlock confirmation, and a theme
 * picker under the bare state 112. Each tick update() handles input and logic for the current
 * state, and paint() draws that state. setState() frees the old state's resources, builds the new
 * state's screen, and records the old state. onCommand() turns menu command strings into
 * transitions, and handleConfirm() resolves the two confirmation dialogs. The current menu and
 * dialog live on the shared MainMenu object, and the last constructed instance is published
 * statically.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameStateScreen {

	public static GameStateScreen instance;
	private MainMenu game;
	
	/**
	 * Created lazily on entering LOADING, or when a new game is confirmed; leaveGame nulls it so
	 * the next load builds a fresh GameScreen.
	 */
	public GameScreen session;
	/**
	 * Holds one of the constants below or 112; setState copies the old value into previousState
	 * before replacing it.
	 */
	public int state;
	
	// 当前选择项
	private int selection;
	
	private static SpriteSequence[] sprites;
	
	/**
	 * Counts LOADING ticks from 0 and is clamped at 50; particular values trigger the load actions
	 * in update.
	 */
	private int loadStep;
	
	/**
	 * Theme index offered by the unlock dialog; it is copied to GameScreen.themeId only if the
	 * player answers OK.
	 */
	private int pendingTheme;
	/**
	 * Set to 0 by the difficulty menu and to 1 by the special menu; 0 makes the stats view's arrow
	 * keys cycle difficulty, anything else cycles kinds.
	 */
	public int statsByKind;
	/**
	 * True only when loading began from the "cmd_c" command, which skips the new-game confirmation
	 * in setState(LOADING).
	 */
	public boolean continuing;
	
	public final static int MODE_MENU = 100;
	public final static int SPECIAL_MENU = 101; 
	private static final int PLAYING = 102;
	final static int LOADING = 105;
	private static final int MODE = 106;
	final static int DIFFMODE = 103;
	private static final int DIFFICULTY = 104;
	final static int STATSVIEW = 107;
	final static int CONFIRM_UNLOCK = 108;
	public static boolean themeOffered = false;
	/**
	 * When set, the end of loading saves the game and switches MainMenu to mode 4 instead of
	 * entering PLAYING.
	 */
	private boolean returnToMenu = false;
	private int themePagerY = 15;

	private SpriteSequence[] modeItems;
	private SpriteSequence[] sdpItems;
	private SpriteSequence[] difficultyItems;
	/**
	 * Cancelling the new-game dialog returns here, which is the menu state LOADING was entered
	 * from.
	 */
	private int previousState;
	
	private int statsKind;
	private int statsDifficulty;
	/**
	 * Stats table row, recomputed each STATSVIEW tick: kind 0 maps to rows 0..2, kind 1 to rows
	 * 3..5, and kind k≥2 to row k+4, so kind 2 reads row 6.
	 */
	public static int statsRow;
	/**
	 * True when the stats view or loading was reached from the menus rather than at the end of a
	 * game; it changes how the stats view exits.
	 */
	public boolean inMenu;
	public static SpriteSequence[] menuSprites;
	private int statsPagerY = 50;
	private int sideX = Globals.centerX - 70;
	private Image frameImage;
	private Image[] backgroundImages;
	private Image previewImage;
	/**
	 * Ranges over 0..themeCount; the value themeCount is the extra "random" entry in the picker.
	 */
	private static int themeIndex;
	private SpriteSequence randomIcon;
	private SpriteSequence lockedIcon;
	public static boolean randomSelected = false;
	/**
	 * Centres vertically a block five big-font lines tall.
	 */
	private int statsListY = (GameCanvas.screenHeight - 5 * Metrics.getHeight(HudRenderer.getFont(HudRenderer.fontIdBig).fontId)) / 2;
	/**
	 * Set by pause() while playing; the next PLAYING tick then opens MainMenu mode 8 whatever the
	 * stage or keys.
	 */
	private boolean pauseMenuPending = false;
	

	
	/**
	 * Loads the three menu icon sets. The static header sprites filled here are what drawHeader
	 * paints, so drawHeader needs an instance to have been built first.
	 */
	public GameStateScreen(MainMenu g) {
		this.game = g;
		instance = this;
		this.modeItems = MainMenu.getSprites(SpriteTables.modeMenuIcons);
		this.sdpItems = MainMenu.getSprites(SpriteTables.specialMenuIcons);
		this.difficultyItems = MainMenu.getSprites(SpriteTables.difficultyMenuIcons);
		

		
		sprites = new SpriteSequence[] { MainMenu.getSprite(6), MainMenu.getSprite(6)};
		
		MainMenu.getSprite(73);
	}
	
	/**
	 * One logic tick for the current state. Menu states do nothing here because their screens
	 * report through onCommand.
	 */
	protected final void update()
	{
	
		switch (this.state)
		{
		case MODE:
			break;
			
		case SPECIAL_MENU:
			break;
			
		case PLAYING:
			session.update();
			// Stays in play unless a pause is pending, or key 2048 is held while the stage is not
			// 4, 5 or 9 and the session is not selecting.
			if(
					!pauseMenuPending && (
					session.stage == 4 ||
					session.stage == 5 || 
					session.stage == 9 ||  !GameCanvas.isKeyHeld(2048) || session.selecting)) {
				break;
			}
			pauseMenuPending = false;
			game.savedSelection = 0;
			MainMenu.instance.setMode(8);
			GameCanvas.popup.reset();
			GameCanvas.clearKeys();
			break;
			
		case LOADING:

			// While a dialog is open, loading advances only if handleConfirm returns true. The
			// unlock dialog returns true for any answer, while the new-game dialog returns true
			// only for "OK".
			if (game.dialog != null)
			{
				if (!handleConfirm(game.dialog.pollSoftKeyResult()))
					break;
			}
			// The cases run as loadStep counts upward, not in switch order: assets at 0, sound at
			// 2, fonts at 6, sprite table at 15, stage entry at 20, measuring at 30, screen
			// cleared at 40, release at 46.
			switch (loadStep)
			{
			case 0:
				session.loadAssets();
				break;

			case 2:
				// 载入过程声音打开
				Globals.soundEnabled = true;
				break;

			case 6:
				HudRenderer.initFontSet(GameScreen.fontIndex);
				break;

			case 20:
				session.enterStage(this.selection);
				break;

			case 15:
				// Pending sprite loads are done before unused ones are released.
				MainMenu.instance.spriteTable.loadPending();
				MainMenu.instance.spriteTable.releaseUnused();

				break;

			case 30:
				session.measureSprites();
				break;

			case 40:
				game.currentScreen = null;
				break;

			case 46:
				session.release();
				break;
			}
			
			loadStep++;
			// The clamp keeps loadStep at 50 at most, so the progress bar drawn from loadStep<<1
			// tops out at 100.
			loadStep = loadStep > 50 ? 50 : loadStep;

			// At 50, the after-game path saves and returns to mode 4; otherwise play starts.
			if (loadStep >= 50)
				if (this.returnToMenu) {
					returnToMenu = false;
					session.updateTimer();
					continuing = false;
					MainMenu.saveGameState();
					MainMenu.instance.setMode(4);
				} else {
					Globals.soundEnabled = true;
					// All screens finished
					GameCanvas.gcRequested = false;
					inMenu = false;
					setState(PLAYING);
				}
			break;

		case STATSVIEW:
			// Key 4 steps backward and key 8 steps forward. Difficulty wraps over 0..2, and kind
			// wraps over 2..kindNames.length-2. With six names, kind 2 steps back to 4.
			if (GameCanvas.isKeyHeld(4)) {
				GameCanvas.clearKeys();
				if (statsByKind == 0)
				{
					if(statsDifficulty > 0)
					{
						statsDifficulty--;
					} else {
						statsDifficulty = 2;
					}
				} else
				{
					System.err.println(statsKind);
					System.err.println("             " + (Config.kindNames.length - 2));
					if(statsKind >2)
					{
						statsKind--;
					} else {
						statsKind = (Config.kindNames.length - 2);
					}
				}
			} else if (GameCanvas.isKeyHeld(8)) {
				GameCanvas.clearKeys();
				if (statsByKind == 0)
				{
					
					if(statsDifficulty < 2)
					{
						statsDifficulty++;
					} else {
						statsDifficulty = 0;
					}
				} else
				{
					if(statsKind < (Config.kindNames.length - 2))
					{
						statsKind++;
					} else {
						statsKind = 2;
					}
				}
			}
			else if (GameCanvas.isKeyHeld(2048))
			{
				GameCanvas.clearKeys();
				// From the menus, back returns to SPECIAL_MENU for modes other than 0 and 1, or to
				// DIFFMODE for those two.
				if (inMenu) {
					if(GameScreen.gameMode != 0 && GameScreen.gameMode != 1) {
						setState(SPECIAL_MENU);
					} else {
						setState(DIFFMODE);	
					}
					
				} else {
					inMenu = false;
					returnToMenu = true;
					// Threshold i unlocks theme i+1. With 500 coins and thresholds {300, 800},
					// theme 1 is offered if still locked. Its flag is set before the player
					// answers, and only the first match is offered per exit.
					for (int i = 0; i < Globals.themeThresholds.length; i++)
					{
						if ((i + 1 < SpriteTables.themeCount) && (GameScreen.coins >= Globals.themeThresholds[i]) && (Globals.themeUnlocked[i + 1] == 0)) {
							this.setState(CONFIRM_UNLOCK);
							Globals.themeUnlocked[i + 1] = 1;
							pendingTheme = i + 1;
							themeOffered = true;
							return;
						}
					}
					// 如果没有可解锁的，退出页面
					setState(LOADING);
				}
			}
			else if ((!inMenu) && (GameCanvas.isFireHeld())) {
				GameCanvas.clearKeys();

				for (int i = 0; i < Globals.themeThresholds.length; i++)
					if ((i + 1 < SpriteTables.themeCount) && (GameScreen.coins >= Globals.themeThresholds[i]) && (Globals.themeUnlocked[i + 1] == 0)) {
						this.setState(CONFIRM_UNLOCK);
						Globals.themeUnlocked[i + 1] = 1;
						pendingTheme = i + 1;
						themeOffered = true;
						return;
					}
				// 如果没有可解锁的，退出页面
				setState(LOADING);
			} else
			{
				themeOffered = false;
			}
			// The row follows statsKind, not statsByKind; statsKind was seeded from
			// GameScreen.gameMode when the view opened.
			if(statsKind == 0)
			{
				statsRow = statsDifficulty;
			} else if(statsKind == 1)
			{
				statsRow = 3 + statsDifficulty;
			} else 
			{
				statsRow = statsKind + 4;
			}
			break;

		case CONFIRM_UNLOCK:
			break;

		case MODE_MENU:
			break;
			
		case 112:
			// In the picker, fire on a real theme applies it and goes to mode 14 only if it is
			// unlocked. The entry past the array instead picks a random theme, drawing until it
			// hits an unlocked one.
			if (GameCanvas.isFireHeld()) {
				GameCanvas.clearKeys();
				if (themeIndex < Globals.themeUnlocked.length) {
					if (Globals.themeUnlocked[themeIndex] == Globals.unlocked) {
						MainMenu.instance.setMode(14);
						GameScreen.themeId = themeIndex;
					}
					randomSelected = false;
					return;
				}
				randomSelected = true;
				MainMenu.instance.setMode(14);
				// pick a random theme that is already unlocked
				do {
					GameScreen.themeId = TileRenderer.randomInRange(0, SpriteTables.themeCount);
				} while (Globals.themeUnlocked[GameScreen.themeId] == 0);
				return;
			}
			if (GameCanvas.isKeyHeld(2048)) {
				MainMenu.instance.setMode(14);
				GameCanvas.clearKeys();
				return;
			}
			if (GameCanvas.isKeyHeld(4)) {
				GameCanvas.clearKeys();
				// Left and right wrap over themeCount+1 entries, the last being the random entry.
				if (--themeIndex < 0) {
					themeIndex = SpriteTables.themeCount;
				}
				this.showThemePreview(themeIndex);
				return;
			}
			if (GameCanvas.isKeyHeld(8)) {
				GameCanvas.clearKeys();
				if (++themeIndex > SpriteTables.themeCount) {
					themeIndex = 0;
				}
				this.showThemePreview(themeIndex);
			}
			break;
		}
	}
	
	/**
	 * Restores sound and slow mode 80, returns to MODE_MENU, then unloads the session's assets and
	 * drops it.
	 */
	public final void leaveGame()
	{
		Globals.soundEnabled = true;
		GameCanvas.setSlowMode(80);
		System.err.println("leaveGame()");
		if( (GameScreen.gameMode != 0) &&
				(GameScreen.gameMode != 1)) {
			setState(MODE_MENU);
		} else {
			setState(MODE_MENU);
		}
		
		session.unloadAssets();
		session  = null;
		MainMenu.instance.helpReturnMode = -1;
	}
	
	/**
	 * Draws the current state. The menu states delegate to the screen that setState loaded.
	 */
	protected final void paint(Graphics g)
	{
		
		
		
		switch (this.state)
		{
		case DIFFICULTY:
		case DIFFMODE:
		case MODE_MENU:
			game.currentScreen.paintAll(g);
			break;

		case SPECIAL_MENU:
			game.currentScreen.paintAll(g);
			break;
			
		case PLAYING:		
			session.paint(g);
			break;

			
		case MODE:
			break;
		
			

		case LOADING:
			if (loadStep >= 100)
			{
				if (MainMenu.instance.modeTicks % 4 < 2) {
					String[] strs = MainMenu.wrapText(Config.pressKeyText, GameCanvas.screenWidth - 10, HudRenderer.fontIdBig);
					if (strs.length > 1) {
						MainMenu.drawLines(strs, GameCanvas.screenWidth / 2, 
							GameCanvas.screenHeight - Metrics.getHeight(HudRenderer.getFont(HudRenderer.fontIdBig).fontId) - 5, 5
							,HudRenderer.fontIdBig);
					} else {
						HudRenderer.getFont(HudRenderer.fontIdBig).drawCenteredVertical(g, Config.pressKeyText, GameCanvas.screenHeight - Metrics.getHeight(HudRenderer.getFont(HudRenderer.fontIdBig).fontId));
					}
				}
			}
			else
			{
				// A progress bar worth loadStep<<1 is drawn at the screen middle with the loading
				// text two font heights above it; step 25 gives 50.
				int y = GameCanvas.screenHeight >> 1;
				HudRenderer.getFont(HudRenderer.fontIdBig).drawCenteredVertical(g, Config.loadingText, y - (Metrics.getHeight(HudRenderer.getFont(HudRenderer.fontIdBig).fontId) << 1));
				HudRenderer.drawProgressBar(g, loadStep << 1, y);
			}
			break;
			

		case STATSVIEW:
			if (!inMenu) {
				HudRenderer.drawSoftKeys(g, "OK", "BACK");
			}
			else {
				HudRenderer.drawSoftKeys(g, "", "BACK");
			}		

			// Kinds above 1 share the last kind name as header and show their own name in the
			// pager. Kinds 0 and 1 show the difficulty name there.
			if (this.statsKind > 1)
			{
				drawHeader(g, Config.kindNames[Config.kindNames.length - 1]);
				
			}
			else
			{
				drawHeader(g, Config.kindNames[this.statsKind]);
			}
			
			int width = 0;
			if (this.statsKind > 1)
			{
				width = HudRenderer.getFont(HudRenderer.fontIdBig).stringWidth(Config.kindNames[this.statsKind]);
				HudRenderer.getFont(HudRenderer.fontIdBig).drawCenteredVertical(g, Config.kindNames[this.statsKind], statsPagerY + (HudRenderer.arrowVer.getHeight() >> 1));
			}
			else
			{
				width = HudRenderer.getFont(HudRenderer.fontIdBig).stringWidth(Config.difficultyNames[this.statsDifficulty]);
				HudRenderer.getFont(HudRenderer.fontIdBig).drawCenteredVertical(g, Config.difficultyNames[this.statsDifficulty], statsPagerY + (HudRenderer.arrowVer.getHeight() >> 1));
			}
			
			// The arrows sit 20 px beyond half the label width on each side of centre; a 60 px
			// label puts them at centerX±50.
			width = width / 2;
			width = width + 20;
			
			HudRenderer.drawHorArrow(g, 0, Globals.centerX - width, statsPagerY);
			HudRenderer.drawHorArrow(g, 1, Globals.centerX + width, statsPagerY);

			GameCanvas.clipScreen(g);

			int startY = statsListY;

			// Row i is drawn at startY + i*(font height+2), so leaving out entry 0 leaves its slot
			// blank.
			for (int i = 0; i < Config.statLabels.length; i++)
			{
				// the first entry is never listed
				if (i != 0)
				{
					if(i == 0)
					{
						HudRenderer.getFont(HudRenderer.fontIdBig).drawCenteredVertical(g, Config.statLabels[i] + Config.spaceText + Globals.statistics[statsRow][i] + Config.percentText, startY + (i * (Metrics.getHeight(HudRenderer.getFont(HudRenderer.fontIdBig).fontId) + 2)));
					} else if(i == 1)
					{
						// Values are shown capped at 99999.
						if(Globals.statistics[statsRow][i] >= 99999)
						{
							HudRenderer.getFont(HudRenderer.fontIdBig).drawCenteredVertical(g, Config.statLabels[i] + Config.spaceText + "99999", startY + (i * (Metrics.getHeight(HudRenderer.getFont(HudRenderer.fontIdBig).fontId) + 2)));
						} else 
						{
							HudRenderer.getFont(HudRenderer.fontIdBig).drawCenteredVertical(g, Config.statLabels[i] + Config.spaceText + Globals.statistics[statsRow][i], startY + (i * (Metrics.getHeight(HudRenderer.getFont(HudRenderer.fontIdBig).fontId) + 2)));
						}
					} else if(i == 2 || i == 3)
					{
						// Seconds are formatted as zero-padded hh:mm:ss, so 3725 becomes
						// "01:02:05"; hours of 100 or more print all their digits.
						int aa =  Globals.statistics[statsRow][i];
						int[] times = new int[3];
				         times[2] = aa % 60;
				         times[1] = aa % 3600 / 60;
				         times[0] = aa / 3600;
				         StringBuffer buffer = new StringBuffer();
				         if (times[0] < 10) 
				         {
				             buffer.append(0);
				         }
				         buffer.append(times[0]);
				         buffer.append(":");
				         if (times[1] < 10) {
				             buffer.append(0);
				         }
				         buffer.append(times[1]);
				         buffer.append(":");
				         if (times[2] < 10) {
				             buffer.append(0);
				         }
				         buffer.append(times[2]);
				         String time = buffer.toString();
						HudRenderer.getFont(HudRenderer.fontIdBig).drawCenteredVertical(g, Config.statLabels[i] + Config.spaceText + time, startY + (i * (Metrics.getHeight(HudRenderer.getFont(HudRenderer.fontIdBig).fontId) + 2)));
					} else {
						HudRenderer.getFont(HudRenderer.fontIdBig).drawCenteredVertical(g, Config.statLabels[i] + Config.spaceText  + Globals.statistics[statsRow][i], startY + (i * (Metrics.getHeight(HudRenderer.getFont(HudRenderer.fontIdBig).fontId) + 2)));
					}
				}
			}
					
			break;

		case CONFIRM_UNLOCK:
			if (game.dialog != null)
				game.dialog.paintAll(g);
			break;
			
		case 112:
			System.err.println(themeIndex);
			int centerX = GameCanvas.screenWidth >> 1;
			int centerY = GameCanvas.screenHeight >> 1;
			// The random entry shows randomIcon and a locked theme shows lockedIcon. Otherwise the
			// preview is drawn with anchor 3, horizontally and vertically centred.
			if (themeIndex == SpriteTables.themeCount)
				this.randomIcon.paint(g, Globals.centerX, Globals.centerY);
			else if (Globals.themeUnlocked[themeIndex] == 0) {
				this.lockedIcon.paint(g, Globals.centerX, Globals.centerY);
			} else {
				g.drawImage(previewImage, centerX, centerY, 3);
			}
			int w = this.frameImage.getWidth();
			int h = this.frameImage.getHeight();
			// The frame is drawn ending at the centre line, then again from the centre through
			// GameCanvas.drawSprite with transform 2.
			g.drawImage(this.frameImage, centerX - w, centerY - (h >> 1), 0);
			GameCanvas.drawSprite(g, this.frameImage, 0, 0, w, h, 2, centerX, centerY - (h >> 1), 0);

			int y = centerY + (h >> 1) + Metrics.getHeight(HudRenderer.getFont(HudRenderer.fontIdBig).fontId);

			if (themeIndex == SpriteTables.themeCount) {
				HudRenderer.getFont(HudRenderer.fontIdBig).drawCenteredVertical(g, Config.randomText, y);
			} else {
				String txt = null;
				if (Globals.themeUnlocked[themeIndex] == Globals.unlocked) {
					 txt = Config.themeNames[themeIndex];				
				} else {
					txt = Config.lockedText;
				}
				HudRenderer.getFont(HudRenderer.fontIdBig).drawCenteredVertical(g, txt, y);
			}

			HudRenderer.drawNavButtons(g, 0, 1, false);

			HudRenderer.drawHorArrow(g, 0, Globals.centerX - 40, this.themePagerY);
			// The counter shows themeIndex+1 over a fixed 11.
			HudRenderer.getFont(Globals.itemWidth).drawCenteredVertical(g, themeIndex + 1
					+ "/" + 11, this.themePagerY + (HudRenderer.arrowVer.getHeight() >> 1));
			HudRenderer.drawHorArrow(g, 1, Globals.centerX + 40, this.themePagerY);

			break;

		}
	}
	
	/**
	 * Paints the header for the current kind and prints each theme unlock flag to the error
	 * stream.
	 */
	public final void drawDebug(Graphics g)
	{
		this.drawHeader(g, Config.kindNames[this.statsKind]);
		for (int a = 0; a < Globals.themeUnlocked.length; a++)
		{
			System.err.print(" " + Globals.themeUnlocked[a]);
		}
		System.err.println();
	}
	
	/**
	 * Plays sound 0 when entering any of the three menu states. The old state is freed first, then
	 * the new one is built, and state is assigned last, so code inside the switches still sees the
	 * old state.
	 */
	public final void setState(int newState)
	{
		if ((newState == DIFFMODE) || (newState == SPECIAL_MENU) || (newState == MODE_MENU))
			GameCanvas.instance.playSound(0, -1);
		
		previousState = this.state;
		GameCanvas.frameDelay = Globals.delay;

		switch(this.state)
		{	
			// Leaving the picker drops its images and releases sprites 147 and 148, which
			// loadBackgrounds fetched.
			case 112:
				this.frameImage = null;
				this.backgroundImages = null;
				this.previewImage = null;
				MainMenu.instance.spriteTable.releaseSprite(147);
				MainMenu.instance.spriteTable.releaseSprite(148);
				System.gc();		
				break;
			
		}
		
		switch(newState)
		{
			case MODE_MENU:
				// When a save can be continued, the three-item "modeMenu2" is loaded instead of
				// "modeMenu".
				if(Globals.canContinue == 1)
				{
					modeItems = MainMenu.getSprites(SpriteTables.modeMenuIcons);
					this.game.currentScreen = MainMenu.loadScreen("modeMenu2");
					((CircleMenu)this.game.currentScreen).setIcons(modeItems);
					((CircleMenu)this.game.currentScreen).itemCount = 3;
				} else {
					this.game.currentScreen = MainMenu.loadScreen("modeMenu");
					((CircleMenu)this.game.currentScreen).setIcons(modeItems);
				}
				break;
			case SPECIAL_MENU:
			this.game.currentScreen = MainMenu.loadScreen("sdpModeMenu");
			((CircleMenu)this.game.currentScreen).setIcons(this.sdpItems);
			break;
			
			case DIFFMODE:
				this.game.currentScreen = MainMenu.loadScreen("difficultyMenu");
				((CircleMenu)this.game.currentScreen).setIcons(this.difficultyItems);
			break;
			
			case LOADING:
				Globals.soundEnabled = true;
				GameCanvas.gcRequested = true;
				GameCanvas.stopMusic();
			
				// A new game from the menus while a save exists opens the "cfmNewGame" dialog
				// first. loadStep is not reset here, but handleConfirm resets it when the answer
				// is OK.
				if ((!this.continuing)
						&& (this.inMenu) && (Globals.canContinue == 1))
				{
					this.game.dialog = (Dialog)MainMenu.loadScreen("cfmNewGame");
				} else {
					this.loadStep = 0;
					if (this.session == null)
						this.session = new GameScreen();
				}
			break;
			
			case CONFIRM_UNLOCK:
				// Session assets are unloaded before the unlock dialog opens; the load that
				// follows reloads them at step 0.
				session.unloadAssets();
				this.game.dialog = (Dialog)MainMenu.loadScreen("cfmThemeUnlock");
			break;
			
			case STATSVIEW:
				GameCanvas.popup.reset();
				this.game.currentScreen = null;
				System.err.println("isInMenu" + inMenu + "@init stat@" + statsByKind + " gameMode---" + GameScreen.gameMode + "gameDifficulty---" +GameScreen.difficulty);
				statsKind = GameScreen.gameMode;
				// From the menus the view starts at difficulty 0; after a game it starts at the
				// difficulty just played.
				if(inMenu)
				{
					statsDifficulty = 0;
				} else {
					statsDifficulty = GameScreen.difficulty;
				}
			break;
			
			case 112:
				this.loadBackgrounds();
				this.game.currentScreen = null;
				if (GameCanvas.soundOn) {
					GameCanvas.instance.playSound(0, -1);
				}
			break;
		}
		this.state = newState;
	}
	
	protected final void onCommand(String command)
	{
		if (command == null)
			return;
			
		if (this.state == MODE_MENU)
		{
			// Every command except "cmd_c", including "CANCEL", first stores the menu's current
			// index as the game mode.
			if(command.equals("cmd_c")) {
				continuing = true;
				this.setState(LOADING);
				GameScreen.gameMode = Globals.savedGameMode;
				GameScreen.difficulty = Globals.savedDifficulty;
			} else {
				continuing = false;
				GameScreen.gameMode = ((BaseMenu)this.game.currentScreen).getCurrentIndex();
			}
			
			if(command.equals("cmd_qp")) {
				this.setState(DIFFMODE);
			} else if(command.equals("cmd_dp")) {
				this.setState(DIFFMODE);
			} else if(command.equals("cmd_sdp")) {
				this.setState(SPECIAL_MENU);
			} else if(command.equals("CANCEL")) {
				this.game.setMode(4);
			}


		} else if (this.state == SPECIAL_MENU) 
		{
			if(command.equals("cmd_one")) {
				inMenu = true;
				// Special modes are numbered from 2, so menu index 0 becomes mode 2.
				GameScreen.gameMode = 2 + ((BaseMenu)this.game.currentScreen).getCurrentIndex();
				this.setState(LOADING);
			} else if(command.equals("cmd_two")) {
				inMenu = true;
				this.setState(STATSVIEW);
				statsByKind = 1;
			} else if(command.equals("CANCEL")) {
				this.setState(MODE_MENU);
			}
			
		} else if (this.state == DIFFMODE)
		{
			if(command.equals("cmd_one")) {
				GameScreen.difficulty = ((BaseMenu)this.game.currentScreen).getCurrentIndex();
				inMenu = true;
				this.setState(LOADING);
			} else if(command.equals("cmd_two")) {
				inMenu = true;
				this.setState(STATSVIEW);
				statsByKind = 0;
			} else if(command.equals("CANCEL")) {
				
				// In DIFFMODE, "CANCEL" goes back only for modes 0 and 1; for other modes the
				// state stays as it is.
				if( (GameScreen.gameMode == 0) || (GameScreen.gameMode == 1) ) {
					setState(MODE_MENU);
				}
			}
		} else if (this.state == DIFFICULTY)
		{
			if(command.equals("cmd")) {
				selection = ((BaseMenu)this.game.currentScreen).getCurrentIndex();
				previousState = selection;
				this.setState(LOADING);
			} else if(command.equals("CANCEL")) {
				this.setState(MODE_MENU);
			}
		}
	}
	
	/**
	 * Returns whether the current LOADING tick should carry on. The caller ensures game.dialog is
	 * set whenever command is non-null. Either unlock answer restarts loading, and "OK" also
	 * applies pendingTheme. For a new game, "OK" restarts loading from step 0 and any other answer
	 * returns to previousState.
	 */
	public final boolean handleConfirm(String command)
	{
	
		if ((command != null) && (game.dialog.getName().equals("cfmThemeUnlock")))
		{
			if (command.equals("OK"))
			{			
				this.setState(LOADING);
				System.err.println("cccccccccc");
				GameScreen.themeId = pendingTheme;
				System.err.println("GM GameCore.gameThemeId--------" + GameScreen.themeId);
			}
			else
			{
				setState(LOADING);
				System.err.println("bbbbbbbbbbbbb");
			}
			this.game.dialog = null;
			return true;
		}
		if ((command != null) && (game.dialog.getName().equals("cfmNewGame")))
		{
			if (command.equals("OK")) {
				this.loadStep = 0;
				if (this.session == null)
					this.session = new GameScreen();
			} else {
				
				setState(previousState);
			}
			this.game.dialog = null;
			return command.equals("OK");
		}
		return false;
	}
	
	/**
	 * Opens the mode menu only when MainMenu's previous mode was 4.
	 */
	protected final void openModeMenu()
	{
			if(MainMenu.instance.previousMode == 4) {
				setState(MODE_MENU);
			}
	}
	
	/**
	 * Paints the header sprite at the top centre, then the text centred at y 7.
	 */
	public static final void drawHeader(Graphics g, String text)
	{
		sprites[0].paint(g, Globals.centerX, 0);
	
		HudRenderer.getFont(HudRenderer.fontIdBig).drawCentered(g, text, 7);
	}
	
	/**
	 * Fills six of the seven slots, leaving index 6 null; slots 3 and 4 hold the same sprite 64.
	 */
	public static void loadStateSprites()
	{
		GameStateScreen.menuSprites = new SpriteSequence[7];
		GameStateScreen.menuSprites[0] = MainMenu.instance.spriteTable.getSprite(3);
		GameStateScreen.menuSprites[1] = MainMenu.instance.spriteTable.getSprite(4);
		GameStateScreen.menuSprites[2] = MainMenu.instance.spriteTable.getSprite(72);
		GameStateScreen.menuSprites[3] = MainMenu.instance.spriteTable.getSprite(64);
		GameStateScreen.menuSprites[4] = MainMenu.instance.spriteTable.getSprite(64);
		GameStateScreen.menuSprites[5] = MainMenu.instance.spriteTable.getSprite(89);
	}
	
	/**
	 * MainMenu is switched to mode 30 before the picker state is entered.
	 */
	protected final void openBackgroundPicker()
	{
		MainMenu.instance.setMode(30);
		this.setState(112);
	}
	
	/**
	 * Loads the frame and one image per theme from "/bg0.png" upward. The picker starts on the
	 * current theme, or on the random entry if random was last chosen.
	 */
	private final void loadBackgrounds()
	{
		this.frameImage = GameCanvas.loadImage("/beijing_kuang.png");
		
		this.backgroundImages = new Image[SpriteTables.themeCount];
		for (int i = 0; i < SpriteTables.themeCount; i++) {
			this.backgroundImages[i] = GameCanvas.loadImage("/bg" + i + ".png");
		}
		GameStateScreen.themeIndex = GameScreen.themeId;
		if (GameStateScreen.randomSelected)
			GameStateScreen.themeIndex = SpriteTables.themeCount;
		this.showThemePreview(themeIndex);
		
		this.randomIcon = MainMenu.getSprite(147);
		this.lockedIcon = MainMenu.getSprite(148);
		MainMenu.instance.spriteTable.loadPending();
		MainMenu.instance.spriteTable.releaseUnused();		
	}
	
	/**
	 * Always returns true. A blank half-screen-width square image is made only if none is held,
	 * and every branch then replaces it: null for the random entry, the locked placeholder, or
	 * that theme's background.
	 */
	private final boolean showThemePreview(int key)
	{
		if (this.previewImage == null) {
			int newW = GameCanvas.screenWidth >> 1;
			int newH = GameCanvas.screenWidth >> 1;
			this.previewImage = Image.createImage(newW, newH);
		}

		if (key == SpriteTables.themeCount) {
			this.previewImage = null;
		} else {
			if (Globals.themeUnlocked[key] == 0) {
				this.previewImage = TileRenderer.loadImage("image/a06_4");
			} else {
				this.previewImage = this.backgroundImages[key];
			}
		}
		return true;
	}
	
	/**
	 * Acts only while PLAYING with a session: it pauses the clock and flags the pause menu for the
	 * next tick.
	 */
	public final void pause() {
		if (session != null) {
			if (this.state == PLAYING) {
				session.clock.pause();
				GameCanvas.popup.reset();
				this.pauseMenuPending = true;
			}
		}
	}
}
