/*
 * Drives the opening splash and the exit dialogs for a GameCanvas, reading and writing that
 * canvas's fields directly. A shared timer sequences the splash. Below 40, the title and two
 * sprites are painted. A key in handleKey loads the menu images and jumps the timer to 40. From
 * then on, each paint advances it through three timed layouts, then frees the images and music and
 * switches the canvas to its start state. Images come from /logo/ by name, and a MIDI player is
 * created, started and closed around this sequence.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SplashScreen
{
  GameCanvas canvas;
  Image titleImage;
  int screenWidth = 240;
  int screenHeight = 320;
  /**
   * Splash clock: values below 40 show the title, and from 40 on paintTitle adds one per call.
   */
  public int timer = 0;
  boolean titleActive = true;
  int centerX = 120;
  int centerY = 160;
  Image backgroundImage;
  Image[] menuImages;
  Image[] animFrames;
  Image[] sprites = new Image[2];
  /**
   * Indices into animFrames for the three slots; they start at 0,1,2 and each animated paint
   * rotates all three by one modulo 3.
   */
  int leftFrame = 0; int midFrame = 1; int rightFrame = 2;

  static final int MODE_DEFAULT = 0;
  static final int MODE_EXIT = 1;
  /**
   * MODE_DEFAULT or MODE_EXIT; selects what paintExitMenu draws and how handleMenuKey reacts.
   */
  int menuMode;
  int subMode;
  Image exitImage;
  Image[] exitButtons;
  int selectedIndex = 0;
  int loadStatus;
  /**
   * Created by createPlayer, started by setMusicPlaying, and closed and cleared by stopMusic so a
   * later createPlayer builds a fresh one.
   */
  Player player = null;

  public SplashScreen(GameCanvas canvas)
  {
    this.canvas = canvas;
  }

  void handleKey(int keyCode)
  {
    // Key -6 turns music on, records start state 2, prepares the player and frees the sprites,
    // then jumps the clock to 40 so paintSprites is not reached after they are nulled.
    if (keyCode == -6)
    {
      this.canvas.musicSetting = 1;
      this.canvas.startState = 2;
      System.out.println("kyeCode1111111111111===============" + keyCode);
      createPlayer();
      releaseSprites();
      loadMenuImages();
      this.timer = 40;
    }
    else if (keyCode == -7)
    {
      // Key -7 loads the same images but leaves musicSetting and startState as the canvas has them
      // and creates no player, so the tick-45 music call starts nothing unless a player already
      // exists.
      System.out.println("kyeCode22222222222222===============" + keyCode);
      loadMenuImages();
      this.timer = 40;
    }
  }

  public void paintTitle(Graphics graphics)
  {
    if (this.timer < 40)
    {
      paintBackground(graphics);
      paintSprites(graphics);
    }
    else
    {
      this.titleActive = false;
      // Incremented before the range checks, so entering at 40 the first layout is drawn at 41:
      // ticks 41-54 show a static row, 55-74 animate, 75-94 show a second row, and 95 onward ends
      // the splash.
      this.timer += 1;
      graphics.drawImage(this.backgroundImage, this.centerX, this.centerY, 3);
      if (this.timer < 55)
      {
        if (this.timer == 45)
        {
          // Runs once, on the paint where the clock is exactly 45.
          setMusicPlaying(this.canvas.musicSetting);
        }
        // Anchor 3 centres each image on its point; e.g. a 40-pixel-wide image 0 is centred at x
        // 120-40-2 = 78, y 172.
        graphics.drawImage(this.menuImages[0], this.centerX - this.menuImages[0].getWidth() - 2, this.centerY + 12, 3);
        graphics.drawImage(this.menuImages[1], this.centerX + 2, this.centerY + 12, 3);
        graphics.drawImage(this.menuImages[2], this.centerX + this.menuImages[2].getWidth() + 6, this.centerY + 12, 3);
      }
      else if (this.timer < 75)
      {
        graphics.drawImage(this.animFrames[this.leftFrame], this.centerX - this.animFrames[0].getWidth() - 2, this.centerY + 12, 3);
        graphics.drawImage(this.animFrames[this.midFrame], this.centerX + 2, this.centerY + 12, 3);
        graphics.drawImage(this.animFrames[this.rightFrame], this.centerX + this.animFrames[0].getWidth() + 6, this.centerY + 12, 3);
        // Rotates the slots, e.g. 0,1,2 becomes 1,2,0, so each frame moves one place per paint.
        this.leftFrame = ((this.leftFrame + 1) % 3);
        this.midFrame = ((this.midFrame + 1) % 3);
        this.rightFrame = ((this.rightFrame + 1) % 3);
      }
      else if (this.timer < 95)
      {
        graphics.drawImage(this.menuImages[3], this.centerX - this.menuImages[3].getWidth() - 20, this.centerY + 12, 3);
        graphics.drawImage(this.menuImages[0], this.centerX + 2, this.centerY + 12, 3);
        graphics.drawImage(this.menuImages[4], this.centerX + this.menuImages[4].getWidth() + 7, this.centerY + 12, 3);
      }
      else
      {
        // Frees images and music before handing control back; gameState and stateTick are reset
        // ahead of changeState.
        releaseMenuImages();
        System.gc();
        stopMusic();
        this.canvas.gameState = 1;
        this.canvas.stateTick = 0;
        this.canvas.changeState(this.canvas.startState);
      }
    }
  }

  public void paintSprites(Graphics graphics)
  {
    // Anchor 20 is top-left, so each sprite is horizontally centred, with tops at 265 and 220 on a
    // 320-high screen.
    graphics.drawImage(this.sprites[0], this.centerX - this.sprites[0].getWidth() / 2, this.screenHeight - 55, 20);

    graphics.drawImage(this.sprites[1], this.centerX - this.sprites[1].getWidth() / 2, this.screenHeight - 100, 20);
  }

  public void loadTitleImages()
  {
    try
    {
      this.titleImage = Image.createImage("/logo/title.png");
      // Sprites come from /logo/s0.png and /logo/s1.png; an exception from title.png skips them,
      // and the clock is reset to 0 either way.
      for (int i = 0; i < 2; i++)
      {
        this.sprites[i] = loadImage("s" + i);
      }
    }
    catch (Exception e)
    {
    }
    this.timer = 0;
  }

  public void releaseSprites()
  {
    this.sprites = null;
  }

  /**
   * Returns null after logging when the resource cannot be created, so callers can get null
   * entries.
   */
  public Image loadImage(String name)
  {
    Image image = null;
    try
    {
      image = Image.createImage("/logo/" + name + ".png");
    }
    catch (Exception e)
    {
      System.out.println("load_Image:" + name + " don't exist!");
    }
    return image;
  }

  public void paintExitMenu(Graphics graphics)
  {
    graphics.setColor(0);
    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);

    // Needs loadExitImages first. MODE_DEFAULT shows a text prompt with buttons 0 and 1, and
    // MODE_EXIT shows the exit image with buttons 3 and 2; anchors 36 and 40 pin buttons to the
    // bottom-left and bottom-right corners.
    switch (this.menuMode)
    {
    case MODE_DEFAULT:
      graphics.setColor(16777215);
      graphics.drawString("确认退出", this.screenWidth / 2, this.screenHeight / 2 - 10, 17);

      graphics.drawImage(this.exitButtons[0], 0, this.screenHeight, 36);

      graphics.drawImage(this.exitButtons[1], this.screenWidth, this.screenHeight, 40);
      break;
    case MODE_EXIT:
      graphics.drawImage(this.exitImage, this.screenWidth / 2, this.screenHeight / 2, 3);

      graphics.drawImage(this.exitButtons[3], 0, this.screenHeight, 36);

      graphics.drawImage(this.exitButtons[2], this.screenWidth, this.screenHeight, 40);
    }
  }

  public void handleMenuKey(int keyCode)
  {
    // Key -7 steps from MODE_DEFAULT to MODE_EXIT and, pressed again there, ends the application;
    // key -6 sets gameState 2 in MODE_DEFAULT or clears exitDialogOpen in MODE_EXIT.
    switch (keyCode)
    {
    case -7:
      switch (this.menuMode)
      {
      case MODE_DEFAULT:
        this.menuMode = MODE_EXIT;
        break;
      case MODE_EXIT:
        exitApp();
        break;
      }
      break;
    case -6:
      switch (this.menuMode)
      {
      case MODE_DEFAULT:
        this.canvas.gameState = 2;
        break;
      case MODE_EXIT:
        this.canvas.exitDialogOpen = false;
        break;
      }
      break;
    default:
      break;
    }
  }

  public void loadExitImages()
  {
    this.exitImage = loadImage("exit");

    this.exitButtons = new Image[4];
    for (int i = 0; i < 4; i++)
    {
      // Buttons load from /logo/00.png through /logo/03.png.
      this.exitButtons[i] = loadImage("0" + i);
    }
  }

  public void releaseExitImages()
  {
    this.exitImage = null;
    this.exitButtons = null;
  }

  public void loadMenuImages()
  {
    try
    {
      this.backgroundImage = loadImage("bg");

      // Images 0-4 fill menuImages and 5-7 fill animFrames.
      this.menuImages = new Image[5];
      for (int i = 0; i < this.menuImages.length; i++)
      {
        this.menuImages[i] = loadImage("" + i);
      }

      this.animFrames = new Image[3];
      for (int j = 0; j < this.animFrames.length; j++)
      {
        this.animFrames[j] = loadImage("" + (j + 5));
      }
    }
    catch (Exception e)
    {
    }
    this.loadStatus = 0;
  }

  public void releaseMenuImages()
  {
    this.backgroundImage = null;
    this.menuImages = null;
    this.animFrames = null;
  }

  public void paintBackground(Graphics graphics)
  {
    graphics.setColor(0);
    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
    // Anchor 0 counts as top-left, placing the title at 30,40.
    graphics.drawImage(this.titleImage, this.screenWidth / 8, this.screenHeight / 8, 0);
  }

  public synchronized void setMusicPlaying(int setting)
  {
    // Setting 1 realizes, prefetches and starts the player at volume 75 of 100, playing once; any
    // other value stops and closes it.
    if (setting == 1)
    {
      try
      {
        if (this.player != null)
        {
          this.player.realize();
          this.player.prefetch();
          VolumeControl volumeControl = (VolumeControl)this.player.getControl("VolumeControl");

          volumeControl.setLevel(75);
          this.player.setLoopCount(1);
          this.player.start();
        }
      }
      catch (MediaException e)
      {
      }
    }
    else
    {
      stopMusic();
    }
  }

  public void stopMusic()
  {
    try
    {
      if (this.player != null)
      {
        this.player.stop();
        this.player.close();
        this.player = null;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void createPlayer()
  {
    try
    {
      // Repeated calls reuse the existing player until stopMusic clears it.
      if (this.player == null)
      {
        this.player = Manager.createPlayer(getClass().getResourceAsStream("/g.mid"), "audio/midi");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void paintExitPrompt(Graphics graphics)
  {
    graphics.setColor(0);
    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);

    // Only subMode 0 draws anything, using buttons 1 and 0 in swapped corners.
    switch (this.subMode)
    {
    case 0:
      graphics.setColor(16777215);

      graphics.drawImage(this.exitImage, this.screenWidth / 2, this.screenHeight / 2, 3);

      graphics.drawImage(this.exitButtons[1], 0, this.screenHeight, 36);

      graphics.drawImage(this.exitButtons[0], this.screenWidth, this.screenHeight, 40);
    }
  }

  public void handleExitKey(int keyCode)
  {
    // With subMode 0, key -7 sets gameState 2 and drops the exit images, so loadExitImages must
    // run before this screen paints again; key -6 clears exitDialogOpen.
    switch (keyCode)
    {
    case -7:
      switch (this.subMode)
      {
      case 0:
        this.canvas.gameState = 2;
        releaseExitImages();
        return;
      default:
        return;
      }
    case -6:
      switch (this.subMode)
      {
      case 0:
        this.canvas.exitDialogOpen = false;
        return;
      default:
        return;
      }
    default:
      break;
    }
  }

  public void exitApp()
  {
    // destroyApp is called explicitly because notifyDestroyed does not invoke it.
    this.canvas.midlet.destroyApp(true);
    this.canvas.midlet.notifyDestroyed();
  }
}
