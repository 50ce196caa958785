/*
 * Runs the game's full-screen canvas. The constructor starts a background thread whose loop
 * updates and repaints the MainMenu world each frame and then sleeps out the rest of frameDelay,
 * until quit sets the stop flag; it then saves settings and game state and destroys the MIDlet.
 * Key and pointer events become bits in the shared static keyFlags word, which other code reads
 * through isKeyHeld, anyKeyHeld and isFireHeld and resets with clearKeys. hideNotify and
 * showNotify work through static flags so that the loop idles while hidden and sound restarts
 * after the canvas is shown again. Static helpers load images, scripts, sounds and language data
 * from resources, and keep single-record RecordStores.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import main.GameMIDlet;

/**
 * The canvas is also the Runnable for its own frame thread; instance points at the most recently
 * constructed canvas so the static helpers can reach it.
 */
public final class GameCanvas extends Canvas implements Runnable {
   public static String appVersion = "1.0";
   public static boolean cheatMode = true;
   private static boolean cheatHidden = false;
   public static boolean debugMode = false;
   public static boolean hasPortal = false;
   public static String portalUrl = null;
   public static int screenWidth = 320;
   public static int screenHeight = 240;
   public static int frameDelay = 50;
   /**
    * Derived once from the initial delay: 1000 / 50 gives 20 frames per second. It changes only in
    * setSlowMode, which sets both values together.
    */
   public static int frameRate = 1000 / frameDelay;
   public static GameCanvas instance;
   public GameMIDlet midlet;
   private boolean hidden;
   private boolean stopped;
   public static int lastKey;
   /**
    * Written by the key, pointer and visibility callbacks and read by the frame loop thread, hence
    * volatile. Bits 1, 2, 4, 8 and 256 are OR'ed together, while the values from 1024 up are
    * assigned outright and replace every other bit.
    */
   private static volatile int keyFlags = 0;
   private MainMenu world;
   public static String[] languages;
   public static int languageIndex = 0;
   public static int languageCount;
   public static boolean skipImages;
   public static Image[] languageImages = null;
   public static Image logoImage = null;
   private int cheatProgress1;
   /**
    * keyPressed advances the matching progress counter one step per correct key, but only while
    * the world is in mode 10.
    */
   private static int[] cheatCode1 = new int[]{'#', '5', '6', '*'};
   private int cheatProgress2;
   private static int[] cheatCode2 = new int[]{'#', '5', '7', '*'};
   public static Popup popup;
   public static boolean popupVisible;
   public static int demoTime = 5;
   public static int frameCounter;
   private long frameStart;
   private static int idleCounter = 0;
   public static boolean gcRequested = false;
   /**
    * Read as pairs: each even index holds an incoming key code and the next index holds the code
    * it is translated to. The search stops at the first matching pair.
    */
   private static final int[] keyMap = new int[]{'m', '0', 'r', '1', 't', '2', 'y', '3', 'z', '3', 'f', '4', 'g', '5', 'h', '6', 'v', '7', 'b', '8', 'n', '9', 'm', '0', 'j', '#', 'u', '*'};
   /**
    * Set by hideNotify so that the first showNotify after a hide is ignored and only a later one
    * starts the resume.
    */
   private volatile boolean skipNextShow = false;
   private static boolean pausedLoop = false;
   private static boolean pendingHide = false;
   private static boolean hideInProgress = false;
   private static boolean showPending = false;
   private static boolean resumeRunning = false;
   private static String imagePath = "/image";
   public static boolean soundOn = false;
   private int lastAction = -1;
   public static boolean soundsLoaded = false;
   public static boolean exitPending = false;
   public static boolean demoMode = false;
   /**
    * Number of rows allocated in slotRects; the slotIndex fields index those rows and rectX
    * through rectH index the four columns of a row.
    */
   private static int rowCount = 13;
   public static int slotIndex0 = 0;
   public static int slotIndex1 = 1;
   public static int slotIndex2 = 2;
   public static int slotIndex3 = 3;
   public static int slotIndex4 = 4;
   private static int slotIndex5 = 5;
   private static int slotIndex6 = 6;
   private static int slotIndex7 = 7;
   private static int slotIndex8 = 8;
   private static int slotIndex9 = 9;
   private static int slotIndex10 = 10;
   private static int slotIndex11 = 11;
   private static int slotIndex12 = 12;
   public static int slotCount = 12;
   public static int rectX = 0;
   public static int rectY = 1;
   public static int rectW = 2;
   public static int rectH = 3;
   /**
    * Each row holds {x, y, width, height} of a touch area. All rows start at zero, and a zero
    * rectangle never matches in inRect because px > 0 and px < 0 cannot both hold.
    */
   public static int[][] slotRects;
   /**
    * Set when a tap on the board has been handled and cleared on release. The second
    * getPointerAction call made by the same press therefore skips the board and top-bar checks.
    */
   private boolean pointerConsumed;
   private int lastPointerKey = 9999;
   /**
    * Set when a tap lands in the central area in the modes listed in getPointerAction;
    * pointerReleased consumes it and chooses the key from the release position.
    */
   private static boolean ringTapped = false;

   public GameCanvas(GameMIDlet midlet) {
      this.midlet = midlet;
      instance = this;
      this.setFullScreenMode(true);
      appVersion = this.midlet.getAppProperty("MIDlet-Version");
      String cheatProperty = this.midlet.getAppProperty("CheatMode");
      // An absent property turns cheat mode off, overriding the field's initial true; any letter
      // case of ON enables it.
      cheatMode = cheatProperty != null && cheatProperty.toUpperCase().equals("ON");
      String demoProperty = this.midlet.getAppProperty("DemoTime");
      // A value that is not a decimal integer makes Integer.valueOf throw NumberFormatException
      // out of the constructor.
      if (demoProperty != null && !demoProperty.equals("")) {
         demoTime = Integer.valueOf(demoProperty);
      }

      this.world = new MainMenu();
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();
      // Allocated as 13 rows of four zeros; other code fills in the real touch areas.
      slotRects = new int[rowCount][4];
      new StringBuffer().append("sh: ").append(screenHeight).toString();
      (new Thread(this)).start();
   }

   /**
    * Clears the whole screen, draws the world, then the popup if it is visible, then the cheat
    * label on top.
    */
   public final void paint(Graphics g) {
      g.setClip(0, 0, screenWidth, screenHeight);
      g.setColor(178412);
      g.setColor(2132264);
      g.fillRect(0, 0, screenWidth, screenHeight);
      this.world.paint(g);
      if (popup != null && popupVisible) {
         popup.paint(g);
      }

      // The label is drawn four times in black, each offset one pixel diagonally, and once more in
      // the second colour at the centre, which gives it an outline. Anchor 20 is Graphics.TOP |
      // Graphics.LEFT.
      if (cheatMode && !cheatHidden) {
         String label = "Cheats";
         clipScreen(g);
         g.setColor(0);
         g.drawString(label, -1, 9, 20);
         g.drawString(label, -1, 11, 20);
         g.drawString(label, 1, 9, 20);
         g.drawString(label, 1, 11, 20);
         g.setColor(16776960);
         g.drawString(label, 0, 10, 20);
      }

      System.currentTimeMillis();
   }

   /**
    * Each pass handles a pending resume, a deferred sound restart and one world update and
    * repaint, then sleeps out the rest of the frame.
    */
   public final void run() {
      while(!this.stopped) {
         this.frameStart = System.currentTimeMillis();

         // Runs the resume once: requestRestart marks sound for replay and unhides the canvas, and
         // clearing showPending ends this wait on the next check. resumeRunning stops a second
         // pass from starting the sequence again.
         while(showPending && !pausedLoop) {
            if (!resumeRunning) {
               this.serviceRepaints();
               if (!resumeRunning) {
                  resumeRunning = true;
                  this.requestRestart();
                  System.gc();
                  Thread.yield();
                  resumeRunning = false;
                  showPending = false;
                  pendingHide = false;
               }
            }

            try {
               Thread.sleep(30L);
            } catch (InterruptedException e) {
            }
         }

         System.currentTimeMillis();
         // Music is restarted only after a key is held. The loop waits 300 ms and plays sound 0 if
         // no action was recorded, the world allows the back key and sound is on.
         if (anyKeyHeld() && SoundManager.playPending) {
            SoundManager.requestId = -1;

            try {
               Thread.sleep(300L);
            } catch (Exception e) {
               e.getMessage();
            }

            if (this.lastAction == -1 && this.world.allowsBackKey() && soundOn) {
               try {
                  SoundManager.play(0);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            this.hidden = false;
            SoundManager.playPending = false;
         }

         // While hidden the world is neither updated nor painted; keyFlags equal to exactly 1024,
         // which key code -6 sets, unhides the canvas.
         if (this.hidden) {
            if (keyFlags == 1024) {
               this.requestRestart();
               keyFlags = 0;
            }
         } else {
            this.world.update();
            ++idleCounter;
         }

         System.currentTimeMillis();
         if (!this.hidden) {
            this.repaint();
            this.serviceRepaints();
         }

         // The counter resets when it reaches Integer.MAX_VALUE, so incrementing it never
         // overflows into negatives.
         if (++frameCounter >= Integer.MAX_VALUE) {
            frameCounter = 0;
         }

         if (gcRequested) {
            System.gc();
            gcRequested = false;
         }

         long elapsed;
         // Sleeps only for the remainder of the frame. With frameDelay 50, a frame that took 18 ms
         // sleeps 32 ms, and a frame that took 60 ms is followed at once by the next one.
         if ((elapsed = System.currentTimeMillis() - this.frameStart) < (long)frameDelay) {
            try {
               Thread.sleep((long)frameDelay - elapsed);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
      }

      // Reached only after quit or openUrl sets stopped; state is saved before the MIDlet is
      // destroyed.
      saveAll();
      this.midlet.notifyDestroyed();
   }

   /**
    * Uses a fixed table instead of the device mapping: -1, -2, -3, -4 and -5 give the Canvas
    * constants UP, DOWN, LEFT, RIGHT and FIRE, and any other code gives 0.
    */
   public final int getGameAction(int keyCode) {
      byte action = 0;
      switch(keyCode) {
      case -5:
         action = 8;
         break;
      case -4:
         action = 5;
         break;
      case -3:
         action = 2;
         break;
      case -2:
         action = 6;
         break;
      case -1:
         action = 1;
      case 0:
      }

      return action;
   }

   /**
    * Handles both real key presses and the synthetic codes produced by getPointerAction and
    * pointerReleased.
    */
   public final void keyPressed(int keyCode) {
      // Walks the key map by index; the variable then holds the mapped key
      int key = 0;

      while(true) {
         if (key < keyMap.length) {
            if (keyCode != keyMap[key]) {
               key += 2;
               continue;
            }

            key = keyMap[key + 1];
            break;
         }

         // No pair matched, so the key code passes through unchanged; a matched 'r' (114), by
         // contrast, becomes '1' (49).
         key = keyCode;
         break;
      }

      // A pointer miss (-100) still reaches this point and sets lastKey, but it maps to no game
      // action and no digit, so it sets no flag bit.
      if (key != -10 && key != 0) {
         int action;
         if (key == 8) {
            key = -7;
         }

         lastKey = key;
         // These keys each replace keyFlags with a single high bit, which clears any direction or
         // fire bits that were set.
         if ((action = key) == -6) {
            keyFlags = 1024;
         } else if ((action = key) == -7) {
            keyFlags = 2048;
         } else if (key == 42) {
            keyFlags = 4096;
         } else if (key == 35) {
            keyFlags = 8192;
         } else if (key == 48) {
            keyFlags = 16384;
         } else if (key == 49) {
            keyFlags = 32768;
         } else if (key == 51) {
            keyFlags = 65536;
         } else if (key == 55) {
            keyFlags = 131072;
         } else if (key == 57) {
            keyFlags = 262144;
         } else if (this.world != null && this.world.gameScreen != null && this.world.gameScreen.session != null && this.world.mode == 30 && (this.world.gameScreen.session.stage == 2 || this.world.gameScreen.session.stage == 9)) {
            if (key == 50) {
               keyFlags = 524288;
            } else if (key == 52) {
               keyFlags = 1048576;
            } else if (key == 54) {
               keyFlags = 2097152;
            } else if (key == 56) {
               keyFlags = 4194304;
            } else if (key == 53) {
               keyFlags = 8388608;
            } else {
               if ((action = this.getGameAction(key)) == 1) {
                  keyFlags |= 1;
               }

               if (action == 6) {
                  keyFlags |= 2;
               }

               if (action == 2) {
                  keyFlags |= 4;
               }

               if (action == 5) {
                  keyFlags |= 8;
               }

               if (action == 8) {
                  keyFlags |= 256;
               }

            }
         } else {
            // Outside that stage, the digits 2, 8, 4 and 6 double as up, down, left and right, and
            // 5 doubles as fire. The bits are OR'ed, so several can be set at once.
            if ((action = this.getGameAction(key)) == 1 || key == 50) {
               keyFlags |= 1;
            }

            if (action == 6 || key == 56) {
               keyFlags |= 2;
            }

            if (action == 2 || key == 52) {
               keyFlags |= 4;
            }

            if (action == 5 || key == 54) {
               keyFlags |= 8;
            }

            if (action == 8 || key == 53) {
               keyFlags |= 256;
            }

         }

         // A wrong key does not reset progress, because only leaving mode 10 does. For example,
         // '#', '1', '5', '6', '*' still completes the first code because the '1' is skipped.
         if (this.world.mode == 10) {
            if (this.cheatProgress1 < cheatCode1.length && key == cheatCode1[this.cheatProgress1] && ++this.cheatProgress1 == cheatCode1.length) {
               cheatMode = true;
            }
         } else {
            this.cheatProgress1 = 0;
         }

         if (this.world.mode == 10) {
            // Completing the second code also sets cheatHidden, so paint stops drawing the label.
            if (this.cheatProgress2 < cheatCode2.length && key == cheatCode2[this.cheatProgress2] && ++this.cheatProgress2 == cheatCode2.length) {
               cheatMode = true;
               cheatHidden = true;
            }
         } else {
            this.cheatProgress2 = 0;
         }
      }
   }

   /**
    * Releases are ignored, so bits stay set until clearKeys, hideNotify or a key that assigns
    * keyFlags outright.
    */
   public final void keyReleased(int keyCode) {
   }

   /**
    * True if any bit of the mask is set; a mask of 1 | 4 is true when either up or left is held.
    */
   public static boolean isKeyHeld(int mask) {
      return (keyFlags & mask) != 0;
   }

   public static boolean anyKeyHeld() {
      return keyFlags != 0;
   }

   /**
    * Fire counts the 5 key in the board stages (8388608), the fire action or 5 elsewhere (256),
    * and key code -6 (1024).
    */
   public static boolean isFireHeld() {
      return (keyFlags & 8388608) != 0 || (keyFlags & 256) != 0 || (keyFlags & 1024) != 0;
   }

   public static void clearKeys() {
      keyFlags = 0;
   }

   public final void hideNotify() {
      try {
         // Ignores repeat hides and any hide that arrives while a resume is still pending.
         if (hideInProgress || showPending || pendingHide) {
            return;
         }

         idleCounter = 0;
         hideInProgress = true;
         pendingHide = true;
         pausedLoop = true;
         exitPending = false;
         this.skipNextShow = true;
         keyFlags = 0;
         exitPending = true;
         SoundManager.stopAll();
         popup.close();
         // Only mode 30 in state 102 with a session stage other than 4 pauses the game screen; in
         // every other case the canvas is just marked hidden.
         boolean pauseGame = this.world.mode == 30 && this.world.gameScreen.state == 102 && this.world.gameScreen.session.stage != 4;
         if (pauseGame) {
            this.hidden = true;
            this.world.gameScreen.pause();
         } else {
            this.hidden = true;
         }

         hideInProgress = false;
      } catch (Exception e) {
         new StringBuffer().append("HNex: ").append(e.getMessage()).toString();
      }
   }

   /**
    * Starts a resume only when a hide is pending and no resume is queued. The run loop then
    * performs it, because pausedLoop is cleared here.
    */
   public final void showNotify() {
      try {
         idleCounter = 0;
         if (this.skipNextShow) {
            this.skipNextShow = false;
         } else {
            if (pendingHide && !showPending) {
               showPending = true;
               resumeRunning = false;
               pausedLoop = false;
            }

         }
      } catch (Exception e) {
         new StringBuffer().append("SNex:").append(e.getMessage()).toString();
      }
   }

   /**
    * Does not play anything itself; run plays the sound on the next frame in which a key is held.
    */
   private void requestRestart() {
      SoundManager.playPending = true;
      this.hidden = false;
   }

   /**
    * The loop finishes its current frame before saveAll and notifyDestroyed run.
    */
   public final void quit() {
      this.stopped = true;
   }

   /**
    * Does nothing until a MainMenu instance exists, so a quit during startup saves nothing.
    */
   public static void saveAll() {
      if (MainMenu.instance != null) {
         MainMenu.saveSettings();
         MainMenu.saveGameState();
      }

   }

   /**
    * The name is appended to "/image" with no separator added. Returns null if the resource cannot
    * be read.
    */
   public static Image loadImage(String name) {
      Image image = null;

      try {
         image = Image.createImage(imagePath + name);
      } catch (IOException e) {
         e.printStackTrace();
      }

      return image;
   }

   public static ScriptReader openScript(String name) {
      return new ScriptReader(name);
   }

   public static void clipScreen(Graphics g) {
      g.setClip(0, 0, screenWidth, screenHeight);
   }

   /**
    * With transform 0, the clip is set to the destination rectangle and the whole image is shifted
    * so that only the source region shows. With a top-left anchor, srcX 16 and x 100 draw the
    * image at 84, so source column 16 lands at 100. Any other transform uses drawRegion with a
    * full-screen clip.
    */
   public static void drawSprite(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
      if (transform == 0) {
         g.setClip(x, y, width, height);
         g.drawImage(image, x - srcX, y - srcY, anchor);
      } else {
         clipScreen(g);
         g.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
      }
   }

   /**
    * The recorded action is checked in run: a deferred sound restart plays only while lastAction
    * is -1.
    */
   private void setAction(int sound, int action) {
      this.lastAction = action;
      SoundManager.play(sound);
   }

   public static void stopMusic() {
      SoundManager.stopAll();
   }

   /**
    * Sound data is loaded on first use, and the menu sound starts straight away when the world
    * allows the back key.
    */
   public final void toggleSound() {
      soundOn = !soundOn;
      if (soundOn) {
         if (!soundsLoaded) {
            loadSoundData();
         }

         if (this.world.allowsBackKey()) {
            this.setAction(0, -1);
         }
      } else {
         SoundManager.stopAll();
      }

   }

   /**
    * Deleting the store first leaves exactly one record. In a freshly created RecordStore, the
    * first addRecord gets id 1, which is what loadRecord reads. A failed delete, such as for a
    * store that does not exist yet, is printed and ignored, and null data writes nothing.
    */
   public static void saveRecord(String storeName, byte[] data) {
      if (data != null) {
         try {
            RecordStore.deleteRecordStore(storeName);
         } catch (RecordStoreException e) {
            e.printStackTrace();
         }

         System.out.println("Saved length: " + data.length + " Byte");

         RecordStore store = null;
         try {
            (store = RecordStore.openRecordStore(storeName, true)).addRecord(data, 0, data.length);
            store.closeRecordStore();
         } catch (RecordStoreException e) {
            e.printStackTrace();
            try {
               store.closeRecordStore();
            } catch (Exception closeFailed) {
            }
         }
      }
   }

   /**
    * Returns null when the store does not exist or the read fails; otherwise returns the contents
    * of record 1.
    */
   public static byte[] loadRecord(String storeName) {
      RecordStore store = null;
      byte[] data = null;

      try {
         store = RecordStore.openRecordStore(storeName, false);
         data = store.getRecord(1);
         store.closeRecordStore();
      } catch (RecordStoreNotFoundException e) {
         System.err.println("RecordStoreNotFoundException");
      } catch (RecordStoreException e) {
         e.printStackTrace();
         try {
            store.closeRecordStore();
         } catch (Exception closeFailed) {
         }
      }

      return data;
   }

   /**
    * Stops sound, leaves full-screen mode, clears the current screen and waits 100 ms before
    * asking the platform to open the portal URL.
    */
   public final void openUrl() {
      SoundManager.stopAll();
      String url = portalUrl;
      new StringBuffer().append("Call URL: ").append(url).toString();

      try {
         if (!exitPending) {
            SoundManager.stopAll();
         }

         exitPending = false;
         GameMIDlet.canvas.setFullScreenMode(false);
         GameMIDlet.app.display.setCurrent((Displayable)null);

         try {
            Thread.sleep(100L);
         } catch (Exception e) {
         }

         try {
            if (url == "" || url == null) {
               url = portalUrl;
            }

            new StringBuffer().append("platform request...").append(url).toString();
            System.gc();
            GameMIDlet.app.platformRequest(url);
         } catch (Exception e) {
            new StringBuffer().append("platEx: ").append(e.getMessage()).toString();
         }

         // Setting stopped ends the frame loop, which then saves and destroys the MIDlet whether
         // or not the request succeeded.
         GameMIDlet.canvas.stopped = true;
      } catch (Exception e) {
         new StringBuffer().append("CallURLex: ").append(e.getMessage()).toString();
      }

   }

   /**
    * Reads every sound from the "/s" resource in one stream; any failure is swallowed and leaves
    * sounds unloaded.
    */
   public static void loadSoundData() {
      try {
         DataInputStream soundStream;
         SoundManager.loadSounds(soundStream = new DataInputStream(instance.getClass().getResourceAsStream("/s")));
         soundStream.close();
      } catch (Exception e) {
      }

   }

   public final void playSound(int sound, int action) {
      this.setAction(sound, action);
   }

   /**
    * 80 ms per frame gives 12 frames per second, because 1000 / 80 = 12.5 is truncated.
    */
   public static final void setSlowMode(int mode) {
      frameDelay = 80;
      frameRate = 12;
   }

   /**
    * Reads the language codes, optionally their images, drops languages without a text resource,
    * then reads key/value settings. Returns false only if reading the code list itself fails.
    */
   public final boolean loadLanguageDefinition() {
      System.out.println("Game.readLanguageDefinition");
      DataInputStream langStream = new DataInputStream(this.getClass().getResourceAsStream("/lang"));

      try {
         languages = TileRenderer.readStringArray(langStream);
         languageCount = 0;
         if (languages.length > 1 && !skipImages) {
            languageImages = new Image[languages.length];

            for(int i = 0; i < languages.length; ++i) {
               try {
                  DataInputStream imageStream;
                  int available;
                  // The size comes from available(), so the whole image resource is read in one
                  // call. A language whose image fails to load is set to null.
                  byte[] imageData = new byte[available = (imageStream = new DataInputStream(this.getClass().getResourceAsStream("/lp__" + languages[i] + ""))).available()];
                  imageStream.readFully(imageData, 0, available);
                  imageStream.close();
                  languageImages[i] = Image.createImage(imageData, 0, available);

                  try {
                     Thread.sleep(50L);
                  } catch (InterruptedException e) {
                  }
               } catch (Exception e) {
                  languages[i] = null;
               }
            }
         }

         // Opening and closing the text resource serves as an existence check. Kept entries are
         // copied down in place, so [a, b, c] with b missing becomes [a, c, c] with languageCount
         // 2; slots past languageCount keep stale values.
         for(int i = 0; i < languages.length; ++i) {
            try {
               (new DataInputStream(this.getClass().getResourceAsStream("/text__" + languages[i] + ".txt"))).close();
               System.gc();
            } catch (Exception e) {
               languages[i] = null;
               continue;
            }

            // The image moves with its language, so the two arrays keep the same indexes.
            if (languageImages != null) {
               languageImages[languageCount] = languageImages[i];
            }

            languages[languageCount++] = languages[i];
         }

         try {
            // Reads pairs until the stream throws, usually at its end. The "demo" key has no
            // value, and portalURL is resolved through the MIDlet's lookupString.
            while(true) {
               String key = langStream.readUTF();
               String value = key.equals("demo") ? "" : langStream.readUTF();
               if ("portalURL".equals(key)) {
                  portalUrl = this.midlet.lookupString(value);
               }

               if (("demoURL__" + languages[languageIndex].toLowerCase()).equals(key)) {
                  this.midlet.lookupString(value);
               }

               ("demoMsg__" + languages[languageIndex].toLowerCase()).equals(key);
               if ("demo".equals(key)) {
                  demoMode = true;
               }
            }
         } catch (Exception e) {
            // This catch is the normal way out of the settings loop, so hasPortal is set here.
            hasPortal = portalUrl != null;
         }
      } catch (Exception e) {
         return false;
      } finally {
         try {
            langStream.close();
         } catch (Exception e) {
         }
      }

      return true;
   }

   /**
    * Turns a tap into a synthetic key code, with -100 meaning no hit. Later checks overwrite
    * earlier results, so the bottom-corner soft keys at the end take priority over everything
    * else.
    */
   private int getPointerAction(int x, int y) {
      int result = -100;
      if (this.world.mode == 22) {
         return -6;
      } else if (this.world.mode == 30 && this.world.gameScreen.state == 102 && this.world.gameScreen.session.stage == 3) {
         // In stage 3 the first tap on an aid slot selects it, and a second tap on the already
         // selected slot confirms it with -6.
         if (inRect(x, y, slotRects[slotIndex4][0], slotRects[slotIndex4][rectY], slotRects[slotIndex4][rectW], slotRects[slotIndex4][rectH])) {
            if (this.world.gameScreen.session.aidIndex == 0) {
               result = -6;
            } else {
               this.world.gameScreen.session.aidIndex = 0;
            }
         } else if (inRect(x, y, slotRects[slotIndex5][0], slotRects[slotIndex5][rectY], slotRects[slotIndex5][rectW], slotRects[slotIndex5][rectH])) {
            if (this.world.gameScreen.session.aidIndex == 1) {
               result = -6;
            } else {
               this.world.gameScreen.session.aidIndex = 1;
            }
         } else if (inRect(x, y, slotRects[slotIndex6][0], slotRects[slotIndex6][rectY], slotRects[slotIndex6][rectW], slotRects[slotIndex6][rectH])) {
            if (this.world.gameScreen.session.aidIndex == 2) {
               result = -6;
            } else {
               this.world.gameScreen.session.aidIndex = 2;
            }
         } else if (inRect(x, y, slotRects[slotIndex7][0], slotRects[slotIndex7][rectY], slotRects[slotIndex7][rectW], slotRects[slotIndex7][rectH])) {
            if (this.world.gameScreen.session.aidIndex == 3) {
               result = -6;
            } else {
               this.world.gameScreen.session.aidIndex = 3;
            }
         }
      } else if (this.world.mode == 30 && this.world.gameScreen.state == 107) {
         if (inRect(x, y, slotRects[0][0], slotRects[0][rectY], slotRects[0][rectW], slotRects[0][rectH])) {
            result = -3;
         } else if (inRect(x, y, slotRects[slotIndex1][0], slotRects[slotIndex1][rectY], slotRects[slotIndex1][rectW], slotRects[slotIndex1][rectH])) {
            result = -4;
         }
      } else if (this.world.mode == 30 && this.world.gameScreen.state == 112) {
         if (inRect(x, y, slotRects[0][0], slotRects[0][rectY], slotRects[0][rectW], slotRects[0][rectH])) {
            result = -3;
         } else if (inRect(x, y, slotRects[slotIndex1][0], slotRects[slotIndex1][rectY], slotRects[slotIndex1][rectW], slotRects[slotIndex1][rectH])) {
            result = -4;
         }
      } else if (this.world.mode != 4 && this.world.mode != 14 && this.world.mode != 53 && this.world.mode != 8 && (this.world.mode != 30 || this.world.gameScreen.state != 100 && this.world.gameScreen.state != 101 && this.world.gameScreen.state != 103)) {
         if (this.world.mode == 52) {
            if (inRect(x, y, slotRects[slotIndex2][0], slotRects[slotIndex2][rectY], slotRects[slotIndex2][rectW], slotRects[slotIndex2][rectH])) {
               result = -1;
            } else if (inRect(x, y, slotRects[slotIndex3][0], slotRects[slotIndex3][rectY], slotRects[slotIndex3][rectW], slotRects[slotIndex3][rectH])) {
               result = -2;
            }
         } else if (this.world.mode == 11 || this.world.mode == 0 || this.world.mode == 51 || this.world.mode == 10) {
            if (inRect(x, y, slotRects[slotIndex2][0], slotRects[slotIndex2][rectY], slotRects[slotIndex2][rectW], slotRects[slotIndex2][rectH])) {
               result = -1;
            } else if (inRect(x, y, slotRects[slotIndex3][0], slotRects[slotIndex3][rectY], slotRects[slotIndex3][rectW], slotRects[slotIndex3][rectH])) {
               result = -2;
            }
         }
      } else if (inRect(x, y, 0, 30, screenWidth - 30, screenHeight - 60)) {
         ringTapped = true;
      }

      // In stage 9, slots 4 to 12 produce the digit codes '1' to '9' (49 to 57).
      if (this.world.mode == 30 && this.world.gameScreen.state == 102 && this.world.gameScreen.session.stage == 9) {
         if (inRect(x, y, slotRects[slotIndex4][0], slotRects[slotIndex4][rectY], slotRects[slotIndex4][rectW], slotRects[slotIndex4][rectH])) {
            result = 49;
         } else if (inRect(x, y, slotRects[slotIndex5][0], slotRects[slotIndex5][rectY], slotRects[slotIndex5][rectW], slotRects[slotIndex5][rectH])) {
            result = 50;
         } else if (inRect(x, y, slotRects[slotIndex6][0], slotRects[slotIndex6][rectY], slotRects[slotIndex6][rectW], slotRects[slotIndex6][rectH])) {
            result = 51;
         } else if (inRect(x, y, slotRects[slotIndex7][0], slotRects[slotIndex7][rectY], slotRects[slotIndex7][rectW], slotRects[slotIndex7][rectH])) {
            result = 52;
         } else if (inRect(x, y, slotRects[slotIndex8][0], slotRects[slotIndex8][rectY], slotRects[slotIndex8][rectW], slotRects[slotIndex8][rectH])) {
            result = 53;
         } else if (inRect(x, y, slotRects[slotIndex9][0], slotRects[slotIndex9][rectY], slotRects[slotIndex9][rectW], slotRects[slotIndex9][rectH])) {
            result = 54;
         } else if (inRect(x, y, slotRects[slotIndex10][0], slotRects[slotIndex10][rectY], slotRects[slotIndex10][rectW], slotRects[slotIndex10][rectH])) {
            result = 55;
         } else if (inRect(x, y, slotRects[slotIndex11][0], slotRects[slotIndex11][rectY], slotRects[slotIndex11][rectW], slotRects[slotIndex11][rectH])) {
            result = 56;
         } else if (inRect(x, y, slotRects[slotIndex12][0], slotRects[slotIndex12][rectY], slotRects[slotIndex12][rectW], slotRects[slotIndex12][rectH])) {
            result = 57;
         }
      } else if (!this.pointerConsumed && this.world.mode == 30 && this.world.gameScreen.state == 102 && this.world.gameScreen.session.stage == 2 && x > Globals.boardX & x < Globals.screenWidth - Globals.boardX & y > Globals.boardY & y < Globals.screenHeight - Globals.boardY) {
         this.pointerConsumed = true;
         keyFlags = 0;
         byte previousRow = this.world.gameScreen.session.cursorRow;
         byte previousCol = this.world.gameScreen.session.cursorCol;
         if (!this.world.gameScreen.session.noteMode) {
            int pointerX = x;
            int pointerY = y;

            for(int row = 0; row < 9; ++row) {
               for(int col = 0; col < 9; ++col) {
                  // The bounds are strict, so a tap exactly on a cell edge matches no cell and
                  // leaves the cursor unchanged.
                  if (pointerX > Globals.cellOrigins[row][col][0] && pointerX < Globals.cellOrigins[row][col][0] + Globals.cell && pointerY > Globals.cellOrigins[row][col][1] && pointerY < Globals.cellOrigins[row][col][1] + Globals.cell) {
                     this.world.gameScreen.session.cursorRow = (byte)row;
                     this.world.gameScreen.session.cursorCol = (byte)col;
                  }
               }
            }

            if (this.world.gameScreen.session.cursorRow > 8) {
               this.world.gameScreen.session.cursorRow = 8;
            }

            if (this.world.gameScreen.session.cursorCol > 8) {
               this.world.gameScreen.session.cursorCol = 8;
            }

            if (this.world.gameScreen.session.cursorRow < 0) {
               this.world.gameScreen.session.cursorRow = 0;
            }

            if (this.world.gameScreen.session.cursorCol < 0) {
               this.world.gameScreen.session.cursorCol = 0;
            }
         }

         if (previousRow == this.world.gameScreen.session.cursorRow && previousCol == this.world.gameScreen.session.cursorCol) {
            this.world.gameScreen.session.setStage(9);
            this.world.gameScreen.session.keyReady = false;
         }
      }

      // The top-bar areas scale with width. At 320 pixels, 320 / 6 = 53 puts '*' at x 147–185, '#'
      // at x 203–239 and '0' at x 258–294.
      if (!this.pointerConsumed && this.world.mode == 30 && this.world.gameScreen.state == 102) {
         if (inRect(x, y, Globals.screenWidth / 6 * 3 - 13, 2, 38, 28)) {
            result = 42;
         }

         if (inRect(x, y, (Globals.screenWidth / 6 << 2) - 9, 2, 36, 30)) {
            result = 35;
         } else if (inRect(x, y, Globals.screenWidth / 6 * 5 - 7, 2, 36, 26)) {
            result = 48;
         }
      }

      // 30-pixel squares in the bottom corners map to the soft keys: the left gives -6 and the
      // right gives -7. At height 240 they span y 210–240.
      if (inRect(x, y, 0, -30 + Globals.screenHeight, 30, 30)) {
         result = -6;
      } else if (inRect(x, y, Globals.screenWidth - 30, -30 + Globals.screenHeight, 30, 30)) {
         result = -7;
      }

      return result;
   }

   /**
    * Edges are exclusive: left 0 and width 30 accept x from 1 to 29 only.
    */
   private static boolean inRect(int px, int py, int left, int top, int width, int height) {
      return px > left && px < left + width && py > top && py < top + height;
   }

   /**
    * getPointerAction runs twice. A board tap sets pointerConsumed during the first call, so the
    * second call, whose result is stored, may return a different code.
    */
   protected final void pointerPressed(int x, int y) {
      ringTapped = false;
      this.keyPressed(this.getPointerAction(x, y));
      this.lastPointerKey = this.getPointerAction(x, y);
   }

   protected final void pointerReleased(int x, int y) {
      this.pointerConsumed = false;
      if (ringTapped) {
         ringTapped = false;
         // The centre square has sides equal to the header image's height. With width 320 and
         // height 40, x must lie strictly between 140 and 180 to give -6; taps left of it give -3
         // and others give -4.
         if ((screenWidth >> 1) - (CircleMenu.header.getHeight() >> 1) < x && (screenWidth >> 1) + (CircleMenu.header.getHeight() >> 1) > x && (screenHeight >> 1) - (CircleMenu.header.getHeight() >> 1) < y && (screenHeight >> 1) + (CircleMenu.header.getHeight() >> 1) > y) {
            this.keyPressed(this.lastPointerKey = -6);
         } else if (x < (screenWidth >> 1) - (CircleMenu.header.getHeight() >> 1)) {
            this.keyPressed(this.lastPointerKey = -3);
         } else {
            this.keyPressed(this.lastPointerKey = -4);
         }
      }
   }
}
